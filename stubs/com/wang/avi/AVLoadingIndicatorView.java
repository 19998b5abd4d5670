// Stand-in for com.wang.avi's loading indicator (not served by any registry): an indeterminate
// ProgressBar that waits 500 ms before it shows and, once shown, stays at least 500 ms. See
// README.md.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    private static final long MIN_SHOW_TIME = 500L;
    private static final long MIN_DELAY = 500L;

    private long startTime = -1L;
    private boolean postedHide;
    private boolean postedShow;
    private boolean dismissed;

    private final Runnable delayedHide = () -> {
        postedHide = false;
        startTime = -1L;
        setVisibility(View.GONE);
    };

    private final Runnable delayedShow = () -> {
        postedShow = false;
        if (!dismissed) {
            startTime = System.currentTimeMillis();
            setVisibility(View.VISIBLE);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Cancel any pending hide and show the indicator after a 500 ms delay
    public void show() {
        startTime = -1L;
        dismissed = false;
        removeCallbacks(delayedHide);
        if (!postedShow) {
            postDelayed(delayedShow, MIN_DELAY);
            postedShow = true;
        }
    }

    // Hide now, or later if the indicator has been visible for less than 500 ms
    public void hide() {
        // Minimum on-screen time is 500 ms. Shown 200 ms ago, the hide is posted 300 ms later. A
        // start time of -1, as set by show, hides at once.
        dismissed = true;
        removeCallbacks(delayedShow);
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - startTime;
        if (elapsed < MIN_SHOW_TIME && startTime != -1L) {
            // Once the flag is set, repeated calls post no further delayed hide.
            if (!postedHide) {
                postDelayed(delayedHide, MIN_SHOW_TIME - elapsed);
                postedHide = true;
            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
