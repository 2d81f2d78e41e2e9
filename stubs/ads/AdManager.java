/*
 * Stand-in for the ad service, which is not rebuilt here: the ad row view, and loaders that put
 * a plain placeholder of the asked ad size where an ad would show.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spiele.news.R;

import util.DisplayUtils;

public class AdManager {

    public enum AdSize {
        LARGE_BANNER(320, 100),
        RECTANGLE(300, 250);

        public final int widthDp;
        public final int heightDp;

        AdSize(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }

    /** The view of an ad row: ad_root holding the ad_view_layout that a loader fills. */
    public static View createAdView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ad_view, null);
    }

    public static class AdLoader {
        public void loadAd(RelativeLayout layout, AdSize size) {
            Context context = layout.getContext();
            TextView placeholder = new TextView(context);
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, size.widthDp), DisplayUtils.dpToPx(context, size.heightDp));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.removeAllViews();
            layout.addView(placeholder, params);
        }
    }
}
