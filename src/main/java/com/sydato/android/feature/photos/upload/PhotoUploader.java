/*
 * Lets a Fragment or Activity pick an image from a gallery app or any camera app and then opens
 * the post-creation screen with that image. uploadPhoto may first require login: it shows a dialog
 * that starts login with request code 13 and registers a one-shot observer that calls uploadPhoto
 * again after a successful login. Otherwise it creates a temporary FileProvider Uri, stores it in
 * outFile, and launches a chooser with request code 12. The host must forward onActivityResult to
 * the matching handleActivityResult overload. That overload resolves the image Uri and starts
 * CreatePostActivity with the Uri and albumId. Because outFile is read back when the result
 * arrives, the same instance that launched the chooser must handle the result.
 */
package com.sydato.android.feature.photos.upload;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChooserActivity;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoUploader {
    /**
     * Request code for the chooser; handleActivityResult returns false for any other code so the
     * host can handle those results itself.
     */
    public static final int PHOTO_UPLOAD_REQUEST_CODE = 12;

    public static final String BUNDLE_KEY_CAPTION_TEXT = "photo_caption_text";
    public static final String BUNDLE_KEY_IMAGE_URI = "image_uri";
    public static final String BUNDLE_KEY_ALBUM_ID = "album_id";
    /**
     * Set to true only on the Fragment path (startCreatePhotoPostActivity); the Activity path
     * leaves it unset.
     */
    public static final String BUNDLE_IS_PHOTO_UPLOAD = "photo_upload";

    /**
     * Copied under BUNDLE_KEY_ALBUM_ID into every post intent this class starts.
     */
    private long albumId;
    /**
     * Camera target Uri, replaced by each uploadPhoto launch and null before the first one;
     * getImageUri returns it for camera results.
     */
    private Uri outFile;

    public PhotoUploader(long albumId) {
        super();
        this.albumId = albumId;
    }

    /**
     * Register this class on the activity's delegate to keep track of the result of signing in. 
     * When the user gets authenticated with the server, we call uploadPhoto again. 
     */
    private void attachObserver(Fragment fragment, final ObservableActivity observableContext) {
        // The observer sees every result of the host activity, but it retries only for an OK
        // result with code 13, the code passed to LoginActivity.startForResult.
        if (observableContext != null) {
            ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && requestCode == 13) {
                        if (fragment != null) {
                            // Passes true, so the login check runs again before the chooser is
                            // launched.
                            uploadPhoto(fragment, true);
                        } else {
                            uploadPhoto(observableContext, true);
                        }
                    }
                    // Unregisters after the first result whatever its code or outcome, so a
                    // cancelled login does not leave a retry pending.
                    observableContext.activityObservable.unregister(this);
                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };
            observableContext.activityObservable.register(observer);
        }
    }

    /**
     * Returns true only when the result carries the permission-denied flag and a code that maps to
     * a prompt; true makes the callers skip normal upload handling.
     */
    private boolean checkForPermissionDenied(Activity activity, Intent data) {
        if (activity == null || data == null || data.getExtras() == null) {
            return false;
        }
        if (!data.getBooleanExtra("permission_denied", false)) {
            return false;
        }
        // Defaults to -1, which matches neither branch, so a missing code yields false.
        int requestCode = data.getExtras().getInt("permission_reqeust_code", -1);
        if (requestCode == 10) {
            PermissionsUtil.showCameraRequest(activity);
            return true;
        }
        if (requestCode == 30) {
            PermissionsUtil.showReadExternalStoragePermission(activity);
            return true;
        }
        return false;
    }

    /**
     * Builds one explicit intent for each activity that resolves ACTION_IMAGE_CAPTURE; for
     * example, two camera apps produce two intents, each writing to the same outFile.
     */
    private static List<Intent> getCameraIntents(Context context, Uri outFile) {
        List<Intent> intents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // The grant flags cover the Uri in ClipData, so the chosen camera app can write the
            // FileProvider Uri without a permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outFile);
            intent.setClipData(ClipData.newUri(context.getContentResolver(), outFile.toString(), outFile));
            intents.add(intent);
        }
        return intents;
    }

    /**
     * The gallery intent is the chooser's main target; the camera intents are attached as
     * EXTRA_INITIAL_INTENTS so they are offered as extra choices.
     */
    private static Intent getChooserIntent(Context context, Uri outFile) {
        List<Intent> cameraIntents = getCameraIntents(context, outFile);
        Intent galleryIntent = getGalleryIntent();
        String supertitle = "";
        Intent chooserIntent = ChooserActivity.createChooser(context, galleryIntent, supertitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        return chooserIntent;
    }

    private static Intent getGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * Resolution order: a camera result with a non-null outFile gives outFile. Otherwise the
     * result's data Uri is used, for example a gallery content Uri. The method returns null when
     * neither exists, and callers then skip the launch.
     */
    private String getImageUri(Intent data) {
        if (isCameraResult(data)) {
            if (outFile != null) {
                return outFile.toString();
            }
        }
        if (data != null && data.getData() != null) {
            return data.getData().toString();
        }
        return null;
    }

    /**
     * Prefers the external cache and falls back to the internal cache when the external one is
     * unavailable. createTempFile gives each call a unique file name.
     */
    private static Uri getOutFileUri(Context context) {
        try {
            File imagePath = context.getExternalCacheDir();
            if (imagePath == null) {
                imagePath = context.getCacheDir();
            }
            File imageFile = File.createTempFile("gb_", ".tmp", imagePath);
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            return FileProvider.getUriForFile(context, "com.sydato.apps.gac.android.provider", imageFile);
        } catch (IOException e) {
            // An IOException surfaces from uploadPhoto as a RuntimeException, before any chooser
            // is started.
            throw new RuntimeException(e);
        }
    }

    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent data, Fragment fragment) {
        // Dequeues the analytics event for any cancelled result, even one with another request
        // code, because this runs before the request code check.
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        // Returning true after this point marks the result as consumed, even when nothing is
        // launched.
        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        // A permission-denied result shows the matching permission prompt and starts no upload.
        if (!checkForPermissionDenied(fragment.getActivity(), data)) {
            if (resultCode == Activity.RESULT_OK) {
                uploadPhoto(data, fragment);
            }
        }
        return true;
    }

    private boolean handlePhotoReceivedForActivity(int requestCode, int resultCode, Intent data, Activity activity) {
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        if (!checkForPermissionDenied(activity, data)) {
            if (resultCode == Activity.RESULT_OK) {
                String uri = getImageUri(data);
                if (!TextUtils.isEmpty(uri) && activity != null) {
                    // Forwards the result's extras, or an empty Bundle, so the post screen
                    // receives them along with the Uri and album id.
                    startPhotoPostActivity(activity, (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle(), uri);
                }
            }
        }
        return true;
    }

    /**
     * Null data or a missing data Uri counts as a camera result; otherwise the result counts as a
     * camera result only when its Uri string equals the capture action string.
     */
    private static boolean isCameraResult(Intent data) {
        if (data == null || data.getData() == null) {
            return true;
        }
        return data.getData().toString().equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * Fragment path: sets the photo-upload flag and starts the post screen from the host activity,
     * which stays open.
     */
    private void startCreatePhotoPostActivity(String uri, Bundle mBundle, Activity activity) {
        Intent intent = CreatePostActivity.createGuideContentTypeIntent(activity);
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putBoolean(BUNDLE_IS_PHOTO_UPLOAD, true);
        mBundle.putString(BUNDLE_KEY_IMAGE_URI, uri);
        mBundle.putLong(BUNDLE_KEY_ALBUM_ID, albumId);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * We bring a PhotoPost Activity to the foreground with the selected image, and finish the calling activity.
     */
    private void startPhotoPostActivity(Activity activity, Bundle mBundle, String uri) {
        // Uses the application context, which requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity; the flag is added below.
        Context context = activity.getApplicationContext();
        Intent intent = CreatePostActivity.createGuideContentTypeIntent(context);
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putString(BUNDLE_KEY_IMAGE_URI, uri);
        mBundle.putLong(BUNDLE_KEY_ALBUM_ID, albumId);

        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Finishes the calling activity first, then starts the post screen in a new task.
        activity.finish();
        context.startActivity(intent);
    }

    //Fragments that embed PhotoUploader need to override onActivityResult like so.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        return handlePhotoReceived(requestCode, resultCode, data, fragment);
    }

    /**
     * Returns false when the login dialog is shown and the chooser is not started, and true once
     * the chooser is launched; the fragment must be attached because its activity is used as the
     * Context.
     */
    public boolean uploadPhoto(Fragment fragment, boolean logUserIfNotLoggedIn) {
        final Context context = fragment.getActivity();
        if (logUserIfNotLoggedIn && !AccountUtil.isGatedSSOClient()) {//we check to see if the calling app is using SSO, and we fall through if it is.
            if (!BaseSessionState.getInstance().isUserLoggedIn()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.LOGIN_TO_ADD_PHOTO))
                        .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // First register an observer for the login result to retry the upload
                                if (context instanceof ObservableActivity) {
                                    attachObserver(fragment, (ObservableActivity) context);
                                }
                                // Code 13 must match the code checked by the observer from
                                // attachObserver.
                                LoginActivity.startForResult(fragment.getActivity(), 13);
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, null).show();
                return false;
            }
        }
        // Creates a fresh temp Uri for every launch, replacing the one from any earlier launch.
        outFile = getOutFileUri(context);
        Intent chooserIntent = getChooserIntent(context, outFile);
        // Started from the fragment, so the result reaches the fragment's onActivityResult and
        // then handleActivityResult(…, Fragment).
        fragment.startActivityForResult(chooserIntent, PHOTO_UPLOAD_REQUEST_CODE);
        return true;
    }

    //Activities that embed PhotoUploader need to override onActivityResult like so.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Activity counterpart; the post screen is started in a new task and the calling activity
        // is finished.
        return handlePhotoReceivedForActivity(requestCode, resultCode, data, activity);
    }

    /**
     * Same flow as the Fragment overload; the result comes back to the activity's
     * onActivityResult.
     */
    public boolean uploadPhoto(Activity activity, boolean logUserIfNotLoggedIn) {
        if (logUserIfNotLoggedIn && !AccountUtil.isGatedSSOClient()) {
            if (!BaseSessionState.getInstance().isUserLoggedIn()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getResources().getString(R.string.LOGIN_TO_ADD_PHOTO))
                        .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // First register an observer for the login result to retry the upload
                                if (activity instanceof ObservableActivity) {
                                    // Passes a null fragment, so the observer retries through this
                                    // Activity overload.
                                    attachObserver(null, (ObservableActivity) activity);
                                }
                                LoginActivity.startForResult(activity, 13);
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, null).show();
                return false;
            }
        }
        outFile = getOutFileUri(activity);
        Intent chooser = getChooserIntent(activity, outFile);
        activity.startActivityForResult(chooser, PHOTO_UPLOAD_REQUEST_CODE);
        return true;
    }

    private void uploadPhoto(Intent data, Fragment fragment) {
        String uri = getImageUri(data);
        // Launches only when a Uri was resolved and the fragment is still attached to an activity.
        if (!TextUtils.isEmpty(uri) && fragment != null && fragment.getActivity() != null) {
            startCreatePhotoPostActivity(uri, (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle(), fragment.getActivity());
        }
    }
}
