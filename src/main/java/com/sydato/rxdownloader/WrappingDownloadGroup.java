/*
 * getTasks returns the same stored list on every call, without any lookup.
 */
package com.sydato.rxdownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group of tasks that are known up front. */
public class WrappingDownloadGroup extends DownloadGroup {

    private final List<DownloadTask> wrapped;

    public WrappingDownloadGroup(DownloadTask task) {
        this(Collections.singletonList(task));
    }

    public WrappingDownloadGroup(List<DownloadTask> tasks) {
        // Copied, so later changes to the caller's list leave the group's tasks unchanged.
        this.wrapped = new ArrayList<>(tasks);
    }

    @Override
    public List<DownloadTask> getTasks() {
        return wrapped;
    }
}
