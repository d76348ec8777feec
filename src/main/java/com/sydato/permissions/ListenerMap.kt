/*
 * Holds permission-change listeners in memory. Global listeners hear every change, along with the
 * product id. Per-permission listeners are stored under a key made from the product id and the
 * permission name. notifyListener calls the global listeners first, then the ones registered under
 * the matching key.
 */
package com.sydato.permissions

import com.sydato.models.GBPermission
import com.sydato.permissions.PermissionManager.GlobalPermissionListener
import com.sydato.permissions.PermissionManager.PermissionListener

class ListenerMap {
    private val map = HashMap<String, MutableList<PermissionListener>>()
    private val globalListeners: MutableList<GlobalPermissionListener>

    init {
        this.globalListeners = ArrayList()
    }

    fun addGlobalListener(listener: GlobalPermissionListener) {
        globalListeners.add(listener)
    }

    fun removeGlobalListener(listener: GlobalPermissionListener) {
        globalListeners.remove(listener)
    }

    fun addListener(productId: String, permission: GBPermission, listener: PermissionListener) {
        get(productId, permission).add(listener)
    }

    /**
     * On a miss, this creates and stores an empty list, so even a lookup adds an entry. It returns
     * the live list, and callers change it in place.
     */
    fun get(productId: String, permission: GBPermission): MutableList<PermissionManager.PermissionListener> {
        val key = makeKey(productId, permission)
        if (!map.containsKey(key)) {
            map.put(key, ArrayList<PermissionListener>())
        }
        return map[key]!!
    }

    fun notifyListener(productId: String, permission: GBPermission, allow: Boolean) {
        for (listener in globalListeners) {
            listener.onPermissionChanged(permission, allow, productId)
        }

        // This skips get() so that a notification never creates an empty entry.
        val key = makeKey(productId, permission)
        if (!map.containsKey(key)) {
            return
        }

        for (listener in map[key]!!) {
            listener.onPermissionChanged(permission, allow)
        }
    }

    fun removeListener(productId: String, permission: GBPermission, listener: PermissionListener) {
        // The first get() may create an empty list for the key even when there is nothing to
        // remove.
        if (get(productId, permission).contains(listener)) {
            get(productId, permission).remove(listener)
        }
    }

    /**
     * Checks the list under every key; remove() drops only the first matching occurrence in each
     * list.
     */
    fun removeListener(listener: PermissionListener) {
        for (l in map.values) {
            if (l.contains(listener)) {
                l.remove(listener)
            }
        }
    }

    private fun makeKey(productId: String, permission: GBPermission): String {
        // For example, product "p1" and permission A give the key "p1_A".
        return productId + "_" + permission.name
    }
}
