package com.sydato.bindableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row holding a view that shows one object; {@link #itemView} is that view, typed. */
public class BindableViewHolder<T, V extends View & Bindable<T>> extends RecyclerView.ViewHolder {

    /**
     * Shadows ViewHolder.itemView with the same object, typed as V, so binding needs no cast.
     */
    public final V itemView;

    public BindableViewHolder(V itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public V getItemView() {
        return itemView;
    }
}
