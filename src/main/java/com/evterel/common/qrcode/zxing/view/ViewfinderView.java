/*
 * Draws the QR scanner overlay: a dimmed mask around a framing rectangle, two hint lines below it,
 * corner brackets and a scan-line bitmap that moves down. The rectangle comes from CameraManager,
 * or from a centered 675-pixel square when none is available, shifted by offsets read from XML
 * attributes. Each onDraw schedules a redraw of just the frame area 10 ms later, so the line
 * position advanced in drawScanner animates.
 */
package com.evterel.common.qrcode.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evterel.common.R;
import com.evterel.common.qrcode.zxing.camera.CameraManager;

public final class ViewfinderView extends View {

    private static final String TAG = "ViewfinderView";

    private final Paint paint;

    private final int maskColor;
    private final int angleColor;

    /**
     * Static, so each view built overwrites the offsets that every instance and CameraManager
     * lookup then use.
     */
    public static int RECT_OFFSET_X;
    public static int RECT_OFFSET_Y;

    private static long ANIMATION_DELAY = 10L;

    private final Bitmap bitmap;
    /**
     * Vertical offset of the scan line inside the frame, in pixels; starts at 20 and restarts
     * there when it reaches the frame bottom.
     */
    private float translateY = 20;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qr_ViewfinderView);
        angleColor = a.getColor(R.styleable.qr_ViewfinderView_qr_angleColor, Color.WHITE);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.scan_line);
        RECT_OFFSET_X = a.getInt(R.styleable.qr_ViewfinderView_qr_offsetX, 0);
        RECT_OFFSET_Y = a.getInt(R.styleable.qr_ViewfinderView_qr_offsetY, 0);

        paint = new Paint();

        maskColor = getResources().getColor(R.color.scan_bg);
        a.recycle();
    }

    public void onDraw(Canvas canvas) {
        Rect frame = null;
        if (!isInEditMode()) {  // in layout editor can not access CameraManager
            frame = CameraManager.get().getFramingRect(RECT_OFFSET_X, RECT_OFFSET_Y);
        }

        // Used in the layout editor or when CameraManager gives no rect; for a 1080 x 1920 screen,
        // left = (1080 - 675) / 2 = 202 and top = 622, before the offsets.
        if (frame == null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int opaquewidth = 675;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            int leftOffset = (width - opaquewidth) / 2;
            int topOffset = (height - opaquewidth) / 2;

            int rightOffset = leftOffset + opaquewidth;
            int bottomOffset = topOffset + opaquewidth;

            frame = new Rect(leftOffset + RECT_OFFSET_X, topOffset + RECT_OFFSET_Y, rightOffset + RECT_OFFSET_X, bottomOffset + RECT_OFFSET_Y);
        }

        paint.setColor(maskColor);
        // The mask is four bands: full-width strips above and below the frame, and side strips
        // only as tall as the frame, leaving it clear.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);

        // 画中间扫描框左右两侧
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);

        //画中间扫描框下面
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);

        // Scanner is drawn last because it translates the canvas without restoring it, which would
        // shift the text and corners if they came after.
        drawText(canvas, frame);

        //画扫描框边上的角
        drawAngle(canvas, frame);

        //画扫描线
        drawScanner(canvas, frame);

        //只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                frame.right, frame.bottom);
    }

    /**
     * 绘制移动扫描线
     */
    private void drawScanner(Canvas canvas, Rect rect) {

        // Shifts the whole canvas, so the line rect below is given at the frame top and lands
        // translateY pixels lower.
        canvas.translate(0, translateY);

        Rect lineRect = new Rect();
        lineRect.left = rect.left + 10;
        lineRect.right = rect.right - 10;
        lineRect.top = rect.top;
        lineRect.bottom = rect.top + 20;

        canvas.drawBitmap(bitmap, null, lineRect, paint);

        // Moves 5 px per frame; in a 675-pixel frame it resets once translateY reaches 655, after
        // 127 steps from 20.
        translateY += 5;
        if (translateY >= rect.height() - 20) {
            translateY = 20;
        }
    }

    /**
     * 绘制提示文本
     */
    private void drawText(Canvas canvas, Rect rect) {

        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sizeContent));
        paint.setTextAlign(Paint.Align.CENTER);
        String hint = "\u5c06\u53d6\u666f\u6846\u5bf9\u51c6\u4e8c\u7ef4\u7801,";
        Rect bounds = new Rect();
        paint.getTextBounds(hint, 0, hint.length(), bounds);
        // Center alignment makes x the frame's center; the first line sits 100 px below the frame.
        canvas.drawText(hint, rect.centerX(), rect.bottom + 100, paint);

        String hint2 = "\u5373\u53ef\u81ea\u52a8\u626b\u63cf";
        // The second line goes 20 px plus the first line's measured height further down, so the
        // two never overlap.
        canvas.drawText(hint2, rect.centerX(), rect.bottom + 100 + 20 + bounds.height(), paint);
    }

    public void drawViewfinder() {
        invalidate();
    }

    /**
     * 画取景框的四个角
     */
    private void drawAngle(Canvas canvas, Rect rect) {
        // Each corner is two bars 10 px thick and 50 px long, drawn just outside the frame edge;
        // for the top-left, the horizontal bar spans from left - 10 to left + 50 and from top - 10
        // to top.
        int width = 10;  // 四个角的宽度
        int height = 50;   // 四个角的高度
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;

        paint.setColor(angleColor);
        // 左上角
        canvas.drawRect(left - width, top - width, left + height, top, paint);
        canvas.drawRect(left - width, top - width, left, top + height, paint);
        // 右上角
        canvas.drawRect(right - height, top - width, right + width, top, paint);
        canvas.drawRect(right, top - width, right + width, top + height, paint);
        // 左下角
        canvas.drawRect(left - width, bottom, left + height, bottom + width, paint);
        canvas.drawRect(left - width, bottom - height, left, bottom + width, paint);
        // 右下角
        canvas.drawRect(right, bottom - height, right + width, bottom + width, paint);
        canvas.drawRect(right - height, bottom, right, bottom + width, paint);
    }
}
