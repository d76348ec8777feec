/*
 * Holds one space record in three roles: Gson fills it from JSON using the @SerializedName keys,
 * greenDAO stores it in the "spaces" table through SpaceDao, and app code reads its login and
 * feature flags. Only the fields passed to the 19-argument constructor have table columns.
 * iconImage, loginIcon and theme are filled only by JSON or by setters. Once SpaceDao.attachEntity
 * runs, __setDaoSession gives the entity its DAO, and delete, refresh and update go through that
 * DAO. A Space built with new stays detached until then.
 */
package com.sydato.persistence;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.rest.Exclude;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "spaces".
 */
public class Space {

    public static final int SPACES_SCHEMA_VERSION = 5;

    public static final String ICON_IMAGE = "image";
    public static final String LOGIN_ICON_IMAGE = "login-icon";

    @SerializedName("id")
    private Long id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("owner")
    private Integer owner;
    private String image;
    @SerializedName("icon_image")
    private ImageSet iconImage;
    @SerializedName("use_google_maps")
    private Boolean useGoogleMaps;
    @SerializedName("sso_url")
    private String ssoUrl;
    @SerializedName("is_gated_sso")
    private Boolean isGatedSso;
    @SerializedName("last_updated")
    private String lastUpdated;
    @SerializedName("custom_auth_social_provider")
    private String customAuthSocialProvider;
    /**
     * Whatever the annotation does for JSON, this value is still written to and read from table
     * column 11 by SpaceDao.
     */
    @Exclude
    private String customAuthExtraData;
    @SerializedName("sso_login_display_name")
    private String ssoLoginDisplayName;
    @SerializedName("sso_login_display_icon")
    private ImageSet loginIcon;
    /**
     * ssoLoginIcon and schemaVersion carry no annotation, so Gson keys them by their field names.
     * They are persisted in columns 13 and 14.
     */
    private String ssoLoginIcon;
    private Integer schemaVersion;
    @SerializedName("guidebook_login_enabled")
    private Boolean guidebookLoginEnabled;
    @SerializedName("nearby_guides_enabled")
    private Boolean nearbyGuidesEnabled;
    @SerializedName("show_mobile_admin")
    private Boolean showMobileAdmin;
    @SerializedName("show_guidebook_id")
    private Boolean showGuidebookId;

    /**
     * theme is neither a constructor argument nor a table column, so a Space loaded from the
     * database has a null theme until setTheme is called.
     */
    @SerializedName("theme")
    private BaseAppTheme theme;

    /**
     * Gson skips transient fields by default, so the DAO links never appear in JSON. They are set
     * only through __setDaoSession.
     */
    private transient DaoSession daoSession;     /** Used for active entity operations. */
    private transient SpaceDao myDao;

    public Space() {
    }

    public Space(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches SpaceDao's column order, so readEntity can pass cursor values
     * positionally. iconImage, loginIcon and theme stay null.
     */
    public Space(Long id, String uid, String name, String description, Integer owner, String image, Boolean useGoogleMaps, String ssoUrl, Boolean isGatedSso, String lastUpdated, String customAuthSocialProvider, String customAuthExtraData, String ssoLoginDisplayName, String ssoLoginIcon, Integer schemaVersion, Boolean guidebookLoginEnabled, Boolean nearbyGuidesEnabled, Boolean showMobileAdmin, Boolean showGuidebookId) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.image = image;
        this.useGoogleMaps = useGoogleMaps;
        this.ssoUrl = ssoUrl;
        this.isGatedSso = isGatedSso;
        this.lastUpdated = lastUpdated;
        this.customAuthSocialProvider = customAuthSocialProvider;
        this.customAuthExtraData = customAuthExtraData;
        this.ssoLoginDisplayName = ssoLoginDisplayName;
        this.ssoLoginIcon = ssoLoginIcon;
        this.schemaVersion = schemaVersion;
        this.guidebookLoginEnabled = guidebookLoginEnabled;
        this.nearbyGuidesEnabled = nearbyGuidesEnabled;
        this.showMobileAdmin = showMobileAdmin;
        this.showGuidebookId = showGuidebookId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which detaches the entity so that a later delete,
        // refresh or update throws DaoException.
        myDao = daoSession != null ? daoSession.getSpaceDao() : null;
    }

