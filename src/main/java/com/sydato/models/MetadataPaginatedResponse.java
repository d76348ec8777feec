package com.sydato.models;

/** A page of a list that also carries something about the whole list (its metadata). */
public abstract class MetadataPaginatedResponse<T, M> extends PaginatedResponse<T> {

    public abstract M getMetadata();
}
