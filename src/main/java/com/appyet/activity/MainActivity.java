/*
 * Builds one screen from the launching Intent's extras. onCreate reads SCREEN and copies ITEMS,
 * then either puts a fragment into the container or gives the activity's RecyclerView an adapter.
 * Fragment screens get the whole extras Bundle as their arguments and hide the list. The FEED
 * screen goes through showFeed, which indexes the feeds and the module, shows the first page, and
 * attaches a scroll listener that takes further pages from page(). The theme check casts the
 * application to ApplicationContext, so the app must run with that Application class.
 */
package com.appyet.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.data.FeedItem;
import com.appyet.data.Module;
import com.appyet.fragment.ExploreFragment;
import com.appyet.fragment.FeedListFragment;
import com.spiele.news.R;

import app.imageviewer.EndlessScrollListener;
import app.imageviewer.ImageViewerFragment;
import app.list.FeedAdapter;
import app.list.HomeListAdapter;
import app.list.MediaFolderAdapter;
import app.list.MediaGridAdapter;
import app.list.MediaListAdapter;
import c3.OptionsMenuActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Shows the one screen that the Intent's SCREEN extra names, with the Intent's extras as its
 * input. Screens with a fragment of their own are hosted by it, the others by this activity's
 * list.
 */
public class MainActivity extends OptionsMenuActivity {
    /**
     * Items per page in page(), so the FEED screen starts with items 0 to 19.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Column count of the grid layout that the MEDIA_GRID screen swaps in.
     */
    public static final int GRID_COLUMNS = 3;

    public RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.list);
        // This is set before the switch so every screen has a layout manager. MEDIA_GRID replaces
        // it, and FEED hands this same instance to its scroll listener.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);

        // A launch without extras gets an empty Bundle, so the lookups below return their defaults
        // and the switch matches no screen.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ApplicationContext app = (ApplicationContext) getApplication();
        if (app.themeManager.isDarkTheme())
            findViewById(R.id.container).setBackgroundResource(R.color.main_background_dark);
        // The copy gives paging and the adapters a list of their own. When ITEMS is absent, the
        // list is empty.
        List items = extras.containsKey("ITEMS") ? new ArrayList((List) extras.getSerializable("ITEMS")) : new ArrayList();
        Fragment fragment = null;
        // An unknown or missing SCREEN matches no case: no fragment is made, and the list stays
        // visible with no adapter.
        switch (extras.getString("SCREEN", "")) {
            case "IMAGE":
                fragment = new ImageViewerFragment();
                break;
            case "EXPLORE":
                fragment = new ExploreFragment();
                break;
            case "FEEDS":
                fragment = new FeedListFragment();
                break;
            case "HOME":
                list.setAdapter(new HomeListAdapter(app, items, R.layout.home_list_item));
                break;
            case "FEED":
                showFeed(app, extras, items, layoutManager);
                break;
            case "MEDIA_FOLDERS":
                list.setAdapter(new MediaFolderAdapter(app, items, R.layout.media_folder_item));
                break;
            case "MEDIA_GRID":
                list.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
                list.setAdapter(new MediaGridAdapter(app, items, R.layout.media_grid_item));
                break;
            case "MEDIA_LIST":
                list.setAdapter(new MediaListAdapter(app, items, R.layout.media_list_item));
                break;
        }
        // Only fragment screens reach here. The list is hidden so that the fragment placed in the
        // container is what shows.
        if (fragment != null) {
            list.setVisibility(View.GONE);
            // After a recreate the fragment manager brings the fragment back itself.
            if (savedInstanceState == null) {
                fragment.setArguments(extras);
                // commitNow runs the transaction before onCreate returns.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
            }
        }
    }

    /** The feed's first page of items, and the next page each time the list nears its end. */
    private void showFeed(ApplicationContext app, Bundle extras, List items, LinearLayoutManager layoutManager) {
        // MODULE may be absent. A null module gives the default view style and an empty module
        // map.
        Module module = (Module) extras.getSerializable("MODULE");
        Hashtable feedsById = new Hashtable();
        Hashtable modulesById = new Hashtable();
        // Each entry must be a FeedItem or the cast throws. When items share a feed id, the map
        // keeps the last one's Feed, and a feed with a null id makes Hashtable throw.
        for (Object entry : items) {
            FeedItem item = (FeedItem) entry;
            if (item != null && item.getFeed() != null)
                feedsById.put(item.getFeed().getFeedId(), item.getFeed());
        }
        // Hashtable takes no null keys, which is why the id is checked.
        if (module != null && module.getModuleId() != null)
            modulesById.put(module.getModuleId(), module);
        // Without a module or its layout, the list uses the LIST style.
        String viewStyle = module != null && module.getLayout() != null ? module.getLayout() : "LIST";
        // The adapter starts with page 1 only, the first PAGE_SIZE items.
        FeedAdapter adapter = new FeedAdapter(app, page(items, 1), module, feedsById, modulesById,
                R.layout.feeditem_list_item_classic_mg_card_light, R.layout.feeditem_list_item_classic_mg_card_light,
                0, extras.getBoolean("TITLE_ONLY"), true, viewStyle, false, extras.getInt("FEATURED_POSITION", -1));
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Each call appends the page number the listener passes. A page past the end is an
                // empty list, so once every item is shown, later calls pass empty lists.
                adapter.addItems(page(items, page));
            }
        });
    }

    /** Page n, counted from 1, of PAGE_SIZE items; empty past the end. */
    private static List page(List items, int n) {
        // With 45 items, n=3 gives from 40 and the range 40..45, five items. n=4 clamps from to 45
        // and yields an empty list. An n below 1 gives a negative start, and subList throws
        // IndexOutOfBoundsException.
        int from = Math.min((n - 1) * PAGE_SIZE, items.size());
        // subList returns a view backed by items.
        return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
    }
}
