/*
 * Stand-in for the SignatureView library (com.kyanogen.signatureview).
 * A plain View that records the strokes drawn on it by touch (one Path per
 * stroke), draws them in onDraw, and can clear them or render them as a
 * Bitmap (white background, black strokes).
 */
package com.kyanogen.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SignatureView extends View {

    private final ArrayList<Path> paths = new ArrayList<Path>();
    private final Paint paint = new Paint();
    private Path currentPath = null;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        // Pen width and colour are fixed here (6 dp, black), and the layout's attributes go only
        // to View, unlike the library, which reads its pen and background attributes from XML.
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // a single tap still leaves a dot
                currentPath.lineTo(x + 0.1f, y + 0.1f);
                paths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                currentPath = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    public void clearCanvas() {
        paths.clear();
        currentPath = null;
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }
}
