/*
 * Base user model that Gson fills through the SerializedName keys and that travels between
 * components as a Parcel. Identity rests on the legacy user id alone: equals compares
 * getLegacyUserId, so a subclass that overrides that getter changes both equality and what gets
 * parceled. writeToParcel reads through the getters and the Parcel constructor assigns fields
 * directly, in exactly the same order. Any field added to one must be added at the same position
 * in the other, or every later field misreads.
 */
package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {

    @SerializedName("phone_number")
    protected String phoneNumber;
    @SerializedName("updated")
    protected long updated;
    @SerializedName("user_id")
    protected String idLegacy;
    /**
     * Accepts both snake_case and camelCase keys for the names, so either JSON shape fills the
     * same field.
     */
    @SerializedName(value = "first_name", alternate = "firstName")
    protected String firstName;
    @SerializedName("app_profile")
    protected AppProfile appProfile;
    @SerializedName("gender")
    protected String gender;
    @SerializedName("cover")
    protected String cover;
    @SerializedName("email")
    protected String email;
    @SerializedName("headline")
    protected String headline;
    @SerializedName("accounts")
    protected List<UserAccount> userAccountList;
    @SerializedName("avatar")
    protected String avatar;
    @SerializedName(value = "last_name", alternate = "lastName")
    protected String lastName;
    @SerializedName("id")
    protected int id;

    @SerializedName("user_has_set_password")
    private boolean hasSetPassword;

    /**
     * Has no setter; it is only filled from JSON or a Parcel.
     */
    @SerializedName("password_change_needed")
    private boolean changePasswordRequired;

    @SerializedName("user_interests")
    private ArrayList<Integer> interestsIds;

    public boolean hasSetPassword() {
        return hasSetPassword;
    }

    public void setHasSetPassword(boolean hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }

    public boolean isChangePasswordRequired() {
        return changePasswordRequired;
    }

    /**
     * Any User subclass passes the type check, so a User and an Attendee with the same legacy id
     * compare equal. Other fields such as the numeric id are ignored.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null || !User.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        User u = (User) obj;

        return ComparisonUtil.equals(getLegacyUserId(), u.getLegacyUserId());
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getUpdated() {
        return updated;
    }

    public String getLegacyUserId() {
        return idLegacy;
    }

    public String getFirstName() {
        return firstName;
    }

    public AppProfile getAppProfile() {
        return appProfile;
    }

    public String getGender() {
        return gender;
    }

    public String getCover() {
        return cover;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadline() {
        return headline;
    }

    public List<UserAccount> getUserAccountList() {
        return userAccountList;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastName() {
        return lastName;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Integer> getInterestIds() {
        return interestsIds;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setLegacyUserId(String idLegacy) {
        this.idLegacy = idLegacy;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setAppProfile(AppProfile appProfile) {
        this.appProfile = appProfile;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setUserAccountList(List<UserAccount> userAccountList) {
        this.userAccountList = userAccountList;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterestsIds(ArrayList<Integer> interestsIds) {
        this.interestsIds = interestsIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Name formatting, including how missing parts are handled, is left to UserUtil with the given
     * context.
     */
    public String getName(Context context) {
        return UserUtil.getName(context, getFirstName(), getLastName());
    }

    /**
     * Uses the getters rather than the fields, so subclass overrides decide what is written.
     * Booleans are written as int 1 or 0, and the constructor treats only 1 as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getPhoneNumber());
        dest.writeLong(this.getUpdated());
        dest.writeString(this.getLegacyUserId());
        dest.writeString(this.getFirstName());
        dest.writeParcelable(this.getAppProfile(), flags);
        dest.writeString(this.getGender());
        dest.writeString(this.getCover());
        dest.writeString(this.getEmail());
        dest.writeString(this.getHeadline());
        // Null lists are written as empty lists, so after a round trip userAccountList and
        // interestsIds are empty rather than null.
        if (this.getUserAccountList() != null) {
            dest.writeTypedList(this.getUserAccountList());
        } else {
            dest.writeTypedList(new ArrayList<UserAccount>());
        }
        dest.writeString(this.getAvatar());
        dest.writeString(this.getLastName());
        dest.writeInt(this.getId());
        dest.writeInt(this.isChangePasswordRequired() ? 1 : 0);
        dest.writeInt(this.hasSetPassword() ? 1 : 0);
        if (this.getInterestIds() != null) {
            dest.writeList(this.getInterestIds());
        } else {
            dest.writeList(new ArrayList<Integer>());
        }
    }

    public User() {
    }

    public User(Parcel in) {
        this.phoneNumber = in.readString();
        this.updated = in.readLong();
        this.idLegacy = in.readString();
        this.firstName = in.readString();
        this.appProfile = in.readParcelable(AppProfile.class.getClassLoader());
        this.gender = in.readString();
        this.cover = in.readString();
        this.email = in.readString();
        this.headline = in.readString();
        // readTypedList fills a list supplied by the caller, so a fresh one is created first.
        this.userAccountList = new ArrayList<UserAccount>();
        in.readTypedList(this.userAccountList, UserAccount.CREATOR);
        this.avatar = in.readString();
        this.lastName = in.readString();
        this.id = in.readInt();
        this.changePasswordRequired = (in.readInt() == 1);
        this.hasSetPassword = (in.readInt() == 1);
        this.interestsIds = in.readArrayList(ArrayList.class.getClassLoader());
    }

    /**
     * Needed by Parcel to rebuild plain User instances; subclasses supply their own creator.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
