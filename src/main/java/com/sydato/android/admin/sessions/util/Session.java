/*
 * A guide session as Gson reads and writes it and as it travels between screens in a Parcel. Each
 * field is a boxed or reference type, so an unset field stays null. The public constructor makes
 * an empty Session, and its setters fill in only what an update sets. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.TranslatableField;

import java.util.ArrayList;
import java.util.List;

/** A session of the guide as the back end edits it; a field left null is not sent (an update carries only what changed). */
public class Session implements Parcelable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private TranslatableField name;
    @SerializedName("all_day")
    private Boolean allDay;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("description_html")
    private TranslatableField descriptionHtml;
    @SerializedName("locations")
    private List<Integer> locations;

    public Session() {
    }

    @SuppressWarnings("unchecked")
    private Session(Parcel in) {
        // readValue with a null class loader is enough here, because the values are only Integer,
        // Boolean and a list of Integer; writeValue marks nulls, so they come back null.
        id = (Integer) in.readValue(null);
        // TranslatableField goes through Java serialization, so it must stay Serializable; a null
        // name comes back null.
        name = (TranslatableField) in.readSerializable();
        allDay = (Boolean) in.readValue(null);
        startTime = in.readString();
        endTime = in.readString();
        descriptionHtml = (TranslatableField) in.readSerializable();
        locations = (List<Integer>) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeSerializable(name);
        dest.writeValue(allDay);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeSerializable(descriptionHtml);
        // A null list stays null; otherwise the Integers are written as a list and read back as an
        // ArrayList, whatever List the setter was given.
        dest.writeValue(locations == null ? null : new ArrayList<>(locations));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public TranslatableField getName() {
        return name;
    }

    public void setName(TranslatableField name) {
        this.name = name;
    }

    /**
     * An unset allDay reads as false; setAllDay stores a non-null value, so the field is no longer
     * unset.
     */
    public boolean isAllDay() {
        return allDay != null && allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public TranslatableField getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(TranslatableField descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public List<Integer> getLocations() {
        return locations;
    }

    public void setLocations(List<Integer> locations) {
        this.locations = locations;
    }
}
