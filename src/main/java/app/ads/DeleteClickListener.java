/*
 * Handles a tap on a row's delete button by asking for confirmation in an AlertDialog built on the
 * adapter's context. YES hands over to DeleteConfirmListener, which reads this listener's adapter
 * and position, and NO only cancels the dialog.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;

    /**
     * Index into adapter.paths captured when the row was bound; DeleteConfirmListener uses it to
     * pick the file.
     */
    public final int position;

    public DeleteClickListener(FileListAdapter adapter,int position) {
        this.adapter=adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any exception while building or showing the dialog is swallowed, so the tap then has no
        // visible effect.
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
            dialog.setTitle("Delete Image");
            dialog.setMessage("Do you want to Delete permanently");
            dialog.setPositiveButton("YES", new DeleteConfirmListener(this));
            dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }
}
