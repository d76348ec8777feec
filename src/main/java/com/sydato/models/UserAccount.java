package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An account the user signed in with or linked (email, SAML, a social network). */
public class UserAccount implements Parcelable {

    @SerializedName("id")
    public long id;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("email")
    public String email;
    @SerializedName("name")
    public String name;
    @SerializedName("provider")
    public String provider;
    @SerializedName("screen_name")
    public String screenName;
    @SerializedName("profile_picture")
    public String profilePicture;
    @SerializedName("profile_link")
    public String profileLink;
    @SerializedName("url")
    public String url;

    public UserAccount() {
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uuid);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(provider);
        dest.writeString(screenName);
        dest.writeString(profilePicture);
        dest.writeString(profileLink);
        dest.writeString(url);
    }

    protected UserAccount(Parcel in) {
        id = in.readLong();
        uuid = in.readString();
        email = in.readString();
        name = in.readString();
        provider = in.readString();
        screenName = in.readString();
        profilePicture = in.readString();
        profileLink = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
        public UserAccount createFromParcel(Parcel source) {
            return new UserAccount(source);
        }

        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
