/*
 * Maps the view's scanning square onto raw camera-frame pixels. crop() turns the frame into view
 * orientation and trims it to the view's aspect ratio. It then converts the top and bottom insets
 * to frame pixels and sizes and centres the square between them. For rotated frames it swaps the
 * offsets back.
 */
package com.sydato.android.qrscanner

import io.fotoapparat.preview.Frame
import kotlin.math.min

internal class Cropper(
    private val viewHeight: Int,
    private val viewWidth: Int,
    private val cropWidthPercent: Float
){
    var insetBottom = 0
    var insetTop = 0

    data class CropData(
        val width: Int,
        val height: Int,
        val offsetX: Int,
        val offsetY: Int,
        val cropSize: Int)

    fun crop(frame: Frame): CropData {
        val viewHeight = viewHeight.toFloat()
        val viewWidth = viewWidth.toFloat()
        val ratioView = viewWidth / viewHeight
        val inverseRatioView = viewHeight/viewWidth

        var swap = true
        val inset2: Int
        val inset1: Int
        /**
         * For 90 and 270 the frame size is flipped into view orientation and swap is set. Which
         * inset counts as top depends on the rotation.
         */
        val frameSize = when (frame.rotation){
            180 -> {
                swap = false
                inset2 = insetTop
                inset1 = insetBottom
                frame.size
            }
            270 -> {
                inset2 = insetBottom
                inset1 = insetTop
                frame.size.flipDimensions()
            }
            90 -> {
                inset2 = insetTop
                inset1 = insetBottom
                frame.size.flipDimensions()
            }
            else -> {
                swap = false
                inset2 = insetBottom
                inset1 = insetTop
                frame.size
            }
        }

        var frameWidth = frameSize.width
        var frameHeight = frameSize.height
        val ratioFrame = frameWidth.toFloat() / frameHeight
        /**
         * Trims the longer side to the view's ratio, as a centre-cropped preview shows it. For
         * example, a flipped 1080x1920 frame in a 1080x1920 view keeps both sides.
         */
        if (ratioFrame < ratioView){
            frameHeight = (frameWidth/ratioView).toInt()
        } else {
            frameWidth = (frameHeight/inverseRatioView).toInt()
        }

        val unitRatio = frameHeight / viewHeight
        val byOffsetTop = (unitRatio * inset1).toInt()
        val byOffsetBottom = (unitRatio * inset2).toInt()

        val cropHeight = (cropWidthPercent * min(frameHeight - byOffsetTop - byOffsetBottom,
            frameWidth)).toInt()

        val newOffsetX = (frameSize.width - cropHeight) / 2
        val newOffsetY = (frameSize.height + byOffsetTop - byOffsetBottom - cropHeight) / 2

        /**
         * Offsets were computed in view orientation, so rotated frames swap them back. For
         * example, a raw 1920x1080 frame at 90 with no insets gives an 810 square at offsetX 555,
         * offsetY 135.
         */
        return if (swap)
            CropData(frame.size.width, frame.size.height, newOffsetY, newOffsetX, cropHeight)
        else
            CropData(frame.size.width, frame.size.height, newOffsetX, newOffsetY, cropHeight)
    }

}
