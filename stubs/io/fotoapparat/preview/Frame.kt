/* Stand-in for Fotoapparat's preview Frame (see io.fotoapparat.Fotoapparat): an NV21 image, its size and rotation. */
package io.fotoapparat.preview

import android.graphics.Bitmap
import android.graphics.Color
import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int) {

    companion object {
        /** The image as a camera gives it: its luminance (Y) plane, then the chroma (VU) plane at half size. */
        fun of(bitmap: Bitmap): Frame {
            val width = bitmap.width - bitmap.width % 2
            val height = bitmap.height - bitmap.height % 2
            val image = ByteArray(width * height * 3 / 2) { 128.toByte() }
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val pixel = bitmap.getPixel(x, y)
                    image[y * width + x] = ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000).toByte()
                }
            }
            // Rotation is always 0 here, unlike frames from a device camera.
            return Frame(Resolution(width, height), image, 0)
        }
    }
}
