package com.sydato.android.qrscanner

import f.a.n.a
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

    fun crop(frame: a): CropData {
        val viewHeight = viewHeight.toFloat()
        val viewWidth = viewWidth.toFloat()
        val ratioView = viewWidth / viewHeight
        val inverseRatioView = viewHeight/viewWidth

        var swap = true
        val inset2: Int
        val inset1: Int
        val frameSize = when (frame.b()){
            180 -> {
                swap = false
                inset2 = insetTop
                inset1 = insetBottom
                frame.c()
            }
            270 -> {
                inset2 = insetBottom
                inset1 = insetTop
                frame.c().a()
            }
            90 -> {
                inset2 = insetTop
                inset1 = insetBottom
                frame.c().a()
            }
            else -> {
                swap = false
                inset2 = insetBottom
                inset1 = insetTop
                frame.c()
            }
        }

        var frameWidth = frameSize.c
        var frameHeight = frameSize.f
        val ratioFrame = frameWidth.toFloat() / frameHeight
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

        val newOffsetX = (frameSize.c - cropHeight) / 2
        val newOffsetY = (frameSize.f + byOffsetTop - byOffsetBottom - cropHeight) / 2

        return if (swap)
            CropData(frame.c().c, frame.c().f, newOffsetY, newOffsetX, cropHeight)
        else
            CropData(frame.c().c, frame.c().f, newOffsetX, newOffsetY, cropHeight)
    }

}
