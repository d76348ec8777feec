package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;

import java.io.File;

/** The user's avatar in the profile settings; a new picture, once chosen, is saved with the profile. */
public class EditSettingsAvatarView extends FrameLayout {

    private ImageView avatar;
    private File avatarFile;

    public EditSettingsAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.avatar);
    }

    public ImageView getAvatar() {
        return avatar;
    }

    /** The new picture, or null when the avatar stays. */
    public File getAvatarFile() {
        return avatarFile;
    }

    public boolean onPhotoResult(int requestCode, int resultCode, Intent result) {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
