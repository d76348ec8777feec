/*
 * Keeps a stored copy of the current user's permissions for each guide and tells registered
 * listeners when any of them is granted or revoked. Fetches for a guide go through
 * checkGuidePermissions, and the reply reaches setPermissions, which stores the new list and
 * notifies only the differences. A forbidden request revokes the permissions named on the
 * request's annotations, then fetches them again. A change of user compares the stored permissions
 * of both users across all products before the old user's are cleared. init must run before
 * getInstance, or reading the lateinit field throws.
 */
package com.sydato.permissions

import com.sydato.models.GBPermission
import com.sydato.models.PermissionResponse
import com.sydato.models.User
import com.sydato.persistence.CurrentUserProvider
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.GuideInterceptor
import com.sydato.rest.rest.UsesGuidePermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("unused")
class PermissionManager(
        private val persister: PermissionPersister,
        private val currentUserProvider: CurrentUserProvider,
        private val currentSpaceProvider: CurrentSpaceProvider,
        private val permissionApi: PermissionApi
) : GuideInterceptor.OnForbiddenRequestListener {
    companion object {
        /**
         * Set only by init; each init call replaces the earlier instance.
         */
        private lateinit var permissionManager: PermissionManager

        @JvmStatic
        fun getInstance(): PermissionManager {
            return permissionManager
        }

        @JvmStatic
        fun init(persister: PermissionPersister, currentUserProvider: CurrentUserProvider,
                 currentSpaceProvider: CurrentSpaceProvider, permissionApi: PermissionApi) {
            permissionManager = PermissionManager(persister, currentUserProvider, currentSpaceProvider, permissionApi)
        }
    }

    private val listenerMap: ListenerMap = ListenerMap()

    /**
     * The user this manager last acted for, compared against the provider in onCurrentUserChanged
     * to detect a login, logout or switch.
     */
    private var currentUser: User? = currentUserProvider.getCurrentUser()

    interface CurrentSpaceProvider {
        val currentSpaceUid: String
    }

    interface GlobalPermissionListener {
        fun onPermissionChanged(permission: GBPermission, granted: Boolean, productIdentifier: String)
    }

    interface PermissionListener {
        fun onPermissionChanged(permission: GBPermission, granted: Boolean)
    }

    private fun checkGuidePermissions(productIdentifier: String, userId: Int, currentSpaceUid: String) {
        // The request is asynchronous, so stored permissions and listeners change only when the
        // callback runs.
        permissionApi.getPermissionsForGuide(productIdentifier, currentSpaceUid).enqueue(object : Callback<PermissionResponse> {
            override fun onResponse(call: Call<PermissionResponse>, response: Response<PermissionResponse>) {
                // A 403 reply counts as having no permissions and clears the stored list. Failures
                // and other error codes leave the stored permissions unchanged.
                if (response.isSuccessful && response.body() != null) {
                    setPermissions(productIdentifier, userId, response.body()!!.getPermissionsForUserId(userId))
                } else if (!response.isSuccessful && response.code() == 403) {
                    setPermissions(productIdentifier, userId, listOf())
                }
            }

            override fun onFailure(call: Call<PermissionResponse>, t: Throwable) {

            }
        })
    }

    /**
     * A null user counts as having no permissions. For example, old {A:[read,write]} and new
     * {A:[read],B:[x]} give added {A:[],B:[x]} and removed {A:[write]}, since list minus drops
     * every element found in the other list.
     */
    private fun diffPermissionsForUsers(oldUser: User?, user: User?): GBPermissionDiff {
        val oldPermissionMap: Map<String, List<GBPermission>> = if (oldUser == null) {
            mapOf()
        } else {
            persister.getAllPermissionsForUser(oldUser.id)
        }
        val newPermissionMap: Map<String, List<GBPermission>> = if (user == null) {
            mapOf()
        } else {
            persister.getAllPermissionsForUser(user.id)
        }

        val added = HashMap<String, List<GBPermission>>()
        for ((key, value) in newPermissionMap) {
            added[key] = value - (oldPermissionMap[key] ?: listOf())
        }
        val removed = HashMap<String, List<GBPermission>>()
        for ((key, value) in oldPermissionMap) {
            removed[key] = value - (newPermissionMap[key] ?: listOf())
        }

        return GBPermissionDiff(added, removed)
    }

    /**
     * Collects permissions from every UsesGuidePermissions annotation in order; duplicates are
     * kept.
     */
    private fun findPermissions(annotations: List<Annotation>): List<GBPermission> {
        val permissionsSet = mutableListOf<GBPermission>()
        for (annotation in annotations) {
            if (annotation is UsesGuidePermissions) {
                for (permission in annotation.permissions) {
                    permissionsSet.add(permission)
                }
            }
        }
        return permissionsSet
    }

    fun addPermissionListener(listener: PermissionListener, productId: String,
                              vararg permissions: GBPermission) {
        for (permission in permissions) {
            listenerMap.addListener(productId, permission, listener)
            // Each listener gets the current state at once on registration; a logged-out user
            // always reads as not granted.
            listener.onPermissionChanged(permission, currentUserProvider.userLoggedIn() &&
                    persister.checkPermission(productId, currentUserProvider.getCurrentUser()!!.id, permission))
        }
    }

    fun addGlobalPermissionListener(listener: GlobalPermissionListener) {
        listenerMap.addGlobalListener(listener)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun checkPermissions(guide: Guide) {
        // Nothing is fetched while logged out.
        if (currentUserProvider.userLoggedIn()) {
            checkGuidePermissions(guide.productIdentifier, currentUserProvider.getCurrentUser()!!.id,
                    currentSpaceProvider.currentSpaceUid)
        }
    }

    fun onCurrentUserChanged(guide: Guide?) {
        if (currentUser == currentUserProvider.getCurrentUser()) {
            return
        }
        // On a fresh login with a guide, only that guide is fetched, and no diff notifications are
        // sent. Without a guide, this falls through to the full diff against an empty old user.
        if (currentUser == null && currentUserProvider.getCurrentUser() != null && guide != null) {
            // Just logged in
            currentUser = currentUserProvider.getCurrentUser()
            checkPermissions(guide)
            return
        }

        // The diff must be taken before the old user's permissions are cleared, or the removed
        // side would come back empty.
        val diff = diffPermissionsForUsers(currentUser, currentUserProvider.getCurrentUser())
        if (currentUser != null) {
            // Clear old user
            persister.clearPermissionsForUser(currentUser!!.id)
        }

        // Set current user
        currentUser = currentUserProvider.getCurrentUser()

        // Removals are sent before grants, so a permission held by both users is never reported,
        // since it appears in neither side of the diff.
        for (entry in diff.removed) {
            for (permission in entry.value) {
                listenerMap.notifyListener(entry.key, permission, false)
            }
        }
        for (entry in diff.added) {
            for (permission in entry.value) {
                listenerMap.notifyListener(entry.key, permission, true)
            }
        }
    }

    override fun onForbiddenRequest(productIdentifier: String, annotations: List<Annotation>) {
        val permissions = findPermissions(annotations)
        revokePermissions(productIdentifier, permissions)
    }

    fun removeGlobalPermissionListener(listener: GlobalPermissionListener) {
        listenerMap.removeGlobalListener(listener)
    }

    fun removePermissionListener(listener: PermissionListener, productId: String,
                                 vararg permissions: GBPermission) {
        for (permission in permissions) {
            listenerMap.removeListener(productId, permission, listener)
        }
    }

    fun removePermissionListener(listener: PermissionListener) {
        listenerMap.removeListener(listener)
    }

    private fun revokePermissions(productIdentifier: String, permissions: List<GBPermission>) {
        // Cache current permissions
        val user = currentUserProvider.getCurrentUser() ?: return
        // The snapshot is taken before revoking, so false is sent only for permissions the user
        // actually held.
        val currentPermissions = persister.getAllPermissionsForUser(user.id)[productIdentifier]
                ?: listOf()

        // Revoke new permissions
        for (permission in permissions) {
            persister.revokePermission(productIdentifier, user.id, permission)
        }

        // Notify
        for (permission in permissions) {
            if (currentPermissions.contains(permission)) {
                listenerMap.notifyListener(productIdentifier, permission, false)
            }
        }

        // The permissions are fetched again, so any the server still grants are restored through
        // setPermissions.
        if (currentUserProvider.userLoggedIn()) {
            checkGuidePermissions(productIdentifier, currentUserProvider.getCurrentUser()!!.id,
                    currentSpaceProvider.currentSpaceUid)
        }
    }

    private fun setPermissions(productIdentifier: String, userId: Int, permissions: List<GBPermission>) {
        // For example, old [read,write] and new [read,edit] store [read,edit], send false for
        // write and send true for edit.
        val oldPermissions = persister.getPermissionsForGuide(productIdentifier, userId)
        persister.setPermissionsForGuide(productIdentifier, userId, permissions)

        val revoked = oldPermissions - permissions
        val added = permissions - oldPermissions

        for (permission in revoked) {
            listenerMap.notifyListener(productIdentifier, permission, false)
        }
        for (permission in added) {
            listenerMap.notifyListener(productIdentifier, permission, true)
        }
    }

    private data class GBPermissionDiff(val added: Map<String, List<GBPermission>>,
                                        val removed: Map<String, List<GBPermission>>)
}
