/*
 * Diffs lists of ItemListFragment.ListItem for DiffUtil. Rows match by key, and a matched row
 * changes only when its title or state changes.
 */
package app.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.appyet.fragment.ItemListFragment.ListItem;

import java.util.List;

public class ListItemDiffCallback extends DiffUtil.Callback {

    public List newList;
    public List oldList;

    public ListItemDiffCallback(List newList, List oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        // A null new list diffs as empty, so every old row is removed; the old list has no such
        // guard.
        if (newList == null)
            return 0;
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        ListItem oldItem = (ListItem) oldList.get(oldItemPosition);
        ListItem newItem = (ListItem) newList.get(newItemPosition);

        if (oldItem == null && newItem == null) {
            return true;
        }

        if (oldList.get(oldItemPosition) == null || newList.get(newItemPosition) == null) {
            return false;
        }

        if (oldItem == newItem) return true;

        // Type must be non-null on both sides but is not compared. A null key on either side makes
        // the rows different.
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
        ListItem oldItem = (ListItem) oldList.get(oldItemPosition);
        ListItem newItem = (ListItem) newList.get(newItemPosition);

        // A null on either side counts as unchanged.
        if (oldItem == null || newItem == null) {
            return true;
        }

        // Title and state are checked only when both titles are non-null. If either title is null,
        // the row counts as unchanged even when state differs. Example: equal titles with
        // different state values return false.
        if (oldItem.title != null && newItem.title != null) {
            if (oldItem.title.equals(newItem.title) == false || oldItem.state != newItem.state) {
                return false;
            }
        }

        return true;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
