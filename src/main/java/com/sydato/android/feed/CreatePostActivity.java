/*
 * Builds its screen in code. It shows an image preview decoded from the intent's image URI, a
 * caption box filled from the intent's caption, and a submit button. Submitting hands the bitmap,
 * caption, album id and the current guide's product identifier to PhotoCompressionTask. The screen
 * then closes at once without waiting for the task.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.feature.photos.util.PhotoCompressionTask;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.ToastUtil;

import java.io.InputStream;

/** A new post of the current guide: a photo (the intent's image URI) for its album, with a caption. */
public class CreatePostActivity extends ObservableActivity {

    public static Intent createGuideContentTypeIntent(Context context) {
        return new Intent(context, CreatePostActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decoded once here; this same bitmap is what the button posts.
        Bitmap image = decode(Uri.parse(getIntent().getStringExtra(PhotoUploader.BUNDLE_KEY_IMAGE_URI)));
        ImageView preview = new ImageView(this);
        // Ids are set because the views are built in code, and a view needs an id to keep its
        // state across recreation.
        preview.setId(R.id.postImage);
        preview.setImageBitmap(image);
        EditText caption = new EditText(this);
        caption.setId(R.id.postCaption);
        caption.setText(getIntent().getStringExtra(PhotoUploader.BUNDLE_KEY_CAPTION_TEXT));
        Button post = new Button(this);
        post.setId(R.id.postButton);
        post.setText(R.string.SUBMIT);
        // The caption is read at click time, so edits made before submitting are posted.
        post.setOnClickListener(v -> post(image, caption.getText().toString()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview);
        layout.addView(caption);
        layout.addView(post);
        setContentView(layout);
    }

    private Bitmap decode(Uri image) {
        // try-with-resources closes the stream. Any failure here, including an unreadable URI,
        // yields null, and post then refuses with a toast.
        try (InputStream in = getContentResolver().openInputStream(image)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void post(Bitmap bitmap, String caption) {
        if (bitmap == null) {
            ToastUtil.showToastBottom(this, R.string.INVALID_IMAGE);
            return;
        }
        // The album id travels as a long and is narrowed to int. With no such extra, it is 0.
        int albumId = (int) getIntent().getLongExtra(PhotoUploader.BUNDLE_KEY_ALBUM_ID, 0);
        // The application context is passed so the task holds no reference to this activity, which
        // finishes on the next line.
        new PhotoCompressionTask(getApplicationContext(), GlobalsUtil.GUIDE.getProductIdentifier(), albumId, caption, bitmap, null).execute();
        finish();
    }
}
