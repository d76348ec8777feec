package com.sydato.models;

/** What the back end lets a user do in a guide. */
public enum GBPermission {
    MOBILE_ADMIN,
    MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE,
    GUIDE_PUBLISH,
    GUIDE_VERIFY_ATTENDEE
}
