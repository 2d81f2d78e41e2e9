/*
 * Binds a list of feed items to RecyclerView rows, choosing a row layout from the configured view
 * style and the thumbnails each item has. The item list can also hold null placeholders: position
 * 0 becomes a spacer under the toolbar, and any other null becomes an ad slot. getItemViewType
 * picks a numeric type, onCreateViewHolder maps that type to the list layout, the card layout, a
 * spacer or an ad view, and onBindViewHolder fills the matching holder. Binding reads shared
 * playback, theme and ad-loader state from the application context. It also writes playback and
 * download state back onto each FeedItem.
 */
package app.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import ads.AdManager;
import com.appyet.context.ApplicationContext;
import com.appyet.context.Settings;
import com.appyet.data.Feed;
import com.appyet.data.FeedItem;
import com.appyet.data.Module;
import com.appyet.exoplayer.DownloadTracker;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.material.card.MaterialCardView;
import com.spiele.news.R;
import util.DisplayUtils;
import util.Logger;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The adapter owns its own copy of the item list, which the add, remove and replace methods edit
 * in place. Every change is reported to RecyclerView so the shown rows follow the list.
 */
public class FeedAdapter extends RecyclerView.Adapter {
    public ApplicationContext context;
    /**
     * Looked up by a FeedItem's feed id during binding; a missing entry leaves feed null, which
     * the bind code treats as "show the thumbnail, show the date".
     */
    public final Hashtable feedsById;
    /**
     * Looked up by a feed's module id to pass the module into the feed-icon URL lookup.
     */
    public final Hashtable modulesById;
    /**
     * Layout inflated for view types 1, 17–28 and 31: rows whose item lacks one of its three
     * thumbnails, or every row when there is no card layout.
     */
    public final int listLayoutRes;
    /**
     * Layout inflated for view types 2, 5–16 and 30. A value of -1 makes getItemViewType route
     * every item to the list layout instead.
     */
    public final int cardLayoutRes;
    public final int cardHeight;
    /**
     * One-pixel image from the app assets, shown when building a thumbnail request throws, so a
     * recycled row does not keep the previous item's picture.
     */
    public static final Uri pixelUri = Uri.parse("assets://html/pixel.webp");
    /**
     * Raw list that may mix FeedItem objects with null placeholders; getItem casts every non-null
     * entry to FeedItem.
     */
    public List items;
    public final int spacing;
    /**
     * When true, rows show only the title with fixed read or unread colours, and the rest of the
     * text binding is skipped.
     */
    public boolean titleOnly = false;
    public boolean enabled = true;
    public Module module;
    public ResizeOptions smallImageSize;
    public ResizeOptions largeImageSize;
    public String viewStyle;
    public int onePx;
    public boolean selectable;
    /**
     * Position whose ad slot is filled by the featured ad loaders instead of the regular ones; it
     * has an effect only where the item at that position is a null placeholder.
     */
    public final int featuredPosition;
    /**
     * Pixels added on top of the header spacer's dp height, for example to leave room for a status
     * bar.
     */
    public int topOffset = 0;
    /**
     * Adds 46dp to the header spacer's height when true.
     */
    public final boolean withHeader;


    /**
     * Empty spacer row at position 0 that keeps the first real item clear of the toolbar; it has
     * nothing to bind.
     */
    public static class ActionBarViewHolder extends RecyclerView.ViewHolder {
        public ActionBarViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Row that holds an ad; the ad loaders place their view inside adViewLayout.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adViewLayout;
        public LinearLayout adRoot;

        public AdViewHolder(View view) {
            super(view);
            adViewLayout = view.findViewById(R.id.ad_view_layout);
            adRoot = view.findViewById(R.id.ad_root);
        }
    }

