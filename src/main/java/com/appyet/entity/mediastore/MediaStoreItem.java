package com.appyet.entity.mediastore;

import java.io.Serializable;

/** A row of the local media screens: a header (viewType 0), a folder or a media file. */
public class MediaStoreItem implements Serializable {
    /**
     * Serializable so that rows travel in the ITEMS extra of the media screens.
     */
    public int viewType;
    public String name;
    public int count;
    /** The file of the row's cover image. */
    public String path;
    public String thumbnailUrl;
    /** Milliseconds. */
    public Integer duration;
    /** "Local.Video", "Local.Audio" or "Local.Image". */
    public String mediaType;
}
