/*
 * On click, removes the sticker from its parent ViewGroup, and does nothing when the sticker is
 * not attached to any parent.
 */
package app.sticker;

import android.view.View;
import android.view.ViewGroup;

public class RemoveStickerClickListener implements View.OnClickListener {
    public final StickerView sticker;

    public RemoveStickerClickListener(StickerView sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onClick(View view) {
        if (sticker.getParent() != null) {
            ((ViewGroup) sticker.getParent()).removeView(sticker);
        }
    }
}
