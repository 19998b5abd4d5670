package com.Pelvalix.Recorder.Audio.Video.Recorder;

import c.n.d_2;
import c.n.e_2;
import c.n.i;
import c.n.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {

    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.appOpenManager = receiver;
    }

    @Override
    public void a(i owner, e_2.a_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        // Calls marked onAny are ignored; only the ON_START event reaches onStart.
        if (onAny) {
            return;
        }
        if (event == e_2.a_2.ON_START) {
            if (hasLogger) {
                // Record the call and skip it if it was already made
                Integer previous = logger.a.get("onStart");
                // Bit 1 of the per-name mask marks onStart as done for this logger: mask 0 becomes
                // 1 and the call runs, mask 1 returns early. Without a logger it always runs.
                int mask = previous != null ? previous : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                logger.a.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            appOpenManager.onStart();
        }
    }
}
