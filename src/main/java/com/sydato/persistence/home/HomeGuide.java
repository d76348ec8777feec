/*
 * Describes one guide as the back end lists it, with Gson filling each field from the JSON key in
 * its annotation. The venue and the space list are nested objects that Gson reads the same way,
 * and the space list can be replaced later through its setter. The class is Parcelable, but it
 * does not write field by field: writeToParcel writes the whole object as one JSON string and
 * CREATOR reads that string back with the same Gson, so the JSON mapping decides what crosses a
 * parcel.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.List;

/** A guide as the back end lists it, before (or without) its download: what the home screens show. */
public class HomeGuide implements Parcelable {

    /**
     * writeToParcel and CREATOR share this instance, so writing and reading use the same field
     * mapping.
     */
    private static final Gson GSON = new Gson();

    @SerializedName("id")
    private int id;
    @SerializedName("product_identifier")
    private String productIdentifier;
    @SerializedName("name")
    private String name;
    @SerializedName("owner_id")
    private long ownerId;
    @SerializedName("icon")
    private ImageSet icon;
    @SerializedName("icon_raw")
    private ImageSet iconRaw;
    @SerializedName("cover")
    private ImageSet cover;
    @SerializedName("venue")
    private Venue venue;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("description")
    private String description;
    @SerializedName("bundle_size")
    private int bundleSize;
    @SerializedName("is_invite_only")
    private boolean inviteOnly;
    @SerializedName("is_login_required")
    private boolean loginRequired;
    @SerializedName("is_preview")
    private boolean preview;
    @SerializedName("spaces")
    private List<Subspace> spaces;
    @SerializedName("is_evergreen")
    private boolean evergreen;
    /**
     * A boxed Integer, so a missing key stays null and means no minimum, where a primitive int
     * would read as 0.
     */
    @SerializedName("min_app_version")
    private Integer minAppVersion;

    public int getId() {
        return id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    public ImageSet getCover() {
        return cover;
    }

    public Venue getVenue() {
        return venue;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getDescription() {
        return description;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public boolean isInviteOnly() {
        return inviteOnly;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    /** A guide with no dates of its own. */
    public boolean isEvergreen() {
        return evergreen;
    }

    public boolean isPreview() {
        return preview;
    }

    /** The oldest app version code that opens the guide, if any. */
    public Integer getMinAppVersion() {
        return minAppVersion;
    }

    public List<Subspace> getSpaces() {
        return spaces;
    }

    /**
     * Replaces the whole list; SpaceResolver reads it back through getSpaces to choose where the
     * guide opens.
     */
    public void setSpaces(List<Subspace> spaces) {
        this.spaces = spaces;
    }

    @Override
    public int describeContents() {
        // The parcel holds a single string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serialises the runtime class, so fields of a subclass that are not transient go
        // into the string too; null fields are left out and come back null.
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<HomeGuide> CREATOR = new Creator<HomeGuide>() {
        @Override
        public HomeGuide createFromParcel(Parcel source) {
            // Always builds a plain HomeGuide, whatever subclass was written, and any field
            // missing from the JSON keeps its Java default.
            return GSON.fromJson(source.readString(), HomeGuide.class);
        }

        @Override
        public HomeGuide[] newArray(int size) {
            return new HomeGuide[size];
        }
    };
}
