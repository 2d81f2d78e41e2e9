/*
 * Lays out local media items in a RecyclerView grid of header rows and tiles with a name, a
 * formatted duration and an image. Each item's viewType field picks the holder: 0 is a header, and
 * anything else is a tile built from layoutRes. On bind, each tile chains image requests for the
 * item's local file, an optional thumbnail URL and an image URI from the app context. Fresco shows
 * the first that loads, and a listener copies a cached image to the file path when that file is
 * missing.
 */
package app.list;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.entity.mediastore.MediaStoreItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.spiele.news.R;

import util.TimeFormatter;
import util.ImageOrigins;
import util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter{
    public final ApplicationContext context;
    public final int layoutRes;
    public final ResizeOptions resizeOptions;
    public List items;

    public MediaGridAdapter(ApplicationContext context, List items, int layoutRes){
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        // The 200 here is in pixels with no dp conversion, and every request in the chain uses it,
        // including the local file.
        resizeOptions = new ResizeOptions(200,200);
    }

    public MediaStoreItem getItem(int position) {
        // Returns null only when the list is missing; a position outside the list still throws.
        if (items == null) {
            return null;
        }
        return (MediaStoreItem) items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position){
        // The stored viewType decides the holder: 0 gives GridHeaderHolder, and anything else
        // gives GridItemHolder.
        return ((MediaStoreItem)items.get(position)).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(getItemViewType(position) == 0){
            GridHeaderHolder holder = (GridHeaderHolder) viewHolder;
            holder.titleView.setText(((MediaStoreItem) items.get(position)).name);
        }
        else {
            GridItemHolder holder = (GridItemHolder) viewHolder;
            MediaStoreItem item = (MediaStoreItem) items.get(position);
            // A null entry hides the name and duration so that a recycled tile does not show
            // another item's text.
            if (item != null) {
                holder.nameView.setText(item.name);
                holder.nameView.setVisibility(View.VISIBLE);
                // TimeFormatter turns the item's duration into the text shown on the tile.
                holder.durationView.setText(TimeFormatter.formatDuration(item.duration));
                holder.durationView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.GONE);
            }
            //set color
            if (holder.nameView != null) {
                if (this.context.themeManager.isDarkTheme()) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                    holder.durationView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                    holder.durationView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                }
            }
            //image
            List imageRequests = new ArrayList();
            // Request order sets priority: the item's own file comes first, then the optional
            // thumbnail URL, then the URI the app context builds from the item name.
            Uri coverUri = Uri.fromFile(new File(((MediaStoreItem) items.get(position)).path));
            imageRequests.add(ImageRequestBuilder.newBuilderWithSource(coverUri).setResizeOptions(resizeOptions).build());
            if(!TextUtils.isEmpty(item.thumbnailUrl)){
                imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.thumbnailUrl)).setResizeOptions(resizeOptions).build());
            }
            imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(context.getMediaImageUri(item.name))).setResizeOptions(resizeOptions).build());
            ImageRequest[] imageRequestList = (ImageRequest[])imageRequests.toArray(new ImageRequest[imageRequests.size()]);
            // After a load callback, if no file exists at the cover path, the image is copied from
            // UriUtils' cache path to the cover path. The succeeded flag is not checked.
            ImageOriginListener originListener = new ImageOriginListener() {
                @Override
                public void onImageLoaded(String requestId, int requestType, boolean succeeded, String message) {
                    if (!UriUtils.exists(coverUri)) {
                        UriUtils.copyFile(UriUtils.getCachePath(coverUri.toString()), coverUri.toString());
                    }
                }
            };
            // Passing the holder's current controller lets Fresco reuse it for the new request
            // chain instead of building a fresh one.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(imageRequestList, false).setAutoPlayAnimations(false).setOldController(holder.imageView.getController()).setImageOriginListener(originListener).build();
            ImageOrigins.listen(draweeController, originListener);
            holder.imageView.setController(draweeController);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers get the fixed header layout and the accent bar. Tiles use layoutRes with no
        // extra setup, unlike the rounded tiles in MediaFolderAdapter.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_local_header, parent,
                    false);
            GridHeaderHolder viewHolder = new GridHeaderHolder(view);
            //colorBar
            view.findViewById(R.id.group_bar_tag).setBackgroundColor(context.themeManager.getAccentColor());
            return viewHolder;
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent,
                    false);
            GridItemHolder viewHolder = new GridItemHolder(view);
            return viewHolder;
        }
    }

    /**
     * Caches the header title, which is filled with the item's name on bind.
     */
    public static class GridHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public GridHeaderHolder(View view){
            super(view);
            this.titleView = view.findViewById(R.id.group_ba_title);
        }
    }

    /**
     * Caches the tile's name, image and duration views once per holder.
     */
    public static class GridItemHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public SimpleDraweeView imageView;
        public TextView durationView;

        public GridItemHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.media_file_name);
            imageView = view.findViewById(R.id.media_file_image);
            durationView = view.findViewById(R.id.media_folder_duration);
        }
    }
}