    /**
     * Holder shared by every list and card layout. Any lookup returns null when the inflated
     * layout lacks that view, so binding checks most fields before use.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout downloadWrap;
        public CircularProgressIndicator downloadProgress;
        public ImageView downloadIcon;
        public LinearLayout mediaInfo;
        public TextView mediaInfoText;
        public TextView title;
        public TextView snippet;
        public TextView subtitle;
        public TextView pubDate;
        public TextView podcastText;
        public FrameLayout selectableItem;
        public ImageView star;
        public ImageView podcastIcon;
        public ImageView articleIcon;
        public ProgressBar progressBar;
        public SimpleDraweeView thumb;
        public SimpleDraweeView thumb1;
        public SimpleDraweeView thumb2;
        public LinearLayout content;
        public LinearLayout podcastLayout;
        public TextView comments;
        public ImageView commentsIcon;
        public SimpleDraweeView subtitleIcon;
        public LinearLayout subtitleLayout;
        public MaterialCardView cardView;
        public RelativeLayout frame;
        public ImageView playingIcon;
        public AnimationDrawable playingAnimation;
        public ImageView pauseIcon;

        public ItemViewHolder(View view) {
            super(view);
            downloadWrap = view.findViewById(R.id.exo_media_player_download_wrap);
            downloadProgress = view.findViewById(R.id.exo_media_player_download_progress);
            downloadIcon = view.findViewById(R.id.exo_media_player_download);
            mediaInfo = view.findViewById(R.id.feeditem_item_media_info);
            mediaInfoText = view.findViewById(R.id.feeditem_item_media_info_text);
            title = view.findViewById(R.id.feeditem_item_title);
            snippet = view.findViewById(R.id.feeditem_item_snippet);
            subtitle = view.findViewById(R.id.feeditem_item_subtitle);
            pubDate = view.findViewById(R.id.feeditem_item_pubdate);
            podcastText = view.findViewById(R.id.feeditem_item_podcasttxt);
            selectableItem = view.findViewById(R.id.selectableItem);
            star = view.findViewById(R.id.feeditem_item_star);
            podcastIcon = view.findViewById(R.id.feeditem_item_podcast);
            articleIcon = view.findViewById(R.id.feeditem_item_article);
            progressBar = view.findViewById(R.id.feeditem_item_progressbar);
            thumb = view.findViewById(R.id.feeditem_item_thumb);
            thumb1 = view.findViewById(R.id.feeditem_item_thumb1);
            thumb2 = view.findViewById(R.id.feeditem_item_thumb2);
            content = view.findViewById(R.id.feeditem_item_content);
            podcastLayout = view.findViewById(R.id.feeditem_item_podcast_layout);
            comments = view.findViewById(R.id.feeditem_item_comments);
            commentsIcon = view.findViewById(R.id.feeditem_item_comments_icon);
            subtitleIcon = view.findViewById(R.id.feeditem_item_subtitle_icon);
            subtitleLayout = view.findViewById(R.id.feeditem_item_subtitle_layout);
            cardView = view.findViewById(R.id.feeditem_item_cardview);
            frame = view.findViewById(R.id.feeditem_item_frame);
            playingIcon = view.findViewById(R.id.exo_media_player_playing);
            // The playing icon's background is cast to AnimationDrawable, so any layout that has
            // this icon must give it an animation-list background, or the holder constructor
            // throws.
            if (playingIcon != null) {
                playingAnimation = (AnimationDrawable) playingIcon.getBackground();
            }
            pauseIcon = view.findViewById(R.id.exo_media_player_pause);
        }
    }

    /**
     * The display-derived sizes are computed once here. The given list is copied, so later edits
     * through this adapter do not change the caller's list.
     */
    public FeedAdapter(ApplicationContext context, List items, Module module, Hashtable feedsById, Hashtable modulesById, int listLayoutRes, int cardLayoutRes, int topOffset, boolean titleOnly, boolean enabled, String viewStyle, boolean withHeader, int featuredPosition) {
        this.topOffset = topOffset;
        this.withHeader = withHeader;
        this.module = module;
        this.feedsById = feedsById;
        this.modulesById = modulesById;
        // A fresh ArrayList holds the same FeedItem references; replacing or appending later never
        // touches the list object the caller passed in.
        this.items = new ArrayList();
        this.items.addAll(items);
        this.listLayoutRes = listLayoutRes;
        this.cardLayoutRes = cardLayoutRes;
        this.titleOnly = titleOnly;
        this.enabled = enabled;
        this.context = context;
        this.viewStyle = viewStyle;
        this.featuredPosition = featuredPosition;

        // One density-independent pixel in real pixels, for example 3 on a 3x-density screen.
        this.onePx = DisplayUtils.dpToPx(context, 1.0F);

        this.context.settings.getReadMoreColor();

        // Card height is 140dp on a tablet and 130dp elsewhere, converted to pixels; on a
        // 2x-density phone that is 260 pixels.
        this.cardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.context.getResources().getBoolean(R.bool.is_tablet) ? 140 : 130, this.context.getResources().getDisplayMetrics());
        this.spacing = DisplayUtils.dpToPx(context, 12.0F);

        // Reads the full display size so a magazine layout can request images as large as the
        // screen's short side.
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // A CARD_MAGAZINE module asks for square images as wide as the shorter screen side. A
        // 1080×2340 screen gives 1080×1080; any other layout uses a 140dp square. A null module or
        // layout falls to the 140dp branch.
        if (module != null && module.getLayout() != null && module.getLayout().equals("CARD_MAGAZINE")) {
            int size = height < width ? height : width;
            this.largeImageSize = new ResizeOptions(size, size);
        } else {
            int dp140 = DisplayUtils.dpToPx(this.context, 140.0F);
            this.largeImageSize = new ResizeOptions(dp140, dp140);
        }

