package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;

import java.io.File;

/**
 * A downloaded guide's files: {@code files/guides/<productIdentifier>/} holds {@value #SUMMARY_FILE} (the guide's
 * summary), {@value #DATABASE_FILE} (its content) and the media its content names.
 */
public class GuideBundle {

    public static final String SUMMARY_FILE = "summary.json";
    public static final String DATABASE_FILE = "guide.db";

    private static final String GUIDES_DIRECTORY = "guides";

    private final String productIdentifier;
    private final File root;

    public GuideBundle(String productIdentifier, File root) {
        this.productIdentifier = productIdentifier;
        this.root = root;
    }

    /**
     * files/guides/<productIdentifier>/; the folder is not created here.
     */
    public static File getGuideBundleRootDirectory(String productIdentifier, Context context) {
        return new File(new File(context.getFilesDir(), GUIDES_DIRECTORY), productIdentifier);
    }

    /** The folder of each downloaded guide. */
    public static File[] getGuideBundleDirectories(Context context) {
        // listFiles gives null when the guides folder is missing or unreadable; that becomes an
        // empty array.
        File[] directories = new File(context.getFilesDir(), GUIDES_DIRECTORY).listFiles(File::isDirectory);
        return directories != null ? directories : new File[0];
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public File getRoot() {
        return root;
    }

    /** A bundled image, as the one size there is of it. */
    public ImageSet getImageSet(String path) {
        ImageSet imageSet = new ImageSet();
        // A null path yields an image with a null URI rather than no image.
        imageSet.add(new Image(0, 0, path == null ? null : getFileUri(path).toString()));
        return imageSet;
    }

    /** A bundled file's URI, or null for none (a guide without an icon, a tour without a cover): images show their placeholder. */
    public Uri getFileUri(String path) {
        return path == null ? null : Uri.fromFile(new File(root, path));
    }

    /** A bundled file's path on the device. */
    public String getFilePath(String path) {
        return new File(root, path).getAbsolutePath();
    }

    /** A bundled image, or null when the bundle has none there. */
    public android.graphics.Bitmap getBitmap(String path) {
        return android.graphics.BitmapFactory.decodeFile(getFilePath(path));
    }

    /** A bundled image's file, which the image loader scales to its view. */
    public File makeScaledBitmapFile(String path) {
        return new File(root, path);
    }
}
