/*
 * Registers itself on the list's adapter and sets the empty view's visibility from the item count
 * after changes, insertions and removals. attach and detach may be called repeatedly; the flag
 * keeps the observer registered at most once.
 */
package com.sydato.android.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Shows a list's empty view while its adapter has no items; detached, the empty view hides. */
public class EmptyViewHelper extends RecyclerView.AdapterDataObserver {

    private final RecyclerView recyclerView;
    private final View emptyView;
    private boolean attached;

    public EmptyViewHelper(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        // The adapter must already be set, since attach reads it at once.
        attach();
    }

    public void attach() {
        if (!attached) {
            recyclerView.getAdapter().registerAdapterDataObserver(this);
            attached = true;
        }
        // Runs even when already attached, so attach also brings the empty view up to date.
        onChanged();
    }

    public void detach() {
        if (attached) {
            recyclerView.getAdapter().unregisterAdapterDataObserver(this);
            attached = false;
        }
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        // Only changes, insertions and removals re-check the count; range changes and moves do
        // not.
        emptyView.setVisibility(recyclerView.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
