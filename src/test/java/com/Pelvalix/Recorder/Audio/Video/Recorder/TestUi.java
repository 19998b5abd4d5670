package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a user does on screen, and what the system records of it, for the screen tests.
 */
final class TestUi {
    private TestUi() {
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache, while every test gets folders
     * of its own: each test starts with an empty cache.
     */
    static void forgetFileProviderFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * A file the device's media store knows, as its scanner adds one: the row, then the file at
     * the row's path. Returns that file.
     */
    static File mediaStoreFile(Uri collection, String displayName, String folder, String mimeType, String flag) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(flag, 1);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            file.getParentFile().mkdirs();
            return file;
        }
    }

    /**
     * The media store's rows of this collection that have the flag set.
     */
    static Cursor mediaStoreRows(Uri collection, String flag) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(collection, null, flag + "!=0", null, null);
    }

    /**
     * Presses a button of the alert dialog on screen; its click arrives through the main looper.
     */
    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        drag(view, 0, 0);
    }

    /**
     * A finger put down at the middle of the view, moved by (dx, dy) and lifted. The touches go
     * through the window's root view, as the window sends them, so whatever lies on top gets them.
     */
    static void drag(View view, float dx, float dy) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A view posts its click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The class names of the services started since the last call, in order.
     */
    static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    static List<String> stoppedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * The next started service of this class, skipping the others.
     */
    static Intent startedService(Class<?> service) {
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }
}
