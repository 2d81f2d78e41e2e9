package com.appyet.manager;

import android.content.Context;

import com.spiele.news.R;

/** The app's build-time configuration, from resources. */
public class Config {
    /** 1 draws thumbnails round, anything else with rounded corners. */
    public int thumbnailStyle;

    public Config(Context context) {
        // Read once at construction. If the resource is missing, getInteger throws
        // Resources.NotFoundException.
        thumbnailStyle = context.getResources().getInteger(R.integer.thumbnail_style);
    }

    public int getThumbnailStyle() {
        return thumbnailStyle;
    }
}
