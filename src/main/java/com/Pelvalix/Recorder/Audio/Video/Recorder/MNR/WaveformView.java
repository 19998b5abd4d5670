/*
 * Draws a precomputed waveform and converts between its pixel columns and time. setSoundFile
 * builds a WaveformBuilder and picks a starting zoom level. zoomLevel selects the row of
 * waveformBuilder.levels that onDraw reads and that every pixel and time conversion scales by.
 * setParameters and setPlayback store column indexes at the current zoom and redraw, so a caller
 * that changes zoom has to convert its stored positions itself. Touches are not read here but
 * passed on to the listener as raw x.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import app.ads2.SoundFileDecoder;
import app.ads2.WaveformBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the loaded file's waveform, one column per pixel, from offset on. The columns between the
 * selection's start and end are drawn brighter, and a line marks the playback position.
 * Positions are pixels at the current zoom level.
 */
public class WaveformView extends View {
    /**
     * Hears touches on the waveform, with x in view pixels.
     */
    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd(float x);
    }

    /**
     * Null until setSoundFile is called; onDraw draws nothing while it is null, but getMaxPos and
     * the conversion methods read it without a check.
     */
    public WaveformBuilder waveformBuilder;
    public WaveformListener listener;
    public int zoomLevel;
    /**
     * Index of the column drawn at view x = 0, counted at the current zoom.
     */
    public int offset;
    /**
     * The selection is half-open: column c is bright when selectionStart <= c < selectionEnd, so
     * equal values select nothing.
     */
    public int selectionStart;
    public int selectionEnd;
    /**
     * -1 while nothing plays.
     */
    public int playbackPos = -1;
    public final Paint selectedPaint = new Paint();
    public final Paint unselectedPaint = new Paint();
    public final Paint playbackPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.rgb(64, 196, 255));
        unselectedPaint.setColor(Color.rgb(96, 96, 96));
        playbackPaint.setColor(Color.WHITE);
    }

    /**
     * Starts at the finest zoom at which the file is at most three screens wide.
     */
    public void setSoundFile(SoundFileDecoder soundFile) {
        waveformBuilder = new WaveformBuilder(soundFile);
        // The limit uses the display width, not the view's, so it does not depend on layout; on a
        // 1080-pixel screen the loop stops at the first level with at most 3240 columns, or at the
        // coarsest level if none is that short.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        zoomLevel = 0;
        while (canZoomOut() && getMaxPos() > 3 * screenWidth) {
            zoomLevel++;
        }
        invalidate();
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * The file's length in pixels at the current zoom.
     */
    public int getMaxPos() {
        return waveformBuilder.levels[zoomLevel].length;
    }

    public boolean canZoomIn() {
        return waveformBuilder != null && zoomLevel > 0;
    }

    public boolean canZoomOut() {
        return waveformBuilder != null && zoomLevel < waveformBuilder.levels.length - 1;
    }

    /**
     * Call only when canZoomIn is true, since the range is not checked here; offset, selection and
     * playback are not rescaled to the new level.
     */
    public void zoomIn() {
        zoomLevel--;
        invalidate();
    }

    public void zoomOut() {
        zoomLevel++;
        invalidate();
    }

    /**
     * The last column may stand for fewer frames than the others: it ends at the file's end.
     */
    public int pixelsToFrames(int pixels) {
        // Example: at 1024 frames per pixel, pixel 10 gives 10240 frames, and with numFrames 9000
        // the result is cut to 9000.
        return Math.min(pixels * waveformBuilder.framesPerPixel(zoomLevel), waveformBuilder.numFrames);
    }

    public double pixelsToSeconds(int pixels) {
        // Divides in double so fractions are kept: 22050 frames at 44100 Hz give 0.5 s.
        return (double) pixelsToFrames(pixels) / waveformBuilder.sampleRate;
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000);
    }

    public int millisecsToPixels(int millisecs) {
        // The long cast keeps millisecs times sampleRate from overflowing int, and each division
        // truncates: 1500 ms at 44100 Hz is 66150 frames, which at 1024 frames per pixel gives 64
        // pixels.
        return (int) ((long) millisecs * waveformBuilder.sampleRate / 1000 / waveformBuilder.framesPerPixel(zoomLevel));
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
        invalidate();
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveformBuilder == null) {
            return;
        }
        float[] columns = waveformBuilder.levels[zoomLevel];
        float center = getHeight() / 2f;
        // Stops at the view's right edge or the last column, whichever comes first, so a waveform
        // shorter than the view leaves the rest blank.
        for (int x = 0; x < getWidth() && offset + x < columns.length; x++) {
            int column = offset + x;
            Paint paint = column >= selectionStart && column < selectionEnd ? selectedPaint : unselectedPaint;
            // A value of 1 reaches from y = 1 to the bottom edge; the +1 on the end point draws a
            // zero value as a one-pixel line rather than nothing.
            float half = columns[column] * (center - 1);
            canvas.drawLine(x, center - half, x, center + half + 1, paint);
        }
        // With the -1 idle value this check fails for any offset of 0 or more, so no line is
        // drawn.
        if (playbackPos >= offset && playbackPos < offset + getWidth()) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, getHeight(), playbackPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a listener lets the touch go elsewhere; returning true below
        // keeps the MOVE and UP events of the gesture coming to this view.
        if (listener == null) {
            return false;
        }
        // The masked action drops the pointer index, so a second finger arrives as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP and falls to default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd(event.getX());
                break;
            default:
                break;
        }
        return true;
    }
}
