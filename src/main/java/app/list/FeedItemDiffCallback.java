/*
 * Compares two lists of FeedItem for DiffUtil. Rows match by getFeedItemId, and the content check
 * is handed to FeedItem.compare along with the context and the strictCompare flag.
 */
package app.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.appyet.context.ApplicationContext;
import com.appyet.data.FeedItem;

import java.util.List;

public class FeedItemDiffCallback extends DiffUtil.Callback {

    public List newList;
    public List oldList;
    public ApplicationContext context;
    /**
     * Starts false, and the constructor sets it false again. Because it is public, it can be
     * changed before the diff runs to alter the compare call.
     */
    public boolean strictCompare = false;

    public FeedItemDiffCallback(ApplicationContext context, List newList, List oldList) {
        this.newList = newList;
        this.oldList = oldList;
        this.strictCompare = false;
        this.context = context;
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
        if (oldList.get(oldItemPosition) == null && newList.get(newItemPosition) == null) {
            return true;
        }

        if (oldList.get(oldItemPosition) == null || newList.get(newItemPosition) == null) {
            return false;
        }

        // Non-null items must have a non-null feed item id, because equals is called on it.
        return ((FeedItem) oldList.get(oldItemPosition)).getFeedItemId().equals(((FeedItem) newList.get(newItemPosition)).getFeedItemId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A pair with a null on either side counts as unchanged, so it is never rebound.
        if (oldList.get(oldItemPosition) == null || newList.get(newItemPosition) == null) {
            return true;
        }

        return ((FeedItem) oldList.get(oldItemPosition)).compare(((FeedItem) newList.get(newItemPosition)), strictCompare, this.context);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }


}
