/*
 * Rewrites an image file in place so its pixels match the given EXIF orientation code. A Matrix is
 * built for the orientation, the decoded bitmap is redrawn through it with filtering, and the
 * result is compressed back into the same file at quality 100. The output format is PNG, WEBP or
 * JPEG, chosen by the file extension.
 */
package com.sydato.chat.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File
import java.io.FileOutputStream

fun rotateImage(file: File, orientation: Int) {
    val matrix = Matrix()
    when (orientation) {
        ExifInterface.ORIENTATION_NORMAL -> {
            // Normal orientation returns before decoding, which leaves the file untouched.
            return
        }
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
            matrix.setScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            matrix.setRotate(180f)
        }
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
            matrix.setRotate(180f)
            matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_TRANSPOSE -> {
            matrix.setRotate(90f)
            matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            matrix.setRotate(90f)
        }
        ExifInterface.ORIENTATION_TRANSVERSE -> {
            matrix.setRotate(-90f)
            matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            matrix.setRotate(-90f)
        }
        else -> {
        }
    }

    // Unknown orientation codes reach this point with an identity matrix, so the file is still
    // decoded and re-encoded unrotated.
    val source = BitmapFactory.decodeFile(file.absolutePath)

    val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

    // The extension match ignores case, so photo.PNG is written as PNG, while .jpg or any unlisted
    // extension is written as JPEG.
    val compressFormat = when (file.extension.toLowerCase()) {
        "png" -> {
            Bitmap.CompressFormat.PNG
        }
        "webp" -> {
            Bitmap.CompressFormat.WEBP
        }
        else -> {
            Bitmap.CompressFormat.JPEG
        }
    }

    bitmap.compress(compressFormat, 100, FileOutputStream(file))

    source.recycle()
}