        // Feed icons next to the subtitle are decoded at 24dp square, which keeps small icons from
        // being decoded at full size.
        int dp24 = DisplayUtils.dpToPx(this.context, 24.0F);
        this.smallImageSize = new ResizeOptions(dp24, dp24);
    }

    /**
     * Appends to the end and reports only the new range, so existing rows are not rebound. For
     * example, 20 current items plus 10 new ones notify an insert of 10 at position 20. Null or
     * empty input is ignored.
     */
    public void addItems(List items) {
        if (this.items != null && items != null && items.size() > 0) {
            int lastPosition = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(lastPosition, items.size());
        }
    }

    /**
     * Returns the adapter's live list, so edits made through it bypass the RecyclerView
     * notifications.
     */
    public List getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for a null list, an out-of-range position, or a null placeholder.
     * getItemViewType relies on that null to turn a position into a spacer or ad row.
     */
    public FeedItem getItem(int position) {
        return this.items == null || position < 0 || position >= this.items.size() ? null : (FeedItem) this.items.get(position);
    }

    /**
     * Real items get a type from viewStyle and from whether all three thumbnails exist. Example:
     * style GRID with thumbnail, thumbnail1 and thumbnail2 set and a card layout present gives 15,
     * which onCreateViewHolder inflates from the card layout. The same item without thumbnail2
     * gives 27, which uses the list layout. Null entries give -2 or -1 at position 0 and 0
     * anywhere else.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = getItem(position);
        if (item != null) {
            // The first group, types 17–28, 31 and 1, is the one onCreateViewHolder inflates from
            // the list layout. An item falls here when any thumbnail is missing or when
            // cardLayoutRes is -1.
            if (this.cardLayoutRes == -1 || item.getThumbnail() == null || item.getThumbnail1() == null || item.getThumbnail2() == null) {
                // viewStyle is compared without a null check, so a non-null item needs a non-null
                // viewStyle.
                if (this.viewStyle.equals("LIST")) {
                    return 17;

                } else if (this.viewStyle.equals("LIST_RICH")) {
                    return 31;

                } else if (this.viewStyle.equals("CARD_LIST")) {
                    return 18;

                } else if (this.viewStyle.equals("CARD_FLAT")) {
                    return 19;

                } else if (this.viewStyle.equals("CARD_MAGAZINE")) {
                    return 20;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_FLAT")) {
                    return 21;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_X2")) {
                    return 22;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X2")) {
                    return 23;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_X3")) {
                    return 24;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X3")) {
                    return 25;

                } else if (this.viewStyle.equals("TILE")) {
                    return 26;

                } else if (this.viewStyle.equals("GRID")) {
                    return 27;

                } else if (this.viewStyle.equals("GRID_COMPACT")) {
                    return 28;

                } else {
                    // A style not in this chain still gets a list-layout type.
                    return 1;
                }

            } else {
                // All three thumbnails exist and a card layout is set, so each style maps to a
                // type that onCreateViewHolder inflates from the card layout.
                if (this.viewStyle.equals("LIST")) {
                    return 5;

                } else if (this.viewStyle.equals("LIST_RICH")) {
                    return 30;

                } else if (this.viewStyle.equals("CARD_LIST")) {
                    return 6;

                } else if (this.viewStyle.equals("CARD_FLAT")) {
                    return 7;

                } else if (this.viewStyle.equals("CARD_MAGAZINE")) {
                    return 8;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_FLAT")) {
                    return 9;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_X2")) {
                    return 10;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X2")) {
                    return 11;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_X3")) {
                    return 12;

                } else if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X3")) {
                    return 13;

                } else if (this.viewStyle.equals("TILE")) {
                    return 14;

                } else if (this.viewStyle.equals("GRID")) {
                    return 15;

                } else if (this.viewStyle.equals("GRID_COMPACT")) {
                    return 16;

                } else {
                    // An unknown style with full thumbnails still gets a card-layout type.
                    return 2;
                }
            }
        }
        // A null entry at the top becomes the toolbar spacer; toolbar style 2 picks the 48dp
        // spacer (-2) instead of the 56dp one (-1).
        if (position == 0) {
            if (this.context.toolbarStyle == 2) {
                return -2;
            }
            return -1;
        }
        // A null entry anywhere below the top becomes an ad slot.
        return 0;
    }

    /**
     * Removes the first element equal to item and shifts the rows below it up.
     */
    public void removeItem(FeedItem item) {
        if (this.items != null && item != null) {
            // indexOf uses FeedItem.equals, so the removed element is the first equal one, which
            // need not be the same instance.
            int itemIndex = this.items.indexOf(item);
            if (itemIndex >= 0) {
                this.items.remove(itemIndex);
                notifyItemRemoved(itemIndex);
                // Rows from the removed index on are rebound because their positions changed, and
                // position-dependent binding such as the featured ad slot depends on position.
                notifyItemRangeChanged(itemIndex, this.items.size());
            }
        }
    }

    /**
     * Rebinds the row holding item without changing the list. If the item is not in the list,
     * nothing happens.
     */
    public void updateItem(FeedItem item) {
        if (this.items != null && item != null) {
            int itemIndex = this.items.indexOf(item);
            if (itemIndex >= 0) {
                // The item is passed as the change payload. Since only the two-argument
                // onBindViewHolder is overridden, RecyclerView's default payload version still
                // does a full rebind.
                notifyItemChanged(itemIndex, item);
            }
        }
    }

    /**
     * Swaps in a new list with item-level animations instead of a full refresh.
     */
    public void replaceItems(List items) {

        // The diff has to be computed while this.items still holds the old contents; clearing it
        // first would make every row look new.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FeedItemDiffCallback(this.context, items, this.items));
        diffResult.dispatchUpdatesTo(this);

        // The same list object is refilled instead of being reassigned, so any reference obtained
        // from getItems stays current.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Stores the flag only; the bind and create methods shown here do not read it.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Dispatches on the holder's view type. Spacer rows need no binding, ad rows get an ad loaded,
     * and item rows are filled field by field. Every field is set or hidden explicitly because
     * holders are recycled between items.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            // Spacer rows were sized when created and show nothing that depends on the item.
            case -1:
            case -2: {
                break;
            }
            case 0: {
                final AdViewHolder adViewHolder = (AdViewHolder) holder;

                // Lists use a large banner; any style starting with CARD_MAGAZINE, including the
                // FLAT, X2 and X3 variants, uses a rectangle ad.
                AdManager.AdSize adSize = AdManager.AdSize.LARGE_BANNER;

                if (this.viewStyle != null && this.viewStyle.startsWith("CARD_MAGAZINE")) {
                    adSize = AdManager.AdSize.RECTANGLE;
                }

                // Two tests pick one of four loaders held by the application context: featured or
                // regular by position, and magazine or list by style. Position 5 equal to
                // featuredPosition in CARD_MAGAZINE_X2 uses the featured magazine loader with a
                // rectangle.
                if (position == this.featuredPosition) {

                    if (this.viewStyle != null && this.viewStyle.startsWith("CARD_MAGAZINE")) {
                        //Load Ad
                        this.context.featuredMagazineAdLoader.loadAd(adViewHolder.adViewLayout, adSize);
                    } else {
                        //Load Ad
                        this.context.featuredListAdLoader.loadAd(adViewHolder.adViewLayout, adSize);
                    }
                } else {

                    // Same style split as above, for ad slots that are not the featured one.
                    if (this.viewStyle != null && this.viewStyle.startsWith("CARD_MAGAZINE")) {
                        //Load Ad
                        this.context.magazineAdLoader.loadAd(adViewHolder.adViewLayout, adSize);
                    } else {
                        //Load Ad
                        this.context.listAdLoader.loadAd(adViewHolder.adViewLayout, adSize);
                    }
                }
                break;
            }
            // Every item-row type shares one binding path; the differences between layouts show up
            // only as views that are null in the holder.
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31: {
                // Any exception in item binding is logged, and the rest of this row is left as it
                // was.
                try {
                    final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                    // The position indexes the raw list, so the type check in getItemViewType is
                    // what guarantees this is a non-null FeedItem.
                    final FeedItem item = (FeedItem) this.items.get(position);
                    // The feed can be missing from the map; most later steps treat a null feed as
                    // "show".
                    Feed feed = (Feed) this.feedsById.get(item.getFeed().getFeedId());

                    // Playback indicators and thumbnail visibility share one try block; a failure
                    // in either hides the thumbnail.
                    try {
                        //Set Playing Animation States
                        if (itemHolder.playingIcon != null) {
                            // The row is marked playing only when its id matches the id the player
                            // stored in the context. The flag and the play state are written onto
                            // the item itself, so later readers of the item see the same state.
                            if (item.getFeedItemId() != null && item.getFeedItemId().equals(this.context.playingFeedItemId)) {
                                item.isPlaying = true;
                                item.playState = this.context.playState;
                            } else {
                                item.isPlaying = false;
                            }

                            if (item.isPlaying) {
                                // Play state 1 shows the running equaliser animation tinted in the
                                // accent colour; any other state for the playing item shows the
                                // pause icon instead.
                                if (this.context.playState == 1) {

                                    // Checking isRunning first avoids restarting an animation that
                                    // is already running on each rebind.
                                    if (!itemHolder.playingAnimation.isRunning()) {
                                        itemHolder.playingAnimation.start();
                                    }

                                    itemHolder.playingIcon.setVisibility(View.VISIBLE);
                                    itemHolder.playingIcon.setBackgroundTintList(ColorStateList.valueOf(this.context.themeManager.getAccentColor()));

                                    itemHolder.pauseIcon.setVisibility(View.GONE);

                                } else {
                                    itemHolder.playingIcon.setVisibility(View.GONE);
                                    itemHolder.pauseIcon.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // A recycled row may still run the animation from a previously
                                // playing item, so it is stopped here.
                                if (itemHolder.playingAnimation.isRunning()) {
                                    itemHolder.playingAnimation.stop();
                                }

                                itemHolder.playingIcon.setVisibility(View.GONE);
                                itemHolder.pauseIcon.setVisibility(View.GONE);
                            }
                        }

                        //Determine whether to show/hide thumbnail view
                        if (feed != null) {
                            // A media enclosure or a stored thumbnail hash is enough to show the
                            // thumbnail area.
                            if (item.getEnclosureLink() != null || (item.getThumbnailMD5() != null) || (feed.getFavIcon() != null && feed.getFavIcon().startsWith("http") && item.getEnclosureLink() != null)) {
                                itemHolder.thumb.setVisibility(View.VISIBLE);
                            } else if (this.titleOnly || feed.getIsModuleImageDefault()) {
                                itemHolder.thumb.setVisibility(View.VISIBLE);
                            } else {
                                itemHolder.thumb.setVisibility(View.GONE);
                            }
                        } else {
                            // With no feed information the thumbnail is shown by default.
                            itemHolder.thumb.setVisibility(View.VISIBLE);
                        }

                    } catch (final Exception exc) {

                        // On any failure above, the thumbnail is hidden so the row stays usable.
                        itemHolder.thumb.setVisibility(View.GONE);
                        Logger.log(exc);
                    }

                    // Holds the feed icon URLs once fetched, so the subtitle icon can reuse them
                    // instead of repeating the lookup.
                    List<String> thumbs = null;

                    // load image
                    try {
                        // A hidden or absent thumbnail skips all image requests.
                        if (itemHolder.thumb == null || itemHolder.thumb.getVisibility() != View.VISIBLE) {

                        } else {
                            // Requests are tried in order: the item's own thumbnail first, then
                            // the feed's icons. Fresco shows the first one that loads.
                            List<ImageRequest> requests = new ArrayList<ImageRequest>();

                            // Only http or https thumbnails are requested; the decoded size is
                            // capped at largeImageSize.
                            if (item.getThumbnail() != null && item.getThumbnail().startsWith("http")) {
                                requests.add(ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(item.getThumbnail()))
                                        .setProgressiveRenderingEnabled(false)
                                        .setLocalThumbnailPreviewsEnabled(false)
                                        .setResizeOptions(this.largeImageSize)
                                        .build());
                            }

                            if (itemHolder.thumb != null && itemHolder.thumb.getVisibility() == View.VISIBLE) {
                                // With no feed found, the icon lookup throws and the catch below
                                // shows the pixel placeholder instead.
                                thumbs = this.context.getFeedIconUrls((Module) modulesById.get(feed.getModuleId()), feed, Settings.IconSize.Small);
                            }

                            if (thumbs != null) {
                                for (String uri : thumbs) {
                                    try {
                                        // Each URL is parsed on its own, so one bad URL is logged
                                        // and skipped while the others are still tried.
                                        requests.add(ImageRequestBuilder
                                                .newBuilderWithSource(Uri.parse(uri))
                                                .setProgressiveRenderingEnabled(false)
                                                .setResizeOptions(this.largeImageSize)
                                                .build());
                                    } catch (final Exception exc) {
                                        Logger.log(exc);
                                    }
                                }
                            }

                            if (itemHolder.thumb != null && requests.size() > 0) {
                                ImageRequest[] imageRequestArray = new ImageRequest[requests.size()];
                                imageRequestArray = requests.toArray(imageRequestArray);

                                // The false argument makes Fresco try the requests in order
                                // without a cache-only pass first. Passing the old controller lets
                                // a recycled view reuse it, and the GIF autoplay setting comes
                                // from app metadata.
                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setFirstAvailableImageRequests(imageRequestArray, false)
                                        .setAutoPlayAnimations(this.context.metadata.MetadataSetting.IsAutoPlayGif)
                                        .setOldController(itemHolder.thumb.getController())
                                        .build();
                                itemHolder.thumb.setController(controller);
                            }
                        }
                    } catch (final Exception exc) {
                        // A failed request falls back to the one-pixel image so the previous row's
                        // picture is not left behind.
                        itemHolder.thumb.setImageURI(pixelUri);
                        Logger.log(exc);
                    }

                    // The two extra thumbnails are loaded only when both are http URLs. Otherwise
                    // both views are hidden, so a layout never shows one extra image without the
                    // other.
                    if (item.getThumbnail1() != null && item.getThumbnail1().startsWith("http") && item.getThumbnail2() != null && item.getThumbnail2().startsWith("http")) {
                        try {
                            if (itemHolder.thumb1 != null) {
                                itemHolder.thumb1.setVisibility(View.VISIBLE);

                                // Each extra thumbnail has exactly one source and no fallback
                                // chain, decoded at the large size.
                                ImageRequest[] requests = new ImageRequest[1];
                                requests[0] = ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(item.getThumbnail1()))
                                        .setProgressiveRenderingEnabled(false)
                                        .setLocalThumbnailPreviewsEnabled(false)
                                        .setResizeOptions(this.largeImageSize)
                                        .build();

                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setFirstAvailableImageRequests(requests)
                                        .setAutoPlayAnimations(this.context.metadata.MetadataSetting.IsAutoPlayGif)
                                        .setOldController(itemHolder.thumb1.getController())
                                        .build();
                                itemHolder.thumb1.setController(controller);
                            }
                        } catch (final Exception exc) {
                            // Only thumb1 falls back here; thumb2 is still tried in its own block
                            // below.
                            itemHolder.thumb1.setImageURI(pixelUri);
                            Logger.log(exc);
                        }
                        // Separate try block, so a failure on thumb1 does not stop thumb2 from
                        // loading.
                        try {
                            if (itemHolder.thumb2 != null) {
                                itemHolder.thumb2.setVisibility(View.VISIBLE);

                                ImageRequest[] requests = new ImageRequest[1];
                                requests[0] = ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(item.getThumbnail2()))
                                        .setProgressiveRenderingEnabled(false)
                                        .setLocalThumbnailPreviewsEnabled(false)
                                        .setResizeOptions(this.largeImageSize)
                                        .build();

                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setFirstAvailableImageRequests(requests)
                                        .setAutoPlayAnimations(this.context.metadata.MetadataSetting.IsAutoPlayGif)
                                        .setOldController(itemHolder.thumb2.getController())
                                        .build();
                                itemHolder.thumb2.setController(controller);
                            }
                        } catch (final Exception exc) {
                            itemHolder.thumb2.setImageURI(pixelUri);
                            Logger.log(exc);
                        }
                    } else {
                        // Both views are hidden only when the layout has both; a layout with only
                        // one of them keeps its previous state.
                        if (itemHolder.thumb1 != null && itemHolder.thumb2 != null) {
                            itemHolder.thumb1.setVisibility(View.GONE);
                            itemHolder.thumb2.setVisibility(View.GONE);
                        }
                    }

                    // Full binding: title, publisher line, snippet, badges, playback progress,
                    // date, download state, text sizes and colours.
                    if (!this.titleOnly) {

                        if (itemHolder.title != null) {
                            itemHolder.title.setText(item.getTitle());
                        }

                        // subtitle
                        if (itemHolder.subtitle != null) {
                            // The publisher line is shown only when the feed is known, has a
                            // non-blank title, and is set to show its publisher.
                            if (feed != null && feed.getTitle() != null && feed.getTitle().trim().length() != 0 && feed.getIsShowPublisher()) {
                                if (itemHolder.subtitleLayout != null) {
                                    itemHolder.subtitleLayout.setVisibility(View.VISIBLE);
                                }
                                itemHolder.subtitle.setText(feed.getTitle());
                                if (itemHolder.subtitleIcon != null) {
                                    // Reuses the icon URLs fetched for the thumbnail when
                                    // available, avoiding a second lookup.
                                    if (thumbs == null) {
                                        thumbs = this.context.getFeedIconUrls((Module) modulesById.get(feed.getModuleId()), feed, Settings.IconSize.Small);
                                    }

                                    // Subtitle icons use the 24dp resize and never autoplay
                                    // animations, whatever the GIF setting.
                                    if (thumbs != null) {
                                        List<ImageRequest> requests = new ArrayList<ImageRequest>();

                                        for (String uri : thumbs) {
                                            try {
                                                requests.add(ImageRequestBuilder
                                                        .newBuilderWithSource(Uri.parse(uri))
                                                        .setProgressiveRenderingEnabled(false)
                                                        .setResizeOptions(this.smallImageSize)
                                                        .build());
                                            } catch (final Exception exc) {
                                                Logger.log(exc);
                                            }
                                        }

                                        // Requests built here are tried in order, as for the
                                        // thumbnail; a list left empty because every URL failed to
                                        // parse makes the icon INVISIBLE, which keeps its space so
                                        // the subtitle text does not shift.
                                        if (requests.size() > 0) {
                                            ImageRequest[] imageRequestArray = new ImageRequest[requests.size()];
                                            imageRequestArray = requests.toArray(imageRequestArray);

                                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                    .setFirstAvailableImageRequests(imageRequestArray, false)
                                                    .setAutoPlayAnimations(false)
                                                    .setOldController(itemHolder.subtitleIcon.getController())
                                                    .build();

                                            itemHolder.subtitleIcon.setController(controller);
                                            itemHolder.subtitleIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            itemHolder.subtitleIcon.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        if (itemHolder.subtitleIcon != null) {
                                            // No icon URLs at all removes the icon and its space.
                                            itemHolder.subtitleIcon.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // Hides the whole publisher row when the layout has a wrapper, or
                                // only the text otherwise.
                                if (itemHolder.subtitleLayout != null) {
                                    itemHolder.subtitleLayout.setVisibility(View.GONE);
                                } else {
                                    itemHolder.subtitle.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (itemHolder.subtitleLayout != null) {
                                itemHolder.subtitleLayout.setVisibility(View.GONE);
                            }
                        }
                        //snippet
                        if (itemHolder.snippet != null) {
                            // The snippet text is always set here; the item-style logic further
                            // down decides whether it is shown.
                            itemHolder.snippet.setText(item.getSnippet());
                        }

                        //star
                        if (itemHolder.star != null) {
                            // Starred items show the star in the accent colour.
                            if (item.getIsStar()) {
                                itemHolder.star.setVisibility(View.VISIBLE);
                                itemHolder.star.setColorFilter(this.context.themeManager.getAccentColor());
                            } else {
                                itemHolder.star.setVisibility(View.GONE);
                            }
                        }

                        // podcast icon
                        if (itemHolder.podcastIcon != null) {
                            // The badge shows only for items with a media enclosure.
                            if (item.getEnclosureLink() == null) {
                                itemHolder.podcastIcon.setVisibility(View.GONE);
                            } else {
                                itemHolder.podcastIcon.setVisibility(View.VISIBLE);

                                // Any enclosure type containing "video", ignoring case, gets the
                                // movie icon and anything else gets the audio icon. A null type
                                // with a link set throws and is caught by the outer handler.
                                if (item.getEnclosureType().toLowerCase().contains("video")) {
                                    itemHolder.podcastIcon.setImageResource(R.drawable.status_movie);
                                } else {
                                    itemHolder.podcastIcon.setImageResource(R.drawable.status_audio);
                                }
                            }
                        }

                        // progressbar
                        if (itemHolder.progressBar != null) {
                            if (item.getEnclosureLink() == null) {
                                itemHolder.progressBar.setVisibility(View.GONE);
                            } else {
                                // The bar's maximum is the enclosure duration. A missing or zero
                                // duration uses 1, so setMax never gets zero and a stored position
                                // of 0 shows an empty bar.
                                if (item.getEnclosureDuration() != null && item.getEnclosureDuration() > 0) {
                                    itemHolder.progressBar.setMax(item.getEnclosureDuration());
                                } else {
                                    itemHolder.progressBar.setMax(1);
                                }

                                // The bar appears only after a playback position has been stored;
                                // the Long position is cut to int for the bar.
                                if (item.getEnclosureCurrentPosition() != null) {
                                    itemHolder.progressBar.setProgress(item.getEnclosureCurrentPosition().intValue());
                                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                                } else {
                                    itemHolder.progressBar.setVisibility(View.GONE);
                                }
                            }
                        }

                        // pubdate
                        if (item.getPubDate() == null) {
                            // INVISIBLE rather than GONE keeps the date's space, so rows with and
                            // without dates line up.
                            if (itemHolder.pubDate != null) {
                                itemHolder.pubDate.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Formats the date relative to now at minute resolution with
                            // abbreviations; an item published 5 minutes ago reads as a short "5
                            // minutes ago" form, and older ones move to larger units.
                            CharSequence dateString = DateUtils.getRelativeTimeSpanString(item.getPubDate().getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                            if (itemHolder.pubDate != null) {
                                itemHolder.pubDate.setText(dateString);
                                // The date is shown unless a known feed has turned dates off.
                                if (feed == null || feed.getIsShowPubDate()) {
                                    itemHolder.pubDate.setVisibility(View.VISIBLE);
                                } else {
                                    itemHolder.pubDate.setVisibility(View.GONE);
                                }

                            }
                        }
                        // comments are always hidden
                        if (itemHolder.comments != null && itemHolder.commentsIcon != null) {
                            // Both views are hidden together and only when the layout has both.
                            itemHolder.comments.setVisibility(View.GONE);
                            itemHolder.commentsIcon.setVisibility(View.GONE);

                        }

                        // Download state is cached on the item: -2 means not checked yet, -1 means
                        // no download, and any other value is an ExoPlayer Download state.
                        if (itemHolder.downloadWrap != null) {
                            // -2: download state not looked up yet
                            if (item.DownloadState == -2) {

                                // Asks the shared download tracker for a download keyed by the
                                // item's media URL.
                                DownloadTracker downloadTracker = ExoDownLoadManger.getSingle().getExoDownloadTracker();
                                Download download = null;

                                if (item.getMediaUrl() != null && downloadTracker != null) {
                                    download = downloadTracker.getDownload(item.getMediaUrl());
                                }

                                if (download != null) {
                                    // Caching the state and percent on the item means later binds
                                    // skip the tracker lookup until something resets DownloadState
                                    // to -2.
                                    item.DownloadState = download.state;
                                    item.PercentDownloaded = download.getPercentDownloaded();
                                } else {
                                    // No tracker, no media URL or no download all mark the item as
                                    // having no download, which hides the control.
                                    item.DownloadState = -1;
                                }
                            }

                            // Both cached markers, -1 for no download and any other negative
                            // value, hide the whole download control.
                            if (item.DownloadState < 0) {

                                itemHolder.downloadWrap.setVisibility(View.GONE);
                                itemHolder.downloadIcon.setVisibility(View.GONE);
                                itemHolder.downloadProgress.setVisibility(View.GONE);

                            } else {
                                // A finished download shows the plain outline icon in the
                                // secondary colour, setting it apart from the accent colour used
                                // for pending states.
                                if (item.DownloadState == Download.STATE_COMPLETED) {
                                    itemHolder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline);
                                    itemHolder.downloadIcon.setColorFilter(this.context.themeManager.getSecondaryColor());
                                    itemHolder.downloadProgress.setVisibility(View.GONE);

                                } else if (item.DownloadState == Download.STATE_DOWNLOADING) {

                                    // The percentage is cut to an int for the ring, so 42.7
                                    // becomes 42.
                                    int progress = (int) item.PercentDownloaded;

                                    // A lower value jumps without animation, for example when a
                                    // recycled ring still shows another item's higher progress. A
                                    // higher value animates, and an equal value makes no call.
                                    if (itemHolder.downloadProgress.getProgress() > progress) {
                                        itemHolder.downloadProgress.setAnimationEnabled(false);
                                        itemHolder.downloadProgress.setCurrentProgress(progress);

                                    } else if (itemHolder.downloadProgress.getProgress() < progress) {
                                        itemHolder.downloadProgress.setAnimationEnabled(true);
                                        itemHolder.downloadProgress.setCurrentProgress(progress);
                                    }

                                    // Zero or negative progress hides the ring and shows the plain
                                    // outline icon until bytes arrive.
                                    if (progress <= 0) {

                                        if (itemHolder.downloadProgress.getVisibility() != View.GONE) {
                                            itemHolder.downloadProgress.setVisibility(View.GONE);
                                        }

                                        itemHolder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline);
                                        itemHolder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());

                                    } else {

                                        // The ring colour is set only when the ring first becomes
                                        // visible, so repeated progress updates do not reapply it.
                                        if (itemHolder.downloadProgress.getVisibility() != View.VISIBLE) {
                                            itemHolder.downloadProgress.setVisibility(View.VISIBLE);
                                            itemHolder.downloadProgress.setProgressColor(this.context.themeManager.getAccentColor());
                                        }

                                        itemHolder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline_down);
                                        itemHolder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    }

                                } else if (item.DownloadState == Download.STATE_QUEUED) {
                                    // Queued downloads show a clock icon without the ring.
                                    itemHolder.downloadIcon.setImageResource(R.drawable.clock_check_outline);
                                    itemHolder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    itemHolder.downloadProgress.setVisibility(View.GONE);

                                } else {
                                    // Any other download state shows the plain outline icon in the
                                    // accent colour.
                                    itemHolder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline);
                                    itemHolder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    itemHolder.downloadProgress.setVisibility(View.GONE);
                                }

                                // Every non-negative state ends with the icon and its wrapper
                                // visible.
                                itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                                itemHolder.downloadWrap.setVisibility(View.VISIBLE);
                            }
                        }

                        // podcast layout
                        if (itemHolder.podcastLayout != null && itemHolder.podcastText != null) {
                            // The duration label appears only for items with a media enclosure,
                            // and TimeFormatter turns the duration into text.
                            if (item.getEnclosureLink() == null) {
                                itemHolder.podcastLayout.setVisibility(View.GONE);
                            } else {
                                itemHolder.podcastLayout.setVisibility(View.VISIBLE);
                                itemHolder.podcastText.setText(TimeFormatter.formatDuration(item.getEnclosureDuration()));
                            }
                        }

                        // Text sizes are scaled by 1.2 on tablets; the title's 17dp becomes
                        // 20.4dp.
                        float value = this.context.getResources().getBoolean(R.bool.is_tablet) ? 1.2f : 1f;

                        // Snippet visibility follows the global item style: ClassicSimple hides
                        // it, ClassicRich shows it, and any other style leaves it hidden.
                        if (itemHolder.snippet != null) {
                            if (this.context.settings.getItemStyle() == Settings.ItemStyle.ClassicSimple) {
                                itemHolder.snippet.setVisibility(View.GONE);

                            } else if (this.context.settings.getItemStyle() == Settings.ItemStyle.ClassicRich) {
                                itemHolder.snippet.setVisibility(View.VISIBLE);
                            } else {
                                // thumb is read without a null check here, so layouts reaching
                                // this branch need a thumbnail view.
                                if (this.listLayoutRes == R.layout.feeditem_list_item_classic_mg_card_light && (item.getThumbnailMD5() != null || itemHolder.thumb.getVisibility() == View.VISIBLE)) {
                                    itemHolder.snippet.setVisibility(View.GONE);

                                } else {
                                    itemHolder.snippet.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Only a pending article download shows the red article icon; completed
                        // and any other status hide it.
                        if (itemHolder.articleIcon != null) {
                            if (item.getArticleStatus() == FeedItem.ArticleStatusEnum.DownloadCompleted) {
                                itemHolder.articleIcon.setVisibility(View.GONE);

                            } else if (item.getArticleStatus() == FeedItem.ArticleStatusEnum.DownloadPending) {
                                itemHolder.articleIcon.setImageResource(R.drawable.article_red);
                                itemHolder.articleIcon.setVisibility(View.VISIBLE);

                            } else {
                                itemHolder.articleIcon.setVisibility(View.GONE);
                            }
                        }


                        // All scaled sizes are applied only when the layout has a title view.
                        if (itemHolder.title != null) {
                            itemHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * value);

                            if (itemHolder.subtitle != null) {
                                itemHolder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11 * value);
                            }
                            if (itemHolder.snippet != null) {
                                itemHolder.snippet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * value);
                            }
                            if (itemHolder.pubDate != null) {
                                itemHolder.pubDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 * value);
                            }
                            if (itemHolder.podcastText != null) {
                                itemHolder.podcastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * value);
                            }
                        }

                        // The theme picks read or unread colours for the texts and the card or
                        // frame background; the three null slots are views this row does not have.
                        this.context.themeManager.applyItemColors(item.getIsRead(), itemHolder.title, itemHolder.pubDate, itemHolder.snippet, itemHolder.podcastText, itemHolder.subtitle, null, null, null, itemHolder.cardView, itemHolder.frame, this.viewStyle);

                    } else {
                        // Title-only rows show just the title, using the dark-theme title colour
                        // when unread and the dimmer footer colour when read.
                        if (itemHolder.title != null) {
                            itemHolder.title.setText(item.getTitle());
                            itemHolder.title.setVisibility(View.VISIBLE);

                            if (!item.getIsRead()) {
                                itemHolder.title.setTextColor(this.context.getResources().getColor(R.color.theme_dark_title));
                            } else {
                                itemHolder.title.setTextColor(this.context.getResources().getColor(R.color.theme_dark_footer));
                            }
                        }
                    }

                    // star
                    if (itemHolder.star != null) {
                        // This star binding runs in both modes, so title-only rows also show the
                        // star.
                        if (item.getIsStar()) {
                            itemHolder.star.setVisibility(View.VISIBLE);
                            itemHolder.star.setColorFilter(this.context.themeManager.getAccentColor());
                        } else {
                            itemHolder.star.setVisibility(View.GONE);
                        }
                    }

                    // media info
                    if (itemHolder.mediaInfo != null) {
                        // The media overlay needs both an enclosure and a visible thumbnail to sit
                        // on; thumb is read without a null check here.
                        if (item.getEnclosureLink() != null && itemHolder.thumb.getVisibility() == View.VISIBLE) {
                            itemHolder.mediaInfo.setVisibility(View.VISIBLE);
                            // The duration text appears only for a positive duration; otherwise
                            // the overlay shows without it.
                            if (item.getEnclosureDuration() != null && item.getEnclosureDuration() > 0) {
                                itemHolder.mediaInfoText.setVisibility(View.VISIBLE);
                                itemHolder.mediaInfoText.setText(TimeFormatter.formatDuration(item.getEnclosureDuration()));
                            } else {
                                itemHolder.mediaInfoText.setVisibility(View.GONE);
                            }
                        } else {
                            itemHolder.mediaInfo.setVisibility(View.GONE);
                        }
                    }
                } catch (final Exception exc) {
                    // Errors are logged so that one bad item does not crash the list.
                    Logger.log(exc);
                }
                break;
            }
        }
    }

    /**
     * Every type returned by getItemViewType has a case here, so the null at the end is never
     * returned for those types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1:
            case -2: {

                // Spacer height in dp is 48 for toolbar style 2 or 56 otherwise, plus 46 with a
                // header. For example, type -2 with a header is 94dp.
                int dpHeight = DisplayUtils.dpToPx(context, viewType == -2 ? 48 + (withHeader ? 46 : 0) : 56 + (withHeader ? 46 : 0));

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.actionbar_adapter_item, parent, false);

                // The layout height adds topOffset pixels to the dp height, while the minimum
                // height keeps only the dp part.
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topOffset + dpHeight));
                view.setMinimumHeight(dpHeight);

                return new ActionBarViewHolder(view);
            }
            case 0: {
                // The ad container is built in code rather than inflated; the ad loaders fill it
                // during binding.
                View adView = AdManager.createAdView(context);
                return new AdViewHolder(adView);
            }
            // These types come from items missing one of the three thumbnails, or from a missing
            // card layout, and use the list layout.
            case 1:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 31: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(listLayoutRes, parent, false);

                final ItemViewHolder vh = new ItemViewHolder(view);


                // The progress bar is tinted once when the holder is created, since a reused
                // holder keeps the tint. SRC_IN replaces the drawable's colour with the theme's.
                if (vh.progressBar != null) {
                    vh.progressBar.getProgressDrawable().setColorFilter(this.context.themeManager.getProgressBarColor(), PorterDuff.Mode.SRC_IN);
                }

                return vh;
            }
            // These types come from items with all three thumbnails while a card layout exists,
            // and use the card layout.
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 30: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(cardLayoutRes, parent, false);

                final ItemViewHolder vh = new ItemViewHolder(view);


                if (vh.progressBar != null) {
                    vh.progressBar.getProgressDrawable().setColorFilter(this.context.themeManager.getProgressBarColor(), PorterDuff.Mode.SRC_IN);
                }

                return vh;
            }

        }
        // Reached only for view types that getItemViewType never produces.
        return null;
    }
}
