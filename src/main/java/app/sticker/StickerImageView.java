/*
 * An image sticker whose content is an ImageView that stretches its picture to fill the sticker's
 * bounds, plus a free-form owner string.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {
    public ImageView imageView;
    public String ownerId;

    public StickerImageView(Context context) {
        super(context);
    }

    /**
     * This works only when the current drawable is a BitmapDrawable; any other drawable type
     * throws a ClassCastException.
     */
    public Bitmap getImageBitmap() {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Override
    public View getMainView() {
        // The view is created on the first call and reused after that, so repeated calls return
        // the same instance.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return imageView;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * The image setters use imageView directly, so getMainView must have run first.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int imageResourceId) {
        imageView.setImageResource(imageResourceId);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
