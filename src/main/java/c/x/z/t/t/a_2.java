package c.x.z.t.t;

/**
 * Type with no members; b_2 is the implementation shown here.
 */
public interface a_2 {
}
