/*
 * Lets the user draw with a finger. Touch events grow a smoothed Path, and onDraw paints the
 * background colour, then an off-screen bitmap of finished strokes, then the live path. Lifting
 * the finger draws the path into that bitmap through bitmapCanvas. The bitmap is made lazily at
 * the view's size on the first draw, and setBitmap or clear replace or drop it. Colour and width
 * live in one shared paint, so a change applies to the stroke in progress and to every later one.
 */
package com.norvevia.presentation.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FingerPaintView extends View {


    private Context context;

    private Path path;

    private Paint bitmapPaint;
    private Paint paint;

    private int drawingColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    private int brushSize = 2;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    private float lastX;
    private float lastY;

    public FingerPaintView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public FingerPaintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaints();
    }

    private void initPaints() {

        path = new Path();
        bitmapPaint = new Paint();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawingColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dpToPx(context, brushSize));
    }

    /**
     * Rounds dp times screen density; for example 2 dp at density 2.75 gives 5.5, which rounds to
     * 6 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is sized to the view on the first draw, and none is made until the view has a
        // width and a height.
        if ((bitmap == null) && (getWidth() > 0) && (getHeight() > 0)) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, paint);
    }

    private void touchStart(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        // The tiny circle makes a tap with no movement leave a dot.
        path.addCircle(x, y, 1, Path.Direction.CW);
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4 px on both axes are ignored. Each curve uses the previous point as its
        // control and ends at the midpoint: from (10, 10) to (13, 16), dy is 6, so the segment
        // ends at (11.5, 13).
        final int touchTolerance = 4;
        if (dx >= touchTolerance || dy >= touchTolerance) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void touchUp() {
        // Extends the path to the last accepted point, commits the stroke into the bitmap, then
        // empties the path so that onDraw shows the stroke only from the bitmap.
        path.lineTo(lastX, lastY);
        bitmapCanvas.drawPath(path, paint);
        path.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }

    public void setDrawingColor(int color) {
        drawingColor = color;
        paint.setColor(drawingColor);
    }

    public void setBrushSize(int size) {
        brushSize = size;
        // The size is read as dp, as in initPaints.
        paint.setStrokeWidth(dpToPx(context, brushSize));
    }

    public int getDrawingColor() {
        return drawingColor;
    }

    public int getBrushSize() {
        return brushSize;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is only stored here; onDraw uses it as the fill on its next pass.
        backgroundColor = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Strokes go into the new bitmap; a null one is replaced on the next draw.
        if (bitmap != null) {
            bitmapCanvas = new Canvas(bitmap);
        }
        invalidate();
    }

    public void clear() {
        path.reset();
        // With the bitmap dropped, the next onDraw makes a blank one at the view's size.
        bitmap = null;
        invalidate();
    }

}
