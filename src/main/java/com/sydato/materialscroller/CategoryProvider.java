package com.sydato.materialscroller;

/** An adapter that names the category (e.g. the initial letter) of each of its positions. */
public interface CategoryProvider {
    /**
     * Positions run from 0 to item count minus 1. Returning null or empty shows no bubble.
     */
    String getCategoryForPosition(int position);
}
