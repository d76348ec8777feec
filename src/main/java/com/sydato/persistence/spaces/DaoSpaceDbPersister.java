package com.sydato.persistence.spaces;

import android.app.Application;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import java.util.List;

/** The spaces the app knows, in the app database, one row a uid. */
public class DaoSpaceDbPersister {

    private final Application application;

    public DaoSpaceDbPersister(Application application) {
        this.application = application;
    }

    private SpaceDao dao() {
        return new GuidebookDatabase(application).newAppSession().getSpaceDao();
    }

    Space get(String uid) {
        // unique() gives null when no row has the uid and throws when more than one does.
        return dao().queryBuilder().where(SpaceDao.Properties.Uid.eq(uid)).unique();
    }

    List<Space> getAll() {
        return dao().queryBuilder().orderAsc(SpaceDao.Properties.Name).list();
    }

    /** Stores the space, over the stored one with the same uid. */
    void save(Space space) {
        SpaceDao dao = dao();
        Space stored = dao.queryBuilder().where(SpaceDao.Properties.Uid.eq(space.getUid())).unique();
        // Reusing the stored row's id makes insertOrReplace overwrite that row. A null id inserts
        // a new one, so each uid keeps a single row.
        space.setId(stored != null ? stored.getId() : null);
        dao.insertOrReplace(space);
    }
}
