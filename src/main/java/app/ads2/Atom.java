/*
 * Builds a tree of atoms serialized as a big-endian 4-byte size and 4-byte type, then a version
 * byte and 24-bit flags when version is zero or more, then raw data or the children's bytes.
 * addChild refuses when data is set and setData refuses when children exist. Both call updateSize,
 * because toBytes allocates exactly size bytes. findChild locates atoms by a path of types, and
 * toString prints the serialized bytes.
 */
package app.ads2;

public class Atom {
    public byte[] data;
    public int flags;
    public int size;
    public int type;
    public byte version;
    public Atom[] children;

    // Walks a dot-separated path of four-character atom types.
    public Atom findChild(String path) {
        if (this.children == null) {
            return null;
        }
        // For "aaaa.bbbb" it matches a child of type aaaa and searches that child for bbbb; the
        // first match wins, and null comes back when a level has no children or no match.
        String[] split = path.split("\\.", 2);
        for (Atom child : this.children) {
            if (("" + ((char) ((byte) ((child.type >> 24) & 255)))).concat("" + ((char) ((byte) ((child.type >> 16) & 255)))).concat("" + ((char) ((byte) ((child.type >> 8) & 255)))).concat("" + ((char) ((byte) (child.type & 255)))).equals(split[0])) {
                if (split.length == 1) {
                    return child;
                }
                return child.findChild(split[1]);
            }
        }
        return null;
    }

    /**
     * Prints eight comma-separated 0xNN values per line; the break comes after each eighth value's
     * comma, and the text ends with a newline.
     */
    public String toString() {
        byte[] byteArray = toBytes();
        String hex = "";
        for (int i = 0; i < byteArray.length; i++) {
            if (i % 8 == 0 && i > 0) {
                hex = hex.concat("\n");
            }
            hex = hex.concat(String.format("0x%02X", byteArray[i]));
            if (i < byteArray.length - 1) {
                hex = hex.concat(",");
                if (i % 8 < 7) {
                    hex = hex.concat(" ");
                }
            }
        }
        return hex.concat("\n");
    }

    /**
     * The header is 12 bytes with version and flags, else 8. Each child's stored size is used as
     * it stands, so a child changed after being added needs updateSize run again here.
     */
    public final void updateSize() {
        int size;
        if (this.version >= 0) {
            size = 12;
        } else {
            size = 8;
        }
        if (this.data != null) {
            size += this.data.length;
        } else if (this.children != null) {
            for (Atom atom : this.children) {
                size += atom.size;
            }
        }
        this.size = size;
    }

    /**
     * Version -1 marks an 8-byte header without version and flags.
     */
    public Atom(String type) {
        this.size = 8;
        this.type = encodeFourCc(type);
        this.data = null;
        this.children = null;
        this.version = (byte) -1;
        this.flags = 0;
    }

    /**
     * Grows the array by one slot and appends at the end.
     */
    public boolean addChild(Atom atom) {
        int length;
        if (this.data != null) {
            return false;
        }
        if (this.children != null) {
            length = this.children.length + 1;
        } else {
            length = 1;
        }
        Atom[] children = new Atom[length];
        if (this.children != null) {
            System.arraycopy(this.children, 0, children, 0, this.children.length);
        }
        children[length - 1] = atom;
        this.children = children;
        updateSize();
        return true;
    }

    public byte[] toBytes() {
        int offset;
        int length = this.size;
        // size must already equal header plus content, as updateSize sets it.
        byte[] bytes = new byte[length];
        bytes[0] = (byte) ((length >> 24) & 255);
        bytes[1] = (byte) ((length >> 16) & 255);
        bytes[2] = (byte) ((length >> 8) & 255);
        bytes[3] = (byte) (length & 255);
        bytes[4] = (byte) ((this.type >> 24) & 255);
        bytes[5] = (byte) ((this.type >> 16) & 255);
        bytes[6] = (byte) ((this.type >> 8) & 255);
        bytes[7] = (byte) (this.type & 255);
        if (this.version >= 0) {
            bytes[8] = this.version;
            bytes[9] = (byte) ((this.flags >> 16) & 255);
            bytes[10] = (byte) ((this.flags >> 8) & 255);
            bytes[11] = (byte) (this.flags & 255);
            offset = 12;
        } else {
            offset = 8;
        }
        if (this.data != null) {
            System.arraycopy(this.data, 0, bytes, offset, this.data.length);
        } else if (this.children != null) {
            for (Atom atom : this.children) {
                byte[] childBytes = atom.toBytes();
                System.arraycopy(childBytes, 0, bytes, offset, childBytes.length);
                offset += childBytes.length;
            }
        }
        return bytes;
    }

    /**
     * Packs the first four characters big-endian, each cast to a byte: "ftyp" gives 0x66747970.
     */
    public final int encodeFourCc(String fourCc) {
        return (byte) fourCc.charAt(3) | ((byte) fourCc.charAt(2)) << 8 | ((byte) fourCc.charAt(0)) << 24 | ((byte) fourCc.charAt(1)) << 16;
    }

    /**
     * Null data with no children leaves a header-only size.
     */
    public boolean setData(byte[] data) {
        if (this.children != null) {
            return false;
        }
        this.data = data;
        updateSize();
        return true;
    }

    public Atom(String type, byte version, int flags) {
        this.size = 12;
        this.type = encodeFourCc(type);
        this.data = null;
        this.children = null;
        this.version = version;
        this.flags = flags;
    }
}
