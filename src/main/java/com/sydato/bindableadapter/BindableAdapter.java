package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of objects, each shown by a view inflated from one layout whose root shows it ({@link Bindable}). */
public abstract class BindableAdapter<T, V extends View & Bindable<T>> extends RecyclerView.Adapter<BindableViewHolder<T, V>> {

    /** Tells which items of an old and a new list are the same, so that only the changed rows are redrawn. */
    public interface DiffDelegate<T> {
        boolean areItemsTheSame(T oldItem, T newItem);

        boolean areContentsTheSame(T oldItem, T newItem);
    }

    /** Told whether the adapter is empty, whenever its items are set or added to. */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * The layout's root must be a V. The cast in onCreateViewHolder is unchecked, so a wrong root
     * fails only where it is used as V.
     */
    private final int layout;
    private final List<T> items = new ArrayList<>();
    private final List<EmptyStateListener> emptyStateListeners = new ArrayList<>();
    private DiffDelegate<T> diffDelegate;

    public BindableAdapter(@LayoutRes int layout) {
        this.layout = layout;
    }

    public void addItems(List<? extends T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // start is read before addAll. With 3 items and 2 new, rows 3 and 4 are reported inserted.
        notifyItemRangeInserted(start, newItems.size());
        // Listeners are told even when nothing was added.
        notifyEmptyState();
    }

    public void addEmptyStateListener(EmptyStateListener listener) {
        emptyStateListeners.add(listener);
    }

    private void notifyEmptyState() {
        for (EmptyStateListener listener : emptyStateListeners) {
            listener.onEmptyStateChanged(items.isEmpty());
        }
    }

    public void setDiffDelegate(DiffDelegate<T> diffDelegate) {
        this.diffDelegate = diffDelegate;
    }

    /** Shows these items instead. */
    public void setItems(List<? extends T> newItems) {
        // The copy is taken before clear(), because items is the same list afterwards and the diff
        // needs both.
        List<T> oldItems = new ArrayList<>(items);
        items.clear();
        items.addAll(newItems);
        dispatchChanges(this, oldItems, items, diffDelegate);
        notifyEmptyState();
    }

    /** Tells the adapter what changed between the lists: only the changed rows when a diff delegate is given. */
    static <T> void dispatchChanges(RecyclerView.Adapter<?> adapter, final List<T> oldItems, final List<T> items,
                                    final DiffDelegate<T> diffDelegate) {
        // Without a delegate, every row is redrawn and no item animations run.
        if (diffDelegate == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The diff is computed on the calling thread, at a cost that grows with both list sizes.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return diffDelegate.areItemsTheSame(oldItems.get(oldPosition), items.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return diffDelegate.areContentsTheSame(oldItems.get(oldPosition), items.get(newPosition));
            }
        }).dispatchUpdatesTo(adapter);
    }

    public List<T> getItems() {
        // This is the live list, not a copy. Changing it skips every notification and the
        // empty-state listeners.
        return items;
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public BindableViewHolder<T, V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        V view = (V) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BindableViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder<T, V> holder, int position) {
        // The item is looked up by the position RecyclerView passes, so items must match what was
        // last notified.
        onBindBindableViewHolder(holder, items.get(position));
    }

    /** Shows the item in the row's view; subclasses add to it. */
    public void onBindBindableViewHolder(BindableViewHolder<T, V> bindableViewHolder, T item) {
        bindableViewHolder.itemView.bindObject(item);
    }
}
