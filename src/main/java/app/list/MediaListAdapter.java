/*
 * Lists local media items in a RecyclerView as header rows and thumbnail rows. Video rows also
 * show their duration. Each item's viewType field picks the holder: 0 is a header, and anything
 * else is a row built from layoutRes. On bind, each row chains image requests for the item's local
 * file, an optional thumbnail URL and an image URI from the app context. Fresco shows the first
 * that loads, and a listener copies a cached image to the file path if that file does not exist.
 */
package app.list;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class MediaListAdapter extends RecyclerView.Adapter{
    public final ApplicationContext context;
    public final int layoutRes;
    public final ResizeOptions resizeOptions;
    public List items;

    public MediaListAdapter(ApplicationContext context, List items, int layoutRes){
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        // The decode size is a fixed 200 x 200 pixels and is used for every request in the row's
        // chain.
        resizeOptions = new ResizeOptions(200,200);
    }

    public MediaStoreItem getItem(int position) {
        // A missing list gives null. Otherwise List.get runs, and it throws on a bad position.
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
        // 0 selects ListHeaderHolder, and any other value selects ListItemHolder.
        return ((MediaStoreItem)items.get(position)).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(getItemViewType(position) == 0){
            ListHeaderHolder holder = (ListHeaderHolder) viewHolder;
            holder.titleView.setText(((MediaStoreItem) items.get(position)).name);
        }
        else {
            ListItemHolder holder = (ListItemHolder) viewHolder;
            MediaStoreItem item = (MediaStoreItem) items.get(position);
            if (item != null) {
                holder.nameView.setText(item.name);
                // The name is set but then hidden, so rows show only the image and, for videos,
                // the info strip.
                holder.nameView.setVisibility(View.GONE);
                // Only the media type "Local.Video" shows the formatted duration and its
                // container. Any other type hides both, so a recycled row does not keep a previous
                // video's duration.
                if(item.mediaType.equals("Local.Video")) {
                    holder.infoView.setText(TimeFormatter.formatDuration(item.duration));
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoLayout.setVisibility(View.VISIBLE);
                }
                else{
                    holder.infoView.setVisibility(View.GONE);
                    holder.infoLayout.setVisibility(View.GONE);
                }
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.infoView.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
            }
            //set color
            if (holder.nameView != null) {
                if (this.context.themeManager.isDarkTheme()) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                }
            }
            //image
            List imageRequests = new ArrayList();
            // The image chain is the item's local file, then the thumbnail URL if it is non-empty,
            // then the context's media image URI. Each is resized to resizeOptions, and the first
            // that loads is shown.
            Uri coverUri = Uri.fromFile(new File(((MediaStoreItem) items.get(position)).path));
            imageRequests.add(ImageRequestBuilder.newBuilderWithSource(coverUri).setResizeOptions(resizeOptions).build());
            if(!TextUtils.isEmpty(item.thumbnailUrl)){
                imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.thumbnailUrl)).setResizeOptions(resizeOptions).build());
            }
            imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(context.getMediaImageUri(item.name))).setResizeOptions(resizeOptions).build());
            ImageRequest[] imageRequestList = (ImageRequest[])imageRequests.toArray(new ImageRequest[imageRequests.size()]);
            // On a load callback, if no file exists at the cover URI, the copy at UriUtils' cache
            // path for it is copied there. The succeeded flag is ignored.
            ImageOriginListener originListener = new ImageOriginListener() {
                @Override
                public void onImageLoaded(String requestId, int requestType, boolean succeeded, String message) {
                    if (!UriUtils.exists(coverUri)) {
                        UriUtils.copyFile(UriUtils.getCachePath(coverUri.toString()), coverUri.toString());
                    }
                }
            };
            // The new controller replaces and reuses the holder's previous one. The same listener
            // is attached on the builder and through ImageOrigins.listen.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(imageRequestList, false).setAutoPlayAnimations(false).setOldController(holder.imageView.getController()).setImageOriginListener(originListener).build();
            ImageOrigins.listen(draweeController, originListener);
            holder.imageView.setController(draweeController);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout's accent bar is colored once at creation. Item rows need no setup
        // beyond holder lookup.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_local_header, parent,
                    false);
            ListHeaderHolder viewHolder = new ListHeaderHolder(view);
            //colorBar
            view.findViewById(R.id.group_bar_tag).setBackgroundColor(context.themeManager.getAccentColor());
            return viewHolder;
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent,
                    false);
            ListItemHolder viewHolder = new ListItemHolder(view);
            return viewHolder;
        }
    }

    /**
     * Caches the header title, which is set to the item's name on bind.
     */
    public static class ListHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public ListHeaderHolder(View view){
            super(view);
            this.titleView = view.findViewById(R.id.group_ba_title);

        }
    }

    /**
     * Caches a row's name, image and duration views along with the layout that wraps the duration,
     * so both can be hidden together.
     */
    public static class ListItemHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public SimpleDraweeView imageView;
        public LinearLayout infoLayout;
        public TextView infoView;

        public ListItemHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.media_file_name);
            imageView = view.findViewById(R.id.media_file_image);
            infoView = view.findViewById(R.id.media_info_text);
            infoLayout = view.findViewById(R.id.media_info);
        }
    }
}
