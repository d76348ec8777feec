package com.sydato.bindableadapter;

/** A view that shows one object. */
public interface Bindable<T> {
    /**
     * Called on every bind, including when a recycled view gets another object.
     */
    void bindObject(T object);
}
