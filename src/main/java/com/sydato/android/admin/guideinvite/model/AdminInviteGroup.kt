/*
 * Holds a group as read by Gson and passed between Android components as a Parcelable, and treats
 * two groups as equal when name and id match.
 */
package com.sydato.android.admin.guideinvite.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AdminInviteGroup(
        @SerializedName("name") val name: String,
        @SerializedName("id") val id: Int
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes the name and then the id, and createFromParcel reads them back in that order, so the
     * two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt(id)
    }

    override fun equals(other: Any?): Boolean {
        return other is AdminInviteGroup && other.name == name && other.id == id
    }

    class Creator : Parcelable.Creator<AdminInviteGroup> {
        /**
         * readString()!! throws if the parcel holds a null name.
         */
        override fun createFromParcel(source: Parcel): AdminInviteGroup = AdminInviteGroup(source.readString()!!, source.readInt())
        override fun newArray(size: Int): Array<AdminInviteGroup?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdminInviteGroup> = Creator()
    }
}
