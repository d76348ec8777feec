/*
 * Wraps an avatar image and a ProfileImagesEditor. A tap anywhere on the view hands off to the
 * editor. When the editor reports a new avatar file, the view keeps the file and shows it. The
 * hosting activity must forward onCreate, onSaveInstanceState and activity results through this
 * view so the editor sees them.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;

import java.io.File;

/** The user's avatar in the profile settings: a tap picks and crops a new picture, saved with the profile. */
public class EditSettingsAvatarView extends FrameLayout implements ProfileImagesEditor.Listener {

    private ImageView avatar;
    private File avatarFile;
    private final ProfileImagesEditor editor;

    public EditSettingsAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires this view to be inflated with an Activity as its context; any other
        // context throws ClassCastException.
        editor = new ProfileImagesEditor((Activity) context);
        editor.setListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Found only after inflation, so onAvatarSet must not run before the layout has finished
        // inflating.
        avatar = findViewById(R.id.avatar);
        setOnClickListener(v -> editor.onAvatarClicked());
    }

    public ImageView getAvatar() {
        return avatar;
    }

    /** The new picture, or null when the avatar stays. */
    public File getAvatarFile() {
        return avatarFile;
    }

    public boolean onPhotoResult(int requestCode, int resultCode, Intent result) {
        // The editor's answer goes back to the activity, which falls back to default handling on
        // false.
        return editor.onActivityResult(requestCode, resultCode, result);
    }

    public void onCreate(Bundle savedInstanceState) {
        editor.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        editor.onSaveInstanceState(outState);
    }

    /**
     * The pick and crop progress callbacks need no reaction here.
     */
    @Override
    public void onPickStarted() {
    }

    @Override
    public void onPickDone() {
    }

    @Override
    public void onCropStarted() {
    }

    @Override
    public void onCropDone() {
    }

    @Override
    public void onAvatarSet(File photo) {
        // The file is kept for the save, and the preview is decoded from it at full size.
        avatarFile = photo;
        avatar.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
    }
}
