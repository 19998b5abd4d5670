package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * When ads may load, and the flag that sends the file screens back to MainActivity.
 */
public final class AdPolicy {
    /**
     * Set when the player is opened from the preview popup. FullScreen_Activity's back then opens
     * View_Files_Activity, whose back reads it, clears it and returns to MainActivity.
     */
    public static boolean returnToMain;

    private AdPolicy() {
    }

    /**
     * True while a network is connected. Callers show "Please Connect to Internet" otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Ads are requested only with a network to load them over.
     */
    public static boolean isAdAllowed(Context context) {
        return isNetworkAvailable(context);
    }
}
