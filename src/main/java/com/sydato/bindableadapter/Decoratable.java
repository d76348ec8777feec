package com.sydato.bindableadapter;

/** An adapter that tells which of its rows get a decoration (such as a divider below them). */
public interface Decoratable {
    /**
     * Positions are the adapter's. true means that row gets the decoration.
     */
    boolean shouldDecorate(int position);
}
