package com.appyet.context;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import com.appyet.data.Feed;
import com.appyet.data.Module;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.appyet.manager.Config;
import com.appyet.manager.FileManager;
import com.appyet.manager.Metadata;
import com.appyet.manager.ThemeManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import ads.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide managers and ad loaders, created once at start; screens reach them by casting
 * getApplication().
 */
public class ApplicationContext extends Application {
    public FileManager fileManager;
    public ThemeManager themeManager;
    public Settings settings;
    public Metadata metadata;
    public Config config;

    /** 2 is the compact toolbar; the feed list's header row follows its height. */
    public int toolbarStyle;
    public Long playingFeedItemId;
    /** 1 while the player plays, anything else while it is paused. */
    public int playState;

    public AdManager.AdLoader listAdLoader;
    public AdManager.AdLoader magazineAdLoader;
    public AdManager.AdLoader featuredListAdLoader;
    public AdManager.AdLoader featuredMagazineAdLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco without native code: the Java memory chunks and transcoder work everywhere.
        ImagePipelineConfig pipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        // Fresco must be initialized before any drawee view is inflated, and Application.onCreate
        // runs before any activity.
        Fresco.initialize(this, pipelineConfig, null, false);

        // Settings comes first because ThemeManager reads through it.
        settings = new Settings(this);
        fileManager = new FileManager(this);
        themeManager = new ThemeManager(this, settings);
        metadata = new Metadata(this);
        config = new Config(this);
        listAdLoader = new AdManager.AdLoader();
        magazineAdLoader = new AdManager.AdLoader();
        featuredListAdLoader = new AdManager.AdLoader();
        featuredMagazineAdLoader = new AdManager.AdLoader();
        // Running init here means ExoDownLoadManger.getSingle() is set before any screen runs.
        ExoDownLoadManger.init(this);
    }

    public boolean isRtl() {
        // True for right-to-left layouts, as the current resource configuration reports them.
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The feed's icon URLs, or null when it has none. */
    public List<String> getFeedIconUrls(Module module, Feed feed, Settings.IconSize size) {
        // The result holds at most one URL, the feed's favicon.
        if (feed == null || feed.getFavIcon() == null)
            return null;
        List<String> urls = new ArrayList<>();
        urls.add(feed.getFavIcon());
        return urls;
    }

    /** The file Uri of the app's own cover image for a media name. */
    public String getMediaImageUri(String name) {
        // getDir prefixes the folder name with "app_", so a name of "cover" maps to
        // .../app_media_images/cover.jpg.
        return Uri.fromFile(new File(getDir("media_images", MODE_PRIVATE), name + ".jpg")).toString();
    }
}
