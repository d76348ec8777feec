package com.sydato.persistence.spaces;

import android.text.TextUtils;

import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.models.Image;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import java.io.File;
import java.util.List;

/** The spaces the app knows, the one that is open, and their images. */
public class SpacesManager {

    /**
     * Null until init runs; get returns whatever init set last.
     */
    private static SpacesManager instance;

    private final AndroidSpaceFilePersister files;
    private final DaoSpaceDbPersister spaces;
    private final SharedPrefsCurrentSpacePersister currentSpace;
    private final AssetsDefaultThemeProvider themes;
    private final GuidebookSessionStateHelper sessionState;

    private SpacesManager(AndroidSpaceFilePersister files, DaoSpaceDbPersister spaces,
                          SharedPrefsCurrentSpacePersister currentSpace, AssetsDefaultThemeProvider themes,
                          GuidebookSessionStateHelper sessionState) {
        this.files = files;
        this.spaces = spaces;
        this.currentSpace = currentSpace;
        this.themes = themes;
        this.sessionState = sessionState;
    }

    public static void init(AndroidSpaceFilePersister files, DaoSpaceDbPersister spaces,
                            SharedPrefsCurrentSpacePersister currentSpace, AssetsDefaultThemeProvider themes,
                            GuidebookSessionStateHelper sessionState) {
        instance = new SpacesManager(files, spaces, currentSpace, themes, sessionState);
    }

    public static SpacesManager get() {
        return instance;
    }

    public Space getSpace(String uid) {
        Space space = uid == null ? null : spaces.get(uid);
        if (space != null && space.getTheme() == null) {
            // A space stored without a theme gets the default one on the returned object only;
            // nothing is saved here.
            space.setTheme(themes.getDefaultTheme());
        }
        return space;
    }

    /** The spaces on this device, by name. */
    public List<Space> getSpaces() {
        return spaces.getAll();
    }

    public boolean spaceExists(String uid) {
        // A null uid is never looked up.
        return uid != null && spaces.get(uid) != null;
    }

    public String getDefaultSpaceUid() {
        return currentSpace.getDefault();
    }

    public Space getCurrentSpace() {
        return getSpace(currentSpace.get());
    }

    public void setCurrentSpace(String uid) {
        // Compared before the write, so the event fires only when the uid really changes.
        // TextUtils.equals treats two nulls as equal.
        boolean changed = !TextUtils.equals(uid, currentSpace.get());
        currentSpace.set(uid);
        if (changed) {
            new SpaceChangedEvent().post();
        }
    }

    /** Stores a space the app did not have. */
    public void add(Space space) {
        spaces.save(space);
    }

    /** Stores a newer copy of a space, with the images downloaded for it. */
    public void update(Space space) {
        // The images first, then the row. If the move throws, the stored space is left unchanged.
        files.commitUpdate(space.getUid());
        spaces.save(space);
    }

    public File getFileForImage(String spaceUid, String type, Image image) {
        return files.getFile(spaceUid, type, image);
    }

    public File getUpdateFileForImage(Space space, String type, Image image) {
        return files.getUpdateFile(space.getUid(), type, image);
    }

    public void clearUpdateData(Space space) {
        files.clearUpdate(space.getUid());
    }

    /** Whether the updated copy of a space asks its users to sign in again with the space's SSO. */
    public boolean isSsoLoginNeeded(Space space, Space updatedSpace) {
        // Needed when the new copy is gated and either the old copy was not gated or its SSO URL
        // has changed.
        return updatedSpace.isGatedSsoSpace()
                && (!space.isGatedSsoSpace() || !TextUtils.equals(space.getSsoUrl(), updatedSpace.getSsoUrl()));
    }

    /** Whether moving from one space to another signs the user out: the other has its own gated SSO. */
    public boolean isSsoLogoutNeeded(Space space, Space otherSpace) {
        // Only for a signed-in user, and only when the other space is gated with an SSO URL that
        // differs from this one's.
        return sessionState.isUserLoggedIn() && otherSpace.isGatedSsoSpace()
                && !TextUtils.equals(space.getSsoUrl(), otherSpace.getSsoUrl());
    }
}
