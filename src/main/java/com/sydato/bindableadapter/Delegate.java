package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/** Shows the items of one class in a {@link DelegateAdapter}: a view of the given class inflated from the layout. */
public class Delegate<T, V extends View & Bindable<T>> {

    private final Class<T> itemClass;
    private final Class<V> viewClass;
    @LayoutRes
    private final int layout;

    public Delegate(Class<T> itemClass, Class<V> viewClass, @LayoutRes int layout) {
        this.itemClass = itemClass;
        this.viewClass = viewClass;
        this.layout = layout;
    }

    public boolean handles(Object item) {
        // Subclasses match too, so in a DelegateAdapter the first delegate for a superclass takes
        // them.
        return itemClass.isInstance(item);
    }

    public BindableViewHolder<T, V> onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Throws ClassCastException when the layout's root is not the view class.
        return new BindableViewHolder<>(viewClass.cast(view));
    }

    /** Shows the item at the position, of the adapter's size items. */
    public void onBindViewHolder(BindableViewHolder<T, V> holder, T item, int position, int size) {
        // position and size go unused here. Overrides can use them.
        holder.itemView.bindObject(item);
    }
}
