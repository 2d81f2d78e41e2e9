/*
 * Supplies DiffUtil with the rules for matching the old and new ExploreItem lists in
 * HomeListAdapter.replaceItems. Two items are the same only when both have a non-null type and
 * their keys are equal. Contents are always reported equal, so the diff produces only insert,
 * remove and move events.
 */
package app.list;

import androidx.recyclerview.widget.DiffUtil;

import com.appyet.fragment.ExploreFragment.ExploreItem;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {
    public List newItems;
    public List oldItems;

    public ItemDiffCallback(List newItems, List oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        ExploreItem oldItem = (ExploreItem) oldItems.get(oldPosition);
        ExploreItem newItem = (ExploreItem) newItems.get(newPosition);

        if (oldItem == null && newItem == null) {
            return true;
        }
        if (oldItems.get(oldPosition) == null || newItems.get(newPosition) == null) {
            return false;
        }
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem.type == null || newItem.type == null) {
            return false;
        }
        if (oldItem.key == null || newItem.key == null) {
            return false;
        }
        if (oldItem.key.equals(newItem.key)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return true;
    }

    @Override
    public Object getChangePayload(int oldPosition, int newPosition) {
        return super.getChangePayload(oldPosition, newPosition);
    }
}
