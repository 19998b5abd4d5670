/*
 * Builds a list of saved screenshots for a RecyclerView. When the view is created it picks the
 * external files folder by API level, collects every non-empty regular file in it, reverses that
 * order and hands the paths to a FileListAdapter. The adapter and the host activity sit in static
 * fields shared across instances, and each new view overwrites them.
 */
package app.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// Fragment to display all screenshots
public class ScreenshotListFragment extends Fragment {
    /**
     * Replaced only by an onCreateView that finds files; when the folder is empty or missing, the
     * previous adapter stays.
     */
    public static FileListAdapter adapter;
    public ArrayList<String> screenshotPaths;
    public String folderPath;
    public File folder;
    public Display display;
    public RecyclerView recyclerView;
    public static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Intialization
        View view = inflater.inflate(R.layout.screenshot_fragment_layout, container, false);
        screenshotPaths = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);
        activity = getActivity();

        // Folder path to access screenshots
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            folderPath = getActivity().getExternalFilesDir(null).toString();
        else
            folderPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getActivity().getPackageName() + "/Files/";
        folder = new File(folderPath);

        // Window
        display = getActivity().getWindowManager().getDefaultDisplay();
        // listFiles returns null when the folder does not exist. The check below tests isDirectory
        // first, so the length of a null array from a missing folder is not read.
        File[] fileNames = folder.listFiles();

        // If directory exists and there exists at least one file, display the screenshots
        if (folder.isDirectory() && fileNames.length > 0) {
            // Zero-byte files and subdirectories are skipped.
            for (int i = 0; i < fileNames.length; i++)
                if (new File(fileNames[i].getAbsolutePath()).length() > 0 && fileNames[i].isFile())
                    screenshotPaths.add(fileNames[i].getAbsolutePath());
            // Reversal only flips the order listFiles returned, which the platform does not
            // guarantee to be sorted.
            Collections.reverse(screenshotPaths);
            adapter = new FileListAdapter(screenshotPaths, getActivity(), display);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
        return view;
    }
}
