/*
 * Stand-in for the photo-drawee-view library, which no registry here serves: a SimpleDraweeView
 * that reports single taps and zooms with a pinch, up to a scale bounded by the image size.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MIN_MAX_SCALE = 3f;

    private OnViewTapListener tapListener;
    private int imageWidth;
    private int imageHeight;
    private float scale = 1f;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapListener != null)
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    /** Takes the real image size, which bounds how far the view zooms in. */
    public void update(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        setScale(scale);
    }

    private float maximumScale() {
        if (getWidth() == 0 || getHeight() == 0)
            return MIN_MAX_SCALE;
        float pixelScale = Math.max((float) imageWidth / getWidth(), (float) imageHeight / getHeight());
        return Math.max(MIN_MAX_SCALE, pixelScale);
    }

    private void setScale(float value) {
        scale = Math.max(1f, Math.min(value, maximumScale()));
        // The stub scales the whole view and cannot pan. The library instead zooms the drawn image
        // inside the view by a matrix, and also pans by drag and zooms on double tap.
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
