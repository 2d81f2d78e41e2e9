/*
 * Robolectric tests of the MEDIA_FOLDERS, MEDIA_GRID and MEDIA_LIST screens, each started with a
 * list of MediaStoreItem objects under the ITEMS extra. Items of viewType 0 render as group
 * headers and items of viewType 1 as media rows. The tests check header colours, folder counts,
 * the order of image uris a row tries, duration formatting and which rows show info. One test also
 * checks that a missing cover file is written from the Fresco disk cache entry for the cover's uri
 * once the image has loaded.
 */
package com.appyet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.entity.mediastore.MediaStoreItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.spiele.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import util.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * The count is always 12. The path is "<name>.jpg" in the cache directory, a file that does
     * not exist unless a test creates it.
     */
    private MediaStoreItem media(int viewType, String name, String thumbnailUrl, Integer duration, String mediaType) {
        MediaStoreItem item = new MediaStoreItem();
        item.viewType = viewType;
        item.name = name;
        item.count = 12;
        item.path = new File(app.getCacheDir(), name + ".jpg").getPath();
        item.thumbnailUrl = thumbnailUrl;
        item.duration = duration;
        item.mediaType = mediaType;
        return item;
    }

    private RecyclerView screen(String screen, MediaStoreItem... items) {
        // list is the activity's RecyclerView for the started screen, laid out so its rows have
        // holders.
        return Screens.laidOut(Screens.start(screen, Screens.items(Arrays.asList(items))).get().list);
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static SimpleDraweeView image(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.media_file_image);
    }

    private String cover(MediaStoreItem item) {
        return Uri.fromFile(new File(item.path)).toString();
    }

    @Test
    public void foldersShowHeadersAndRoundedFolderRows() {
        MediaStoreItem trips = media(1, "Trips", "http://example.org/t.jpg", null, null);
        RecyclerView list = screen("MEDIA_FOLDERS", media(0, "Camera", null, null, null), trips);
        assertEquals("Camera", text(list, 0, R.id.group_ba_title));
        // The header's tag bar is painted in the theme's accent colour.
        assertEquals(app.themeManager.getAccentColor(), ((ColorDrawable) row(list, 0).findViewById(R.id.group_bar_tag).getBackground()).getColor());

        assertEquals("Trips", text(list, 1, R.id.media_file_name));
        assertEquals("12", text(list, 1, R.id.media_folder_count));
        int title = app.getResources().getColor(R.color.theme_light_title);
        assertEquals(title, ((TextView) row(list, 1).findViewById(R.id.media_folder_count)).getCurrentTextColor());
        // A row tries its cover file first, then its thumbnailUrl, then the app's media image uri
        // for its name.
        assertEquals(Arrays.asList(cover(trips), "http://example.org/t.jpg", app.getMediaImageUri("Trips")), Screens.uris(image(list, 1).getController()));
        RoundingParams rounding = image(list, 1).getHierarchy().getRoundingParams();
        // Folder images get the same 10dp corners and light card overlay as feed cards with
        // thumbnailStyle 0.
        assertEquals(DisplayUtils.dpToPx(app, 10), rounding.getCornersRadii()[0], 0.01);
        assertEquals(app.getResources().getColor(R.color.card_background_light), rounding.getOverlayColor());
    }

    @Test
    public void gridShowsTheDurationAndSkipsAMissingThumbnailUrl() {
        MediaStoreItem clip = media(1, "Clip", null, 65_000, "Local.Video");
        // Clip has a null thumbnailUrl and Still has an empty one; the assertions expect both to
        // be skipped as missing.
        RecyclerView list = screen("MEDIA_GRID", media(0, "Videos", null, null, null), clip, media(1, "Still", "", null, "Local.Image"));
        assertEquals("Videos", text(list, 0, R.id.group_ba_title));
        // 65_000 ms is 65 seconds, shown as 1 minute and 05 seconds; Still has no duration, so its
        // text is empty.
        assertEquals("1:05", text(list, 1, R.id.media_folder_duration));
        assertEquals("", text(list, 2, R.id.media_folder_duration));
        // With no thumbnail url, only the cover file and the media image uri are requested.
        assertEquals(Arrays.asList(cover(clip), app.getMediaImageUri("Clip")), Screens.uris(image(list, 1).getController()));
    }

    @Test
    public void listShowsInfoForVideosOnly() {
        // 3_723_000 ms is 3723 seconds, which is 1 hour, 2 minutes and 3 seconds, hence "1:02:03".
        RecyclerView list = screen("MEDIA_LIST", media(1, "Film", null, 3_723_000, "Local.Video"), media(1, "Song", null, 5_000, "Local.Audio"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.media_file_name).getVisibility());
        assertEquals("1:02:03", text(list, 0, R.id.media_info_text));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.media_info).getVisibility());
        // The audio row hides the info block, which is shown only for Local.Video items.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.media_info).getVisibility());
        assertEquals(1, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void aMissingCoverIsFilledFromTheImageCacheAfterTheImageLoads() throws Exception {
        MediaStoreItem trips = media(1, "Trips", null, null, null);
        byte[] cached = {1, 2, 3};
        // The bytes {1, 2, 3} are stored in Fresco's main disk cache under the encoded key of the
        // cover's file uri, while the cover file itself is absent.
        Fresco.getImagePipelineFactory().getMainFileCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(cover(trips)), null), out -> out.write(cached));
        // The media image uri must be a file uri, since its path is written directly.
        Files.write(new File(Uri.parse(app.getMediaImageUri("Trips")).getPath()).toPath(), new byte[]{9}); // the image that loads
        RecyclerView list = screen("MEDIA_FOLDERS", trips);
        list.getRootView().getViewRootImpl().dispatchAppVisibility(true);
        File file = new File(trips.path);
        // The cover is written asynchronously, so the loop idles the main looper every 20ms for up
        // to 10 seconds until the file appears.
        for (long end = System.currentTimeMillis() + 10_000; !file.exists() && System.currentTimeMillis() < end; Thread.sleep(20))
            ShadowLooper.idleMainLooper();
        assertTrue(file.exists());
        // The cover receives the cached bytes {1, 2, 3}, not the loaded {9}, so it is filled from
        // the cache entry for the cover key.
        assertArrayEquals(cached, Files.readAllBytes(file.toPath()));
    }
}
