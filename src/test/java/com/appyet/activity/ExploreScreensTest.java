/*
 * Robolectric tests that start MainActivity on the explore, feeds and home screens through the
 * Screens helper, lay the RecyclerView out, and then read the bound rows by adapter position. They
 * check the group bar, titles, selection badges, backgrounds, thumbnail controllers, the search
 * row's clear icon and editor action, and the view types that each adapter gives each row type.
 * The helpers below find rows and read colours; the lookups need a prior layout, because unbound
 * positions have no holder.
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.ExploreFragment;
import com.appyet.fragment.ExploreFragment.ExploreItem;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.spiele.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.list.ExploreAdapter;
import app.list.HomeListAdapter;
import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class ExploreScreensTest {
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    static ExploreItem item(String type, String key, String title) {
        ExploreItem item = new ExploreItem();
        item.type = type;
        item.key = key;
        item.title = title;
        return item;
    }

    /**
     * Fixed row set: a header at 0, a group titled News at 1, the selected Alpha feed at 2 with
     * the given URLs as both thumbnails and images, and an untyped unselected Beta at 3. The
     * result is a mutable ArrayList, so tests can edit copies of it.
     */
    private List<ExploreItem> rows(List<String> urls) {
        ExploreItem picked = item("feed", "a", "Alpha");
        picked.selected = true;
        picked.thumbnails = urls;
        picked.images = urls;
        return new ArrayList<>(Arrays.asList(item("_HEADER", "h", null), item("_GROUP", "g", "News"), picked, item(null, "b", "Beta")));
    }

    private RecyclerView exploreList(List<ExploreItem> items) {
        // Starts the EXPLORE screen with the items packed into extras by Screens.items. The list
        // is the root view of the fragment held in R.id.container.
        MainActivity activity = Screens.start("EXPLORE", Screens.items(items)).get();
        ExploreFragment fragment = (ExploreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return Screens.laidOut((RecyclerView) fragment.getView());
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this
        // throws unless the list was laid out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.home_item_title)).getText().toString();
    }

    private static QBadgeView badge(RecyclerView list, int position) {
        Object holder = list.findViewHolderForAdapterPosition(position);
        // The explore and home adapters use different holder classes, and each has its own badge
        // field, so the holder's class decides which one is read.
        return (QBadgeView) (holder instanceof ExploreAdapter.ItemViewHolder ? ((ExploreAdapter.ItemViewHolder) holder).badge : ((HomeListAdapter.HomeItemHolder) holder).badge);
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    private static int background(View view) {
        // The cast needs the background to be a plain ColorDrawable; any other drawable makes it
        // fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Group bar in the given colour; the selected row with title, badge, background and thumbnail; the plain row without. */
    private void assertRows(RecyclerView list, int barColor, String unselectedBadge) {
        assertEquals("News", ((TextView) row(list, 1).findViewById(R.id.group_title)).getText().toString());
        assertEquals(barColor, background(row(list, 1).findViewById(R.id.group_title_tag)));

        TextView title = row(list, 2).findViewById(R.id.home_item_title);
        assertEquals("Alpha", title.getText().toString());
        assertEquals(color(R.color.theme_light_title), title.getCurrentTextColor());
        assertEquals("\u221A", badge(list, 2).getBadgeText());
        assertEquals(View.VISIBLE, badge(list, 2).getVisibility());
        assertEquals(color(R.color.home_item_background_selected), background(row(list, 2).findViewById(R.id.home_item_root)));
        // Only the first thumbnail URL reaches the row's image controller.
        assertEquals(Collections.singletonList("http://example.org/a.png"), Screens.uris(((SimpleDraweeView) row(list, 2).findViewById(R.id.home_item_thumb)).getController()));

        // The unselected badge text is empty in the explore list and null in the home list, which
        // is why callers pass it in. The badge is hidden either way.
        assertEquals(unselectedBadge, badge(list, 3).getBadgeText());
        assertEquals(View.GONE, badge(list, 3).getVisibility());
        assertEquals(color(R.color.home_item_background), background(row(list, 3).findViewById(R.id.home_item_root)));
        // A row with no thumbnails has no controller at all, not an empty one.
        assertNull(((com.facebook.drawee.view.SimpleDraweeView) row(list, 3).findViewById(R.id.home_item_thumb)).getController());
    }

    @Test
    public void exploreListShowsItsRowsAndFollowsChanges() {
        List<ExploreItem> items = rows(Collections.singletonList("http://example.org/a.png"));
        RecyclerView list = exploreList(items);
        // The explore screen paints the group bar in the theme's primary colour, while the home
        // screen (574) uses the accent colour.
        assertRows(list, app.themeManager.getPrimaryColor(), "");

        ExploreAdapter adapter = (ExploreAdapter) list.getAdapter();
        List<ExploreItem> changed = new ArrayList<>(adapter.getItems());
        // Beta is dropped from position 3 and Gamma is appended, so after setItems the count stays
        // at 4 and Gamma takes row 3.
        changed.remove(3);
        changed.add(item("feed", "c", "Gamma"));
        adapter.setItems(changed);
        Screens.laidOut(list);
        assertEquals(4, adapter.getItemCount());
        assertEquals("Gamma", title(list, 3));

        // The title is changed on the adapter's own object, and refreshItem rebinds that row so
        // the new text shows after layout.
        adapter.getItem(2).title = "Alpha 2";
        adapter.refreshItem(adapter.getItem(2));
        Screens.laidOut(list);
        assertEquals("Alpha 2", title(list, 2));

        // Clearing thumbnails and refreshing must also remove the image controller, so the rebound
        // row does not keep showing the old picture.
        adapter.getItem(2).thumbnails = null;
        adapter.refreshItem(adapter.getItem(2));
        Screens.laidOut(list);
        assertNull(((SimpleDraweeView) row(list, 2).findViewById(R.id.home_item_thumb)).getController());
    }

    @Test
    public void searchRowClearsOnItsTrailingIconAndConsumesTheSearchAction() {
        RecyclerView list = exploreList(Collections.singletonList(item("_SEARCH", "s", null)));
        ClearableEditText search = row(list, 0).findViewById(R.id.search_edittext);
        search.setText("news");
        // Compound drawables are ordered left, top, right, bottom, so with left-to-right layout
        // and some text, the clear icon sits at index 2.
        assertNull(search.getCompoundDrawables()[0]);
        assertNotNull(search.getCompoundDrawables()[2]);

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
        TextView.OnEditorActionListener action = shadowOf(search).getOnEditorActionListener();
        // The Done action is not consumed and the keyboard stays up; the Search action is consumed
        // and hides the keyboard.
        assertFalse(action.onEditorAction(search, EditorInfo.IME_ACTION_DONE, null));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(action.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        long now = SystemClock.uptimeMillis();
        // A release at x=2 lands away from the icon and keeps the text; a release two pixels from
        // the right edge clears it and removes the icon.
        search.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 5, 0));
        assertEquals("news", search.getText().toString());
        search.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth() - 2, 5, 0));
        assertEquals("", search.getText().toString());
        assertNull(search.getCompoundDrawables()[2]);
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void searchRowPutsTheClearIconLeftForRtl() {
        RecyclerView list = exploreList(Collections.singletonList(item("_SEARCH", "s", null)));
        ClearableEditText search = row(list, 0).findViewById(R.id.search_edittext);
        search.setText("news");
        assertNotNull(search.getCompoundDrawables()[0]);
        assertNull(search.getCompoundDrawables()[2]);
    }

    @Test
    public void exploreAndFeedsWithoutItemsShowAnEmptyList() {
        for (String screen : new String[]{"EXPLORE", "FEEDS"}) {
            // Starting with null extras gives both screens an adapter with no rows instead of
            // failing.
            MainActivity activity = Screens.start(screen, null).get();
            RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void homeListShowsItsRowsAndFollowsChanges() {
        MainActivity activity = Screens.start("HOME", Screens.items(rows(Collections.singletonList("http://example.org/a.png")))).get();
        RecyclerView list = Screens.laidOut(activity.list);
        assertRows(list, app.themeManager.getAccentColor(), null);

        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        // The selected Alpha row is kept and moves to 0, the others are dropped, and Gamma is
        // added at 1.
        adapter.replaceItems(new ArrayList<>(Arrays.asList(adapter.getItem(2), item("feed", "c", "Gamma"))));
        Screens.laidOut(list);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Gamma", title(list, 1));

        adapter.getItem(0).title = "Alpha 2";
        adapter.refreshItem(adapter.getItem(0));
        Screens.laidOut(list);
        assertEquals("Alpha 2", title(list, 0));
    }

    @Test
    public void viewTypesFollowTheItemType() {
        // Four items, one per type: header, untyped, group and search.
        List<ExploreItem> items = Arrays.asList(item("_HEADER", "h", null), item(null, "n", null), item("_GROUP", "g", null), item("_SEARCH", "s", null));
        ExploreAdapter explore = new ExploreAdapter(app, null, items, R.layout.home_list_item);
        HomeListAdapter home = new HomeListAdapter(app, items, R.layout.home_list_item);
        int[] exploreTypes = {0, 1, 2, 3};
        // The home adapter gives the search row the same type 1 as an untyped row, while the
        // explore adapter gives it type 3.
        int[] homeTypes = {0, 1, 2, 1};
        for (int i = 0; i < items.size(); i++) {
            assertEquals(exploreTypes[i], explore.getItemViewType(i));
            assertEquals(homeTypes[i], home.getItemViewType(i));
        }
    }
}
