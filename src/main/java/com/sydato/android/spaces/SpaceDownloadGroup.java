/*
 * Fetches a space's record from the back end by its uid, then makes one download task per icon
 * image, each aimed at a file that SpacesManager chooses for that image. The space is passed to
 * SpacesManager.update only when the last of those tasks finishes, or at once when there are none.
 * getTasks must run before the download callbacks, since it sets the space and the count they use.
 */
package com.sydato.android.spaces;

import com.sydato.models.Image;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.DownloadGroup;
import com.sydato.rxdownloader.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** Downloads a space the device does not have yet: its details, then its icon images; stored once all came. */
public class SpaceDownloadGroup extends DownloadGroup {

    private final String spaceUid;
    /**
     * Set by getTasks and null until then, so both callbacks depend on getTasks having run first.
     */
    private Space space;
    /**
     * Downloads still outstanding; onItemAfterDownload counts it down.
     */
    private int remaining;

    public SpaceDownloadGroup(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    @Override
    public List<DownloadTask> getTasks() throws IOException {
        // Blocking call on the caller's thread; a network failure surfaces as the IOException that
        // execute throws.
        Response<Space> response = RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(spaceUid).execute();
        // A failed status and an empty body both stop the group, with the status in the message,
        // e.g. "Space abc could not be fetched: 404".
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Space " + spaceUid + " could not be fetched: " + response.code());
        }
        space = response.body();
        space.setSchemaVersion(5);

        SpacesManager spacesManager = SpacesManager.get();
        // Runs before any update file is chosen for the icons.
        spacesManager.clearUpdateData(space);
        List<DownloadTask> tasks = new ArrayList<>();
        // A null icon set yields no tasks rather than failing.
        if (space.getIconImage() != null) {
            for (Image icon : space.getIconImage()) {
                tasks.add(new DownloadTask(icon.getUrl(), spacesManager.getUpdateFileForImage(space, Space.ICON_IMAGE, icon)));
            }
        }
        remaining = tasks.size();
        // With no icons, no download callback ever fires, so the space must be stored here or it
        // never would be.
        if (remaining == 0) {
            spacesManager.update(space);
        }
        return tasks;
    }

    @Override
    public void onItemAfterDownload(DownloadTask task) throws IOException {
        super.onItemAfterDownload(task);
        // Pre-decrement: with 3 icons the count goes 2, 1, 0, and only the third finished download
        // stores the space.
        if (--remaining == 0) {
            SpacesManager.get().update(space);
        }
    }

    @Override
    public void onItemCleanUp(DownloadTask task) {
        super.onItemCleanUp(task);
        // Whichever task is cleaned up, the whole space's update data is cleared.
        SpacesManager.get().clearUpdateData(space);
    }
}
