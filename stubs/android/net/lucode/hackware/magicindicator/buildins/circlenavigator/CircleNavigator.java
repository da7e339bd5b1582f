// Stand-in for the MagicIndicator library: a row of dots, one a page, the current page's dot filled.
// Page positions past the count wrap round (for endless carousels).
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleNavigator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius, spacing, stroke;
    private int circleCount, circleColor = 0xffffffff, currentIndex;

    public CircleNavigator(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        radius = 3 * dp;
        spacing = 8 * dp;
        stroke = dp;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The filled dot only jumps when a page is selected, since there is no onPageScrolled here.
     * The library's CircleNavigator also slides the dot while the page scrolls.
     */
    public void onPageSelected(int position) {
        if (circleCount > 0) currentIndex = position % circleCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = (int) Math.ceil(circleCount * 2 * radius + Math.max(0, circleCount - 1) * spacing + 2 * stroke);
        int h = (int) Math.ceil(2 * (radius + stroke));
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStrokeWidth(stroke);
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(stroke + radius + i * (2 * radius + spacing), cy, radius, paint);
        }
    }
}
