package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of a list the back end gives in pages: its items and the URL of the next page (null on the last). */
public class PaginatedResponse<T> {

    @SerializedName("next")
    public String next;
    @SerializedName("results")
    public List<T> results;
}
