package syrorel.rakshabandhangreetings.customComponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The card's text field. With an outline set, each frame draws the text stroked in the outline
 * colour first and then filled in the text colour on top.
 */
public class MyEditText extends EditText {
    private float outlineWidth;
    private int outlineColor;
    private boolean drawingOutline;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutline(float width, int color) {
        outlineWidth = width;
        outlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth > 0) {
            // The colour swap would invalidate the view again; drawingOutline keeps it quiet.
            drawingOutline = true;
            ColorStateList textColors = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingOutline = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }
}
