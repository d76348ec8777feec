package com.sydato.util.math

/** The value, kept between min and max. */
fun clamp(value: Float, min: Float, max: Float): Float = Math.max(min, Math.min(max, value))

/**
 * Both functions compile to a static clamp(float, float, float); the JVM name keeps them apart.
 */
@JvmName("clampTo")
fun Float.clamp(min: Float, max: Float): Float = clamp(this, min, max)
