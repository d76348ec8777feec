package com.sydato.persistence.guide.updater

import com.google.gson.annotations.SerializedName

/** The newest versions of a guide that the back end has. */
data class UpdateResponse(
    @SerializedName("bundle_version")
    val bundleVersion: Int,

    @SerializedName("guide_version")
    val guideVersion: Int
)
