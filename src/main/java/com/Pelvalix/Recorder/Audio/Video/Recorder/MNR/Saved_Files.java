/*
 * Lists every file in the app's Mobi_MNR folder and opens View_Activity for the one tapped.
 * onCreate picks the folder path by API level, creates the folder, and fills savedFiles and
 * fileNames in listFiles order, so one index points to the same file in both. Tapping a row stores
 * its name in Ringtone_Maker_Activity.FileName and passes the full path, the bare name and the tag
 * "Save" to View_Activity as extras.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import app.ads2.SavedRingtoneAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

import java.io.File;
import java.util.ArrayList;

public class Saved_Files extends Activity {
    public ListView listView;
    public File[] files;
    /**
     * Static, so it holds the folder found by the most recent onCreate.
     */
    public static  File folder;
    public SavedRingtoneAdapter fileAdapter;
    public ArrayList<String>fileNames;
    public String folderPath;
    public TextView ringtoneNameView;

    /**
     * Static and replaced with a new list on each onCreate, so it reflects the last listing.
     */
    public static  ArrayList<File> savedFiles;


    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_files);

        savedFiles=new ArrayList<>();
        fileNames=new ArrayList<>();
        listView =findViewById(R.id.listview);
        ringtoneNameView = findViewById(R.id.ringname);

        // Both branches end in the folder Ringtone_Maker_Activity saves into: below Q it is built by
        // hand under Android/data/<package>. View_Activity rebuilds the same path from its own
        // storageDir plus "Mobi_MNR".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            folderPath=Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/Mobi_MNR";
        }
        else
        {
            folderPath=getExternalFilesDir(null).toString()+"/Mobi_MNR";
        }

        folder=new File(folderPath);

        // Creates the folder if missing; isDirectory then confirms it exists before listing.
        folder.mkdirs();
        if (folder.isDirectory())
        {
            files=folder.listFiles();
            if (files.length>0)
            {
                for (int i=0;i<files.length;i++)
                {
                    savedFiles.add(files[i]);

                    // Keeps the part after the last slash, e.g. "<folder>/tone.mp3" gives
                    // "tone.mp3".
                    String filename = files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf("/") + 1);
                    fileNames.add(filename);
                }
            }else
            {
                // An empty folder shows this toast and leaves both lists empty.
                Toast.makeText(this, "No ringtones found!!", Toast.LENGTH_SHORT).show();
            }
        }

        fileAdapter = new SavedRingtoneAdapter(this, fileNames,files);

        // The adapter is attached only when there is at least one name, so an empty folder leaves
        // the list without one.
        if(fileNames.size()>0) {

            listView.setAdapter(fileAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes fileNames because the adapter was built from that same list.
                Ringtone_Maker_Activity.FileName=fileNames.get(position);
                Intent i =new Intent(getApplicationContext(), View_Activity.class);
                // The full path is rebuilt from folderPath and the name, matching the file that
                // was listed.
                i.putExtra("destinationFileName",folderPath+"/"+fileNames.get(position));
                i.putExtra("FileName",fileNames.get(position));
                i.putExtra("act_name","Save");
                startActivity(i);
            }
        });
    }

}
