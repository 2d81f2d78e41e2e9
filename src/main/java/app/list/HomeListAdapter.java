/*
 * Adapts a list of ExploreItem entries for a RecyclerView, with headers, group titles and
 * selectable thumbnail tiles. getItemViewType maps each item's type string to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds the title, theme
 * colors, a check-mark badge for selected items and a Fresco image. The same branch order must
 * hold in those three methods, because onBindViewHolder casts the holder on the strength of that
 * mapping. replaceItems compares the old and new contents with ItemDiffCallback, then swaps the
 * contents of the shared list in place.
 */
package app.list;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.ExploreFragment.ExploreItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.spiele.news.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;
import util.DisplayUtils;
import util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter {
    /**
     * The app context supplies resources and themeManager, which give the colors, the tablet flag
     * and the media helpers.
     */
    public ApplicationContext context;
    /**
     * Layout used only for plain item rows (view type 1); headers and groups use fixed layouts.
     */
    public int layoutRes;
    /**
     * The list the adapter reads from; replaceItems changes its contents but keeps the same list
     * object.
     */
    public List<ExploreItem> items;
    /**
     * Square decode size for every thumbnail request, so Fresco does not decode full-size bitmaps
     * into small tiles.
     */
    public ResizeOptions resizeOptions;
    /**
     * Title size in dip, applied to every item row when it is bound.
     */
    public int textSize;

    public HomeListAdapter(ApplicationContext context, List<ExploreItem> items, int layoutRes) {
        super();
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        // The 150dp bound becomes pixels for this screen's density, for example 450 px at density
        // 3.0.
        int height = DisplayUtils.dpToPx(context, 150f);
        this.resizeOptions =  new ResizeOptions(height,height);
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            // On tablets 13 * 1.2 = 15.6, and the int cast truncates it to 15.
            textSize = (int) (textSize * 1.2f);
        }
    }

    public ExploreItem getItem(int position) {
        return items.get(position);
    }

    public List<ExploreItem> getItems() {
        return this.items;
    }

    /**
     * Looks the entity up with indexOf, which compares with equals, and does nothing if the list
     * or entity is null or the entity is not found. The entity goes along as the change payload,
     * but no payload-aware bind is overridden, so RecyclerView rebinds the whole row.
     */
    public void refreshItem(ExploreItem entity){
        if (items == null || entity == null) {
            return;
        }
        int position = items.indexOf(entity);
        if (position < 0) {
            return;
        }
        notifyItemChanged(position, entity);
    }

    /**
     * The diff is worked out while items still holds the old contents, and only then is the list
     * cleared and refilled. The new list goes first to match the constructor's order, (newItems,
     * oldItems). Because areContentsTheSame always returns true, rows whose keys match get no
     * change event and keep their old bound content.
     */
    public void replaceItems(List<ExploreItem> newItems) {
        ItemDiffCallback diffCallback = new ItemDiffCallback(newItems, items);
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
        this.items.clear();
        this.items.addAll(newItems);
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
    public int getItemViewType(int position){
        ExploreItem item = items.get(position);
        if(item.type != null && item.type.equals("_HEADER")){
            return 0;
        }
        if(item.type != null && item.type.equals("_GROUP")){
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExploreItem item = items.get(position);
        // These checks repeat getItemViewType's, so each cast below matches the holder that
        // onCreateViewHolder made for this position.
        if(item.type!= null && item.type.equals("_HEADER")){
            // header rows have nothing to bind
        }
        else if(item.type!= null && item.type.equals("_GROUP")){
            GroupHolder groupHolder = (GroupHolder)holder;
            groupHolder.titleView.setText(item.title);
        }
        else {
            HomeItemHolder viewHolder = (HomeItemHolder) holder;
            viewHolder.titleView.setText(item.title);
            // Colors, size and typeface are set again on every bind, because a recycled holder may
            // still hold another item's look.
            if (this.context.themeManager.isDarkTheme()){
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
            } else{
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
            }
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                viewHolder.titleView.setTypeface(null, Typeface.BOLD);
            }
            // Selection shows the check mark and a highlight background. The else branch hides the
            // badge without animation and sets the normal background, so a recycled row never
            // keeps a stale selection.
            if(item.selected){
                viewHolder.badge.setBadgeText("\u221A");
                viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.home_item_background_selected));
            }
            else {
                viewHolder.badge.hide(false);
                viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.home_item_background));
            }
            // Each image string becomes a resized, non-progressive request. A string that fails to
            // parse or build is logged and skipped, so one bad URL does not stop the others.
            List imageRequests = new ArrayList();
            if(item.images != null && item.images.size() > 0) {
                for(String image: item.images) {
                    try {
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(image)).setProgressiveRenderingEnabled(false).setResizeOptions(resizeOptions).build();
                        imageRequests.add(imageRequest);
                    } catch (Exception ex) {
                        Logger.log(ex);
                    }
                }
            }
            // Fresco takes an array. If no request was built, the length is 0 and the else branch
            // runs.
            ImageRequest[] imageRequestList = (ImageRequest[])imageRequests.toArray(new ImageRequest[imageRequests.size()]);
            // With no images, the thumbnail view drops a previous item's controller.
            if(imageRequestList.length > 0) {
                // setFirstAvailableImageRequests tries the requests in order and shows the first
                // that can be loaded. Passing the current controller lets Fresco reuse it instead
                // of allocating a new one on each bind.
                DraweeController draweeController = Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(imageRequestList, false).setAutoPlayAnimations(false).setOldController(viewHolder.thumbView.getController()).build();
                viewHolder.thumbView.setController(draweeController);
                viewHolder.thumbView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.thumbView.setController(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is the header row, 2 the group title, and anything else a plain item built from
        // layoutRes.
        if (viewType == 0) {//header
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_header_footer, parent, false);
            return new HomeHeaderHolder(view);
        }
        else if(viewType == 2){//group
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_group, parent, false);
            //set colorBar
            view.findViewById(R.id.group_title_tag).setBackgroundColor(context.themeManager.getAccentColor());
            return new GroupHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            HomeItemHolder itemHolder = new HomeItemHolder(view);
            // These themed badge colors replace the defaults that HomeItemHolder's constructor
            // sets, because they are applied after construction.
            itemHolder.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            itemHolder.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
            return itemHolder;
        }
    }

    /**
     * Holds no views, since onBindViewHolder binds nothing for header rows.
     */
    public static class HomeHeaderHolder extends RecyclerView.ViewHolder {

        public HomeHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the item views. It also builds a QBadgeView tied to the thumbnail wrapper, and
     * onBindViewHolder shows or hides that badge for selection.
     */
    public static class HomeItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public TextView titleView;
        public SimpleDraweeView thumbView;
        public LinearLayout thumbWrap;
        public Badge badge;

        public HomeItemHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.home_item_root);
            titleView = view.findViewById(R.id.home_item_title);
            thumbView = view.findViewById(R.id.home_item_thumb);
            thumbWrap = view.findViewById(R.id.home_item_thumb_wrap);
            // The badge sits on thumbWrap with zero padding and zero gravity offset and no shadow.
            // The true arguments give the sizes in dp.
            badge = new QBadgeView(view.getContext())
                    .setBadgePadding(0f,true)
                    .setBadgeTextSize(17f,true)
                    .setBadgeTextColor(view.getContext().getResources().getColor(R.color.explore_badge_text_color))
                    .setBadgeBackgroundColor(view.getContext().getResources().getColor(R.color.explore_badge_bg_color))
                    .setShowShadow(false)
                    .setGravityOffset(0f,0f,true)
                    .bindTarget(thumbWrap);
            badge.setBadgeText("\u221A");
            badge.setBadgeTextColor(view.getContext().getResources().getColor(R.color.explore_badge_text_color));
            badge.setBadgeBackgroundColor(view.getContext().getResources().getColor(R.color.explore_badge_bg_color));
        }
    }

    /**
     * Caches the title of a group row. Its accent color bar is set once in onCreateViewHolder, not
     * on bind.
     */
    public static class GroupHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public GroupHolder(View view){
            super(view);
            titleView = view.findViewById(R.id.group_title);
        }
    }
}
