/*
 * Stand-in for the Wear support library's CircledImageView, which no registry serves: an
 * ImageView that draws its image on a filled circle of the colour given to setCircleColor (grey
 * until then). The circle fills the largest round that fits inside the padding.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(Color.GRAY);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.drawCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
                Math.min(width, height) / 2, mCirclePaint);
        super.onDraw(canvas);
    }
}
