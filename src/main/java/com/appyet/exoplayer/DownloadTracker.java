package com.appyet.exoplayer;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadIndex;

import java.io.IOException;

import util.Logger;

/** Looks media downloads up in ExoPlayer's download index. */
public class DownloadTracker {
    public final DownloadIndex downloadIndex;

    public DownloadTracker(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    /** The download of this url, or null when there is none. */
    public Download getDownload(String url) {
        try {
            // The url serves as the download id.
            return downloadIndex.getDownload(url);
        } catch (IOException ex) {
            Logger.log(ex);
            return null;
        }
    }
}
