package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of objects, each shown by a view inflated from one layout whose root shows it ({@link Bindable}). */
public abstract class BindableAdapter<T, V extends View & Bindable<T>> extends RecyclerView.Adapter<BindableViewHolder<T, V>> {

    private final int layout;
    private final List<T> items = new ArrayList<>();

    public BindableAdapter(@LayoutRes int layout) {
        this.layout = layout;
    }

    public void addItems(List<? extends T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public List<T> getItems() {
        return items;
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
        onBindBindableViewHolder(holder, items.get(position));
    }

    /** Shows the item in the row's view; subclasses add to it. */
    public void onBindBindableViewHolder(BindableViewHolder<T, V> bindableViewHolder, T item) {
        bindableViewHolder.itemView.bindObject(item);
    }
}
