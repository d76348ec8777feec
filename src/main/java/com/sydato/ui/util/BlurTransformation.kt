package com.sydato.ui.util

import android.content.Context
import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/** Blurs an image (a cover behind a profile): scaled down, then a box blur over each row and each column. */
class BlurTransformation(context: Context) : Transformation {

    private val radius = 8

    override fun transform(source: Bitmap): Bitmap {
        // A quarter of each side, never below 1, so a tiny source still gives a valid bitmap and
        // far fewer pixels get blurred: 1000x600 becomes 250x150.
        val width = maxOf(1, source.width / 4)
        val height = maxOf(1, source.height / 4)
        val small = Bitmap.createScaledBitmap(source, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // Rows first, then columns over the rows' output, so the two passes together average a
        // square box around each pixel.
        blur(pixels, width, height, 1, width)
        blur(pixels, height, width, width, 1)
        val blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        // createScaledBitmap can hand back the source itself, so the scaled copy is recycled only
        // when it is a separate bitmap.
        if (small != source) small.recycle()
        source.recycle()
        return blurred
    }

    /** Averages each pixel with its neighbours along lines of [length] pixels [step] apart, [lines] of them. */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (l in 0 until lines) {
            // Copied first so each average reads this pass's input, not values this loop has
            // already written.
            for (i in 0 until length) line[i] = pixels[l * lineStep + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                // Near the ends the window is clipped, so it divides by the count actually summed:
                // at i = 0 with radius 8, n = 9.
                val n = to - from + 1
                pixels[l * lineStep + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    /**
     * The key changes with the radius, so Picasso's cache keeps results of different radii apart.
     */
    override fun key() = "blur$radius"
}
