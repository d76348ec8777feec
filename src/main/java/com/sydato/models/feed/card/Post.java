package com.sydato.models.feed.card;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AlbumPhoto;

/** A card of the guide's feed; a photo post carries its album photo. */
public class Post {

    @SerializedName("id")
    private long id;
    @SerializedName("card_type")
    private String cardType;
    @SerializedName("photo")
    private AlbumPhoto photo;

    public long getId() {
        return id;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public AlbumPhoto getPhoto() {
        return photo;
    }
}
