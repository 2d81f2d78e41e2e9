/*
 * Supplies DiffUtil with the size and identity rules for ExploreAdapter's lists of
 * ExploreFragment.ExploreItem. Rows match by key alone, and every matched pair counts as
 * unchanged, so a diff only produces inserts, removals and moves.
 */
package app.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.appyet.fragment.ExploreFragment;

import java.util.List;

public class ExploreDiffCallback extends DiffUtil.Callback {

    public List newList;
    public List oldList;

    /**
     * Takes the new list first and the old list second; swapping them would invert every insert
     * and removal.
     */
    public ExploreDiffCallback(List newList, List oldList) {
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

        ExploreFragment.ExploreItem oldItem = (ExploreFragment.ExploreItem) oldList.get(oldItemPosition);
        ExploreFragment.ExploreItem newItem = (ExploreFragment.ExploreItem) newList.get(newItemPosition);

        if (oldItem == null && newItem == null) {
            return true;
        }

        if (oldList.get(oldItemPosition) == null || newList.get(newItemPosition) == null) {
            return false;
        }

        if (oldItem == newItem) return true;

        // Type must be non-null on both sides but is not compared; equal non-null keys decide.
        if (oldItem.type != null && newItem.type != null
                && oldItem.key != null && newItem.key != null
                && oldItem.key.equals(newItem.key)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base class returns null, so changes carry no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
