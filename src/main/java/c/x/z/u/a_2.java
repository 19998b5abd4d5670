package c.x.z.u;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class a_2 implements Runnable {

    public final ConstraintTrackingWorker b; // The worker instance whose state is checked

    public final a.e.c.a.a.a_2 a; // Future handed to the worker when its flag is not set

    public a_2(ConstraintTrackingWorker worker, a.e.c.a.a.a_2 future) {
        this.b = worker;
        this.a = future;
    }

    @Override
    public void run() {

        // The flag test and the branch taken both run while holding b.b, so code that locks b.b
        // sees them as one step.
        synchronized (b.b) {
            if (b.c_4) {
                b.b();
            } else {
                b.d.m(a);
            }
        }
    }
}
