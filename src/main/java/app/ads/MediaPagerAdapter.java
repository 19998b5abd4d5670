package app.ads;

import android.content.Context;

import c.k.a.i;
import c.k.a.p;

public class MediaPagerAdapter extends p {
    /**
     * Titles for the pager's two tabs.
     */
    public static final String[] titles={"My Videos","My Screenshots"};

    public MediaPagerAdapter(Context context, i fragmentManager) {
        super(fragmentManager);
    }
}
