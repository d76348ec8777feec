/*
 * Maps a space image to a file by space, type and size, under a live root and a separate update
 * root. A caller writes new images to the paths from getUpdateFile, then calls commitUpdate to
 * swap that tree in for the live one, or clearUpdate to throw it away.
 */
package com.sydato.persistence.spaces;

import android.app.Application;

import com.sydato.models.Image;

import java.io.File;

/**
 * A space's images on disk: {@code files/spaces/<uid>/<type>/<width>x<height>}; an update is downloaded beside
 * them, under {@code files/spaces_update/}, and moved in once it is complete.
 */
public class AndroidSpaceFilePersister {

    private final File root;
    private final File updateRoot;

    public AndroidSpaceFilePersister(Application application) {
        this.root = new File(application.getFilesDir(), "spaces");
        this.updateRoot = new File(application.getFilesDir(), "spaces_update");
    }

    File getFile(String spaceUid, String type, Image image) {
        return imageFile(root, spaceUid, type, image);
    }

    File getUpdateFile(String spaceUid, String type, Image image) {
        return imageFile(updateRoot, spaceUid, type, image);
    }

    private static File imageFile(File root, String spaceUid, String type, Image image) {
        // Example: uid "abc", type "icon" and a 100 by 50 image give spaces/abc/icon/100x50 under
        // the app's files directory.
        return new File(new File(new File(root, spaceUid), type), image.getWidth() + "x" + image.getHeight());
    }

    void clearUpdate(String spaceUid) {
        delete(new File(updateRoot, spaceUid));
    }

    /** Replaces the space's images by the downloaded update. */
    void commitUpdate(String spaceUid) {
        File update = new File(updateRoot, spaceUid);
        if (!update.exists()) {
            return;
        }
        File current = new File(root, spaceUid);
        // renameTo does not merge into an existing directory, so the live tree goes first; until
        // the rename finishes, the space has no images on disk.
        delete(current);
        // The spaces root may not exist yet if no image was ever committed.
        current.getParentFile().mkdirs();
        if (!update.renameTo(current)) {
            throw new IllegalStateException("Could not move the update of space " + spaceUid + " in place");
        }
    }

    /**
     * Removes children before the file itself, because File.delete only removes empty directories.
     * listFiles returns null for a plain or missing file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
