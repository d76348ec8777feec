package com.sydato.persistence;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "adhoc_schedule_item".
 */
public class AdHocScheduleItem {
    /**
     * Null until the row is inserted. The DAO leaves a null id unbound, so SQLite assigns the row
     * id, and the DAO then writes it back here.
     */
    private Long id;
    private Long builderId;
    private String clientId;
    private Integer meetingId;
    private Integer guideId;
    private String productIdentifier;
    private String title;
    private String description;
    /**
     * Stored as INTEGER 1 or 0, and null stays NULL. On reading, any non-zero value becomes true.
     * The same applies to hidden.
     */
    private Boolean allDay;
    /**
     * Kept as text exactly as given. Nothing here parses startTime or checks it against endTime.
     */
    private String startTime;
    private String endTime;
    private Integer reminderMinutesBefore;
    private String locationName;
    private String locationAddress;
    private String locationStreet;
    private String locationCity;
    private String locationZipcode;
    private String locationState;
    private String locationCountry;
    private Double locationLat;
    private Double locationLon;
    private String externalLink;
    private Boolean hidden;
    /** the user whose schedule holds it */
    private Integer userId;

    /**
     * transient, so a deserialized copy is detached until the DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /**
     * Null means the guests have not been loaded yet. getGuestList fills this on its first call.
     */
    private transient List<Guest> guestList;

    /**
     * Used for active entity operations.
     */
    private transient AdHocScheduleItemDao myDao;

    public AdHocScheduleItem() {
    }

    public AdHocScheduleItem(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow column order 0 to 22 because readEntity calls this by position. userId,
     * column 23, is not an argument and must be set with setUserId afterwards.
     */
    public AdHocScheduleItem(Long id, Long builderId, String clientId, Integer meetingId, Integer guideId, String productIdentifier, String title, String description, Boolean allDay, String startTime, String endTime, Integer reminderMinutesBefore, String locationName, String locationAddress, String locationStreet, String locationCity, String locationZipcode, String locationState, String locationCountry, Double locationLat, Double locationLon, String externalLink, Boolean hidden) {
        this.id = id;
        this.builderId = builderId;
        this.clientId = clientId;
        this.meetingId = meetingId;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.title = title;
        this.description = description;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reminderMinutesBefore = reminderMinutesBefore;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.locationStreet = locationStreet;
        this.locationCity = locationCity;
        this.locationZipcode = locationZipcode;
        this.locationState = locationState;
        this.locationCountry = locationCountry;
        this.locationLat = locationLat;
        this.locationLon = locationLon;
        this.externalLink = externalLink;
        this.hidden = hidden;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, and delete, update, refresh and
        // an unloaded getGuestList then throw DaoException.
        myDao = daoSession != null ? daoSession.getAdHocScheduleItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBuilderId() {
        return builderId;
    }

    public void setBuilderId(Long builderId) {
        this.builderId = builderId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Integer meetingId) {
        this.meetingId = meetingId;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getReminderMinutesBefore() {
        return reminderMinutesBefore;
    }

    public void setReminderMinutesBefore(Integer reminderMinutesBefore) {
        this.reminderMinutesBefore = reminderMinutesBefore;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationZipcode() {
        return locationZipcode;
    }

    public void setLocationZipcode(String locationZipcode) {
        this.locationZipcode = locationZipcode;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    public Double getLocationLon() {
        return locationLon;
    }

    public void setLocationLon(Double locationLon) {
        this.locationLon = locationLon;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** The meeting's guests, loaded on first use. */
    public List<Guest> getGuestList() {
        // Queries once and then returns the cached list, so guests added or removed later are not
        // seen by this instance. A list already loaded is still returned after detaching.
        if (guestList == null) {
            __throwIfDetached();
            // Filters on this item's id, not on meetingId.
            guestList = daoSession.getGuestDao().queryBuilder().where(GuestDao.Properties.AdHocScheduleItemId.eq(id)).list();
        }
        return guestList;
    }

    /**
     * Tests myDao rather than daoSession. __setDaoSession sets both together, so either would
     * tell.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
