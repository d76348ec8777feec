package com.sydato.android.admin.sessions.util;

/** The admin took the session's location away. */
public class SelectedLocationClearedEvent {
}
