/*
 * A guide location that Gson reads from JSON and that screens pass to each other as a Parcelable.
 * The parcel holds the id, then the name as a serialized object, then a flag (1 present, 0
 * absent), and then the address text only when an address exists. The private constructor reads
 * these back in the same order.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.TranslatableField;

/** A place of the guide that a session can be held at. */
public class Location implements Parcelable {

    /** A place's street address. */
    public static class Address {
        @SerializedName("address")
        private String address;

        public String getAddress() {
            return address;
        }
    }

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private TranslatableField name;
    @SerializedName("address")
    private Address address;

    private Location(Parcel in) {
        id = in.readInt();
        name = (TranslatableField) in.readSerializable();
        // The flag keeps a null address null on the receiving side; any value other than 1 means
        // no address.
        if (in.readInt() == 1) {
            address = new Address();
            address.address = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, because a Parcel carries no
        // field names.
        dest.writeInt(id);
        dest.writeSerializable(name);
        dest.writeInt(address == null ? 0 : 1);
        if (address != null) {
            dest.writeString(address.address);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public int getId() {
        return id;
    }

    public TranslatableField getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }
}
