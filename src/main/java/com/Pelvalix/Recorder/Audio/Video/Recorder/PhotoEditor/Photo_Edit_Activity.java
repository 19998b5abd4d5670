/*
 * Edits the photo held in Home_Edit_Activity.selectedBitmap. onCreate shows it under a container
 * for stickers and text, builds the sticker picker dialog from PhotoEditItemsAdapter and wires the
 * add-sticker, add-text and save buttons. Text entered in askForText becomes a StickerTextView
 * that goes both into the container and into the static stickerViews list. savePhoto walks that
 * list to hide the controls, renders the edit area cropped to the photo's on-screen bounds into a
 * PNG in the app's external files folder, and passes the file's path to SaveActivity.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor;

import app.sticker.PhotoEditAdListener;
import app.sticker.PhotoStickerClickListener;
import app.sticker.StickerTextView;
import app.sticker.StickerView;
import app.util.AdHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Home_Edit_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows Home_Edit_Activity.selectedBitmap with a layer of stickers and text over it. Save draws
 * the photo with its stickers into a PNG file and opens SaveActivity with it.
 */
public class Photo_Edit_Activity extends Activity {
    /**
     * Every sticker placed on the photo in this editor.
     */
    public static List<StickerView> stickerViews = new ArrayList<>();

    public FirebaseAnalytics firebaseAnalytics;
    public Bundle adBundle;
    public ViewGroup stickerContainer;
    public Dialog stickerDialog;
    public View editArea;
    public ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        adBundle = new Bundle();
        // The list is static and outlives this activity, so it is emptied here; otherwise it would
        // still hold stickers from an earlier run of this screen.
        stickerViews.clear();

        editArea = findViewById(R.id.edit_area);
        photoView = findViewById(R.id.photo_image);
        stickerContainer = findViewById(R.id.sticker_container);
        // Reads the static bitmap directly, so it has to be set before this screen starts.
        photoView.setImageBitmap(Home_Edit_Activity.selectedBitmap);

        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        GridView stickerGrid = stickerDialog.findViewById(R.id.sticker_grid);
        // The order of this list gives each sticker its position, which getView hands to the
        // item's click listener.
        stickerGrid.setAdapter(new PhotoEditItemsAdapter(this, Arrays.asList(
                R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4)));

        findViewById(R.id.add_sticker).setOnClickListener(v -> stickerDialog.show());
        findViewById(R.id.add_text).setOnClickListener(v -> askForText());
        findViewById(R.id.save_photo).setOnClickListener(v -> savePhoto());

        AdHelper.loadAdaptiveBanner(this, findViewById(R.id.ad_view_container), R.string.admob_adaptive_mid,
                new PhotoEditAdListener(this));
    }

    public void askForText() {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Add Text")
                .setView(input)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Empty input adds nothing, though the dialog still closes.
                    if (input.getText().length() > 0) {
                        StickerTextView textSticker = new StickerTextView(this);
                        textSticker.setText(input.getText().toString());
                        // The container shows the sticker, and the list lets savePhoto hide its
                        // controls later.
                        stickerContainer.addView(textSticker);
                        stickerViews.add(textSticker);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * The controls are hidden first, so only the photo and the stickers are drawn, cut to where the
     * photo shows.
     */
    public void savePhoto() {
        for (StickerView sticker : stickerViews) {
            sticker.setControlItemsHidden(true);
        }
        // Starts from the drawable's own size; mapping it through the image matrix gives where the
        // photo shows in photoView, e.g. a 2000×1000 drawable scaled by 0.5 and centred in a
        // 1000×800 view maps to (0, 150, 1000, 650).
        RectF photo = new RectF(0, 0, photoView.getDrawable().getIntrinsicWidth(), photoView.getDrawable().getIntrinsicHeight());
        photoView.getImageMatrix().mapRect(photo);
        // Sized to the photo as shown on screen, so the saved image has the displayed resolution
        // rather than the bitmap's.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(photo.width()), Math.round(photo.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the photo's top-left corner to (0, 0); whatever editArea draws outside the photo
        // falls off the bitmap.
        canvas.translate(-photo.left, -photo.top);
        editArea.draw(canvas);
        File folder = new File(getExternalFilesDir(null), "Photo_Editor");
        // The result of mkdirs is not checked; if the folder is missing, opening the stream fails
        // and the error toast shows.
        folder.mkdirs();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(folder, "Photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Unable to save image, Try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SaveActivity.class);
        // Only the path is passed, and SaveActivity decodes the file itself.
        intent.putExtra(SaveActivity.EXTRA_IMAGE_PATH, file.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * The sticker picker's items: one image per drawable id.
     */
    public static class PhotoEditItemsAdapter extends BaseAdapter {
        /**
         * Kept so getView can create item views and read the display density.
         */
        public Photo_Edit_Activity activity;
        public List<Integer> stickerIds;

        public PhotoEditItemsAdapter(Photo_Edit_Activity activity, List<Integer> stickerIds) {
            this.activity = activity;
            this.stickerIds = stickerIds;
        }

        @Override
        public int getCount() {
            return stickerIds.size();
        }

        @Override
        public Object getItem(int position) {
            return stickerIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused when the grid offers one; size, image and click
            // listener are set again on each call, so a reused view never keeps an old sticker.
            ImageView item = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
            // 64 dp in pixels, e.g. 192 px at density 3.
            int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
            item.setLayoutParams(new GridView.LayoutParams(size, size));
            item.setImageResource(stickerIds.get(position));
            // A new listener on each call binds the click to this position.
            item.setOnClickListener(new PhotoStickerClickListener(this, position));
            return item;
        }
    }
}
