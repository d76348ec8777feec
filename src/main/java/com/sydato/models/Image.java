/*
 * One size of an image: width, height and URL, set by Gson from JSON or by the constructor, and
 * only read afterwards.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("url")
    private String url;

    public Image(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
