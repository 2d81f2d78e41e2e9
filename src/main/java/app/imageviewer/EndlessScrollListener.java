package app.imageviewer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * With currentPage starting at 1, the first onLoadMore call receives page 2.
     */
    public int previousTotal = 0; // The total number of items in the dataset after the last load
    public boolean loading = true; // True if we are still waiting for the last set of data to load.
    public int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    public int currentPage = 1;

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    /**
     * Clears loading, so the next scroll can request more immediately. currentPage is not reset.
     */
    public void reset() {
        previousTotal = 0;
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy)
    {
        super.onScrolled(view, dx, dy);

        if (layoutManager == null)
            return;

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // A load counts as finished only once the item count grows. If a load adds no items,
            // loading stays true and no further pages are requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Triggers when no more than visibleThreshold items remain below the visible window. For
        // example, with 50 items, 10 visible and first at 35, 40 <= 40 loads more.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached, do something
            currentPage = currentPage + 1;
            onLoadMore(currentPage);
            loading = true;
        }
    }
}
