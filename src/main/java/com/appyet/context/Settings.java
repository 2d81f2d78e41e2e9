/*
 * Reads the dark theme flag, the item style and the read-more colour from the private "settings"
 * preferences file. Each one falls back to a default when its key was never written.
 */
package com.appyet.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.spiele.news.R;

/** The user's settings, kept in the app's shared preferences. */
public class Settings {
    public static final String PREFS_NAME = "settings";
    public static final String KEY_DARK_THEME = "DARK_THEME";
    public static final String KEY_ITEM_STYLE = "ITEM_STYLE";
    public static final String KEY_READ_MORE_COLOR = "READ_MORE_COLOR";

    public enum IconSize {Small}

    public enum ItemStyle {ClassicSimple, ClassicRich}

    public final Context context;
    public final SharedPreferences prefs;

    public Settings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean(KEY_DARK_THEME, false);
    }

    public ItemStyle getItemStyle() {
        // The stored text must be an exact ItemStyle constant name, or valueOf throws
        // IllegalArgumentException. When the key is unset, the style is ClassicRich.
        return ItemStyle.valueOf(prefs.getString(KEY_ITEM_STYLE, ItemStyle.ClassicRich.name()));
    }

    public int getReadMoreColor() {
        // When the key is unset, the accent colour resource is used.
        return prefs.getInt(KEY_READ_MORE_COLOR, context.getResources().getColor(R.color.accent));
    }
}
