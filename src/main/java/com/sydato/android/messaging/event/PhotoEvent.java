/*
 * Carries the photo file and whether its upload succeeded or failed, so subscribers can tell which
 * photo ended how.
 */
package com.sydato.android.messaging.event;

import java.io.File;

/** A photo upload ended (posted on EventBus). */
public class PhotoEvent {

    public enum EventType {
        UPLOAD_SUCCESS, UPLOAD_FAILURE
    }

    public final File file;
    public final EventType type;

    public PhotoEvent(File file, EventType type) {
        this.file = file;
        this.type = type;
    }
}
