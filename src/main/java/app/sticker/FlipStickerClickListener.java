package app.sticker;

import android.util.Log;
import android.view.View;

public class FlipStickerClickListener implements View.OnClickListener {
    public final StickerView sticker;

    public FlipStickerClickListener(StickerView sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onClick(View view) {
        Log.v("com.knef.stickerView", "flip the view");
        // Mirrors the main view horizontally (a second click mirrors it back) and hides the
        // control items.
        View mainView = sticker.getMainView();
        mainView.setScaleX(-mainView.getScaleX());
        sticker.setControlItemsHidden(true);
    }
}
