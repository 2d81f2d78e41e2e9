/*
 * Robolectric tests of four list rules: how FeedAdapter picks a view type from the layout style,
 * the thumbnails and the toolbar setting; what FeedItem.compare sees; how FeedItemDiffCallback
 * handles nulls; and when EndlessScrollListener asks for another page. The tests share the
 * application object from RuntimeEnvironment, and one of them changes its toolbarStyle.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.data.FeedItem;
import com.spiele.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import app.imageviewer.EndlessScrollListener;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * Thumbnails are set only when exactly three are passed; otherwise the item has none. Every
     * item gets id 1, so two items always share an id.
     */
    private static FeedItem item(String title, String... thumbnails) {
        FeedItem item = new FeedItem();
        item.FeedItemId = 1L;
        item.Title = title;
        if (thumbnails.length == 3) {
            item.Thumbnail = thumbnails[0];
            item.Thumbnail1 = thumbnails[1];
            item.Thumbnail2 = thumbnails[2];
        }
        return item;
    }

    private FeedAdapter adapter(String style, int cardLayout) {
        // Positions: 0 and 3 are null, 1 is an item with no thumbnails and 2 is an item with all
        // three thumbnails.
        List<FeedItem> items = Arrays.asList(null, item("plain"), item("three", "a", "b", "c"), null);
        return new FeedAdapter(app, items, null, new Hashtable(), new Hashtable(), R.layout.feeditem_list_item_classic_mg_card_light,
                cardLayout, 0, false, true, style, false, -1);
    }

    @Test
    public void viewTypesFollowTheStyleTheThumbnailsAndTheToolbar() {
        String[] styles = {"LIST", "LIST_RICH", "CARD_LIST", "CARD_FLAT", "CARD_MAGAZINE", "CARD_MAGAZINE_FLAT", "CARD_MAGAZINE_X2",
                "CARD_MAGAZINE_FLAT_X2", "CARD_MAGAZINE_X3", "CARD_MAGAZINE_FLAT_X3", "TILE", "GRID", "GRID_COMPACT", "OTHER"};
        // These expected types line up by index with styles: listTypes are for the plain row at 1
        // and cardTypes are for the three-thumbnail row at 2. For example, CARD_LIST gives 18 and
        // 6, and an unknown style gives 1 and 2.
        int[] listTypes = {17, 31, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 1};
        int[] cardTypes = {5, 30, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 2};
        for (int i = 0; i < styles.length; i++) {
            FeedAdapter adapter = adapter(styles[i], R.layout.feeditem_list_item_classic_mg_card_light);
            assertEquals(listTypes[i], adapter.getItemViewType(1));
            assertEquals(cardTypes[i], adapter.getItemViewType(2));
        }
        FeedAdapter noCards = adapter("LIST", -1);
        // With a card layout of -1, the three-thumbnail row falls back to the plain LIST type 17.
        assertEquals(17, noCards.getItemViewType(2));
        // A null at the first position gives -1 and a null at the last position gives 0.
        assertEquals(-1, noCards.getItemViewType(0));
        assertEquals(0, noCards.getItemViewType(3));
        app.toolbarStyle = 2;
        // Setting toolbarStyle to 2 changes the type of the first null row from -1 to -2, and the
        // same adapter picks this up with no rebuild.
        assertEquals(-2, noCards.getItemViewType(0));
    }

    @Test
    public void compareSeesWhatARowShows() {
        FeedItem item = item("A", "a", "b", "c");
        FeedItem copy = item("A", "a", "b", "c");
        // When the second argument is true, a different EnclosureCurrentPosition makes the items
        // unequal; when it is false, the position is ignored. The title and IsRead are compared
        // either way, and a null never compares equal.
        assertTrue(item.compare(copy, true, app));
        copy.EnclosureCurrentPosition = 10L;
        assertTrue(item.compare(copy, false, app));
        assertFalse(item.compare(copy, true, app));
        assertFalse(item.compare(item("B", "a", "b", "c"), false, app));
        copy = item("A", "a", "b", "c");
        copy.IsRead = true;
        assertFalse(item.compare(copy, false, app));
        assertFalse(item.compare(null, false, app));
    }

    @Test
    public void feedItemDiffNullBranches() {
        // Old null,A,A against new null,null,B. The null pairs match; a row against a null is not
        // the same item, yet its contents count as the same.
        List<FeedItem> old = Arrays.asList(null, item("A"), item("A"));
        List<FeedItem> now = Arrays.asList(null, null, item("B"));
        FeedItemDiffCallback diff = new FeedItemDiffCallback(app, now, old);
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areItemsTheSame(1, 1));
        assertTrue(diff.areContentsTheSame(1, 1));
        // Both items at 2 have id 1, so they are the same item, but the titles A and B make the
        // contents differ.
        assertTrue(diff.areItemsTheSame(2, 2));
        assertFalse(diff.areContentsTheSame(2, 2));
    }

    @Test
    public void endlessScrollLoadsAtTheThresholdOnceUntilTheCountGrows() {
        int[] state = {50, 0}; // item count, first visible position
        List<Integer> pages = new ArrayList<>();
        // The overridden layout manager reports the count and first visible position from state,
        // so the test can move the list without real children.
        LinearLayoutManager layoutManager = new LinearLayoutManager(app) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return state[1];
            }
        };
        EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        };
        RecyclerView view = new RecyclerView(app);
        listener.onScrolled(view, 0, 1);
        state[1] = 44;
        listener.onScrolled(view, 0, 1);
        // With 50 items, nothing loads while the first visible position is 0 or 44.
        assertEquals(Arrays.asList(), pages);
        state[1] = 45;
        listener.onScrolled(view, 0, 1);
        listener.onScrolled(view, 0, 1);
        // At 45 the listener loads page 2. The second scroll at the same position adds nothing,
        // because loading stays true.
        assertEquals(Arrays.asList(2), pages);
        assertTrue(listener.loading);
        state[0] = 70;
        listener.onScrolled(view, 0, 1);
        // When the item count grows to 70, loading clears without a new page being requested.
        assertFalse(listener.loading);
        state[1] = 65;
        listener.onScrolled(view, 0, 1);
        // With 70 items, first visible 65 keeps the same distance of five from the end as 45 did
        // with 50, and page 3 loads.
        assertEquals(Arrays.asList(2, 3), pages);
        listener.reset();
        listener.onScrolled(view, 0, 1);
        // After reset() the same position loads again, and the page number continues to 4 rather
        // than starting over.
        assertEquals(Arrays.asList(2, 3, 4), pages);
    }
}
