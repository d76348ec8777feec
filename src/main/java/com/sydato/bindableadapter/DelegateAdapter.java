/*
 * Holds a mixed list and shows each item with the first registered delegate whose item class
 * matches it. getItemViewType returns that delegate's index, onCreateViewHolder inflates through
 * the delegate at that index, and onBindViewHolder binds through the same delegate. Each edit
 * method changes the list and then reports only the affected positions. setItems reports through a
 * diff when a diff delegate is set, and as a full change otherwise.
 */
package com.sydato.bindableadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of items of several classes, each class shown by its registered {@link Delegate}. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter<T> extends RecyclerView.Adapter<BindableViewHolder> {

    // A delegate's index here is its view type, so an item that two delegates handle goes to the
    // earlier one, and appending keeps existing indices unchanged.
    private final List<Delegate> delegates = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private BindableAdapter.DiffDelegate<T> diffDelegate;

    @SafeVarargs
    public DelegateAdapter(Delegate<? extends T, ?>... delegates) {
        this.delegates.addAll(Arrays.asList(delegates));
    }

    public void registerDelegate(Delegate delegate) {
        delegates.add(delegate);
    }

    public void setDiffDelegate(BindableAdapter.DiffDelegate<T> diffDelegate) {
        this.diffDelegate = diffDelegate;
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    /** The items shown, in order. */
    public List<T> getDataSet() {
        return items;
    }

    /** Shows these items instead. */
    public void setItems(List<? extends T> newItems) {
        // The old items are copied first because the diff compares the old list with the new one,
        // and items is cleared and refilled in place.
        List<T> oldItems = new ArrayList<>(items);
        items.clear();
        // A null list empties the adapter.
        if (newItems != null) {
            items.addAll(newItems);
        }
        BindableAdapter.dispatchChanges(this, oldItems, items, diffDelegate);
    }

    public void addItem(T item) {
        addItem(items.size(), item);
    }

    public void addItem(int index, T item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void addItems(List<? extends T> newItems) {
        addItems(items.size(), newItems);
    }

    public void addItems(int index, List<? extends T> newItems) {
        items.addAll(index, newItems);
        notifyItemRangeInserted(index, newItems.size());
    }

    public void replaceItemAt(int index, T item) {
        items.set(index, item);
        notifyItemChanged(index);
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            removeItemAt(index);
        }
    }

    /** Removes these items, which stand one after another from the position. */
    public void removeContiguousItems(int position, List<? extends T> removed) {
        // Removes by count alone, without comparing contents: position 2 with 3 removed items
        // drops the items at 2, 3 and 4.
        items.subList(position, position + removed.size()).clear();
        notifyItemRangeRemoved(position, removed.size());
    }

    public void removeItemAt(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void clear() {
        // The size is read before clearing, since the removed count is the old size.
        int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).handles(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate shows " + item.getClass().getName());
    }

    @NonNull
    @Override
    public BindableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder holder, int position) {
        // Binds with the holder's view type, so the delegate that made the holder is the one that
        // fills it.
        delegates.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position), position, items.size());
    }
}
