/*
 * Tests the list diff callbacks in two ways: by asking areItemsTheSame and areContentsTheSame
 * about chosen pairs, and by running a full DiffUtil pass through updates(), which turns each
 * dispatched update into a short string so a whole diff can be compared with one list. Index-based
 * callbacks take the new list first and the old list second, and a null new list behaves as an
 * empty one. Each test builds its own rows, so no state is shared between tests.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.appyet.fragment.ArticleListFragment.ArticleItem;
import com.appyet.fragment.ExploreFragment.ExploreItem;
import com.appyet.fragment.FeedListFragment.FeedEntry;
import com.appyet.fragment.ItemListFragment.ListItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DiffCallbacksTest {

    /** The updates a diff sends, one word each. */
    static List<String> updates(DiffUtil.Callback callback) {
        List<String> updates = new ArrayList<>();
        // Move detection is off, so a row that changes position arrives as a removal plus an
        // insertion and onMoved is never called.
        DiffUtil.calculateDiff(callback, false).dispatchUpdatesTo(new ListUpdateCallback() {
            public void onInserted(int position, int count) {
                updates.add("inserted " + position + "+" + count);
            }

            public void onRemoved(int position, int count) {
                updates.add("removed " + position + "+" + count);
            }

            public void onMoved(int from, int to) {
                updates.add("moved " + from + ">" + to);
            }

            public void onChanged(int position, int count, Object payload) {
                // The payload is dropped, so a change with a payload and one without produce the
                // same string.
                updates.add("changed " + position + "+" + count);
            }
        });
        return updates;
    }

    private static ListItem listItem(String key, String title, int state) {
        ListItem item = new ListItem();
        item.type = "item";
        item.key = key;
        item.title = title;
        item.state = state;
        return item;
    }

    private static ArticleItem article(String key, String title, int section) {
        ArticleItem item = new ArticleItem();
        item.type = "article";
        item.key = key;
        item.title = title;
        item.section = section;
        return item;
    }

    @Test
    public void listItemDiffMatchesByKeyAndSeesTitleAndStateChanges() {
        List<ListItem> old = Arrays.asList(listItem("a", "A", 0), listItem("b", "B", 0), listItem("c", "C", 0));
        List<ListItem> now = Arrays.asList(listItem("a", "A", 1), listItem("b", "B", 0), listItem("d", "D", 0));
        // Old a,b,c against new a(state 1),b,d: c and d have different keys, so c is removed at 2
        // and d is inserted at 2; a keeps its key but its state goes from 0 to 1, so it is changed
        // at 0.
        assertEquals(Arrays.asList("removed 2+1", "inserted 2+1", "changed 0+1"), updates(new ListItemDiffCallback(now, old)));
        // With the same key, a title change from A to A2 is reported as an in-place change rather
        // than as a removal and an insertion.
        assertEquals(Arrays.asList("changed 0+1"), updates(new ListItemDiffCallback(Collections.singletonList(listItem("a", "A2", 0)), old.subList(0, 1))));
        // A null new list counts as empty, so all three old rows go in one removal starting at 0.
        assertEquals(Arrays.asList("removed 0+3"), updates(new ListItemDiffCallback(null, old)));
    }

    @Test
    public void listItemDiffNullsAndMissingTitles() {
        List<ListItem> old = Arrays.asList(null, listItem("a", null, 0));
        List<ListItem> now = Arrays.asList(null, listItem("a", "A", 5));
        ListItemDiffCallback diff = new ListItemDiffCallback(now, old);
        // Two null entries count as the same item, but a null and a real row do not.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areItemsTheSame(0, 1));
        // The contents check passes when one side is null, and it passes for key a even though the
        // title goes from null to A and the state from 0 to 5.
        assertTrue(diff.areContentsTheSame(0, 1));
        assertTrue(diff.areContentsTheSame(1, 1));
    }

    @Test
    public void articleDiffMatchesByKeyAndSectionAndSeesTitleReadAndStarChanges() {
        ArticleDiffCallback diff = new ArticleDiffCallback();
        ArticleItem a = article("a", "A", 1);
        // Article identity is key plus section: a different title still matches, but a different
        // section or key does not.
        assertTrue(diff.areItemsTheSame(a, article("a", "other", 1)));
        assertFalse(diff.areItemsTheSame(a, article("a", "A", 2)));
        assertFalse(diff.areItemsTheSame(a, article("b", "A", 1)));
        // isSameItem treats two nulls as equal and a null against a row as different; a row
        // without a type only matches itself.
        assertTrue(diff.isSameItem(null, null));
        assertFalse(diff.isSameItem(a, null));
        ArticleItem untyped = article("a", "A", 1);
        untyped.type = null;
        assertFalse(diff.isSameItem(a, untyped));
        assertTrue(diff.isSameItem(untyped, untyped));

        // The contents check sees the title, readState and starState, and each case changes
        // exactly one of them.
        assertTrue(diff.areContentsTheSame(a, article("a", "A", 1)));
        assertFalse(diff.areContentsTheSame(a, article("a", "B", 1)));
        ArticleItem read = article("a", "A", 1);
        read.readState = true;
        assertFalse(diff.areContentsTheSame(a, read));
        ArticleItem starred = article("a", "A", 1);
        starred.starState = true;
        assertFalse(diff.areContentsTheSame(a, starred));
        // An article with a null title counts as unchanged even against one whose readState is
        // true.
        assertTrue(diff.areContentsTheSame(article("a", null, 1), read));
    }

    private static ExploreItem explore(String type, String key) {
        ExploreItem item = new ExploreItem();
        item.type = type;
        item.key = key;
        return item;
    }

    @Test
    public void exploreDiffsMatchNullsIdentityAndTypedKeys() {
        ExploreItem untyped = explore(null, "a");
        List<ExploreItem> old = Arrays.asList(null, untyped, explore("x", "a"), explore("x", null));
        List<ExploreItem> now = Arrays.asList(null, explore(null, "a"), explore("y", "a"), explore("x", null));
        // Both callbacks get the same checks, so they have to agree on every case below.
        for (DiffUtil.Callback diff : new DiffUtil.Callback[]{new ExploreDiffCallback(now, old), new ItemDiffCallback(now, old)}) {
            assertTrue(diff.areItemsTheSame(0, 0));
            assertFalse(diff.areItemsTheSame(0, 2));
            assertFalse(diff.areItemsTheSame(1, 1));
            // Typed rows with equal keys match even though the types differ, x against y.
            assertTrue(diff.areItemsTheSame(2, 2));
            // Rows with a null key do not match, even with the same type on both sides.
            assertFalse(diff.areItemsTheSame(3, 3));
            assertTrue(diff.areContentsTheSame(2, 2));
        }
        List<ExploreItem> same = Arrays.asList(null, untyped);
        assertTrue(new ExploreDiffCallback(same, old).areItemsTheSame(1, 1));
        assertTrue(new ItemDiffCallback(same, old).areItemsTheSame(1, 1));
    }

    private static FeedEntry feed(Long id, String badgeText, boolean active) {
        FeedEntry entry = new FeedEntry();
        entry.id = id;
        // A null id makes the entry a spacer, which is how the first row of each list becomes a
        // spacer.
        entry.spacer = id == null;
        entry.badgeText = badgeText;
        entry.active = active;
        return entry;
    }

    @Test
    public void feedEntryDiffMatchesSpacersAndIdsAndSeesBadgeAndActiveChanges() {
        List<FeedEntry> old = Arrays.asList(feed(null, null, false), feed(1L, "3", false), feed(2L, null, false));
        List<FeedEntry> now = Arrays.asList(feed(null, null, false), feed(1L, "4", false), feed(2L, null, true));
        FeedEntryDiffCallback diff = new FeedEntryDiffCallback(now, old);
        // Spacers match each other, entries with ids match by id, and a spacer never matches an
        // entry that has an id.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areItemsTheSame(0, 1));
        assertTrue(diff.areItemsTheSame(1, 1));
        assertFalse(diff.areItemsTheSame(1, 2));
        assertTrue(diff.areContentsTheSame(0, 0));
        // Contents differ when the badge text changes (3 to 4) or when active flips (false to
        // true).
        assertFalse(diff.areContentsTheSame(1, 1));
        assertFalse(diff.areContentsTheSame(2, 2));
        assertTrue(new FeedEntryDiffCallback(Arrays.asList(feed(1L, null, false)), Arrays.asList(feed(1L, null, false))).areContentsTheSame(0, 0));
        // A badge appearing where there was none counts as a change, while two missing badges
        // compare equal (251).
        assertFalse(new FeedEntryDiffCallback(Arrays.asList(feed(1L, "1", false)), Arrays.asList(feed(1L, null, false))).areContentsTheSame(0, 0));
        // The null rows and entry 1 are equal, so the only update is entry 2 at position 2, whose
        // badge goes from null to 1.
        assertEquals(Arrays.asList("changed 2+1"), updates(new FeedEntryDiffCallback(Arrays.asList(null, feed(1L, "3", false), feed(2L, "1", false)), Arrays.asList(null, feed(1L, "3", false), feed(2L, null, false)))));
    }
}