    public String getCustomAuthExtraData() {
        return customAuthExtraData;
    }

    public String getCustomAuthSocialProvider() {
        return customAuthSocialProvider;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getGuidebookLoginEnabled() {
        return guidebookLoginEnabled;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsGatedSso() {
        return isGatedSso;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getName() {
        return name;
    }

    public Boolean getNearbyGuidesEnabled() {
        return nearbyGuidesEnabled;
    }

    public Integer getOwner() {
        return owner;
    }

    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    public Boolean getShowGuidebookId() {
        return showGuidebookId;
    }

    public Boolean getShowMobileAdmin() {
        return showMobileAdmin;
    }

    public String getSsoLoginDisplayName() {
        return ssoLoginDisplayName;
    }

    public String getSsoLoginIcon() {
        return ssoLoginIcon;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public BaseAppTheme getTheme() {
        return theme;
    }

    public String getUid() {
        return uid;
    }

    public Boolean getUseGoogleMaps() {
        return useGoogleMaps;
    }

    public boolean isCustomAuthSpace() {
        // A null provider and "" both give false, and any non-empty string gives true.
        return !isEmpty(getCustomAuthSocialProvider());
    }

    public boolean isGatedSsoSpace() {
        // Both conditions must hold. With ssoUrl "x" and isGatedSso TRUE the result is true. With
        // isGatedSso null or FALSE, or ssoUrl empty, it is false.
        return !isEmpty(getSsoUrl()) && Boolean.TRUE.equals(getIsGatedSso());
    }

    public boolean isNonGatedSsoSpace() {
        // This is the complement of isGatedSsoSpace only when ssoUrl is non-empty. With ssoUrl "x"
        // and isGatedSso null it gives true, but with an empty ssoUrl both methods return false.
        return !isEmpty(getSsoUrl()) && !Boolean.TRUE.equals(getIsGatedSso());
    }

    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        // The check must come first, or myDao.delete would be called on a null reference.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    public void setCustomAuthExtraData(String customAuthExtraData) {
        this.customAuthExtraData = customAuthExtraData;
    }

    public void setCustomAuthSocialProvider(String customAuthSocialProvider) {
        this.customAuthSocialProvider = customAuthSocialProvider;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuidebookLoginEnabled(Boolean guidebookLoginEnabled) {
        this.guidebookLoginEnabled = guidebookLoginEnabled;
    }

    public void setIconImage(ImageSet iconImage) {
        this.iconImage = iconImage;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsGatedSso(Boolean isGatedSso) {
        this.isGatedSso = isGatedSso;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNearbyGuidesEnabled(Boolean nearbyGuidesEnabled) {
        this.nearbyGuidesEnabled = nearbyGuidesEnabled;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }

    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public void setShowGuidebookId(Boolean showGuidebookId) {
        this.showGuidebookId = showGuidebookId;
    }

    public void setShowMobileAdmin(Boolean showMobileAdmin) {
        this.showMobileAdmin = showMobileAdmin;
    }

    public void setSsoLoginDisplayName(String ssoLoginDisplayName) {
        this.ssoLoginDisplayName = ssoLoginDisplayName;
    }

    public void setSsoLoginIcon(String ssoLoginIcon) {
        this.ssoLoginIcon = ssoLoginIcon;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public void setTheme(BaseAppTheme theme) {
        this.theme = theme;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseGoogleMaps(Boolean useGoogleMaps) {
        this.useGoogleMaps = useGoogleMaps;
    }

    public Subspace toSubspace() {
        // iconImage has no table column, so a Space loaded by SpaceDao produces a Subspace with a
        // null icon set unless setIconImage was called.
        return new Subspace(getUid(), getName(), getIconImage());
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        // myDao is null both before attachment and after __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
