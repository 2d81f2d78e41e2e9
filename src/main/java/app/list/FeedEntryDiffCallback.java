/*
 * Tells DiffUtil how FeedAdapter2's lists of FeedEntry changed. For identity, all spacers are
 * interchangeable and other entries match by id; for content, it compares the active flag, spacer
 * flag, id and badge text.
 */
package app.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.appyet.fragment.FeedListFragment.FeedEntry;

import java.util.List;

public class FeedEntryDiffCallback extends DiffUtil.Callback {

    public List newList;
    public List oldList;

    /**
     * Takes the new list first and the old list second.
     */
    public FeedEntryDiffCallback(List newList, List oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        FeedEntry oldItem = (FeedEntry) oldList.get(oldItemPosition);
        FeedEntry newItem = (FeedEntry) newList.get(newItemPosition);

        if (oldItem == null && newItem == null) {
            return true;
        }

        if (oldList.get(oldItemPosition) == null || newList.get(newItemPosition) == null) {
            return false;
        }

        if (oldItem == newItem) return true;

        // Any spacer matches any other spacer, so a header at position 0 and a footer at the end
        // of the new list can each pair with either old spacer.
        if (oldItem.spacer && newItem.spacer) return true;

        // Non-spacer entries must have a non-null id, because equals is called on it. A spacer
        // never matches a non-spacer.
        if (!oldItem.spacer && !newItem.spacer) {
            return oldItem.id.equals(newItem.id);
        }

        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        FeedEntry oldItem = (FeedEntry) oldList.get(oldItemPosition);
        FeedEntry newItem = (FeedEntry) newList.get(newItemPosition);

        // Contents differ when active, spacer, id or badge text differ. Badge text counts as equal
        // only when both are null or both are equal strings. Two null entries are the same.
        if (oldItem == null || newItem == null)
            return oldItem == newItem;

        // Example: the same id with badge text going from null to "3" returns false, so the card
        // is rebound. The same id with both badges null and equal active flags returns true.
        return !(oldItem.active != newItem.active
                || oldItem.spacer != newItem.spacer
                || (!oldItem.spacer && !newItem.spacer && !oldItem.id.equals(newItem.id))
                || ( oldItem.badgeText != null && newItem.badgeText != null && !oldItem.badgeText.equals(newItem.badgeText))
                || ( oldItem.badgeText == null && newItem.badgeText != null)
                || ( oldItem.badgeText != null && newItem.badgeText == null));


    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
