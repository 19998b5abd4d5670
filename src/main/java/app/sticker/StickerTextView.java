/*
 * A text sticker whose content is a single-line, centred red label with a black shadow that fills
 * the sticker. The label exists only after getMainView runs; until then getText returns null and
 * the setters do nothing.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StickerTextView extends StickerView {
    public int tagCounter = 0;
    public StickerTextLabel textView;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    public View getMainView() {
        // The label is built once and cached, and later calls return it unchanged.
        if (textView != null) {
            return textView;
        }
        textView = new StickerTextLabel(getContext());
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(400.0f);
        textView.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
        // On the single build the tag is 0, and tagCounter then becomes 1.
        textView.setTag(tagCounter);
        textView.setMaxLines(1);
        tagCounter++;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        // Building the label also makes the flip image view visible, if getImageViewFlip returns
        // one.
        if (getImageViewFlip() != null) {
            getImageViewFlip().setVisibility(View.VISIBLE);
        }
        return textView;
    }

    public String getText() {
        if (textView != null) {
            return textView.getText().toString();
        }
        return null;
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTypeface(Typeface tf) {
        if (textView != null) {
            textView.setTypeface(tf);
        }
    }
}
