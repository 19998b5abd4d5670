/*
 * Runs when the user confirms deletion: it removes the file at the chosen list position, reports
 * the outcome in a toast, and then starts View_Files_Activity.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.Pelvalix.Recorder.Audio.Video.Recorder.View_Files_Activity;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener deleteClickListener;

    public DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener=deleteClickListener;


    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        File file = new File(deleteClickListener.adapter.paths.get(deleteClickListener.position));
        // exists() is checked first, so a file that is already gone gets the error toast. The
        // activity start below runs whatever the outcome.
        if (file.exists() && file.delete())
            Toast.makeText(deleteClickListener.adapter.context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(deleteClickListener.adapter.context, "Error in deleting", Toast.LENGTH_SHORT).show();
        deleteClickListener.adapter.context.startActivity(new Intent(deleteClickListener.adapter.context, View_Files_Activity.class));
    }
}
