package app.sticker;

import android.util.Log;
import android.view.View;

public class FlipStickerBaseClickListener implements View.OnClickListener {
    public final StickerView sticker;

    public FlipStickerBaseClickListener(StickerView sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onClick(View view) {
        Log.v("com.knef.stickerView", "flip the view");
        // The click only logs and hides the control items. Nothing is mirrored here.
        sticker.setControlItemsHidden(true);
    }
}
