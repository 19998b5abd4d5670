/*
 * Implements the system projection binder interface, so a test can give the app the consent result
 * without the system dialog. allowed() puts an instance under EXTRA_MEDIA_PROJECTION, and the test
 * can later read stopped and callback to see how the app used it.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * What the system's screen-capture consent screen returns when the user allows the capture: an
 * intent carrying the system's projection token. The token here only records being stopped.
 */
public final class ConsentResult extends IMediaProjection.Stub {
    /**
     * Set by stop() and never cleared.
     */
    public boolean stopped;
    /**
     * Holds the last callback passed to start or registerCallback. unregisterCallback leaves it in
     * place.
     */
    public IMediaProjectionCallback callback;

    public static Intent allowed() {
        return allowed(new ConsentResult());
    }

    /**
     * Passing your own instance lets the test inspect the same token after the app has used it.
     */
    public static Intent allowed(ConsentResult token) {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public boolean canProjectAudio() {
        // Audio and video capture are reported as allowed, secure video is not.
        return true;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    @Override
    public int applyVirtualDisplayFlags(int flags) {
        // Virtual display flags pass through unchanged.
        return flags;
    }

    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return null;
    }

    @Override
    public int getTaskId() {
        // −1 means no task is tied to the projection.
        return -1;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
    }

    @Override
    public void setTaskId(int taskId) {
    }

    @Override
    public boolean isValid() {
        // The token always reports itself valid, so the app never treats the consent as expired.
        return true;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
