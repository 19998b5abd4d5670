/*
 * Builds the list of recorded videos when the fragment's view is created. It picks the recording
 * folder by Android version, keeps the folder's non-empty files sorted newest first, and hands
 * them to a VideoListAdapter on a vertical RecyclerView. The host activity and the adapter are
 * also kept in static fields, and each new view replaces them. If the folder is missing or holds
 * no files, no adapter is set and the list stays blank.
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

public class VideoListFragment extends Fragment {
    public static Activity hostActivity;
    public RecyclerView recyclerView;
    public ArrayList<String> videoPaths;
    public File videoDir;
    public String videoDirPath;
    public Display display;
    /**
     * Static, so it outlives this fragment instance until the next onCreateView assigns a new
     * adapter.
     */
    public static VideoListAdapter videoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_fragment_layout, container, false);
        // A fresh list on each view creation, so recreating the view does not add duplicate paths.
        videoPaths = new ArrayList<>();
        recyclerView = v.findViewById(R.id.recyclerView);
        hostActivity = getActivity();
        // From Android 10 on, the folder sits in the app's own external files directory; on
        // earlier versions it sits at the root of shared external storage. Both use the name
        // Onex_Recorder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoDirPath = getActivity().getExternalFilesDir(null).toString() + "/" + "Onex_Recorder";
        } else {
            videoDirPath = Environment.getExternalStorageDirectory().toString() + "/" + "Onex_Recorder";
        }
        videoDir = new File(videoDirPath);
        display = getActivity().getWindowManager().getDefaultDisplay();

        // listFiles runs before the directory check, but files is only read inside that check, so
        // a missing folder never reaches files.length.
        File[] files = videoDir.listFiles();

        if (videoDir.isDirectory()) {
            if (files.length > 0) {
                // Only non-empty recordings are listed, newest first
                for (int i = 0; i < files.length; i++) {
                    File eachFile = new File(files[i].getAbsolutePath());
                    // Zero-byte files are skipped, so files that contain no data are not listed.
                    if (eachFile.length() > 0) {
                        videoPaths.add(files[i].getAbsolutePath());
                    }
                }
                // Comparing second against first sorts by lastModified in descending order: files
                // changed at times 100 and 200 come out as 200, then 100.
                Collections.sort(videoPaths, (first, second) -> Long.compare(new File(second).lastModified(), new File(first).lastModified()));
                videoAdapter = new VideoListAdapter(videoPaths, getActivity(), display);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The adapter is attached only after the list is filled and sorted, and it reads
                // that same list object.
                recyclerView.setAdapter(videoAdapter);
            }
        }
        return v;
    }


}
