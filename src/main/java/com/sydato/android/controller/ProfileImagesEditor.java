/*
 * Runs the avatar flow: pick a photo, crop it, then hand the result to a Listener. onAvatarClicked
 * starts a PhotoPicker that writes to a temp file, and its result arrives through onActivityResult
 * with request code 10. AvatarListener passes the picked Uri to cropAvatar, the cropper's result
 * arrives with code 11, and AvatarCropListener reports the cropped file through onAvatarSet. Both
 * temp output files are saved in onSaveInstanceState and restored in onCreate, so results can
 * still be handled after the activity is recreated. The Listener is optional, and each callback
 * checks it for null.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.util.FileUtils;
import com.sydato.util.PhotoPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ProfileImagesEditor implements ProfileImagesListener {

    private static final String KEY_CROPPER_OUT_FILE = "cropperOutFile";
    private static final String KEY_PICKER_OUT_FILE = "pickerOutFile";

    public interface Listener {
        void onPickStarted();

        void onPickDone();

        void onCropStarted();

        void onCropDone();

        void onAvatarSet(File photo);
    }

    /**
     * Crop listeners report onCropDone on both the success path and the failure path.
     */
    private abstract class CropPhotoListener implements PhotoCropper.Listener {

        protected void onDone() {
            if (ProfileImagesEditor.this.listener != null) {
                ProfileImagesEditor.this.listener.onCropDone();
            }
        }

    }

    private class AvatarCropListener extends CropPhotoListener {

        @Override
        public void onPhotoCropped(File bitmap) {
            setAvatar(bitmap);
            onDone();
        }

        @Override
        public void onPhotoCropFail(Uri uri) {
            onDone();
        }

    }

    private abstract class PickPhotoListener implements PhotoPicker.Listener {

        /**
         * Copies the picked content into a temp file, then hands that file on. On an IOException
         * the user sees an invalid-image toast and onFailed runs. onDone runs after either path.
         */
        @Override
        public void onPhotoPicked(Uri uri) {
            ContentResolver cr = ProfileImagesEditor.this.activity.getContentResolver();
            try {
                InputStream stream = cr.openInputStream(uri);
                File file = FileUtils.createTempFile(ProfileImagesEditor.this.activity);
                FileOutputStream oStream = new FileOutputStream(file);
                IOUtils.copy(stream, oStream);
                stream.close();
                oStream.close();
                onPhotoPicked(file);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ProfileImagesEditor.this.activity, R.string.INVALID_IMAGE, Toast.LENGTH_LONG).show();
                onFailed();
            }
            onDone();
        }

        @Override
        public abstract void onPhotoPicked(File file);

        @Override
        public void onFailed() {
            onDone();
        }

        private void onDone() {
            if (ProfileImagesEditor.this.listener != null) {
                ProfileImagesEditor.this.listener.onPickDone();
            }
        }

    }
    /**
     * Overrides both pick callbacks. A file is turned into a content Uri under the app's provider
     * authority and sent down the Uri path, and a Uri goes straight to cropping, skipping the copy
     * in PickPhotoListener.
     */
    private class AvatarListener extends PickPhotoListener {
        @Override
        public void onPhotoPicked(File file) {
            Uri uri = FileUtils.getUri(ProfileImagesEditor.this.activity,
                    "com.sydato.apps.gac.android",
                    file);
            onPhotoPicked(uri);
        }

        @Override
        public void onPhotoPicked(Uri uri) {
            cropAvatar(new AvatarCropListener(), uri);
            // The pick step ends only after the crop has started, so the Listener sees
            // onCropStarted before onPickDone.
            super.onDone();
        }
    }

    private final Activity activity;
    private Listener listener;

    private PhotoPicker picker;

    /**
     * Temp file the picker writes into. It is kept across activity recreation through the saved
     * state.
     */
    private File pickerOutFile;

    private PhotoCropper cropper;
    
    private File cropperOutFile;

    public ProfileImagesEditor(Activity activity) {
        this.activity = activity;
    }

    /**
     * If the temp image cannot be created, the error is only printed, and the crop still starts
     * with the previous cropperOutFile value, which may be null.
     */
    private void cropAvatar(CropPhotoListener listener, Uri uri) {
        preparePhotoCrop(listener);
        try {
            this.cropperOutFile = FileUtils.createTempImage(this.activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.cropper.cropAvatar(this.activity, uri, this.cropperOutFile);
    }

    @Nullable
    private File getFile(Uri uri) {
        return FileUtils.getFile(this.activity, uri);
    }

    /**
     * Each pick creates a new picker, which replaces any earlier one, so only the latest listener
     * receives results.
     */
    private void pickPhoto(PickPhotoListener listener) {
        if (this.listener != null) {
            this.listener.onPickStarted();
        }
        this.picker = new PhotoPicker();
        this.picker.setListener(listener);
        try {
            this.pickerOutFile = FileUtils.createTempImage(this.activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.picker.pickPhoto(this.activity, "com.sydato.apps.gac.android", this.pickerOutFile);
    }

    private void preparePhotoCrop(CropPhotoListener listener) {
        if (this.listener != null) {
            this.listener.onCropStarted();
        }
        this.cropper = new PhotoCropper();
        this.cropper.setListener(listener);
    }

    private void setAvatar(File bitmap) {
        if (this.listener != null) {
            this.listener.onAvatarSet(bitmap);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // photo picker result
        if (requestCode == 10) {
            // A null picker means the activity was recreated, so the picker is rebuilt with an
            // AvatarListener and the restored out file before the result is handled.
            if (this.picker == null) {
                this.picker = new PhotoPicker();
                this.picker.setListener(new AvatarListener());
                this.picker.setContext(this.activity);
                this.picker.setOutFile(this.pickerOutFile);
            }
            return this.picker.handleActivityResult(requestCode, resultCode, data);
        // photo cropper result
        } else if (requestCode == 11) {
            // The same rebuild happens for the cropper, using the restored crop output file.
            if (this.cropper == null) {
                this.cropper = new PhotoCropper();
                this.cropper.setListener(new AvatarCropListener());
                this.cropper.setOutFile(this.cropperOutFile);
            }
            return this.cropper.handleActivityResult(requestCode, resultCode, data);
        }
        // Other request codes are left to the caller, and false signals that they were not handled
        // here.
        return false;
    }

    @Override
    public void onAvatarClicked() {
        pickPhoto(new AvatarListener());
    }

    public void onCreate(Bundle savedInstanceState) {
        // Only non-null saved files are restored, so the fields stay null when there is no saved
        // state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CROPPER_OUT_FILE)) {
                if (savedInstanceState.getSerializable(KEY_CROPPER_OUT_FILE) != null) {
                    this.cropperOutFile = (File)savedInstanceState.getSerializable(KEY_CROPPER_OUT_FILE);
                }
            }
            if (savedInstanceState.containsKey(KEY_PICKER_OUT_FILE)) {
                if (savedInstanceState.getSerializable(KEY_PICKER_OUT_FILE) != null) {
                    this.pickerOutFile = (File)savedInstanceState.getSerializable(KEY_PICKER_OUT_FILE);
                }
            }
            return;
        }
    }

    public void onSaveInstanceState(Bundle savedState) {
        // File is Serializable, so it can be stored directly. A null value can be saved and is
        // skipped on restore.
        savedState.putSerializable(KEY_CROPPER_OUT_FILE, this.cropperOutFile);
        savedState.putSerializable(KEY_PICKER_OUT_FILE, this.pickerOutFile);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
