// Stand-in for Google Mobile Ads (not served by any registry). See README.md.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    /** The SDK's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * Stand-in only: every load ends here. "No fill" reaches the receiver on the main thread,
     * later, as the SDK reports the end of a load.
     */
    public static void reportNoFill(NoFillReceiver receiver) {
        new Handler(Looper.getMainLooper()).post(() -> receiver.onAdFailedToLoad(
                new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    /** Stand-in only: whatever takes the "no fill" report. */
    public interface NoFillReceiver {
        void onAdFailedToLoad(LoadAdError error);
    }
}
