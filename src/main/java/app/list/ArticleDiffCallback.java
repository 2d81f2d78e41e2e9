/*
 * Decides, for RecyclerView's DiffUtil, whether two article list entries are the same row and
 * whether that row needs redrawing. Both overrides pass straight to the public helpers isSameItem
 * and contentsEqual, which, unlike the overrides, accept null arguments.
 */
package app.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.appyet.fragment.ArticleListFragment.ArticleItem;

public class ArticleDiffCallback extends DiffUtil.ItemCallback<ArticleItem> {

    @Override
    public boolean areContentsTheSame(@NonNull ArticleItem oldItem, @NonNull ArticleItem newItem) {
        return contentsEqual(oldItem, newItem);
    }

    /**
     * Reports a change only when both items and both titles are non-null and the title, read
     * state, star state or section differs. If either item or either title is null, the pair
     * counts as unchanged.
     */
    public boolean contentsEqual(ArticleItem oldItem, ArticleItem newItem) {
        if (oldItem != null && newItem != null
                && oldItem.title != null && newItem.title != null) {
            if (oldItem.title.equals(newItem.title) == false
                    || oldItem.readState != newItem.readState
                    || oldItem.starState != newItem.starState
                    || oldItem.section != newItem.section) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean areItemsTheSame(@NonNull ArticleItem oldItem, @NonNull ArticleItem newItem) {
        return isSameItem(oldItem, newItem);
    }

    public boolean isSameItem(ArticleItem oldItem, ArticleItem newItem) {

        if (oldItem == null && newItem == null) {
            return true;
        }

        if (oldItem == null || newItem == null) {
            return false;
        }

        if (oldItem == newItem) return true;

        // Type only has to be non-null on both sides and is not compared. Identity rests on equal
        // keys within the same section, so one key in two sections gives two rows.
        if (oldItem.type != null
                && newItem.type != null
                && oldItem.key != null
                && newItem.key != null
                && oldItem.key.equals(newItem.key)
                && newItem.section == oldItem.section) {
            return true;
        } else {
            return false;
        }
    }
}
