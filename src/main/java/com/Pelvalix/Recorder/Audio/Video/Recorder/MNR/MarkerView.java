/*
 * Lets the user move a selection marker with D-pad keys or a touch drag, writing new positions
 * straight into the RingdroidEditActivity that the listener is cast to. Key presses change that
 * activity's startPos and endPos, bound them with its clampPosition or maxPos, set its keyDown
 * flag, and then call onStartMarkerMoved or onEndMarkerMoved and updateDisplay. A drag stores its
 * origin and starting positions in the activity on ACTION_DOWN, recomputes positions from the
 * raw-X offset on each ACTION_MOVE, and reports the move on ACTION_UP. Key handling skips the
 * activity while the listener is null.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

// This class represents either the start or the end marker of the selection.

@SuppressLint("AppCompatCustomView")
public class MarkerView extends ImageView {
    /**
     * Set through setListener; key, touch and focus handlers cast it to RingdroidEditActivity to
     * reach the selection state.
     */
    public Listener listener;

    /**
     * Counts onKeyDown calls since the last key release and sets how far each press moves a
     * marker.
     */
    public int keyRepeatCount;

    public MarkerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Focusable so the marker receives D-pad key events and onFocusChanged can report it to
        // the activity.
        setFocusable(true);
        keyRepeatCount = 0;

        listener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyRepeatCount++;
        // The step grows slowly while a key is held, using integer division: count 1 gives
        // sqrt(1)=1, count 6 gives sqrt(4)=2, count 16 gives sqrt(9)=3.
        int multiplier = (int)Math.sqrt(1+keyRepeatCount/2);

        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                RingdroidEditActivity activity = (RingdroidEditActivity) listener;
                activity.keyDown = true;
                // The start marker drags the whole selection. The end shifts by however far the
                // start actually moved after clamping, so the length is kept; e.g. start 10, end
                // 30, step 2 gives start 8, end 28.
                if (this == activity.startMarker) {
                    int prevStart = activity.startPos;
                    activity.startPos = activity.clampPosition(prevStart - multiplier);
                    activity.endPos = activity.clampPosition(activity.endPos - (prevStart - activity.startPos));
                    activity.onStartMarkerMoved();
                }
                if (this == activity.endMarker) {
                    // With a zero-length selection, moving the end left carries the start with it,
                    // so the end never passes the start.
                    if (activity.endPos == activity.startPos) {
                        activity.startPos = activity.clampPosition(activity.startPos - multiplier);
                        activity.endPos = activity.startPos;
                    } else {
                        // The end stops at the start.
                        activity.endPos = Math.max(activity.startPos, activity.clampPosition(activity.endPos - multiplier));
                    }
                    activity.onEndMarkerMoved();
                }
                activity.updateDisplay();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                RingdroidEditActivity activity = (RingdroidEditActivity) listener;
                activity.keyDown = true;
                if (this == activity.startMarker) {
                    int prevStart = activity.startPos;
                    // Right moves are capped at maxPos by hand. The end shifts by the start's
                    // actual move and is capped too, so the selection shrinks at the edge: start
                    // 95, end 98, max 100, step 3 gives start 98, end 101 capped to 100.
                    activity.startPos = prevStart + multiplier;
                    if (activity.startPos > activity.maxPos)
                        activity.startPos = activity.maxPos;
                    activity.endPos = activity.startPos - prevStart + activity.endPos;
                    if (activity.endPos > activity.maxPos)
                        activity.endPos = activity.maxPos;
                    activity.onStartMarkerMoved();
                }
                if (this == activity.endMarker) {
                    // Moving the end right needs no check against the start, only the maxPos cap.
                    activity.endPos += multiplier;
                    if (activity.endPos > activity.maxPos)
                        activity.endPos = activity.maxPos;
                    activity.onEndMarkerMoved();
                }
                activity.updateDisplay();
                return true;
            }
            // D-pad center is consumed without changing anything.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
        }

        // Other keys, and any key while no listener is set, fall through to ImageView's default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Resets the count so the next press starts again with a step of 1.
        keyRepeatCount = 0;

        if (listener != null) {
            RingdroidEditActivity activity = (RingdroidEditActivity) listener;
            // Clears keyDown before redrawing so the display leaves key-repeat mode.
            activity.keyDown = false;
            activity.updateDisplay();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Taking focus runs onFocusChanged, which tells the activity which marker is
                // active.
                requestFocus();
                float rawX = event.getRawX();
                RingdroidEditActivity activity = (RingdroidEditActivity) listener;
                // remember where the drag started
                activity.touchDragging = true;
                // Raw X is a screen coordinate, so the offset stays correct even though the marker
                // view itself moves during the drag.
                activity.touchStartX = rawX;
                activity.touchInitialStartPos = activity.startPos;
                activity.touchInitialEndPos = activity.endPos;
                break;
            }
            case MotionEvent.ACTION_UP: {
                RingdroidEditActivity activity = (RingdroidEditActivity) listener;
                activity.touchDragging = false;
                if (this == activity.startMarker) {
                    // The move is reported to the activity only on release; ACTION_MOVE only
                    // redraws.
                    activity.onStartMarkerMoved();
                } else {
                    activity.onEndMarkerMoved();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float rawX = event.getRawX();
                RingdroidEditActivity activity = (RingdroidEditActivity) listener;
                // One pixel of drag moves a position by one unit: start X 200, raw X 250, initial
                // start 40 and end 90 give 90 and 140 before clamping.
                float delta = rawX - activity.touchStartX;
                if (this == activity.startMarker) {
                    activity.startPos = activity.clampPosition((int) (activity.touchInitialStartPos + delta));
                    // Dragging the start marker shifts both ends from their values at touch-down,
                    // not from the previous move.
                    activity.endPos = activity.clampPosition((int) (activity.touchInitialEndPos + delta));
                } else {
                    // A dragged end marker stops at the start.
                    activity.endPos = activity.clampPosition((int) (activity.touchInitialEndPos + delta));
                    if (activity.endPos < activity.startPos)
                        activity.endPos = activity.startPos;
                }
                activity.updateDisplay();
                break;
            }
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // Only gaining focus is reported; losing it just goes to the superclass.
        if (gainFocus && listener != null)
            ((RingdroidEditActivity) listener).onMarkerFocus(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Receives this marker's key, touch and focus events; implemented by
    // RingdroidEditActivity.

    public interface Listener {
    }
}
