package c.x.z.t.t;

import android.os.Handler;
import android.os.Looper;

import c.x.z.t.j;

import java.util.concurrent.Executor;

public class b_2 implements a_2 {

    public final Handler b;

    public final Executor c;

    public final j a;

    public b_2(Executor executor) {
        b = new Handler(Looper.getMainLooper()); // Initialize handler with main thread looper to post to main thread
        // Built after b because every task it receives is posted through b, so tasks always run on
        // the main thread.
        c = new Executor() {
            @Override
            public void execute(Runnable command) {
                b.post(command); // Post tasks to main thread
            }
        };
        a = new j(executor); // Wrap the given executor in j
    }

}
