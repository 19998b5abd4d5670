/*
 * Backs a list of saved recordings. Each row shows a file name, and its menu icon opens a dialog
 * to delete the file, share it or set it as the ringtone. Every action finds the file by the row's
 * position in fileNames or files, so both lists must hold the same file at each index. The latest
 * options dialog and its views are kept in shared fields that the action listeners close. Set
 * Ringtone builds its paths from folderPath, which the constructor chooses by Android version.
 */
package app.ads2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Saved_Files;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.View_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

import java.io.File;
import java.util.ArrayList;

public class SavedRingtoneAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> fileNames;
    public File[] files;
    /**
     * This is the options dialog opened last; Delete, Share and Set close this one.
     */
    public Dialog dialog;
    public TextView ringtoneName;
    public Button deleteButton;
    public Button shareButton;
    public Button setButton;
    /**
     * This is the folder that holds the saved files and ends in a slash; Set Ringtone joins a file
     * name to it.
     */
    public String folderPath;

    /**
     * fileNames and files are held by reference, and deletion removes entries from fileNames in
     * place.
     */
    public SavedRingtoneAdapter(Context context, ArrayList<String> fileNames, File[] files) {
        this.context = context;
        this.fileNames = fileNames;
        this.files = files;

        // From Android 10 (Q) the folder is inside the app-specific external files directory, and
        // on older versions it is built by hand at the same place, as Saved_Files lists it. Set
        // Ringtone later builds its file paths from this folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folderPath = context.getExternalFilesDir(null).toString() + "/Mobi_MNR/";
        } else {
            folderPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/Mobi_MNR/";
        }
    }


    @Override
    public int getCount() {
        // The row count follows fileNames, so removing a name there drops a row.
        return fileNames.size();
    }

    @Override
    public Object getItem(int i) {
        return fileNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift when entries are removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflate a new row only when there is no view to recycle
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.saved_row_items, viewGroup, false);
        }

        TextView textView = view.findViewById(R.id.text_view_item_name);
        ImageView menuImage = view.findViewById(R.id.options_menu_list);

        // Show the file name and open the options dialog from the menu icon
        textView.setText(fileNames.get(i));
        // A fresh listener on each bind keeps a recycled row from acting on the position it showed
        // before.
        menuImage.setOnClickListener(new OptionsClickListener(i));


        return view;
    }

    private class OptionsClickListener implements View.OnClickListener {
        int position;

        public OptionsClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A new dialog per click replaces the shared field, so the action buttons close the
            // one just shown.
            dialog = new Dialog(context);
            // The transparent window background lets the dialog layout's own background show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dailogview, null, false);


            dialog.setContentView(view);
            dialog.show();

            deleteButton = view.findViewById(R.id.delete);
            ringtoneName = view.findViewById(R.id.ringname);
            shareButton = view.findViewById(R.id.Share1);
            setButton = view.findViewById(R.id.Set);

            ringtoneName.setText(fileNames.get(position));
            // Each action listener reads position from this enclosing listener, so it acts on the
            // row that was tapped.
            deleteButton.setOnClickListener(new DeleteClickListener(this));
            shareButton.setOnClickListener(new ShareClickListener(this));
            setButton.setOnClickListener(new SetRingtoneClickListener(this));




        }

        class DeleteClickListener implements View.OnClickListener {

            OptionsClickListener options;

            public DeleteClickListener(OptionsClickListener options) {
                this.options = options;
            }

            @Override
            public void onClick(View v) {
                File file = new File(fileNames.get(position));
                // The options dialog closes before the confirmation appears, so only the
                // confirmation is on screen.
                dialog.cancel();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Do you want to Delete permanently");
                    builder.setPositiveButton("YES", new ConfirmDeleteListener(this));
                    builder.setNegativeButton("NO", new CancelDeleteListener());

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {
                }

            }


            private class ConfirmDeleteListener implements DialogInterface.OnClickListener {

                DeleteClickListener deleteListener;

                public ConfirmDeleteListener(DeleteClickListener deleteListener) {
                    this.deleteListener = deleteListener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The file comes from files, while the lists below are trimmed at the same
                    // index; after removal, later rows move up one place.
                    File file = files[position];



                    if (file.exists()) {
                        file.delete();
                        // The shared Saved_Files list and this adapter's names both drop the
                        // entry, and files is re-read from the Saved_Files folder listing.
                        Saved_Files.savedFiles.remove(position);
                        fileNames.remove(position);
                        files = Saved_Files.folder.listFiles();
                        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // The list on screen is rebuilt by starting the Saved_Files screen again.
                        context.startActivity(new Intent(context, Saved_Files.class));

                    } else {
                        Toast.makeText(context, "Error in deleting", Toast.LENGTH_SHORT).show();
                    }


                }


            }

            private class CancelDeleteListener implements DialogInterface.OnClickListener {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Here dialog is the callback's parameter, the confirmation itself, not the
                    // adapter's options dialog, which was already cancelled.
                    dialog.cancel();
                }
            }
        }

        class ShareClickListener implements View.OnClickListener {
            OptionsClickListener options;

            public ShareClickListener(OptionsClickListener options) {
                this.options = options;
            }

            @Override
            public void onClick(View v) {

                try {
                    AppOpenManager.shouldShowAd = false;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, "My Name Ringtone Maker");
                    share.putExtra(Intent.EXTRA_TEXT, "Find your Name RingTone using My Name Ringtone Maker App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + context.getPackageName());

                    // The authority is the package name plus ".provider"; getUriForFile throws if
                    // no FileProvider with that authority covers the file, and the catch below
                    // then shows an error toast while the options dialog stays open.
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", files[position]);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // EXTRA_STREAM carries a content Uri, so the receiving app reads the file
                    // through the provider rather than by path.
                    context.startActivity(Intent.createChooser(share, "Share Image via"));
                    dialog.cancel();
                } catch (Exception e) {
                    Toast.makeText(context, "Error in Sharing", Toast.LENGTH_SHORT).show();
                }


            }
        }

        private class SetRingtoneClickListener implements View.OnClickListener {

            OptionsClickListener options;

            public SetRingtoneClickListener(OptionsClickListener options) {
                this.options = options;
            }

            @Override
            public void onClick(View v) {
Uri newUri = null;
                // From API 23, writing the default ringtone needs the WRITE_SETTINGS grant, which
                // Settings.System.canWrite checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWrite;
                    canWrite = Settings.System.canWrite(context);
                    if (!canWrite) {
                        AppOpenManager.shouldShowAd = false;
                        Toast.makeText(context, "Please enable permission to set ringtone", Toast.LENGTH_SHORT).show();
                        // This opens this app's system page for that grant; the user must then tap
                        // Set again, because this call returns without setting anything.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // NEW_TASK is needed when context is not an Activity, since starting an
                        // activity from any other context requires it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }

                    // The path is folderPath plus the displayed name, for example ".../Mobi_MNR/"
                    // plus "Rec.mp3".
                    File newSong = new File(folderPath, fileNames.get(position));

                    // From Android 10 MediaProvider takes no file path (_data): the ringtone row
                    // gets a copy of the file, as on the ringtone screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Returning here means the default-ringtone call and the success toast at
                        // the end run only on versions before Android 10.
                        View_Activity.insertRingtone(context, newSong);
                        dialog.dismiss();
                        return;
                    }

                    Integer duration = 230;
                    Integer size = 215454;

                    // The row is flagged as a ringtone only, not as a notification, alarm or
                    // music, and DATA points at the file.
                    ContentValues contentValues = new ContentValues();

                    contentValues.put(MediaStore.MediaColumns.DATA, newSong.getAbsolutePath());
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileNames.get(position));
                    contentValues.put(MediaStore.MediaColumns.SIZE, size);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    contentValues.put(MediaStore.MediaColumns.ARTIST, "Madonna");
                    contentValues.put(MediaStore.MediaColumns.DURATION, duration);
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);


                    // getContentUriForPath picks the internal or external audio table from the
                    // path; a folder on external storage gives the external one.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSong.getAbsolutePath());
                    // Any row already made for this file is removed first, or the insert fails.
                    context.getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{newSong.getAbsolutePath()});
                    // insert returns the new row's Uri, or null if no row was made; that value is
                    // passed to setActualDefaultRingtoneUri below.
                    newUri = context.getApplicationContext().getContentResolver().insert(uri, contentValues);


                } else {
                    // Before API 23, WRITE_SETTINGS is granted at install, so this branch does the
                    // same insert with no runtime check.
                    File newSong = new File(folderPath, fileNames.get(position));

                    Integer duration = 230;
                    Integer size = 215454;

                    ContentValues contentValues = new ContentValues();

                    contentValues.put(MediaStore.MediaColumns.DATA, newSong.getAbsolutePath());
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileNames.get(position));
                    contentValues.put(MediaStore.MediaColumns.SIZE, size);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    contentValues.put(MediaStore.MediaColumns.ARTIST, "Madonna");
                    contentValues.put(MediaStore.MediaColumns.DURATION, duration);
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSong.getAbsolutePath());
                    // Any row already made for this file is removed first, or the insert fails.
                    context.getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{newSong.getAbsolutePath()});
                    newUri = context.getApplicationContext().getContentResolver().insert(uri, contentValues);

                }


                    // This is reached only below Android 10, and the inserted row's Uri becomes
                    // the default ringtone.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(context, "Ringtone Changed successfully", Toast.LENGTH_SHORT).show();
                    // This closes the options dialog that was opened from the row.
                    dialog.dismiss();

            }
        }
    }
}
