/*
 * A confirm dialog for removing a guide from a space, where Cancel does nothing. Remove either
 * drops the space from the guide's relation or, when no other space holds the guide, removes the
 * relation and deletes the bundle files. After that the guide set is rebuilt and GuideDeleted is
 * posted.
 */
package com.sydato.android.home.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.app.receiver.EventAlertAlarm
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.GuideBundle
import com.sydato.persistence.events.GuideDeleted
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper

/** Asks before a saved guide is removed from the space; a guide in no other space is deleted from the device. */
object RemoveGuideDialogBuilder {

    @JvmStatic
    fun showDialog(context: Context, spaceUid: String, guide: HomeGuide) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.REMOVE_GUIDE_QUESTION, guide.name))
            .setNegativeButton(R.string.CANCEL, null)
            .setPositiveButton(R.string.REMOVE) { _, _ -> removeGuide(context, spaceUid, guide) }
            .show()
    }

    private fun removeGuide(context: Context, spaceUid: String, guide: HomeGuide) {
        val relations = GuideToSpaceRelationWrapper(context)
        val relation = relations.getRelation(guide.productIdentifier)
        // Example: spaces ["a", "b"] minus "a" leaves ["b"], so the relation is kept and stored as
        // "b". Spaces of ["a"] alone, or no relation at all, leave nothing, which leads to
        // deletion.
        val otherSpaces = relation?.spaces.orEmpty() - spaceUid
        if (relation != null && otherSpaces.isNotEmpty()) {
            relation.spaceUids = otherSpaces.joinToString(",")
            relations.update(relation)
        } else {
            relations.removeGuide(guide.productIdentifier)
            // Deletes the guide's bundle directory tree. The Boolean result is not checked.
            GuideBundle.getGuideBundleRootDirectory(guide.productIdentifier, context).deleteRecursively()
        }
        // Rebuilds the guide set only after the relation change, so the rebuilt set reflects the
        // removal before GuideDeleted is posted.
        GuideSet.reInitialize(context, BaseSessionState.getInstance(), EventAlertAlarm::class.java)
        GuideDeleted(guide.productIdentifier).post()
    }
}
