/*
 * Creates and holds the single DefaultDownloadIndex, backed by a StandaloneDatabaseProvider, and
 * the DownloadTracker that reads from it. init must run first; getSingle returns null until it
 * does.
 */
package com.appyet.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;

/** The app's one download index, kept in ExoPlayer's database; created by the app at start. */
public class ExoDownLoadManger {
    /**
     * Each init call replaces this instance. Both static methods lock the class, so a reader sees
     * the latest instance.
     */
    private static ExoDownLoadManger single;

    public final DefaultDownloadIndex downloadIndex;
    public final DownloadTracker downloadTracker;

    private ExoDownLoadManger(Context context) {
        downloadIndex = new DefaultDownloadIndex(new StandaloneDatabaseProvider(context));
        downloadTracker = new DownloadTracker(downloadIndex);
    }

    public static synchronized void init(Context context) {
        // The application context keeps the database provider from holding on to an activity.
        single = new ExoDownLoadManger(context.getApplicationContext());
    }

    public static synchronized ExoDownLoadManger getSingle() {
        return single;
    }

    public DownloadTracker getExoDownloadTracker() {
        return downloadTracker;
    }
}
