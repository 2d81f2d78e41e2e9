/*
 * Stand-in for the badge-view library, which no registry here serves: the badge calls that the
 * list adapters make, under the names they use.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** Padding around the text, in dp when isDp is set. */
    Badge setBadgePadding(float padding, boolean isDp);

    /** Text size, in sp when isSp is set. */
    Badge setBadgeTextSize(float size, boolean isSp);

    /** Text colour. */
    Badge setBadgeTextColor(int color);

    /** Background colour of the badge shape. */
    Badge setBadgeBackgroundColor(int color);

    /** Whether the shape casts a shadow. */
    Badge setShowShadow(boolean showShadow);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDp);

    /** Draws the badge over the target's top end corner. */
    Badge bindTarget(View target);

    /** An empty or null text hides the badge. */
    Badge setBadgeText(String text);

    /** Hides the badge. */
    void hide(boolean animate);
}
