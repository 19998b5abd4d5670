package app.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line label whose text is shrunk until it fits inside the label's bounds, so a very large
 * requested size (StickerTextView asks for 400 sp) fills the sticker without being cut.
 */
@SuppressLint("AppCompatCustomView")
public class StickerTextLabel extends TextView {
    public static final float MIN_TEXT_SIZE_PX = 8f;
    /**
     * The size asked for; the shown size is at most this.
     */
    public float maxTextSize;

    public StickerTextLabel(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        fitText(getWidth(), getHeight());
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitText(width, height);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth(), getHeight());
    }

    /**
     * Halves the size range until the largest size whose text fits is found.
     */
    public void fitText(int width, int height) {
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        float low = MIN_TEXT_SIZE_PX;
        float high = maxTextSize;
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            paint.setTextSize(size);
            TextPaint.FontMetrics metrics = paint.getFontMetrics();
            boolean fits = paint.measureText(text) <= availableWidth
                    && metrics.descent - metrics.ascent <= availableHeight;
            if (fits) {
                low = size;
            } else {
                high = size;
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }
}
