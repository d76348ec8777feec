/*
 * Reads, creates, stores and deletes the one row that ties a guide, found by its product
 * identifier, to its spaces. Each call opens a fresh database session, and a row from
 * getOrCreateRelation exists only in memory until it is passed to update.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;

/** Which spaces each downloaded guide belongs to, in the app database, one row a guide. */
public class GuideToSpaceRelationWrapper {

    private final Context context;

    public GuideToSpaceRelationWrapper(Context context) {
        // Holds the application context, so keeping this object does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    private GuideToSpaceRelationDao dao() {
        return new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao();
    }

    /**
     * Returns null when no row has this product identifier.
     */
    public GuideToSpaceRelation getRelation(String productIdentifier) {
        return dao().queryBuilder()
                .where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(productIdentifier))
                .unique();
    }

    /**
     * A new row is not inserted here; it stays in memory until update stores it.
     */
    public GuideToSpaceRelation getOrCreateRelation(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);
        if (relation == null) {
            relation = new GuideToSpaceRelation();
            relation.setProductIdentifier(productIdentifier);
        }
        return relation;
    }

    public void update(GuideToSpaceRelation relation) {
        // A row with no key is inserted, and a row with a key replaces the stored row with that
        // key.
        dao().insertOrReplace(relation);
    }

    public void removeGuide(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);
        if (relation != null) {
            dao().delete(relation);
        }
    }
}
