/*
 * Handles a tap on one sticker in the picker. It builds a sticker view showing the drawable stored
 * at this listener's position, adds it to the editor's container, records it in the activity's
 * static sticker list and closes the picker dialog.
 */
package app.sticker;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor.Photo_Edit_Activity;

public class PhotoStickerClickListener implements View.OnClickListener {
    public final Photo_Edit_Activity.PhotoEditItemsAdapter activityItems;

    public PhotoStickerClickListener(Photo_Edit_Activity.PhotoEditItemsAdapter activityItems, int i) {
        this.activityItems = activityItems;
        this.position = i;
    }

    public final int position;

    // Adds the chosen sticker to the editor and closes the sticker picker
    @Override
    public void onClick(View view) {
        StickerImageView v = new StickerImageView(activityItems.activity);
        v.setOwnerId("onex");
        // The adapter's list holds drawable resource ids, and position must be a valid index into
        // it.
        v.setImageDrawable(ContextCompat.getDrawable(activityItems.activity.getApplicationContext(), activityItems.stickerIds.get(position).intValue()));
        activityItems.activity.stickerContainer.addView(v);
        Photo_Edit_Activity.stickerViews.add(v);
        activityItems.activity.stickerDialog.dismiss();
    }
}
