/*
 * Carries the extras that describe how a guide download was started, and can travel through
 * intents and bundles as a Parcelable. It is built with the nested Builder or copied and changed
 * through buildUpon. writeToParcel and CREATOR must write and read the fields in the same order.
 * getUtmParameters reads only the names of the UTM query parameters from utmUri.
 */
package com.sydato.android.home.guide_download

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Represents commonly provided extras when downloading a guide
 */
data class DownloadExtras(
        // Common extras
        val downloadMethod: String,
        val categoryName: String?,
        val gatingMethod: String,

        // Home Extras
        val methodType: String?,
        val launchUri: String?,
        val preferredSpace: String?,

        // Utm parameters
        val utmUri: Uri?) : Parcelable {

    fun hasUtmInfo(): Boolean {
        return utmUri != null
    }

    /**
     * @return list of UTM parameters
     */
    fun getUtmParameters(): List<String> {
        if (!hasUtmInfo()) {
            return emptyList()
        }

        // Keeps parameter names that contain "utm_" anywhere and returns names, not values: for
        // "?utm_source=a&ref=b&x_utm_y=c" it returns ["utm_source", "x_utm_y"].
        return utmUri!!.queryParameterNames.filter { it.contains("utm_") }
    }

    /**
     * downloadMethod and gatingMethod are lateinit, so build throws if either setter was never
     * called; the other fields default to null.
     */
    class Builder {
        lateinit var downloadMethod: String
        var categoryName: String? = null

        lateinit var gatingMethod: String

        var methodType: String? = null
        var launchUri: String? = null
        var preferredSpace: String? = null

        var utmUri: Uri? = null

        fun downloadMethod(downloadMethod: String) = apply { this.downloadMethod = downloadMethod }
        fun categoryName(categoryName: String?) = apply { this.categoryName = categoryName }

        fun gatingMethod(gatingMethod: String) = apply { this.gatingMethod = gatingMethod }

        fun methodType(methodType: String?) = apply { this.methodType = methodType }
        fun preferredSpace(preferredSpace: String?) = apply { this.preferredSpace = preferredSpace }
        fun launchUri(launchUri: String?) = apply { this.launchUri = launchUri }

        fun utmUri(utmUri: Uri?) = apply { this.utmUri = utmUri }

        fun build() = DownloadExtras(downloadMethod, categoryName, gatingMethod, methodType, launchUri, preferredSpace, utmUri)
    }

    /**
     * Copies every field into a new Builder, so a caller can change one value and build a new
     * instance without changing this one.
     */
    fun buildUpon() : Builder {
        return Builder()
                .downloadMethod(this.downloadMethod)
                .categoryName(this.categoryName)
                .gatingMethod(this.gatingMethod)
                .methodType(this.methodType)
                .launchUri(this.launchUri)
                .preferredSpace(this.preferredSpace)
                .utmUri(this.utmUri)
    }

    override fun describeContents(): Int {
        // Zero because none of the fields holds a file descriptor.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the read order in createFromParcel; the strings are read
        // back by position, not by name.
        parcel.writeString(this.downloadMethod)
        parcel.writeString(categoryName)
        parcel.writeString(gatingMethod)
        parcel.writeString(methodType)
        parcel.writeString(launchUri)
        parcel.writeString(preferredSpace)
        parcel.writeParcelable(utmUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadExtras> {
            override fun createFromParcel(source: Parcel): DownloadExtras {
                // downloadMethod and gatingMethod are asserted non-null on read, matching their
                // non-null types in the constructor.
                return DownloadExtras(
                        downloadMethod = source.readString()!!,
                        categoryName = source.readString(),
                        gatingMethod = source.readString()!!,
                        methodType = source.readString(),
                        launchUri = source.readString(),
                        preferredSpace = source.readString(),
                        utmUri = source.readParcelable(DownloadExtras::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<DownloadExtras?> {
                return arrayOfNulls(size)
            }
        }
    }
}
