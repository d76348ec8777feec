package com.sydato.permissions

import com.sydato.models.GBPermission

/** Where the permissions a user holds in each guide are kept. */
interface PermissionPersister {
    fun checkPermission(productId: String, userId: Int, permission: GBPermission): Boolean
    fun clearPermissionsForUser(userId: Int)
    fun getAllPermissionsForUser(userId: Int): Map<String, List<GBPermission>>
    fun getPermissionsForGuide(productId: String, userId: Int): List<GBPermission>
    fun revokePermission(productId: String, userId: Int, permission: GBPermission)
    fun setPermissionsForGuide(productId: String, userId: Int, gbPermissions: List<GBPermission>)
}
