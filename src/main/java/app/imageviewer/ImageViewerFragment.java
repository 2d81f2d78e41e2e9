/*
 * Shows one image full screen in a zoomable view and toggles the action bar and dimmed system bars
 * on tap. The image comes from either a web link, using a locally stored copy when one exists, or
 * a local file path, loaded through the Fresco pipeline. onCreate reads the link and optional
 * cookies from arguments or saved state, computes a decode size cap from the display, registers a
 * menu-visibility listener on the activity's action bar and fills the default cookie store.
 * onViewCreated then builds the image request and controller from that state, so onCreate must run
 * first. The tap handler, the menu listener and a delayed runnable share barVisible and the
 * handler to decide when the bars hide, and onPause and hideUi cancel a pending hide.
 */
package app.imageviewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.spiele.news.R;

import m3.ActivityUtils;
import util.Logger;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ImageViewerFragment extends Fragment implements OnViewTapListener {
    /**
     * Cast from the activity's application context in onCreate; onViewCreated reads its
     * fileManager to look for a stored copy of a web image.
     */
    public ApplicationContext appContext;

    public PhotoDraweeView photoView;
    public ProgressBar progressBar;

    public int position;

    public String imageLink;

    /**
     * True while the action bar's menu is open. The menu-visibility listener sets it, and the
     * delayed hide checks it so the bars are not hidden under an open menu.
     */
    public boolean barVisible;
    /**
     * Created lazily by scheduleHideUi together with hideUiRunnable. Both stay null until the
     * first hide is scheduled, which is why the cancel paths check them for null.
     */
    public Handler handler;
    public Runnable hideUiRunnable;

    /**
     * Square cap of 1.5 times the display's longer side, computed in onCreate; only the local-file
     * request applies it.
     */
    public ResizeOptions resizeOptions;

    /**
     * Semicolon-separated cookie pairs and the domain to store them under, both taken from the
     * arguments; cookies are installed only when both are present.
     */
    public String cookieString;
    public String cookieDomain;

    /**
     * Kept in a field so onDestroy can remove the same instance that onCreate added.
     */
    public ActionBar.OnMenuVisibilityListener menuVisibilityListener;

    public ImageViewerFragment() {

    }

    /**
     * Restarts a 4000 ms countdown to hiding the bars. Removing the runnable before posting it
     * means repeated calls leave a single pending hide rather than several.
     */
    public final void scheduleHideUi() {
        if (handler == null)
            handler = new Handler();
        if (hideUiRunnable == null) {
            hideUiRunnable = new Runnable() {
                public void run() {
                    try {
                        // If the menu opened during the delay, the hide is skipped; closing the
                        // menu schedules a fresh countdown.
                        if (!barVisible) {
                            ActionBar actionBar = ((AppCompatActivity) ImageViewerFragment.this.getActivity())
                                    .getSupportActionBar();
                            actionBar.hide();

                            // The low-profile flag dims the status and navigation bars.
                            ImageViewerFragment.this.getActivity().getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } catch (Exception ex) {
                        // Any exception, such as from a null activity once the fragment is
                        // detached, is logged so the posted callback cannot crash the app.
                        Logger.log(ex);
                    }
                }
            };
        }
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 4000);
    }

    public final void hideUi() {
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.hide();
        this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // The bars are hidden right away, so a pending delayed hide would be redundant and is
        // cancelled.
        if (handler != null && hideUiRunnable != null) {
            handler.removeCallbacks(hideUiRunnable);
        }
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE clears the low-profile flag. No hide is scheduled here, so the bars
     * stay visible until the next tap or until the menu closes.
     */
    public final void showUi() {
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.show();
        this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        // The action bar's current state decides the toggle: a tap while it shows hides both bars,
        // otherwise both are shown.
        if (actionBar.isShowing())
            hideUi();
        else
            showUi();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Saved state is read before the arguments, so an IMAGE_LINK argument overrides the
            // saved link; position comes only from saved state.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("POSITION")) {
                    position = savedInstanceState.getInt("POSITION", 0);
                }
                if (savedInstanceState.containsKey("IMAGE_LINK")) {
                    imageLink = savedInstanceState.getString("IMAGE_LINK");
                }
            }

            appContext = (ApplicationContext) getActivity().getApplicationContext();
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Example: a 1080 x 1920 display gives a longer side of 1920 and a cap of 2880 x 2880
            // pixels, so large local files are decoded no bigger than that.
            int longerSide = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
            int maxSize = (int) (longerSide * 1.5);
            resizeOptions = new ResizeOptions(maxSize, maxSize);


            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("IMAGE_LINK")) {
                    imageLink = args.getString("IMAGE_LINK");
                }
                if (args.containsKey("COOKIE_STRING")) {
                    cookieString = args.getString("COOKIE_STRING");
                }
                if (args.containsKey("COOKIE_DOMAIN")) {
                    cookieDomain = args.getString("COOKIE_DOMAIN");
                }
            }

            // Removed again in onDestroy, so the activity's bar keeps no listener of a dead page.
            menuVisibilityListener = new ActionBar.OnMenuVisibilityListener() {
                @Override
                public void onMenuVisibilityChanged(boolean isVisible) {
                    // Records the menu state; when the menu closes, the bars are due to hide again
                    // after the usual delay.
                    barVisible = isVisible;
                    if (!isVisible)
                        ImageViewerFragment.this.scheduleHideUi();
                }
            };
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().addOnMenuVisibilityListener(menuVisibilityListener);
            // Image loads go through HttpURLConnection, which sends the cookies that the default
            // cookie handler holds for the link's host.
            if (cookieString != null && cookieDomain != null) {
                // An existing CookieManager is reused, so the cookies it already holds are kept;
                // any other default handler is replaced.
                if (!(CookieHandler.getDefault() instanceof CookieManager))
                    CookieHandler.setDefault(new CookieManager());
                // Example: "a=1; b=2" splits into "a=1" and " b=2". After trimming, each pair is
                // parsed on its own and stored for cookieDomain on path "/".
                for (String pair : cookieString.split(";")) {
                    // HttpCookie.parse throws on a malformed pair, which jumps to the outer catch,
                    // so the remaining pairs are not stored.
                    HttpCookie cookie = HttpCookie.parse(pair.trim()).get(0);
                    cookie.setDomain(cookieDomain);
                    cookie.setPath("/");
                    ((CookieManager) CookieHandler.getDefault()).getCookieStore().add(null, cookie);
                }
            }
        } catch (Exception ex) {
            // Failures anywhere in onCreate are only logged, so the steps after the failing one,
            // such as the listener or the cookies, may not have run.
            Logger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.image_viewer_item, null);
    }

    @Override
    public void onDestroy() {
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().removeOnMenuVisibilityListener(menuVisibilityListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Releases the displayed image when the fragment leaves its activity.
        photoView.setImageBitmap(null);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels a pending hide so it does not fire while the page is paused.
        if (handler != null && hideUiRunnable != null) {
            handler.removeCallbacks(hideUiRunnable);
        }
    }

    @Override
    public void onResume() {
        ActivityUtils.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back from saved state.
        outState.putInt("POSITION", position);
        outState.putString("IMAGE_LINK", imageLink);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // getView returns the view just inflated in onCreateView.
            View root = getView();
            progressBar = root.findViewById(R.id.progress);
            photoView = root.findViewById(R.id.image);

            try {
                if (imageLink != null) {
                    // Links starting with "http", which includes https, take the web path.
                    // Anything else is treated as a file path, so "/sdcard/a.jpg" becomes a file
                    // URI.
                    if (imageLink.startsWith("http")) {
                        Uri uri = Uri.parse(imageLink);
                        // Asks the app's file manager for a stored copy of this link; a null
                        // result means only the network request is built.
                        Uri uriLocal = appContext.fileManager.getLocalUri(uri);

                        ImageRequest requestLocal = null;
                        ImageRequest requestNetwork = null;

                        if (uriLocal != null) {
                            requestLocal = ImageRequestBuilder
                                    .newBuilderWithSource(uriLocal)
                                    .setLocalThumbnailPreviewsEnabled(false)
                                    .setProgressiveRenderingEnabled(false)
                                    .build();
                        }

                        if (uri != null) {
                            requestNetwork = ImageRequestBuilder
                                    .newBuilderWithSource(uri)
                                    .setLocalThumbnailPreviewsEnabled(false)
                                    .setProgressiveRenderingEnabled(false)
                                    .build();
                        }

                        // The first request that succeeds is displayed, so putting the local copy
                        // before the network request avoids a download when it exists.
                        // networkRequests is used when there is no local copy, so the array never
                        // holds a null entry.
                        ImageRequest[] requests = new ImageRequest[]{
                                requestLocal,
                                requestNetwork
                        };

                        ImageRequest[] networkRequests = new ImageRequest[]{
                                requestNetwork
                        };
                        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                        if (requestLocal != null) {
                            builder.setFirstAvailableImageRequests(requests);
                        } else {
                            builder.setFirstAvailableImageRequests(networkRequests);
                        }

                        // Animated images start playing as soon as they are set.
                        builder.setAutoPlayAnimations(true);
                        // Passing the old controller lets the builder reuse it instead of creating
                        // a new one each time the view is created.
                        builder.setOldController(photoView.getController());
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String s, ImageInfo image) {
                            }

                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(s, imageInfo, anim);

                                // The spinner is hidden once a final image is set, even if the
                                // null check below returns early.
                                progressBar.setVisibility(View.GONE);

                                if (imageInfo == null) {
                                    return;
                                }

                                // Hands the decoded width and height to the zoomable view so its
                                // scaling fits the image.
                                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // On failure only the spinner is hidden; the view stays empty.
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        photoView.setController(builder.build());
                    } else {
                        // Unlike the web path, the file request is capped by resizeOptions.
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(Uri.fromFile(new File(imageLink)))
                                .setLocalThumbnailPreviewsEnabled(false)
                                .setProgressiveRenderingEnabled(false)
                                .setResizeOptions(resizeOptions)
                                .build();
                        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                        builder.setOldController(photoView.getController());
                        builder.setImageRequest(request);
                        builder.setAutoPlayAnimations(true);
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String s, ImageInfo image) {
                            }

                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(s, imageInfo, anim);

                                progressBar.setVisibility(View.GONE);

                                if (imageInfo == null) {
                                    return;
                                }

                                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        photoView.setController(builder.build());
                    }
                }
            } catch (Exception ex) {
                // Errors while setting up the image are logged here, so the tap listener below is
                // still attached.
                Logger.log(ex);
            }
            photoView.setOnViewTapListener(this);
        } catch (Exception ex) {
            Logger.log(ex);
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
