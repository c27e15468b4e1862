package com.ixlerel.dev886095.app979808;

/**
 * Told which adapter position the user tapped.
 */
public interface ItemClickListener {
    /**
     * The position may be RecyclerView.NO_POSITION when the row has just left the adapter.
     */
    void onItemClick(int position);
}
