/*
 * Robolectric tests of ImageViewerFragment, opened on MainActivity's IMAGE screen with an
 * IMAGE_LINK extra. They check the uris and resize options of the photo view's drawee controller,
 * and that a tap toggles the action bar and system UI. They also check the delayed hide after the
 * options menu closes, its cancellation on pause, and that a replaced page leaves no menu listener
 * behind. The remaining tests cover cookie forwarding to a loopback HTTP server, state kept across
 * a recreate, and building the picture-in-picture params.
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import com.appyet.manager.FileManager;
import com.spiele.news.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Collections;

import app.imageviewer.ImageViewerFragment;
import app.imageviewer.PipParamsUtil;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private static final String URL = "http://example.org/picture.jpg";

    /**
     * The viewer fragment is the one held in R.id.container.
     */
    private static ImageViewerFragment open(ActivityController<MainActivity> controller) {
        return (ImageViewerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Starts a new activity on each call, so each result is a separate fragment.
     */
    private static ImageViewerFragment open(String link) {
        Bundle extras = new Bundle();
        extras.putString("IMAGE_LINK", link);
        return open(Screens.start("IMAGE", extras));
    }

    @Test
    public void localFileIsShownResizedToOneAndAHalfScreens() {
        ImageViewerFragment fragment = open("/sdcard/picture.jpg");
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The bound is 1.5 times the longer screen side, used for both width and height. For
        // example, a 480×800 display gives 1200 by 1200.
        int bound = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 1.5);
        assertEquals(bound, fragment.resizeOptions.width);
        assertEquals(bound, fragment.resizeOptions.height);
        // The controller's toString is searched so the test can check that the request carries the
        // same resize options.
        String controller = String.valueOf(fragment.photoView.getController());
        assertEquals(Collections.singletonList("file:///sdcard/picture.jpg"), Screens.uris(fragment.photoView.getController()));
        assertTrue(controller.contains("resizeOptions=" + fragment.resizeOptions));
    }

    @Test
    public void remoteLinkTriesTheLocalCopyFirst() throws Exception {
        // With no local copy on disk, only the remote url is requested.
        assertEquals(Collections.singletonList(URL), Screens.uris(open(URL).photoView.getController()));

        // The local copy is named by the md5 of the url inside FileManager.FILES_FOLDER. An empty
        // file is enough for the viewer to request it first and keep the url as the fallback.
        File local = new File(RuntimeEnvironment.getApplication().getDir(FileManager.FILES_FOLDER, 0), FileManager.md5(URL));
        assertTrue(local.createNewFile());
        assertEquals(Arrays.asList(Uri.fromFile(local).toString(), URL), Screens.uris(open(URL).photoView.getController()));
    }

    private static void tap(View view) {
        // A down and an up at the same point, 10ms apart, make a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the bar's animation; no double tap
    }

    @Test
    public void tapTogglesTheBarsAndAClosedMenuHidesThemLater() {
        ImageViewerFragment fragment = open("/sdcard/picture.jpg");
        WindowDecorActionBar bar = (WindowDecorActionBar) ((MainActivity) fragment.requireActivity()).getSupportActionBar();
        View decor = fragment.requireActivity().getWindow().getDecorView();
        assertTrue(bar.isShowing());
        tap(fragment.photoView);
        assertFalse(bar.isShowing());
        // 1 is View.SYSTEM_UI_FLAG_LOW_PROFILE, set while the bars are hidden and cleared to 0
        // when they come back.
        assertEquals(1, decor.getSystemUiVisibility());
        tap(fragment.photoView);
        assertTrue(bar.isShowing());
        assertEquals(0, decor.getSystemUiVisibility());

        // Closing the menu schedules a hide. The bars still show after 3900ms and are gone by
        // 4100ms, so the delay lies in that window.
        bar.dispatchMenuVisibilityChanged(true);
        bar.dispatchMenuVisibilityChanged(false);
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertTrue(bar.isShowing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(bar.isShowing());
        assertEquals(1, decor.getSystemUiVisibility());

        // The menu open again when the hide comes: the bars stay.
        tap(fragment.photoView);
        // After the tap shows the bars again, the menu is closed and then reopened before the
        // delay ends. The test expects the bars to stay even after 5000ms.
        bar.dispatchMenuVisibilityChanged(true);
        bar.dispatchMenuVisibilityChanged(false);
        bar.dispatchMenuVisibilityChanged(true);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(bar.isShowing());
    }

    @Test
    public void aReplacedPageLeavesNoMenuListenerOnTheBar() {
        ImageViewerFragment first = open("/sdcard/picture.jpg");
        MainActivity activity = (MainActivity) first.requireActivity();
        ImageViewerFragment second = new ImageViewerFragment();
        // The second fragment replaces the first, so only the second should still listen to menu
        // visibility on the shared action bar.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, second).commitNow();
        ((WindowDecorActionBar) activity.getSupportActionBar()).dispatchMenuVisibilityChanged(true);
        // The menu event reaches only second; the replaced first reports its bars as not visible.
        assertFalse(first.barVisible);
        assertTrue(second.barVisible);
    }

    @Test
    public void theCookieGoesWithTheImageRequest() throws Exception {
        BlockingQueue<String> cookies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port. The handler runs on a server thread, so it
        // hands the Cookie header to the test through a blocking queue. A missing header is
        // recorded as the string "null".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // A 404 with length -1 sends no body; only the request headers matter here.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            Bundle extras = new Bundle();
            extras.putString("IMAGE_LINK", "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.jpg");
            extras.putString("COOKIE_STRING", "session=abc; lang=en");
            // The cookie domain matches the host in the link, so the cookie is expected on that
            // request.
            extras.putString("COOKIE_DOMAIN", "127.0.0.1");
            // Marking the window visible lets the drawee start its request, and idling the main
            // looper runs the work it posted.
            Screens.start("IMAGE", extras).get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            ShadowLooper.idleMainLooper();
            // poll waits up to 10 seconds and returns null on timeout, which fails the comparison.
            assertEquals("session=abc; lang=en", cookies.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void pauseCancelsThePendingHide() {
        // No IMAGE_LINK is given; only the action bar's hide timing is under test.
        ActivityController<MainActivity> controller = Screens.start("IMAGE", null);
        ActionBar bar = controller.get().getSupportActionBar();
        ((WindowDecorActionBar) bar).dispatchMenuVisibilityChanged(true);
        ((WindowDecorActionBar) bar).dispatchMenuVisibilityChanged(false);
        // Pausing before the hide delay runs out means the bar still shows 5000ms later.
        controller.pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(bar.isShowing());
    }

    @Test
    public void positionAndLinkSurviveARecreate() {
        ActivityController<MainActivity> controller = Screens.start("IMAGE", null);
        ImageViewerFragment fragment = open(controller);
        // The fields are set directly so that the test checks they are saved and restored, not
        // merely read again from the intent.
        fragment.position = 3;
        fragment.imageLink = "/sdcard/picture.jpg";
        controller.recreate();
        ImageViewerFragment restored = open(controller);
        // The recreate builds a new fragment instance, which must still carry position 3 and the
        // link, and must have rebuilt its controller.
        assertTrue(restored != fragment);
        assertEquals(3, restored.position);
        assertEquals("/sdcard/picture.jpg", restored.imageLink);
        assertNotNull(restored.photoView.getController());
    }

    @Test
    public void pipParamsBuild() {
        // Only checks that building the params does not throw and gives a non-null result.
        assertNotNull(PipParamsUtil.createBuilder().build());
    }
}
