/*
 * Stores which GBPermission values each user holds for each product, as rows in a greenDAO
 * GuidePermission table keyed by user id, product id and action name. Read methods first drop rows
 * whose action_name matches no enum constant, so stale names are skipped instead of making valueOf
 * throw. setPermissionsForGuide syncs the stored rows with a given list: it inserts grants that
 * are missing, then deletes valid rows that are not in the list. Every method builds a fresh query
 * on the DAO session that init opens once.
 */
package com.sydato.permissions

import android.content.Context
import com.sydato.models.GBPermission
import com.sydato.persistence.GuidePermission
import com.sydato.persistence.GuidePermissionDao
import com.sydato.persistence.GuidebookDatabase
import org.greenrobot.greendao.Property

class DaoPermissionPersister(context: Context) : PermissionPersister {

    private val dao: GuidePermissionDao
    private val userIdProperty: Property
    private val productIdProperty: Property
    private val actionNameProperty: Property

    init {
        // Each persister instance opens its own database helper and session.
        this.dao = GuidebookDatabase(context)
                .newAppSession().guidePermissionDao
        this.userIdProperty = GuidePermissionDao.Properties.User_id
        this.productIdProperty = GuidePermissionDao.Properties.Product_id
        this.actionNameProperty = GuidePermissionDao.Properties.Action_name
    }

    override fun checkPermission(productId: String, userId: Int, permission: GBPermission): Boolean {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(
            productIdProperty.eq(productId),
            userIdProperty.eq(userId),
            actionNameProperty.eq(permission.name)
        )
        // The check only asks for a count above zero, so duplicate rows still give true.
        return queryBuilder.count() > 0
    }

    override fun clearPermissionsForUser(userId: Int) {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(userIdProperty.eq(userId))
        val permissions = queryBuilder.list()
        // All of the user's rows are deleted in one transaction, including rows with unknown
        // action names.
        dao.deleteInTx(permissions)
    }

    override fun getAllPermissionsForUser(userId: Int): Map<String, List<GBPermission>> {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(userIdProperty.eq(userId))
        val daoPermissions = queryBuilder.list()
        val filteredPermissions = ArrayList<GuidePermission>()
        for (p in daoPermissions) {
            if (isValidPermission(p)) {
                filteredPermissions.add(p)
            }
        }

        // Rows are grouped by product; for example, rows (p1,A), (p2,B), (p1,C) give {p1:[A,C],
        // p2:[B]}. A product whose rows are all invalid does not appear, and a user with no rows
        // gets an empty map.
        val productIdToPermissions = HashMap<String, MutableList<GBPermission>>()
        for (p in filteredPermissions) {
            val productId = p.product_id
            if (!productIdToPermissions.containsKey(productId)) {
                productIdToPermissions[productId] = ArrayList()
            }
            productIdToPermissions[productId]!!.add(getPermission(p))
        }
        return productIdToPermissions
    }

    override fun getPermissionsForGuide(productId: String, userId: Int): List<GBPermission> {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(
            productIdProperty.eq(productId),
            userIdProperty.eq(userId)
        )
        val daoPermissions = queryBuilder.list()

        val filteredPermissions = ArrayList<GuidePermission>()
        for (p in daoPermissions) {
            if (isValidPermission(p)) {
                filteredPermissions.add(p)
            }
        }

        val permissions = ArrayList<GBPermission>(filteredPermissions.size)
        for (permission in filteredPermissions) {
            permissions.add(getPermission(permission))
        }
        return permissions
    }

    override fun revokePermission(productId: String, userId: Int, permission: GBPermission) {
        // The existence check makes revoking an absent permission a no-op.
        if (permissionExistsInDb(permission, productId, userId)) {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where(
                    productIdProperty.eq(productId),
                    userIdProperty.eq(userId),
                    actionNameProperty.eq(permission.name)
            )
            // greenDAO's unique() throws if more than one row matches, and returns null if none
            // does.
            val p = queryBuilder.unique()
            dao.delete(p)
        }
    }

    override fun setPermissionsForGuide(productId: String, userId: Int, gbPermissions: List<GBPermission>) {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(
                userIdProperty.eq(userId),
                productIdProperty.eq(productId)
        )
        val persistedPermissions = queryBuilder.list()

        val permissionsToRevoke = ArrayList<GuidePermission>()

        for (gp in persistedPermissions) {
            // Rows with unknown action names are skipped, so this method never revokes them.
            if (!isValidPermission(gp)) {
                continue
            }
            val persistedPermission = getPermission(gp)
            // An enum equality check decides whether the stored grant is still wanted.
            if (!gbPermissions.contains(persistedPermission)) {
                permissionsToRevoke.add(gp)
            }
        }

        val permissionsToPersist = ArrayList<GuidePermission?>()
        for (gbPermission in gbPermissions) {
            // Existence is checked against the table as it was before this call inserts anything.
            val newPermission = if (permissionExistsInDb(gbPermission, productId, userId))
                null
            else
                permissionFromGbPermission(gbPermission, productId, userId)

            permissionsToPersist.add(newPermission)
        }

        // Inserts run before deletes. The revoke list holds only rows whose action is missing from
        // gbPermissions, so the two sets never overlap.
        dao.insertOrReplaceInTx(permissionsToPersist.filterNotNull())

        dao.deleteInTx(permissionsToRevoke)
    }

    private fun isValidPermission(permission: GuidePermission): Boolean {
        // Looks for an exact, case-sensitive name match among the enum constants.
        for (p in GBPermission.values()) {
            if (p.name == permission.action_name) {
                return true
            }
        }
        return false
    }

    private fun permissionExistsInDb(permission: GBPermission, productId: String, userId: Int): Boolean {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(
                productIdProperty.eq(productId),
                userIdProperty.eq(userId),
                actionNameProperty.eq(permission.name)
        )
        val count = queryBuilder.count()
        return count > 0
    }

    private fun permissionFromGbPermission(permission: GBPermission, productId: String, userId: Int): GuidePermission {
        val p = GuidePermission()
        p.product_id = productId
        p.action_name = permission.name
        p.user_id = userId
        return p
    }

    private fun getPermission(permission: GuidePermission): GBPermission {
        val actionName = permission.action_name
        // valueOf throws IllegalArgumentException on an unknown name, so callers run
        // isValidPermission first.
        return GBPermission.valueOf(actionName)
    }

    private fun getPermissionFromDb(permission: GBPermission, productId: String, userId: Int): GuidePermission {
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(
                productIdProperty.eq(productId),
                userIdProperty.eq(userId),
                actionNameProperty.eq(permission.name)
        )
        val p = queryBuilder.unique()
        return p
    }
}
