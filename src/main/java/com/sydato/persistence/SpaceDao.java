/*
 * Maps Space to the SQLite table "spaces" for greenDAO's AbstractDao. createTable and dropTable
 * manage the schema, and bindValues writes an entity's 19 persisted fields into an insert or
 * update statement. readEntity builds or refills a Space from a cursor row, and the key methods
 * expose the Long id as primary key. One column order is shared by the Properties ordinals, the
 * CREATE TABLE list, the bind indices (ordinal + 1) and the cursor offsets (offset + ordinal), so
 * adding or moving a column means changing all four together. attachEntity hands the session to
 * each Space so its own delete, refresh and update work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "spaces".
 */
public class SpaceDao extends org.greenrobot.greendao.AbstractDao<Space, Long> {

    /**
     * This is the same table name that createTable and dropTable write literally into their SQL.
     */
    public static final String TABLENAME = "spaces";

    /**
     * Properties of entity Space.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Column names must match the createTable text exactly, including the mix of upper and
         * lower case.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "id");
        public final static org.greenrobot.greendao.Property Uid = new org.greenrobot.greendao.Property(1, String.class, "uid", false, "UID");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Description = new org.greenrobot.greendao.Property(3, String.class, "description", false, "DESCRIPTION");
        public final static org.greenrobot.greendao.Property Owner = new org.greenrobot.greendao.Property(4, Integer.class, "owner", false, "OWNER");
        public final static org.greenrobot.greendao.Property Image = new org.greenrobot.greendao.Property(5, String.class, "image", false, "image");
        public final static org.greenrobot.greendao.Property UseGoogleMaps = new org.greenrobot.greendao.Property(6, Boolean.class, "useGoogleMaps", false, "use_google_maps");
        public final static org.greenrobot.greendao.Property SsoUrl = new org.greenrobot.greendao.Property(7, String.class, "ssoUrl", false, "sso_url");
        public final static org.greenrobot.greendao.Property IsGatedSso = new org.greenrobot.greendao.Property(8, Boolean.class, "isGatedSso", false, "is_gated_sso");
        public final static org.greenrobot.greendao.Property LastUpdated = new org.greenrobot.greendao.Property(9, String.class, "lastUpdated", false, "last_updated");
        public final static org.greenrobot.greendao.Property CustomAuthSocialProvider = new org.greenrobot.greendao.Property(10, String.class, "customAuthSocialProvider", false, "custom_auth_social_provider");
        public final static org.greenrobot.greendao.Property CustomAuthExtraData = new org.greenrobot.greendao.Property(11, String.class, "customAuthExtraData", false, "custom_auth_extra_data");
        /**
         * Here and on the next line the column names differ from the field names:
         * ssoLoginDisplayName lives in social_provider_display_name and ssoLoginIcon in
         * social_provider_display_login_icon.
         */
        public final static org.greenrobot.greendao.Property SsoLoginDisplayName = new org.greenrobot.greendao.Property(12, String.class, "ssoLoginDisplayName", false, "social_provider_display_name");
        public final static org.greenrobot.greendao.Property SsoLoginIcon = new org.greenrobot.greendao.Property(13, String.class, "ssoLoginIcon", false, "social_provider_display_login_icon");
        public final static org.greenrobot.greendao.Property SchemaVersion = new org.greenrobot.greendao.Property(14, Integer.class, "schemaVersion", false, "schema_version");
        public final static org.greenrobot.greendao.Property GuidebookLoginEnabled = new org.greenrobot.greendao.Property(15, Boolean.class, "guidebookLoginEnabled", false, "guidebook_login_enabled");
        public final static org.greenrobot.greendao.Property NearbyGuidesEnabled = new org.greenrobot.greendao.Property(16, Boolean.class, "nearbyGuidesEnabled", false, "nearby_guides_enabled");
        public final static org.greenrobot.greendao.Property ShowMobileAdmin = new org.greenrobot.greendao.Property(17, Boolean.class, "showMobileAdmin", false, "show_mobile_admin");
        public final static org.greenrobot.greendao.Property ShowGuidebookId = new org.greenrobot.greendao.Property(18, Boolean.class, "showGuidebookId", false, "show_guidebook_id");
    }

    /**
     * This is null when the one-argument constructor is used. attachEntity then passes null to
     * each entity, leaving it detached.
     */
    private DaoSession daoSession;


    public SpaceDao(DaoConfig config) {
        super(config);
    }
    
    public SpaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "id" is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid. An
        // insert with no id bound therefore gets a key from SQLite, which updateKeyAfterInsert
        // copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"spaces\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"OWNER\" INTEGER," + // 4: owner
                "\"image\" TEXT," + // 5: image
                "\"use_google_maps\" INTEGER," + // 6: useGoogleMaps
                "\"sso_url\" TEXT," + // 7: ssoUrl
                "\"is_gated_sso\" INTEGER," + // 8: isGatedSso
                "\"last_updated\" TEXT," + // 9: lastUpdated
                "\"custom_auth_social_provider\" TEXT," + // 10: customAuthSocialProvider
                "\"custom_auth_extra_data\" TEXT," + // 11: customAuthExtraData
                "\"social_provider_display_name\" TEXT," + // 12: ssoLoginDisplayName
                "\"social_provider_display_login_icon\" TEXT," + // 13: ssoLoginIcon
                "\"schema_version\" INTEGER," + // 14: schemaVersion
                "\"guidebook_login_enabled\" INTEGER," + // 15: guidebookLoginEnabled
                "\"nearby_guides_enabled\" INTEGER," + // 16: nearbyGuidesEnabled
                "\"show_mobile_admin\" INTEGER," + // 17: showMobileAdmin
                "\"show_guidebook_id\" INTEGER);"); // 18: showGuidebookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"spaces\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Space entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL rather than keeping a value bound for an earlier entity on a
        // reused statement.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so the field with ordinal 0 binds at 1 and ordinal 18 binds at
        // 19.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer owner = entity.getOwner();
        if (owner != null) {
            // The Integer is widened to long, since the statement binds all integers as long. The
            // value is stored in the INTEGER column OWNER.
            stmt.bindLong(5, owner);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            // Booleans are stored as INTEGER, with true as 1 and false as 0. A null Boolean stays
            // NULL, so it reads back as null rather than false.
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }
 
        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }
 
        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }
 
        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }
 
        // customAuthExtraData is bound here like any other column, so it persists regardless of
        // its JSON handling.
        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }
 
        String ssoLoginDisplayName = entity.getSsoLoginDisplayName();
        if (ssoLoginDisplayName != null) {
            stmt.bindString(13, ssoLoginDisplayName);
        }
 
        String ssoLoginIcon = entity.getSsoLoginIcon();
        if (ssoLoginIcon != null) {
            stmt.bindString(14, ssoLoginIcon);
        }
 
        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            // schemaVersion is stored per row. readEntity reads it back with getInt at offset +
            // 14.
            stmt.bindLong(15, schemaVersion);
        }
 
        Boolean guidebookLoginEnabled = entity.getGuidebookLoginEnabled();
        if (guidebookLoginEnabled != null) {
            stmt.bindLong(16, guidebookLoginEnabled ? 1L: 0L);
        }
 
        Boolean nearbyGuidesEnabled = entity.getNearbyGuidesEnabled();
        if (nearbyGuidesEnabled != null) {
            stmt.bindLong(17, nearbyGuidesEnabled ? 1L: 0L);
        }
 
        Boolean showMobileAdmin = entity.getShowMobileAdmin();
        if (showMobileAdmin != null) {
            stmt.bindLong(18, showMobileAdmin ? 1L: 0L);
        }
 
        Boolean showGuidebookId = entity.getShowGuidebookId();
        if (showGuidebookId != null) {
            stmt.bindLong(19, showGuidebookId ? 1L: 0L);
        }
    }

    /**
     * This overload does the same binding for Android's SQLiteStatement. The two methods must stay
     * identical in indices and null handling, or rows written through one path would differ from
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Space entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(5, owner);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }
 
        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }
 
        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            // This binds at the same index 9 as the first overload.
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }
 
        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }
 
        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }
 
        String ssoLoginDisplayName = entity.getSsoLoginDisplayName();
        if (ssoLoginDisplayName != null) {
            stmt.bindString(13, ssoLoginDisplayName);
        }
 
        String ssoLoginIcon = entity.getSsoLoginIcon();
        if (ssoLoginIcon != null) {
            stmt.bindString(14, ssoLoginIcon);
        }
 
        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.bindLong(15, schemaVersion);
        }
 
        Boolean guidebookLoginEnabled = entity.getGuidebookLoginEnabled();
        if (guidebookLoginEnabled != null) {
            stmt.bindLong(16, guidebookLoginEnabled ? 1L: 0L);
        }
 
        Boolean nearbyGuidesEnabled = entity.getNearbyGuidesEnabled();
        if (nearbyGuidesEnabled != null) {
            stmt.bindLong(17, nearbyGuidesEnabled ? 1L: 0L);
        }
 
        Boolean showMobileAdmin = entity.getShowMobileAdmin();
        if (showMobileAdmin != null) {
            stmt.bindLong(18, showMobileAdmin ? 1L: 0L);
        }
 
        Boolean showGuidebookId = entity.getShowGuidebookId();
        if (showGuidebookId != null) {
            // The last bind index, 19, matches the 19 placeholders greenDAO expects for the 19
            // Properties.
            stmt.bindLong(19, showGuidebookId ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Space entity) {
        // The superclass attach runs first, then the entity gets this DAO's session so its own
        // delete, refresh and update can reach myDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the id is read at offset + 0.
        // A NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long getKey(Space entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Space entity) {
        // An entity counts as persisted only once its id is set, for example by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao's update operations on this table.
        return true;
    }
    
    @Override
    public Space readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. Boolean columns convert by getShort !=
        // 0, so a stored 0 gives false, 1 or 5 gives true, and NULL gives null.
        Space entity = new Space( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // useGoogleMaps
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ssoUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isGatedSso
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdated
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // customAuthSocialProvider
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // customAuthExtraData
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ssoLoginDisplayName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ssoLoginIcon
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // schemaVersion
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // guidebookLoginEnabled
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // nearbyGuidesEnabled
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // showMobileAdmin
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // showGuidebookId
        );
        // The returned entity is not yet attached. AbstractDao attaches it after loading, which
        // triggers attachEntity.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Space entity, int offset) {
        // Every persisted field is overwritten, including with null when its column is NULL.
        // iconImage, loginIcon and theme are left untouched because they have no columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUseGoogleMaps(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setSsoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsGatedSso(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdated(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCustomAuthSocialProvider(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCustomAuthExtraData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSsoLoginDisplayName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSsoLoginIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSchemaVersion(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setGuidebookLoginEnabled(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setNearbyGuidesEnabled(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setShowMobileAdmin(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setShowGuidebookId(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Space entity, long rowId) {
        // The rowid SQLite assigned becomes the entity's id, so hasKey then returns true and later
        // update or delete find the row.
        entity.setId(rowId);
        return rowId;
    }
}
