package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A text image placed on the card. Touching it selects it and shows a frame, dragging moves it,
 * and a touch that did not move counts as a click.
 */
public class StickerView extends FrameLayout {

    /**
     * The image view of the sticker made last; its maker fills it.
     */
    public static ImageView image;

    private final GradientDrawable frame = new GradientDrawable();
    private float lastX;
    private float lastY;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int border = (int) (2 * context.getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);
        frame.setStroke(border, Color.YELLOW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setBackground(frame);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    public void deselect() {
        setBackground(null);
    }
}
