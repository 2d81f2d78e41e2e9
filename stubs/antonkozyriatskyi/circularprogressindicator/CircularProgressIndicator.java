/*
 * Stand-in for the circular-progress-indicator library, which no registry here serves: a view
 * that draws a ring and an arc for the progress out of 100, animating towards a new value when
 * animation is enabled.
 */
package antonkozyriatskyi.circularprogressindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircularProgressIndicator extends View {
    private static final double MAX_PROGRESS = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double progress;
    private double drawnProgress;
    private boolean animationEnabled = true;
    private ValueAnimator animator;

    /**
     * This stub reads nothing from attrs, unlike the library, whose XML attributes set its colours
     * and stroke.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLUE);
    }

    public double getProgress() {
        return progress;
    }

    public void setCurrentProgress(double value) {
        progress = Math.max(0, Math.min(value, MAX_PROGRESS));
        if (animator != null)
            animator.cancel();
        if (animationEnabled) {
            animator = ValueAnimator.ofFloat((float) drawnProgress, (float) progress);
            animator.addUpdateListener(a -> {
                drawnProgress = (Float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            drawnProgress = progress;
            invalidate();
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(bounds, ringPaint);
        canvas.drawArc(bounds, -90, (float) (360 * drawnProgress / MAX_PROGRESS), false, progressPaint);
    }
}
