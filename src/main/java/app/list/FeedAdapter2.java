/*
 * Shows feed entries as thumbnail cards in a RecyclerView, with spacer entries rendered as plain
 * header or footer rows. getItemViewType maps spacers to 0 and everything else to 1,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills only card holders.
 * Updates arrive either whole, through setItems and FeedEntryDiffCallback, or one at a time
 * through removeItem. Both change the shared items list in place and notify the adapter. Stable
 * ids come from each entry's id, with fixed negative ids for id-less first and last entries.
 */
package app.list;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.FeedListFragment.FeedEntry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.spiele.news.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;
import util.DisplayUtils;
import util.Logger;
import util.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter2 extends RecyclerView.Adapter {

    public List items;
    public ApplicationContext context;
    public int layoutId;
    public int textSize;
    public ResizeOptions thumbSize;
    /**
     * Chooses between the two spacer layouts: one for screens with a tab bar and one for screens
     * without.
     */
    public boolean hasTabBar;

    public FeedAdapter2(ApplicationContext context, List items, int layoutId, boolean hasTabBar) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.hasTabBar = hasTabBar;
        // Thumbnails decode into a 144dp square. Titles are 13dip, or 15 on tablets once 13 × 1.2
        // = 15.6 is truncated.
        int size = DisplayUtils.dpToPx(context, 144);
        thumbSize = new ResizeOptions(size, size);
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            textSize = (int) (textSize * 1.2f);
        }
    }

    public FeedEntry getItem(int position) {
        return (FeedEntry) items.get(position);
    }

    public void removeItem(FeedEntry item) {
        if (this.items != null && item != null) {
            int pos = this.items.indexOf(item);
            if (pos >= 0) {
                // The entry is removed before notifying, so the adapter's count already matches.
                // The range change then rebinds the rows from pos onward, whose positions have
                // shifted down by one.
                this.items.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, this.items.size());
            }
        }
    }

    public void setItems(List newEntries) {
        // The diff runs against the current contents and is dispatched before items is cleared and
        // refilled in place, which keeps the caller's list object.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FeedEntryDiffCallback(newEntries, items));

        // Dispatch the update to this adapter
        diffResult.dispatchUpdatesTo(this);

        items.clear();
        items.addAll(newEntries);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Header and footer entries carry no id of their own
        if (position == 0 && ((FeedEntry) items.get(position)).id == null) {
            // Example: an id-less first entry gets -1 and an id-less last entry gets -2. In a
            // one-entry list the first test wins and gives -1. Every other entry must have a
            // non-null id, since it is unboxed to long here.
            return -1;
        } else if (position == items.size() - 1 && ((FeedEntry) items.get(position)).id == null) {
            return -2;
        } else {
            return ((FeedEntry) items.get(position)).id;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (((FeedEntry) items.get(position)).spacer) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeedEntry entry = (FeedEntry) items.get(position);
        // Spacer rows have static layouts and need no binding.
        if (entry.spacer) {

        } else {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.titleView.setText(entry.title);

            if (context.themeManager.isDarkTheme()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
            }
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                holder.titleView.setTypeface(null, Typeface.BOLD);
            }

            if (entry.badgeText == null) {
                holder.badge.hide(false);
            } else {
                holder.badge.setBadgeText(entry.badgeText);
            }

            List<ImageRequest> acceptedImageRequests = new ArrayList<>();
            List<ImageRequest> thumbImageRequests = new ArrayList<>();
            if (!entry.spacer && entry.thumbnails != null && entry.thumbnails.size() > 0) {
                for (String u : entry.thumbnails) {
                    try {
                        Uri uri = Uri.parse(u);
                        ImageRequest thumbImageRequest =
                                ImageRequestBuilder
                                        .newBuilderWithSource(uri)
                                        .setProgressiveRenderingEnabled(false)
                                        .setResizeOptions(thumbSize)
                                        .build();
                        thumbImageRequests.add(thumbImageRequest);
                        // Requests for URIs that UriUtils.accepts are also gathered in
                        // acceptedImageRequests, but only thumbImageRequests is handed to the view.
                        if (UriUtils.accepts(uri)) {
                            acceptedImageRequests.add(thumbImageRequest);
                        }
                    } catch (Exception ex) {
                        Logger.log(ex);
                    }
                }
            }

            ImageRequest[] thumbImageRequestsArray = thumbImageRequests.toArray(new ImageRequest[thumbImageRequests.size()]);
            // Visibility is set in both branches because a recycled holder may have been hidden by
            // an earlier entry without thumbnails.
            if (thumbImageRequestsArray.length > 0) {
                PipelineDraweeControllerBuilder thumbControllerBuilder =
                        Fresco
                                .newDraweeControllerBuilder()
                                .setFirstAvailableImageRequests(thumbImageRequestsArray, false)
                                .setAutoPlayAnimations(false)
                                .setOldController(holder.thumbView.getController());

                DraweeController thumbController = thumbControllerBuilder.build();
                holder.thumbView.setController(thumbController);
                holder.thumbView.setVisibility(View.VISIBLE);
            } else {
                holder.thumbView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            // The spacer layout depends only on hasTabBar, fixed at construction, so it is the
            // same for every spacer in this adapter.
            if (hasTabBar) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_header_footer, viewGroup, false);
                holder = new HeaderViewHolder(v);
            } else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_header_footer_notabbar, viewGroup, false);
                holder = new HeaderViewHolder(v);
            }
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            CardViewHolder cardHolder = new CardViewHolder(v);
            cardHolder.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            cardHolder.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
            // Rounding starts from a zero radius. Thumbnail style 1 rounds as a circle; any other
            // style gets 10dp corners.
            RoundingParams rp = RoundingParams.fromCornersRadius(0);
            if (context.config.getThumbnailStyle() == 1) {
                rp.setRoundAsCircle(true);
            } else {
                rp.setCornersRadius(DisplayUtils.dpToPx(context, 10));
            }
            // The overlay gets the colour behind the card, which differs between dark and light
            // themes.
            if (context.themeManager.isDarkTheme()) {
                rp.setOverlayColor(context.getResources().getColor(R.color.main_background_dark));
            } else {
                rp.setOverlayColor(context.getResources().getColor(R.color.card_background_light));
            }
            // Rounding is set once per holder at creation, so a later theme or thumbnail-style
            // change only reaches holders created after it.
            cardHolder.thumbView.getHierarchy().setRoundingParams(rp);
            holder = cardHolder;
        }
        return holder;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }


    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public Badge badge;
        public TextView titleView;
        public TextView subtitleView;
        public SimpleDraweeView thumbView;
        public LinearLayout thumbWrap;

        public CardViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            titleView = v.findViewById(R.id.home_item_title);
            subtitleView = v.findViewById(R.id.home_item_subtitle);
            thumbView = v.findViewById(R.id.home_item_thumb);
            thumbWrap = v.findViewById(R.id.home_item_thumb_wrap);

            // The badge sits on the thumbnail wrapper with no shadow and zero offset. Its colours
            // are applied afterwards, from the theme, in onCreateViewHolder.
            badge = new QBadgeView(v.getContext())
                    .setShowShadow(false)
                    .setGravityOffset(0, 0, true)
                    .bindTarget(thumbWrap);
        }
    }
}
