/*
 * Holds one feed's fields with plain getters. It is Serializable so it can travel inside a
 * serialized FeedItem.
 */
package com.appyet.data;

import java.io.Serializable;

public class Feed implements Serializable {
    /**
     * Key of MainActivity's feed map; it must be non-null there, because Hashtable rejects null
     * keys.
     */
    public Long FeedId;
    public Long ModuleId;
    public String Title;
    public String FavIcon;
    public boolean IsModuleImageDefault;
    public boolean IsShowPublisher;
    public boolean IsShowPubDate;

    public Long getFeedId() {
        return FeedId;
    }

    public Long getModuleId() {
        return ModuleId;
    }

    public String getTitle() {
        return Title;
    }

    public String getFavIcon() {
        return FavIcon;
    }

    public boolean getIsModuleImageDefault() {
        return IsModuleImageDefault;
    }

    public boolean getIsShowPublisher() {
        return IsShowPublisher;
    }

    public boolean getIsShowPubDate() {
        return IsShowPubDate;
    }
}
