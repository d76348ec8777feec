/*
 * Stand-in for Android-Image-Cropper 2.8 (com.theartofdev.edmodo.cropper, not served here): an image view that
 * loads a picture from a URI and crops it for real. The crop window is the largest rectangle of the set aspect
 * ratio, centred in the picture, or the one set; saving cuts it out and writes it as a JPEG to the URI given. The
 * user can't drag the window: there is no touch handling.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends AppCompatImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** What a crop gave: the URI it was written to, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private Bitmap bitmap;
    private Rect cropRect;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        cropRect = null;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /** Loads the picture; the listener hears of it once it is shown (or failed). */
    public void setImageUriAsync(Uri uri) {
        // Decodes on the calling thread, unlike the library, which loads the picture in a
        // background task; only the listener call is posted here.
        Exception error = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                error = new IllegalArgumentException("not an image: " + uri);
            }
        } catch (Exception e) {
            error = e;
        }
        setImageBitmap(bitmap);
        cropRect = null;
        Exception result = error;
        post(() -> {
            if (onSetImageUriCompleteListener != null) {
                onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, result);
            }
        });
    }

    /** The crop window, in the picture's pixels (null with no picture). */
    public Rect getCropRect() {
        if (cropRect == null && bitmap != null) {
            int width = bitmap.getWidth();
            int height = Math.min(bitmap.getHeight(), width * aspectRatioY / aspectRatioX);
            width = height * aspectRatioX / aspectRatioY;
            int left = (bitmap.getWidth() - width) / 2;
            int top = (bitmap.getHeight() - height) / 2;
            cropRect = new Rect(left, top, left + width, top + height);
        }
        return cropRect;
    }

    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    /** Cuts the window out of the picture and writes it to the URI; the listener hears of the result. */
    public void saveCroppedImageAsync(Uri saveUri) {
        // Crops and writes on the calling thread, unlike the library, which does it in a
        // background task; only the listener call is posted.
        Exception error = null;
        try (OutputStream out = "file".equals(saveUri.getScheme()) ? new FileOutputStream(saveUri.getPath())
                : getContext().getContentResolver().openOutputStream(saveUri)) {
            Rect rect = getCropRect();
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            error = e;
        }
        CropResult result = new CropResult(saveUri, error);
        post(() -> {
            if (onCropImageCompleteListener != null) {
                onCropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }
}
