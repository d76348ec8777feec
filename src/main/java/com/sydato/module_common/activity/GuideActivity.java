package com.sydato.module_common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;

/** A screen of one downloaded guide, named by its intent ({@link GuideParams}); without it, the screen closes. */
public class GuideActivity extends GuidebookActivity {

    /** Told each time a guide's screen opens. */
    public interface OnGuideOpenListener {
        void onGuideOpen(Context context, Guide guide);
    }

    private static OnGuideOpenListener onGuideOpenListener;

    public Guide guide;

    public static void setOnGuideOpenListener(OnGuideOpenListener listener) {
        onGuideOpenListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        guide = new GuideParams(getIntent().getExtras()).getGuide();
        super.onCreate(savedInstanceState);
        if (guide == null) {
            finish();
            return;
        }
        if (onGuideOpenListener != null) {
            onGuideOpenListener.onGuideOpen(this, guide);
        }
    }

    public Guide getGuide() {
        return guide;
    }

    public long getGuideId() {
        return guide.getGuideId();
    }

    public String getProductIdentifier() {
        return guide.getProductIdentifier();
    }

    /** The space the guide is open in. */
    public String getSpaceUid() {
        return SpacesManager.get().getCurrentSpace().getUid();
    }

    /** Opens this screen again from its intent. */
    public void restart() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
