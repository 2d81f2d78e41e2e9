/*
 * Holds one article or media entry: its feed, enclosure, and read and star flags, plus runtime
 * fields for download and playback. Being Serializable lets a list of them travel as the ITEMS
 * extra. compare decides whether two copies would look the same in a row, either loosely or also
 * by playback and download progress.
 */
package com.appyet.data;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class FeedItem implements Serializable {
    public enum ArticleStatusEnum {DownloadCompleted, DownloadPending}

    public Long FeedItemId;
    public Feed Feed;
    public String Title;
    public String Snippet;
    public Date PubDate;
    public String Thumbnail;
    public String Thumbnail1;
    public String Thumbnail2;
    public String ThumbnailMD5;
    public String EnclosureLink;
    public String EnclosureType;
    /** Milliseconds. */
    public Integer EnclosureDuration;
    public Long EnclosureCurrentPosition;
    public boolean IsRead;
    public boolean IsStar;
    public ArticleStatusEnum ArticleStatus;

    /** The state of the media download: -2 not looked up yet, -1 none, else the download's state. */
    public int DownloadState = -2;
    /**
     * Strict compare checks this exactly, so any change in progress makes two copies differ.
     */
    public float PercentDownloaded;
    public boolean isPlaying;
    public int playState;

    public Long getFeedItemId() {
        return FeedItemId;
    }

    public Feed getFeed() {
        return Feed;
    }

    public String getTitle() {
        return Title;
    }

    public String getSnippet() {
        return Snippet;
    }

    public Date getPubDate() {
        return PubDate;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getThumbnail1() {
        return Thumbnail1;
    }

    public String getThumbnail2() {
        return Thumbnail2;
    }

    public String getThumbnailMD5() {
        return ThumbnailMD5;
    }

    public String getEnclosureLink() {
        return EnclosureLink;
    }

    public String getEnclosureType() {
        return EnclosureType;
    }

    public Integer getEnclosureDuration() {
        return EnclosureDuration;
    }

    public Long getEnclosureCurrentPosition() {
        return EnclosureCurrentPosition;
    }

    /** The media that a download of this item fetches: its enclosure. */
    public String getMediaUrl() {
        return EnclosureLink;
    }

    public boolean getIsRead() {
        return IsRead;
    }

    public boolean getIsStar() {
        return IsStar;
    }

    public ArticleStatusEnum getArticleStatus() {
        return ArticleStatus;
    }

    /**
     * True when a row showing this item would show the other the same: the texts, images, flags
     * and media. Strict also compares the playback position and the download state, which change
     * while media plays or downloads.
     */
    public boolean compare(FeedItem other, boolean strict, Context context) {
        if (other == null)
            return false;
        // Fields left out here never make two items differ, such as FeedItemId, Feed,
        // ThumbnailMD5, EnclosureType, isPlaying and playState. Objects.equals counts two nulls as
        // equal.
        boolean same = Objects.equals(Title, other.Title)
                && Objects.equals(Snippet, other.Snippet)
                && Objects.equals(PubDate, other.PubDate)
                && Objects.equals(Thumbnail, other.Thumbnail)
                && Objects.equals(Thumbnail1, other.Thumbnail1)
                && Objects.equals(Thumbnail2, other.Thumbnail2)
                && Objects.equals(EnclosureLink, other.EnclosureLink)
                && Objects.equals(EnclosureDuration, other.EnclosureDuration)
                && IsRead == other.IsRead
                && IsStar == other.IsStar
                && ArticleStatus == other.ArticleStatus;
        // A mismatch or a loose compare ends here. For example, two copies differing only in
        // EnclosureCurrentPosition are equal when strict is false and unequal when strict is true.
        if (!same || !strict)
            return same;
        // The float == compares exact values, so 49.9 and 50.0 percent differ.
        return Objects.equals(EnclosureCurrentPosition, other.EnclosureCurrentPosition)
                && DownloadState == other.DownloadState
                && PercentDownloaded == other.PercentDownloaded;
    }
}
