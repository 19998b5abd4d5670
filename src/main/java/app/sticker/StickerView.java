package app.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

/**
 * A sticker on the photo: its main view inside a border, with a delete control at the top left, a
 * flip control at the top right and a scale control at the bottom right. Dragging the sticker
 * moves it; dragging the scale control resizes and rotates it around its centre.
 */
public abstract class StickerView extends FrameLayout {
    /**
     * Size of a control in dp. The main view sits half a control inside each edge.
     */
    public static final int CONTROL_SIZE_DP = 30;

    public final View border;
    public final ImageView imageViewDelete;
    public final ImageView imageViewFlip;
    public final ImageView imageViewScale;
    public final int controlSize;

    public float touchStartX, touchStartY, startTranslationX, startTranslationY;
    public float scaleStartDistance, scaleStartAngle, startRotation;
    public int startWidth, startHeight;

    @SuppressLint("ClickableViewAccessibility")
    public StickerView(Context context) {
        super(context);
        controlSize = (int) (CONTROL_SIZE_DP * getResources().getDisplayMetrics().density);

        // The controls come first: subclasses' getMainView may already use them.
        border = new View(context);
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(2, Color.WHITE);
        border.setBackground(stroke);
        imageViewDelete = control(context, R.drawable.sticker_delete, Gravity.TOP | Gravity.START);
        imageViewFlip = control(context, R.drawable.sticker_flip, Gravity.TOP | Gravity.END);
        imageViewScale = control(context, R.drawable.sticker_scale, Gravity.BOTTOM | Gravity.END);
        imageViewDelete.setOnClickListener(new RemoveStickerClickListener(this));
        imageViewFlip.setOnClickListener(new FlipStickerClickListener(this));

        FrameLayout.LayoutParams inner = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inner.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        addView(getMainView(), inner);
        addView(border, new FrameLayout.LayoutParams(inner));
        addView(imageViewDelete);
        addView(imageViewFlip);
        addView(imageViewScale);

        int startSize = controlSize * 5;
        setLayoutParams(new FrameLayout.LayoutParams(startSize, startSize, Gravity.CENTER));
        setOnTouchListener(this::onDrag);
        imageViewScale.setOnTouchListener(this::onScale);
    }

    private ImageView control(Context context, int drawable, int gravity) {
        ImageView control = new ImageView(context);
        control.setImageResource(drawable);
        control.setLayoutParams(new FrameLayout.LayoutParams(controlSize, controlSize, gravity));
        return control;
    }

    /**
     * The sticker's content. Built in the constructor, after the controls exist; later calls
     * return the same view.
     */
    public abstract View getMainView();

    public View getImageViewFlip() {
        return imageViewFlip;
    }

    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        imageViewDelete.setVisibility(visibility);
        imageViewFlip.setVisibility(visibility);
        imageViewScale.setVisibility(visibility);
    }

    public boolean onDrag(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                setControlItemsHidden(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(startTranslationX + event.getRawX() - touchStartX);
                setTranslationY(startTranslationY + event.getRawY() - touchStartY);
                return true;
            default:
                return true;
        }
    }

    /**
     * The distance from the sticker's centre to the finger sets the size, the angle its rotation.
     */
    public boolean onScale(View view, MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float centerX = location[0] + getWidth() / 2f;
        float centerY = location[1] + getHeight() / 2f;
        float dx = event.getRawX() - centerX;
        float dy = event.getRawY() - centerY;
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaleStartDistance = Math.max(distance, 1f);
                scaleStartAngle = angle;
                startRotation = getRotation();
                startWidth = getWidth();
                startHeight = getHeight();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = distance / scaleStartDistance;
                ViewGroup.LayoutParams params = getLayoutParams();
                // Never smaller than the controls themselves.
                params.width = Math.max((int) (startWidth * scale), controlSize * 2);
                params.height = Math.max((int) (startHeight * scale), controlSize * 2);
                setLayoutParams(params);
                setRotation(startRotation + angle - scaleStartAngle);
                return true;
            default:
                return true;
        }
    }
}
