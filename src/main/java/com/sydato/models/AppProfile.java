/*
 * Holds a user's professional profile (company, position, contact email, website and three social
 * handles), filled from JSON by Gson's field names and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order: the four
 * constructor fields first, then the twitter, facebook and linkedin handles. Changing the order or
 * adding a field on only one side would shift every later value.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppProfile implements Parcelable {

    @SerializedName("company")
    public String company;
    @SerializedName("position")
    public String position;
    @SerializedName("contact_email")
    public String contactEmail;
    @SerializedName("website")
    public String website;
    @SerializedName("twitter_social_handle")
    public String twitterSocialHandle;
    @SerializedName("facebook_social_handle")
    public String facebookSocialHandle;
    @SerializedName("linkedin_social_handle")
    public String linkedinSocialHandle;

    public AppProfile() {
    }

    /**
     * The social handles are left null.
     */
    public AppProfile(String company, String position, String contactEmail, String website) {
        this.company = company;
        this.position = position;
        this.contactEmail = contactEmail;
        this.website = website;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getWebsite() {
        return website;
    }

    public String getTwitterSocialHandle() {
        return twitterSocialHandle;
    }

    public String getFacebookSocialHandle() {
        return facebookSocialHandle;
    }

    public String getLinkedinSocialHandle() {
        return linkedinSocialHandle;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company);
        dest.writeString(position);
        dest.writeString(contactEmail);
        dest.writeString(website);
        dest.writeString(twitterSocialHandle);
        dest.writeString(facebookSocialHandle);
        dest.writeString(linkedinSocialHandle);
    }

    protected AppProfile(Parcel in) {
        // Java evaluates arguments left to right, so these four reads match the first four writes
        // in order.
        this(in.readString(), in.readString(), in.readString(), in.readString());
        twitterSocialHandle = in.readString();
        facebookSocialHandle = in.readString();
        linkedinSocialHandle = in.readString();
    }

    /**
     * Android finds a Parcelable's creator through the static field named CREATOR.
     */
    public static final Parcelable.Creator<AppProfile> CREATOR = new Parcelable.Creator<AppProfile>() {
        public AppProfile createFromParcel(Parcel source) {
            return new AppProfile(source);
        }

        public AppProfile[] newArray(int size) {
            return new AppProfile[size];
        }
    };
}
