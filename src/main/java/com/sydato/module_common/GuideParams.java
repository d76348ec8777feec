package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/** The guide a screen is opened for: its id, in the screen's intent. */
public class GuideParams implements Params {

    public static final String GUIDE_ID = "guide_id";
    public static final String SPACE_UID = "space_uid";

    private final int guideId;
    private String spaceUid;

    public GuideParams(int guideId) {
        this.guideId = guideId;
    }

    /** The guide, in the space it is to open in. */
    public GuideParams(String spaceUid, int guideId) {
        this(guideId);
        this.spaceUid = spaceUid;
    }

    public GuideParams(long guideId) {
        this((int) guideId);
    }

    public GuideParams(Bundle extras) {
        this(extras != null ? extras.getInt(GUIDE_ID, -1) : -1);
    }

    @Override
    public void setAsExtras(Intent intent) {
        intent.putExtra(GUIDE_ID, guideId);
        if (spaceUid != null) {
            intent.putExtra(SPACE_UID, spaceUid);
        }
    }

    /** The downloaded guide, or null when it is not on this device. */
    public Guide getGuide() {
        return GuideSet.get().getDownloadedWithId(guideId);
    }
}
