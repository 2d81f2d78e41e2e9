/*
 * Shows media folders in a RecyclerView as header rows and folder tiles with a name, a count and a
 * cover image. Each item's viewType field picks the holder: 0 is a header, and anything else is a
 * tile built from layoutRes. On bind, each tile asks Fresco for the folder's cover file first,
 * then an optional thumbnail URL, then an image URI from the app context, and shows the first that
 * loads. A listener copies a cached image to the cover path when that file is missing. Rounded
 * corners and their overlay color are set once per holder in onCreateViewHolder.
 */
package app.list;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.entity.mediastore.MediaStoreItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.spiele.news.R;

import util.DisplayUtils;
import util.ImageOrigins;
import util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFolderAdapter extends RecyclerView.Adapter{
    /**
     * The app context supplies themeManager, resources and getMediaImageUri, which builds the
     * last-resort image source.
     */
    public final ApplicationContext context;
    public final int layoutRes;
    public List items;
    public final ResizeOptions resizeOptions;
    public final Size imageSize;

    public MediaFolderAdapter(ApplicationContext context, List items, int layoutRes){
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        // 200dp becomes pixels for this screen, for example 600 px at density 3.0. Both
        // resizeOptions and imageSize are squares of that size.
        int size = DisplayUtils.dpToPx(context, 200f);
        resizeOptions = new ResizeOptions(size,size);
        imageSize = new Size(size,size);
    }

    public MediaStoreItem getItem(int position) {
        // Returns null when there is no list, but an out-of-range position still throws from
        // List.get.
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
        return ((MediaStoreItem)items.get(position)).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(getItemViewType(position) == 0){
            FolderHeaderHolder holder = (FolderHeaderHolder) viewHolder;
            holder.titleView.setText(((MediaStoreItem) items.get(position)).name);
        }
        else {
            MediaStoreItem item = (MediaStoreItem) items.get(position);
            FolderItemHolder holder = (FolderItemHolder) viewHolder;
            // The name and count show only for a real item. With a null entry the texts are hidden
            // instead of being left with another row's values.
            if (item != null) {
                holder.nameView.setText(item.name);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.valueOf(item.count));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
            }
            //set color
            if (holder.nameView != null) {
                if (this.context.themeManager.isDarkTheme()) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                    holder.countView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                    holder.countView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                }
            }
            //image
            List imageRequests = new ArrayList();
            // The cover is the local file at the item's path, requested without resize options,
            // unlike the two fallbacks below.
            Uri coverUri = Uri.fromFile(new File(((MediaStoreItem) items.get(position)).path));
            imageRequests.add(ImageRequestBuilder.newBuilderWithSource(coverUri).build());
            // The thumbnail URL is optional and is added only when it is neither null nor empty,
            // so the chain has either two or three requests.
            if(!TextUtils.isEmpty(item.thumbnailUrl)){
                imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.thumbnailUrl)).setResizeOptions(resizeOptions).build());
            }
            imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(context.getMediaImageUri(item.name))).setResizeOptions(resizeOptions).build());
            ImageRequest[] imageRequestList = (ImageRequest[])imageRequests.toArray(new ImageRequest[imageRequests.size()]);
            // When Fresco reports a load, the file is copied from the cache path for the cover URI
            // to the cover URI, if nothing exists there yet. This runs whether or not the load
            // succeeded.
            ImageOriginListener originListener = new ImageOriginListener() {
                @Override
                public void onImageLoaded(String requestId, int requestType, boolean succeeded, String message) {
                    if (!UriUtils.exists(coverUri)) {
                        UriUtils.copyFile(UriUtils.getCachePath(coverUri.toString()), coverUri.toString());
                    }
                }
            };
            // The first request that loads is shown. Reusing the holder's old controller avoids a
            // new allocation on rebind, and the origin listener is attached both here and through
            // ImageOrigins.listen.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(imageRequestList, false).setAutoPlayAnimations(false).setOldController(holder.imageView.getController()).setImageOriginListener(originListener).build();
            ImageOrigins.listen(draweeController, originListener);
            holder.imageView.setController(draweeController);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The accent color bar is painted once when a header holder is created, so binds only need
        // to set its title.
        if(viewType == 0){//header
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_local_header, parent,
                    false);
            FolderHeaderHolder viewHolder = new FolderHeaderHolder(view);
            //colorBar
            view.findViewById(R.id.group_bar_tag).setBackgroundColor(context.themeManager.getAccentColor());
            return viewHolder;
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent,
                    false);
            FolderItemHolder viewHolder = new FolderItemHolder(view);
            //imageRound
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(0f);
            roundingParams.setCornersRadius(DisplayUtils.dpToPx(context, 10f));
            if(context.themeManager.isDarkTheme()){
                roundingParams.setOverlayColor(context.getResources().getColor(R.color.main_background_dark));
            }
            else {
                roundingParams.setOverlayColor(context.getResources().getColor(R.color.card_background_light));
            }
            viewHolder.imageView.getHierarchy().setRoundingParams(roundingParams);
            return viewHolder;
        }
    }

    /**
     * Caches the header's title view, which onBindViewHolder fills with the item's name.
     */
    public static class FolderHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public FolderHeaderHolder(View view){
            super(view);
            this.titleView = view.findViewById(R.id.group_ba_title);
        }
    }

    /**
     * Caches a tile's name, count and image views, looked up once so that binding avoids
     * findViewById.
     */
    public static class FolderItemHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public SimpleDraweeView imageView;
        public TextView countView;

        public FolderItemHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.media_file_name);
            countView = view.findViewById(R.id.media_folder_count);
            imageView = view.findViewById(R.id.media_file_image);
        }
    }
}
