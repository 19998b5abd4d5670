/*
 * Watches a directory tree by creating one DirectoryObserver for each directory found under the
 * root when watching starts; each one forwards its events to onEvent with a full path. The first
 * CLOSE_WRITE event ends watching and reports the recording as finished on the UI thread. The
 * directories list is the shared state: non-null means watching is active, and stopWatching clears
 * it, which allows a later restart and makes pending finish callbacks do nothing.
 */
package app.screen.recorder;

import android.app.Activity;
import android.os.FileObserver;

import com.Pelvalix.Recorder.Audio.Video.Recorder.recorder.ScreenRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {
    public final Activity activity;
    public List<DirectoryObserver> directories;
    public final RecordHost host;
    public final int mask;
    public final String rootPath;

    public RecursiveFileObserver(String path, Activity activity, RecordHost host) {
        super(path, ALL_EVENTS);
        this.rootPath = path;
        this.mask = ALL_EVENTS;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onEvent(int event, String path) {
        // 8 is CLOSE_WRITE: a watched file has been written and closed
        if (event == 8) {
            // FileObserver delivers events on a background thread, so the callbacks run on the UI
            // thread. host must be a ScreenRecorder, or the cast throws.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A later event of the same recording comes after watching has stopped.
                    if (RecursiveFileObserver.this.directories == null) {
                        return;
                    }
                    ScreenRecorder recorder = (ScreenRecorder) RecursiveFileObserver.this.host;
                    recorder.fileObserver.stopWatching();
                    recorder.recordListener.onFinished();
                }
            });
        }
    }

    /**
     * Does not call the superclass, so this observer never watches the root itself; the root's
     * DirectoryObserver does. Returns at once when already watching.
     */
    @Override
    public void startWatching() {
        if (this.directories != null) {
            return;
        }
        this.directories = new ArrayList();
        // Walks the tree depth-first with an explicit stack; directories created after this scan
        // are not watched.
        Stack<String> paths = new Stack<>();
        paths.push(this.rootPath);
        while (!paths.isEmpty()) {
            String path = paths.pop();
            this.directories.add(new DirectoryObserver(path, this.mask));
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..")) {
                        paths.push(file.getPath());
                    }
                }
            }
        }
        // Observers start only after the whole scan, so every one is already in the list before
        // any event can reach onEvent.
        for (DirectoryObserver obs : this.directories) {
            obs.startWatching();
        }
    }

    @Override
    public void stopWatching() {
        List<DirectoryObserver> list = this.directories;
        if (list == null) {
            return;
        }
        for (DirectoryObserver obs : list) {
            obs.stopWatching();
        }
        // Nulling the list lets startWatching scan again later.
        this.directories.clear();
        this.directories = null;
    }

    public class DirectoryObserver extends FileObserver {
        public final String path;

        public DirectoryObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Joins the watched directory and the event's relative name, so "/rec" and "a.mp4"
            // give "/rec/a.mp4".
            String fullPath = this.path + "/" + path;
            RecursiveFileObserver.this.onEvent(event, fullPath);
        }
    }
}
