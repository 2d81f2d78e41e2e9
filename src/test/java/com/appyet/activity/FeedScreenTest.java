/*
 * Robolectric tests that start MainActivity on the FEED screen with a Module and a list of
 * FeedItems, then check what FeedAdapter binds. In these lists a null entry at position 0 becomes
 * a header and other nulls become ad rows; real items bind their title, feed, date, star, podcast
 * info, thumbnails, download state and playing state. Several tests change application state
 * before the screen starts (the playing item, the play state, the featured ad loader, the
 * dark-theme preference) because the adapter reads that state when it binds. The last two tests
 * cover paging and keeping rows in step with replace, update and remove.
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.context.Settings;
import com.appyet.data.Feed;
import com.appyet.data.FeedItem;
import com.appyet.data.Module;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadProgress;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.spiele.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ads.AdManager;
import app.list.FeedAdapter;
import util.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * Every item shares one feed whose ModuleId 9 matches the module built in start(). The feed's
     * title and icon are what the rows show as subtitle and fallback image.
     */
    static FeedItem item(long id, String title) {
        Feed feed = new Feed();
        feed.FeedId = 1L;
        feed.ModuleId = 9L;
        feed.Title = "Daily";
        feed.FavIcon = "http://example.org/icon.png";
        feed.IsShowPublisher = true;
        feed.IsShowPubDate = true;
        FeedItem item = new FeedItem();
        item.FeedItemId = id;
        item.Feed = feed;
        item.Title = title;
        return item;
    }

    private static FeedItem podcast(long id, String type) {
        FeedItem item = item(id, "Episode " + id);
        // The enclosure link is built from the id, and download() registers downloads under the
        // same URLs. The duration is 90,000 ms, which is 90 s, that is 1 minute 30 seconds, so the
        // rows show 1:30.
        item.EnclosureLink = "http://example.org/" + id + ".mp3";
        item.EnclosureType = type;
        item.EnclosureDuration = 90_000;
        return item;
    }

    /**
     * feed() also lays the list out. start() does not, which lets the paging test attach its
     * observer before any scrolling.
     */
    private static RecyclerView feed(String layout, List<FeedItem> items, Bundle extras) {
        return Screens.laidOut(start(layout, items, extras));
    }

    private static RecyclerView start(String layout, List<FeedItem> items, Bundle extras) {
        Module module = new Module();
        module.ModuleId = 9L;
        module.Layout = layout;
        // The caller's extras, such as FEATURED_POSITION or TITLE_ONLY, are kept; the items and
        // the module are added next to them.
        extras.putAll(Screens.items(items));
        extras.putSerializable("MODULE", module);
        return Screens.start("FEED", extras).get().list;
    }

    private static FeedAdapter.ItemViewHolder row(RecyclerView list, int position) {
        return (FeedAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static int resource(ImageView view) {
        // Returns the resource id that Robolectric records for the drawable, so the tests can tell
        // which icon was set.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedListShowsHeaderAdsAndItemRows() {
        FeedItem audio = podcast(1, "audio/mpeg");
        audio.Thumbnail = "http://example.org/a.jpg";
        audio.EnclosureCurrentPosition = 30_000L;
        // Published 90 minutes ago, so the date text checked below contains a 1.
        audio.PubDate = new Date(System.currentTimeMillis() - 90 * 60_000);
        audio.IsStar = true;
        audio.ArticleStatus = FeedItem.ArticleStatusEnum.DownloadPending;
        FeedItem video = podcast(2, "video/mp4");
        video.Thumbnail = "http://example.org/b0.jpg";
        video.Thumbnail1 = "http://example.org/b1.jpg";
        video.Thumbnail2 = "http://example.org/b2.jpg";
        // Positions: 0 is the header, 1 is audio, 2 is an ad, 3 is video and 4 is a plain item.
        RecyclerView list = feed("LIST", Arrays.asList(null, audio, null, video, item(5, "Plain")), new Bundle());
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();

        assertEquals(-1, adapter.getItemViewType(0));
        assertEquals(DisplayUtils.dpToPx(app, 56), list.findViewHolderForAdapterPosition(0).itemView.getHeight());
        RelativeLayout ad = ((FeedAdapter.AdViewHolder) list.findViewHolderForAdapterPosition(2)).adViewLayout;
        // In the LIST style an ad's child is sized to the LARGE_BANNER height.
        assertEquals(DisplayUtils.dpToPx(app, AdManager.AdSize.LARGE_BANNER.heightDp), ad.getChildAt(0).getLayoutParams().height);

        FeedAdapter.ItemViewHolder row = row(list, 1);
        assertEquals(17, adapter.getItemViewType(1));
        assertEquals("Episode 1", row.title.getText().toString());
        assertEquals("Daily", row.subtitle.getText().toString());
        assertEquals(View.VISIBLE, row.pubDate.getVisibility());
        assertTrue(row.pubDate.getText().toString().contains("1"));
        assertEquals(View.VISIBLE, row.star.getVisibility());
        assertEquals(R.drawable.status_audio, resource(row.podcastIcon));
        assertEquals("1:30", row.podcastText.getText().toString());
        assertEquals("1:30", row.mediaInfoText.getText().toString());
        // The progress bar shows the played position, 30,000 ms out of the 90,000 ms duration.
        assertEquals(30_000, row.progressBar.getProgress());
        assertEquals(90_000, row.progressBar.getMax());
        assertEquals(View.VISIBLE, row.articleIcon.getVisibility());
        // The thumbnail controller holds the item's thumbnail followed by the feed icon, and the
        // icon is also the subtitle image.
        assertEquals(Arrays.asList("http://example.org/a.jpg", "http://example.org/icon.png"), Screens.uris(row.thumb.getController()));
        assertEquals(Arrays.asList("http://example.org/icon.png"), Screens.uris(row.subtitleIcon.getController()));
        // With only one thumbnail, the second thumbnail view stays hidden.
        assertEquals(View.GONE, row.thumb1.getVisibility());

        row = row(list, 3);
        // With three thumbnails the video row takes type 5, the same card type FeedRulesTest
        // expects for LIST.
        assertEquals(5, adapter.getItemViewType(3));
        assertEquals(R.drawable.status_movie, resource(row.podcastIcon));
        assertEquals(View.VISIBLE, row.thumb2.getVisibility());
        assertEquals(Arrays.asList("http://example.org/b2.jpg"), Screens.uris(row.thumb2.getController()));
        row = row(list, 4);
        assertEquals(View.GONE, row.thumb.getVisibility());
        // An item with no thumbnail hides the image, and the title column starts 8 dp from the
        // left.
        assertEquals(DisplayUtils.dpToPx(app, 8), ((View) row.title.getParent()).getLeft());
    }

    @Test
    public void magazineStylesGetRectangleAdsAndTheFeaturedPositionItsOwnLoaders() {
        List<Object> loaded = new ArrayList<>();
        // The replacement loader records every size it is asked for and still calls the normal
        // load.
        app.featuredMagazineAdLoader = new AdManager.AdLoader() {
            @Override
            public void loadAd(RelativeLayout layout, AdManager.AdSize size) {
                loaded.add(size);
                super.loadAd(layout, size);
            }
        };
        Bundle extras = new Bundle();
        extras.putInt("FEATURED_POSITION", 2);
        RecyclerView list = feed("CARD_MAGAZINE", Arrays.asList(null, item(1, "One"), null, item(2, "Two"), null), extras);
        // Only the ad at the featured position 2 goes through this loader, once, and asks for
        // RECTANGLE; the ad at 4 is loaded some other way.
        assertEquals(Arrays.asList(AdManager.AdSize.RECTANGLE), loaded);
        RelativeLayout ad = ((FeedAdapter.AdViewHolder) list.findViewHolderForAdapterPosition(4)).adViewLayout;
        // In the magazine style the other ad is sized to the RECTANGLE height as well.
        assertEquals(DisplayUtils.dpToPx(app, AdManager.AdSize.RECTANGLE.heightDp), ad.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void titleOnlyRowsShowJustTheTitleInReadColours() {
        FeedItem read = item(2, "Read");
        read.IsRead = true;
        Bundle extras = new Bundle();
        extras.putBoolean("TITLE_ONLY", true);
        RecyclerView list = feed("LIST", Arrays.asList(null, item(1, "Unread"), read), extras);
        // In title-only mode the dark title colour marks unread rows and the dark footer colour
        // marks read ones, even though the dark-theme preference is not set.
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), row(list, 1).title.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.theme_dark_footer), row(list, 2).title.getCurrentTextColor());
        FeedAdapter.ItemViewHolder row = row(list, 1);
        for (View view : new View[]{row.subtitleLayout, row.snippet, row.pubDate, row.articleIcon, row.podcastLayout, row.commentsIcon,
                row.playingIcon, row.pauseIcon, row.downloadWrap, row.progressBar})
            assertEquals(View.GONE, view.getVisibility());
        assertEquals(app.getResources().getColor(R.color.main_background_dark), row.cardView.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void darkThemeDarkensTheScreenAroundTheRows() {
        // commit() writes the preference at once, before the screen starts, so the adapter already
        // sees the dark theme when it is created.
        app.settings.prefs.edit().putBoolean(Settings.KEY_DARK_THEME, true).commit();
        RecyclerView list = feed("LIST", Arrays.asList(null, item(1, "One")), new Bundle());
        int dark = app.getResources().getColor(R.color.main_background_dark);
        assertEquals(dark, ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());
        assertEquals(dark, row(list, 1).cardView.getCardBackgroundColor().getDefaultColor());
    }

    private static void download(String url, int state, float percent) throws Exception {
        DownloadProgress progress = new DownloadProgress();
        progress.percentDownloaded = percent;
        DownloadRequest request = new DownloadRequest.Builder(url, Uri.parse(url)).build();
        // The request id is the URL, so each row finds its download through its enclosure link.
        ExoDownLoadManger.getSingle().downloadIndex.putDownload(new Download(request, state, 0, 0, 1000, 0, 0, progress));
    }

    @Test
    public void downloadsShowTheirState() throws Exception {
        download("http://example.org/1.mp3", Download.STATE_COMPLETED, 100);
        download("http://example.org/2.mp3", Download.STATE_DOWNLOADING, 42.9f);
        download("http://example.org/3.mp3", Download.STATE_QUEUED, 0);
        RecyclerView list = feed("LIST", Arrays.asList(null, podcast(1, "audio/mpeg"), podcast(2, "audio/mpeg"), podcast(3, "audio/mpeg"), podcast(4, "audio/mpeg")), new Bundle());

        // A completed download shows the plain outline icon and no progress.
        assertEquals(R.drawable.arrow_down_circle_outline, resource(row(list, 1).downloadIcon));
        assertEquals(View.GONE, row(list, 1).downloadProgress.getVisibility());
        assertEquals(R.drawable.arrow_down_circle_outline_down, resource(row(list, 2).downloadIcon));
        // 42.9 percent is shown as 42, so the fraction is dropped rather than rounded.
        assertEquals(42, (int) row(list, 2).downloadProgress.getProgress());
        assertEquals(View.VISIBLE, row(list, 2).downloadProgress.getVisibility());
        assertEquals(R.drawable.clock_check_outline, resource(row(list, 3).downloadIcon));
        assertEquals(View.VISIBLE, row(list, 3).downloadWrap.getVisibility());
        // Item 4 has no download, so its download area is hidden and its DownloadState is left at
        // -1.
        assertEquals(View.GONE, row(list, 4).downloadWrap.getVisibility());
        assertEquals(-1, ((FeedItem) ((FeedAdapter) list.getAdapter()).getItem(4)).DownloadState);
    }

    @Test
    public void thePlayingItemShowsTheAnimationOrThePauseIcon() {
        // The item with id 1 is marked as playing, and play state 1 is expected to run the
        // animation; play state 2 (820) shows the pause icon instead.
        app.playingFeedItemId = 1L;
        app.playState = 1;
        RecyclerView list = feed("LIST", Arrays.asList(null, podcast(1, "audio/mpeg"), podcast(2, "audio/mpeg")), new Bundle());
        // Under Robolectric the window stays invisible, which stops animations, until it is shown.
        list.getRootView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs the work queued on the main looper so that the animation starts before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row(list, 1).playingIcon.getVisibility());
        assertTrue(row(list, 1).playingAnimation.isRunning());
        assertEquals(View.GONE, row(list, 1).pauseIcon.getVisibility());
        assertEquals(View.GONE, row(list, 2).playingIcon.getVisibility());
        assertEquals(View.GONE, row(list, 2).pauseIcon.getVisibility());

        app.playState = 2;
        // Only row 1 is rebound, and the new layout pass applies it.
        list.getAdapter().notifyItemChanged(1);
        Screens.laidOut(list);
        assertEquals(View.GONE, row(list, 1).playingIcon.getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).pauseIcon.getVisibility());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPageOnce() {
        List<FeedItem> items = new ArrayList<>();
        for (int i = 0; i < 50; i++)
            items.add(item(i, "Item " + i));
        RecyclerView list = start("LIST", items, new Bundle());
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Of the 50 items, only the first 20 are shown at first.
        assertEquals(20, adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            // Scrolling to the end three times appends the next 20 only once, because the listener
            // holds off until the count grows.
            list.scrollToPosition(19);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(40, adapter.getItemCount());
        list.scrollToPosition(39);
        ShadowLooper.idleMainLooper();
        // The last page holds just the remaining 10 items, and the insertions start at 20 and 40.
        assertEquals(50, adapter.getItemCount());
        assertEquals(Arrays.asList(20, 40), inserted);
        // The appended items keep their order, so the last row is the 50th item.
        assertEquals("Item 49", ((FeedItem) adapter.getItems().get(49)).getTitle());
    }

    @Test
    public void replaceUpdateAndRemoveKeepTheRowsInStep() {
        RecyclerView list = feed("LIST", Arrays.asList(null, item(1, "One"), item(2, "Two"), item(3, "Three")), new Bundle());
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        FeedItem two = item(2, "Two, changed");
        // Item Three is dropped, One is kept, and Two is replaced by a new object with the same id
        // and a changed title.
        adapter.replaceItems(new ArrayList<>(Arrays.asList(null, adapter.getItem(1), two)));
        Screens.laidOut(list);
        assertEquals(3, adapter.getItemCount());
        assertEquals("Two, changed", row(list, 2).title.getText().toString());

        two.Title = "Two, updated";
        adapter.updateItem(two);
        // updateItem rebinds Two with its new title; removing One shifts Two up to position 1 and
        // leaves two rows.
        adapter.removeItem(adapter.getItem(1));
        Screens.laidOut(list);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Two, updated", row(list, 1).title.getText().toString());
    }
}
