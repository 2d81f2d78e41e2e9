/*
 * Reads the dark theme choice through Settings and resolves colour resources through the context
 * on every call, so a changed setting shows at the next lookup. applyItemColors picks the title,
 * footer and background colours from that choice and writes them onto whichever row views are
 * passed.
 */
package com.appyet.manager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appyet.context.Settings;
import com.google.android.material.card.MaterialCardView;
import com.spiele.news.R;

/** The theme's colours: light or dark as the settings say, the rest from colour resources. */
public class ThemeManager {
    public final Context context;
    public final Settings settings;

    public ThemeManager(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
    }

    public boolean isDarkTheme() {
        return settings.isDarkTheme();
    }

    /**
     * Every getter goes through here, so no colour is cached.
     */
    private int color(int id) {
        return context.getResources().getColor(id);
    }

    public int getPrimaryColor() {
        return color(R.color.primary);
    }

    public int getAccentColor() {
        return color(R.color.accent);
    }

    public int getSecondaryColor() {
        return color(R.color.secondary);
    }

    public int getProgressBarColor() {
        return color(R.color.progress_bar);
    }

    public int getBadgeBackgroundColor() {
        return color(R.color.badge_background);
    }

    public int getBadgeTextColor() {
        return color(R.color.badge_text);
    }

    /**
     * Colours a feed item row: titles by read state, the other texts in the footer colour, and
     * the card and frame backgrounds, all for the current theme. Null views are skipped.
     */
    public void applyItemColors(boolean isRead, TextView title, TextView pubDate, TextView snippet, TextView podcastText, TextView subtitle,
                                View extra1, View extra2, View extra3, MaterialCardView cardView, RelativeLayout frame, String viewStyle) {
        boolean dark = isDarkTheme();
        // A read item's title takes the footer colour. For example, a read item in the dark theme
        // gets theme_dark_footer, and an unread one in the light theme gets theme_light_title.
        int titleColor = color(isRead ? (dark ? R.color.theme_dark_footer : R.color.theme_light_footer)
                : (dark ? R.color.theme_dark_title : R.color.theme_light_title));
        int footerColor = color(dark ? R.color.theme_dark_footer : R.color.theme_light_footer);
        // Dark rows use the main dark background, light rows the light card background. The card
        // and the frame get the same colour.
        int background = color(dark ? R.color.main_background_dark : R.color.card_background_light);
        if (title != null)
            title.setTextColor(titleColor);
        // The four secondary texts share one colour, and any of them may be null.
        for (TextView text : new TextView[]{pubDate, snippet, podcastText, subtitle}) {
            if (text != null)
                text.setTextColor(footerColor);
        }
        if (cardView != null)
            cardView.setCardBackgroundColor(background);
        if (frame != null)
            frame.setBackgroundColor(background);
    }
}
