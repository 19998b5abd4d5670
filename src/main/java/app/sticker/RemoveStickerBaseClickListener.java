/*
 * When clicked, detaches the sticker from whatever ViewGroup holds it. If the sticker has no
 * parent, the click does nothing.
 */
package app.sticker;

import android.view.View;
import android.view.ViewGroup;

public class RemoveStickerBaseClickListener implements View.OnClickListener {
    public final StickerView sticker;

    public RemoveStickerBaseClickListener(StickerView sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onClick(View view) {
        if (sticker.getParent() != null) {
            ((ViewGroup) sticker.getParent()).removeView(sticker);
        }
    }
}
