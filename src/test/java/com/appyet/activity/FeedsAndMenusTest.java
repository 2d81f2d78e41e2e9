/*
 * Robolectric tests that start MainActivity through Screens on the FEEDS and HOME screens. The
 * feed tests pass four FeedEntry items in the extras and check how FeedAdapter2 lays out spacer
 * rows and cards. They also check the adapter's item ids and its setItems/removeItem updates. Each
 * feed test sets the shared app.config.thumbnailStyle before starting the screen, because the
 * thumbnail rounding it then asserts depends on that value. The menu test checks that an options
 * menu item reaches the activity's menu only while its OptionsMenuFragment child is user-visible
 * and the activity is resumed.
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.FeedListFragment;
import com.appyet.fragment.FeedListFragment.FeedEntry;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.spiele.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.imageviewer.OptionsMenuFragment;
import app.list.FeedAdapter2;
import q.rorbin.badgeview.QBadgeView;
import util.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class FeedsAndMenusTest {
    /**
     * Used both as the first card's only thumbnail and as the uri its drawee controller is
     * expected to request.
     */
    private static final String URL = "http://example.org/feed.png";
    /**
     * The cast requires the Robolectric application to be ApplicationContext; the tests use it for
     * config, resources and dp conversion.
     */
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * A null id marks a spacer, and spacer is derived from it, so a fixture can never be a spacer
     * with an id or a card without one.
     */
    private static FeedEntry entry(Long id, String title, String badgeText, List<String> thumbnails) {
        FeedEntry entry = new FeedEntry();
        entry.id = id;
        entry.title = title;
        entry.badgeText = badgeText;
        entry.thumbnails = thumbnails;
        entry.spacer = id == null;
        return entry;
    }

    /**
     * Spacers sit at positions 0 and 3 around cards 1 and 2. The fragment's root view must be the
     * RecyclerView, or the cast throws. laidOut is needed so view holders exist for the lookups
     * that follow.
     */
    private RecyclerView feedsList(boolean hasTabBar) {
        Bundle extras = Screens.items(Arrays.asList(entry(null, null, null, null), entry(1L, "One", "5", Collections.singletonList(URL)),
                entry(2L, "Two", null, null), entry(null, null, null, null)));
        extras.putBoolean("HAS_TAB_BAR", hasTabBar);
        MainActivity activity = Screens.start("FEEDS", extras).get();
        return Screens.laidOut((RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView());
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Returns null for a position that has not been laid out, so callers rely on feedsList or
        // laidOut having run first.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void feedsListShowsSpacersAndCards() {
        // Style 1 is expected to give circular thumbnails; see the rounding check below.
        app.config.thumbnailStyle = 1;
        RecyclerView list = feedsList(false);
        // Without a tab bar, both the leading and the trailing spacer are 8dp high.
        assertEquals(DisplayUtils.dpToPx(app, 8), holder(list, 0).itemView.getHeight());
        assertEquals(DisplayUtils.dpToPx(app, 8), holder(list, 3).itemView.getHeight());

        FeedAdapter2.CardViewHolder one = (FeedAdapter2.CardViewHolder) holder(list, 1);
        assertEquals("One", one.titleView.getText().toString());
        assertEquals("5", ((QBadgeView) one.badge).getBadgeText());
        assertEquals(View.VISIBLE, one.thumbView.getVisibility());
        assertEquals(Collections.singletonList(URL), Screens.uris(one.thumbView.getController()));
        assertTrue(one.thumbView.getHierarchy().getRoundingParams().getRoundAsCircle());
        FeedAdapter2.CardViewHolder two = (FeedAdapter2.CardViewHolder) holder(list, 2);
        // Card Two has null badgeText and null thumbnails, so both its badge and its thumbnail are
        // GONE rather than empty.
        assertEquals(View.GONE, ((QBadgeView) two.badge).getVisibility());
        assertEquals(View.GONE, two.thumbView.getVisibility());

        FeedAdapter2 adapter = (FeedAdapter2) list.getAdapter();
        // Spacers have no id, so they get distinct negative ids: -1 at position 0 and -2 at
        // position 3. Cards keep their own id, here 2.
        assertEquals(-1, adapter.getItemId(0));
        assertEquals(2, adapter.getItemId(2));
        assertEquals(-2, adapter.getItemId(3));

        // changed.get(1) is the same FeedEntry object as card Two, so the title is edited in place
        // before setItems. removeItem then drops the leading spacer, which leaves "Two 2" at
        // position 0 and the trailing spacer, 2 items in all.
        List<FeedEntry> changed = new ArrayList<>(Arrays.asList(adapter.getItem(0), adapter.getItem(2), adapter.getItem(3)));
        changed.get(1).title = "Two 2";
        adapter.setItems(changed);
        adapter.removeItem(adapter.getItem(0));
        Screens.laidOut(list);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Two 2", ((TextView) holder(list, 0).itemView.findViewById(R.id.home_item_title)).getText().toString());
    }

    @Test
    public void tabBarSpacersAndCornerRoundingForOtherThumbnailStyles() {
        // Style 0 is expected to give 10dp rounded corners with an overlay colour instead of a
        // circle.
        app.config.thumbnailStyle = 0;
        RecyclerView list = feedsList(true);
        // With HAS_TAB_BAR set, the leading spacer grows from 8dp to 56dp.
        assertEquals(DisplayUtils.dpToPx(app, 56), holder(list, 0).itemView.getHeight());
        SimpleDraweeView thumb = ((FeedAdapter2.CardViewHolder) holder(list, 1)).thumbView;
        RoundingParams rounding = thumb.getHierarchy().getRoundingParams();
        assertFalse(rounding.getRoundAsCircle());
        // Index 0 is the top-left corner radius; the 0.01 delta allows for float rounding.
        assertEquals(DisplayUtils.dpToPx(app, 10), rounding.getCornersRadii()[0], 0.01);
        assertEquals(app.getResources().getColor(R.color.card_background_light), rounding.getOverlayColor());
    }

    /**
     * A child fragment that adds a "Share" item with id 7 and records which item was clicked. It
     * is public and static so the fragment manager can create it through its no-argument
     * constructor.
     */
    public static class MenuFragment extends OptionsMenuFragment {
        MenuItem clicked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this, the fragment's menu callbacks are never invoked.
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            menu.add(0, 7, 0, "Share");
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            clicked = item;
            // Returning true marks the item as handled, and the activity's onOptionsItemSelected
            // is expected to pass that result on.
            return true;
        }
    }

    /**
     * A fresh menu on each call means the result reflects the fragments registered right now. It
     * is null when none of them added the item with id 7.
     */
    private static MenuItem share(MainActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(7);
    }

    @Test
    public void fragmentMenusGoThroughTheActivityWhileVisibleAndResumed() {
        ActivityController<MainActivity> controller = Screens.start("HOME", null);
        MainActivity activity = controller.get();
        // A plain OptionsMenuFragment with no menu of its own hosts the two children. Both
        // children add an item with id 7, and the test expects the click to reach child, the first
        // one added.
        OptionsMenuFragment parent = new OptionsMenuFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, parent).commitNow();
        MenuFragment child = new MenuFragment(), second = new MenuFragment();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").add(second, "second").commitNow();

        MenuItem share = share(activity);
        assertNotNull(share);
        assertTrue(activity.onOptionsItemSelected(share));
        assertSame(share, child.clicked);

        // Hiding the parent removes every child's item and empties parent.childMenuFragments.
        parent.setUserVisibleHint(false);
        assertNull(share(activity));
        assertTrue(parent.childMenuFragments.isEmpty());
        parent.setUserVisibleHint(true);
        assertNotNull(share(activity));
        child.setUserVisibleHint(false);
        // The activity registers the visible children themselves, not the parent, so only second
        // is left once child is hidden.
        assertEquals(Arrays.asList(second), new ArrayList<>(activity.menuFragments));
        child.setUserVisibleHint(true);
        assertNotNull(share(activity));
        // Pausing drops all fragment menus. Resuming restores them, and afterwards both children
        // are registered under the parent again with no duplicates (size 2).
        controller.pause();
        assertNull(share(activity));
        controller.resume();
        assertNotNull(share(activity));
        assertEquals(2, parent.childMenuFragments.size());
    }
}
