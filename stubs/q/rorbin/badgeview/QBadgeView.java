/*
 * Stand-in for the badge-view library, which no registry here serves: a view that draws its text
 * in a filled round shape over the top end corner of the view it is bound to.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private String badgeText;
    private float padding;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(px(11f, TypedValue.COMPLEX_UNIT_SP));
        shapePaint.setColor(Color.RED);
        padding = px(5f, TypedValue.COMPLEX_UNIT_DIP);
        setVisibility(GONE);
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDp) {
        this.padding = isDp ? px(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSp) {
        textPaint.setTextSize(isSp ? px(size, TypedValue.COMPLEX_UNIT_SP) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        shapePaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow)
            shapePaint.setShadowLayer(px(1f, TypedValue.COMPLEX_UNIT_DIP), 0, px(1f, TypedValue.COMPLEX_UNIT_DIP), Color.GRAY);
        else
            shapePaint.clearShadowLayer();
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        this.offsetX = isDp ? px(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX;
        this.offsetY = isDp ? px(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY;
        invalidate();
        return this;
    }

    /**
     * Puts a frame in the target's place in its parent, holding the target and this badge above
     * it, so the badge is drawn over the target.
     */
    @Override
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.END));
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored in this stub. In the library, a true flag plays a hide
        // animation before the badge disappears.
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null || badgeText.isEmpty())
            return;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height = textHeight + 2 * padding;
        float width = Math.max(height, textPaint.measureText(badgeText) + 2 * padding);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float left = rtl ? offsetX : getWidth() - offsetX - width;
        shape.set(left, offsetY, left + width, offsetY + height);
        canvas.drawRoundRect(shape, height / 2, height / 2, shapePaint);
        canvas.drawText(badgeText, shape.centerX(), shape.top + padding - metrics.ascent, textPaint);
    }
}
