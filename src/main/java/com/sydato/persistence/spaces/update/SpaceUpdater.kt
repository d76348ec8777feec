/*
 * Refreshes a single stored Space from the server. checkForUpdate fetches the server copy
 * asynchronously and onSpaceResponse decides whether it replaces the stored one. If it does,
 * updateSpace stages the new icon images through RxDownloader. Only after the downloads complete
 * does it commit the space to SpacesManager. Every path ends in exactly one SpaceUpdateListener
 * callback, either updated or not updated.
 */
package com.sydato.persistence.spaces.update

import com.sydato.common.presenter_utils.Logger
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rxdownloader.DownloadTask
import com.sydato.rxdownloader.RxDownloader
import com.sydato.util.DateUtil

import java.util.ArrayList

import org.joda.time.DateTime

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpaceUpdater(private val spacesApi: SpacesApi,
                   private val spaceUpdateListener: SpaceUpdateListener,
                   private val logger: Logger) {

    private val tag = "SpaceUpdater"

    /**
     * Network failures count as "not updated" rather than as an error, so callers have one
     * negative outcome to handle.
     */
    private fun onSpaceFailure(space: Space, call: Call<Space>, e: Throwable?) {
        e?.printStackTrace()
        spaceUpdateListener.onSpaceNotUpdated(space)
    }

    private fun onSpaceResponse(space: Space, call: Call<Space>, response: Response<Space>?) {
        if (response != null && response.isSuccessful && response.body() != null) {
            val newSpace = response.body()!!
            // 5 is the schema version this code writes; stamping the fetched copy makes it count
            // as current once committed.
            newSpace.schemaVersion = 5
            // A stored space with no timestamp is compared against the epoch, so any server
            // timestamp after 1970 makes it eligible for update.
            val oldDateTime = if (space.lastUpdated != null) {
                DateUtil.builderTimeStringToDateTime(space.lastUpdated)
            } else {
                DateTime(0L)
            }
            val newDateTime = DateUtil.builderTimeStringToDateTime(newSpace.lastUpdated)
            // Read from the stored space, not the fetched one, because the fetched copy has just
            // been forced to 5.
            val oldSchemaVersion = space.schemaVersion
            // Either reason is enough; a stored space at schema 4 is replaced even when the server
            // timestamp equals the stored one.
            val shouldUpdateSpace = newDateTime.isAfter(oldDateTime)
                    || oldSchemaVersion < 5

            if (shouldUpdateSpace) {
                if (newDateTime.isAfter(oldDateTime)) {
                    logger.debug(tag, "Updating space: ${space.name} (${space.uid}) because server has newer copy.")
                }

                if (oldSchemaVersion < 5) {
                    logger.debug(tag, "Updating space: ${space.name} (${space.uid}) because space schema has been updated.")
                    logger.debug(tag, "Stored schema version: $oldSchemaVersion, app schema version: 5")
                }

                updateSpace(space, newSpace)
            } else {
                logger.debug(tag, "Not updating space: ${space.name} (${space.uid}).")
                logger.debug(tag, "Local copy is up to date or newer than server's.")
                logger.debug(tag, "Stored schema version: $oldSchemaVersion, app schema version: 5")

                spaceUpdateListener.onSpaceNotUpdated(space)
            }
        } else {
            spaceUpdateListener.onSpaceNotUpdated(space)
        }
    }

    private fun updateSpace(oldSpace: Space, updatedSpace: Space) {
        // Removes any update files previously staged for this space so the new download starts
        // from an empty staging area.
        SpacesManager.get().clearUpdateData(oldSpace)

        val downloadTasks = ArrayList<DownloadTask>()

        // Set by the error callback and checked by the completion callback, so a failed download
        // never commits the space.
        var hasErrored = false

        // Download space's icon images.
        for (icon in updatedSpace.iconImage) {
            val updatedSpaceImageUrl = icon.url
            // Files go to update locations rather than the live ones, so a failed download leaves
            // the stored images intact.
            val updateSpaceImageFile = SpacesManager.get().getUpdateFileForImage(updatedSpace, "image", icon)

            downloadTasks.add(DownloadTask(updatedSpaceImageUrl, updateSpaceImageFile))
        }

        RxDownloader.getInstance()
                .download()
                .addTasks(downloadTasks)
                .build()
                .subscribe({ _ ->
                    // no-op
                }, {
                    hasErrored = true
                    SpacesManager.get().clearUpdateData(updatedSpace)
                    logger.debug(tag, "Space: ${updatedSpace.name} (${updatedSpace.uid}) failed to update, update data cleared.")
                    spaceUpdateListener.onSpaceNotUpdated(oldSpace)
                }, {
                    // The new space and its staged images are committed only when every download
                    // task has finished without error.
                    if (!hasErrored) {
                        SpacesManager.get().update(updatedSpace)
                        spaceUpdateListener.onSpaceUpdated(oldSpace, updatedSpace)
                        logger.debug(tag, "Space: ${updatedSpace.name} (${updatedSpace.uid}) has been updated successfully.")
                    } else {
                        SpacesManager.get().clearUpdateData(updatedSpace)
                        logger.debug(tag, "Space: ${updatedSpace.name} (${updatedSpace.uid}) failed to update, update data cleared.")
                    }
                })
    }

    /**
     * Returns immediately; the outcome arrives later through SpaceUpdateListener on Retrofit's
     * callback thread.
     */
    fun checkForUpdate(space: Space) {
        spacesApi.getSpace(space.uid).enqueue(object : Callback<Space> {
            override fun onFailure(call: Call<Space>, t: Throwable) {
                onSpaceFailure(space, call, t)
            }

            override fun onResponse(call: Call<Space>, response: Response<Space>) {
                onSpaceResponse(space, call, response)
            }
        })
    }

}
