/*
 * Signature pad view. The stroke being drawn lives in mPath, and when the finger lifts it is
 * painted onto an off-screen bitmap sized to the view. onDraw shows the bitmap and then the live
 * stroke, so finished and current strokes both appear. The bitmap can be cleared, or saved as PNG,
 * optionally cropped to the drawn area plus a margin.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//手写签名板
public class LinePathView extends View {
    private float mX;
    private float mY;
    private final Paint mGesturePaint = new Paint();
    private final Path mPath = new Path();
    private Canvas cacheCanvas;
    /**
     * Created in onSizeChanged and null until the view has a non-zero size. The other methods
     * check for null before using it.
     */
    private Bitmap cachebBitmap;
    //是否已经签名
    private boolean isTouched = false;
    private int mPaintWidth = 10;
    private int mPenColor = Color.BLACK;
    /**
     * Transparent by default. clearBlank treats any pixel that differs from this color as part of
     * the signature.
     */
    private int mBackColor = Color.TRANSPARENT;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(mPaintWidth);
        mGesturePaint.setColor(mPenColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new size replaces the bitmap and discards anything drawn, which is why the signed
            // flag is reset.
            cachebBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cachebBitmap);
            cacheCanvas.drawColor(mBackColor);
        }
        isTouched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                mPath.moveTo(mX, mY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only movement marks the pad as signed, so a tap without moving leaves it false.
                isTouched = true;
                float x = event.getX();
                float y = event.getY();
                // Curves to the midpoint, using the previous point as the control point, which
                // smooths the line. Moving from (0,0) to (10,4) ends this segment at (5,2).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (cacheCanvas != null) {
                    // Finished strokes are baked into the bitmap, so the path can be reset and
                    // only the current stroke is redrawn each frame.
                    cacheCanvas.drawPath(mPath, mGesturePaint);
                }
                mPath.reset();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cachebBitmap != null) {
            canvas.drawBitmap(cachebBitmap, 0, 0, mGesturePaint);
        }
        canvas.drawPath(mPath, mGesturePaint);
    }

    /**
     * 清除画板
     */
    public void clear() {
        if (cacheCanvas != null) {
            isTouched = false;
            cachebBitmap.eraseColor(mBackColor);
        }
        mPath.reset();
        invalidate();
    }

    /**
     * 是否有签名
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 保存画板
     *
     * @param path       保存到路径
     * @param clearBlank 是否清除边缘空白区域
     * @param blank      要保留的边缘空白距离
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        Bitmap bitmap = cachebBitmap;
        if (bitmap == null) {
            // Without a bitmap, a blank one of at least 1x1 is saved, because createBitmap rejects
            // zero sizes.
            bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        }
        if (clearBlank) {
            bitmap = clearBlank(bitmap, blank);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The quality value is ignored for PNG, which is lossless and keeps transparency.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] buffer = bos.toByteArray();
        File file = new File(path);
        if (file.exists()) {
            // Any existing file is removed first and then written in full.
            file.delete();
        }
        OutputStream outputStream = new FileOutputStream(file);
        outputStream.write(buffer);
        outputStream.close();
    }

    /**
     * 逐行扫描，清除边界空白（签名之外的像素）
     */
    private Bitmap clearBlank(Bitmap bp, int blank) {
        int width = bp.getWidth();
        int height = bp.getHeight();
        // The bounds start inverted so the first matching pixel sets all four edges. If bottom
        // stays -1, no pixel matched.
        int top = height, bottom = -1, left = width, right = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bp.getPixel(x, y) != mBackColor) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0) {
            return bp;
        }
        // The margin is clamped to the bitmap. With width 100, signature columns 10 to 50 and
        // blank 20, left becomes 0, right becomes 70, and the crop is 71 wide.
        left = Math.max(left - blank, 0);
        top = Math.max(top - blank, 0);
        right = Math.min(right + blank, width - 1);
        bottom = Math.min(bottom + blank, height - 1);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
