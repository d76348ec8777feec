package com.sydato.android.model;

/** A schedule section header: rows with the same id fall under one header. */
public class Header {

    /**
     * Schedule rows are sorted by this id, so it also sets the order of the sections.
     */
    private final long id;
    private final String title;

    public Header(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
