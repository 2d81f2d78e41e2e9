/*
 * Backs the explore screen's RecyclerView with a mixed list of ExploreFragment.ExploreItem
 * entries, where each item's type string picks one of four row kinds: header, group title, search
 * box or thumbnail tile. getItemViewType and onCreateViewHolder share the integer codes 0, 2, 3
 * and 1, and onBindViewHolder casts the holder by the same type test, so the three must stay in
 * step. The items list is held by reference and refilled in place by setItems, which diffs it with
 * ExploreDiffCallback. Thumbnails load through Fresco, resized to the square thumbSize computed
 * once in the constructor.
 */
package app.list;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.ExploreFragment;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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

import java.util.ArrayList;
import java.util.List;

public class ExploreAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of ExploreFragment.ExploreItem. It stays the same object the caller passed in,
     * because setItems clears and refills it rather than replacing it.
     */
    public List items;
    public ApplicationContext context;
    /**
     * Layout resource inflated for ordinary tile rows (view type 1); the other row kinds use fixed
     * layouts.
     */
    public int layoutId;
    /**
     * Title size in dip, applied on every bind: 13, or 15 on tablets, because 13 × 1.2 = 15.6 is
     * truncated by the int cast.
     */
    public int textSize;
    /**
     * Square decode target for every thumbnail request, 150dp per side converted to pixels, so
     * Fresco downsamples large images before they reach the view.
     */
    public ResizeOptions thumbSize;
    public ExploreFragment fragment;

    public ExploreAdapter(ApplicationContext context, ExploreFragment fragment, List items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.fragment = fragment;
        int size = DisplayUtils.dpToPx(context, 150);
        thumbSize = new ResizeOptions(size, size);
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            textSize = (int) (textSize * 1.2f);
        }
    }

    public ExploreFragment.ExploreItem getItem(int position) {
        return (ExploreFragment.ExploreItem) items.get(position);
    }

    public List getItems() {
        return items;
    }

    /**
     * Rebinds only the row whose position indexOf finds (by equals), passing the item itself as
     * the change payload. A null list, a null item or an item not in the list does nothing.
     */
    public void refreshItem(ExploreFragment.ExploreItem item) {
        if (this.items != null && item != null) {
            int pos = this.items.indexOf(item);
            if (pos >= 0) {
                notifyItemChanged(pos, item);
            }
        }
    }

    public void setItems(List newItems) {
        // The callback takes the new list first and the current list second. The diff is computed
        // and dispatched while items still holds the old contents, and only then is the list
        // refilled in place. ExploreDiffCallback treats every matched pair as unchanged, so the
        // dispatch yields only inserts, removals and moves, never rebinds of rows that kept their
        // key.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ExploreDiffCallback(newItems, items));

        // Dispatch the update to this adapter
        diffResult.dispatchUpdatesTo(this);

        items.clear();
        items.addAll(newItems);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows; the other methods index items directly and assume it is
        // set.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ExploreFragment.ExploreItem item = (ExploreFragment.ExploreItem) items.get(position);
        // A null or unknown type falls through to 1, the tile row, so the final else in
        // onCreateViewHolder must stay the tile layout.
        if (item.type != null && item.type.equals("_HEADER"))
            return 0;
        else if (item.type != null && item.type.equals("_GROUP"))
            return 2;
        else if (item.type != null && item.type.equals("_SEARCH"))
            return 3;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ExploreFragment.ExploreItem item = (ExploreFragment.ExploreItem) items.get(position);
        // Header rows carry no data; their layout is fully static.
        if (item.type != null && item.type.equals("_HEADER")) {

        }else if (item.type != null && item.type.equals("_GROUP")) {
            final GroupViewHolder holder = (GroupViewHolder) viewHolder;
            holder.titleView.setText(item.title);
        }  else if (item.type != null && item.type.equals("_SEARCH")) {
            SearchViewHolder searchHolder = (SearchViewHolder) viewHolder;
            // The clear icon goes on the trailing side of the text: left for right-to-left
            // layouts, right otherwise.
            if (this.context.isRtl()){
                searchHolder.searchEdit.setClearIconLocation(ClearableEditText.Location.LEFT);
            }else{
                searchHolder.searchEdit.setClearIconLocation(ClearableEditText.Location.RIGHT);
            }
            searchHolder.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is consumed, and all it does is hide the
                    // soft keyboard. Returning false for other actions leaves them to the default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchHolder.searchEdit.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
            searchHolder.searchEdit.setListener(new ClearableEditText.Listener() {
                @Override
                public void didClearText() {

                }
            });
        } else {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.titleView.setText(item.title);

            // Colour, size and weight are set on every bind because holders are recycled across
            // rows.
            if (context.themeManager.isDarkTheme()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
            }else{
                holder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
            }
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                holder.titleView.setTypeface(null, Typeface.BOLD);
            }

            // With no badge text, the badge is hidden; otherwise the item's text is set first.
            if (item.badgeText == null){
                holder.badge.hide(false);
            }else{
                holder.badge.setBadgeText(item.badgeText);
            }

            // The selection state then sets the badge text again, replacing any badgeText set just
            // above. A selected tile shows a check mark on the highlighted background; an
            // unselected one shows an empty badge on the normal background.
            if (item.selected) {
                holder.badge.setBadgeText("√");
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.home_item_background_selected));
            } else {
                holder.badge.setBadgeText("");
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.home_item_background));
            }

            List<ImageRequest> thumbImageRequests = new ArrayList<>();
            if (item.thumbnails != null && item.thumbnails.size()>0) {

                // Each URL becomes a resized, non-progressive request. A URL that throws while
                // being parsed or built is logged and skipped, so one bad URL does not drop the
                // rest.
                for (String u : item.thumbnails) {
                    try {
                        ImageRequest thumbImageRequest =
                                ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(u))
                                        .setProgressiveRenderingEnabled(false)
                                        .setResizeOptions(thumbSize)
                                        .build();
                        thumbImageRequests.add(thumbImageRequest);
                    }catch (Exception ex){
                        Logger.log(ex);
                    }
                }
            }

            ImageRequest[] thumbImageRequestsArray = thumbImageRequests.toArray(new ImageRequest[thumbImageRequests.size()]);
            // Fresco shows the first of these requests that is available. With no usable URL the
            // view drops the controller that an earlier bind left on it.
            if (thumbImageRequestsArray.length > 0){
                // Passing the holder's current controller lets Fresco reuse it when the row is
                // recycled instead of starting from scratch.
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
                holder.thumbView.setController(null);
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType codes here mirror getItemViewType: 0 header, 2 group, 3 search, and
        // anything else a tile.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_header_footer, viewGroup, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_home_list_group, viewGroup, false);
            // The group tag takes the theme's primary colour once, when the holder is created, not
            // on each bind.
            v.findViewById(R.id.group_title_tag).setBackgroundColor(context.themeManager.getPrimaryColor());
            holder = new GroupViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_home_list_search, viewGroup, false);
            holder = new SearchViewHolder(v);
        }else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            ItemViewHolder itemHolder = new ItemViewHolder(v);
            // Theme badge colours set here replace the resource colours that the ItemViewHolder
            // constructor applied.
            itemHolder.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            itemHolder.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
            holder = itemHolder;
        }
        return holder;
    }

    /**
     * Holds nothing beyond the inflated view.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public GroupViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.group_title);
        }
    }


    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public ClearableEditText searchEdit;

        public SearchViewHolder(View v) {
            super(v);
            searchEdit = v.findViewById(R.id.search_edittext);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public Badge badge;
        public MaterialCardView cardView;
        public TextView titleView;
        public TextView subtitleView;
        public SimpleDraweeView thumbView;
        public LinearLayout thumbWrap;

        public ItemViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            rootView = v.findViewById(R.id.home_item_root);
            titleView = v.findViewById(R.id.home_item_title);
            subtitleView = v.findViewById(R.id.home_item_subtitle);
            thumbView = v.findViewById(R.id.home_item_thumb);
            thumbWrap = v.findViewById(R.id.home_item_thumb_wrap);
            // The badge is drawn on the thumbnail wrapper with zero padding, size-17 text, no
            // shadow and zero offset. Its colours are set in the builder chain and once more right
            // after it.
            badge = new QBadgeView(v.getContext()).setBadgePadding(0f, true).setBadgeTextSize(17f, true)
                    .setBadgeTextColor(v.getContext().getResources().getColor(R.color.explore_badge_text_color))
                    .setBadgeBackgroundColor(v.getContext().getResources().getColor(R.color.explore_badge_bg_color))
                    .setShowShadow(false)
                    .setGravityOffset(0, 0, true).bindTarget(thumbWrap);

            badge.setBadgeTextColor(v.getContext().getResources().getColor(R.color.explore_badge_text_color));
            badge.setBadgeBackgroundColor(v.getContext().getResources().getColor(R.color.explore_badge_bg_color));
        }
    }
}
