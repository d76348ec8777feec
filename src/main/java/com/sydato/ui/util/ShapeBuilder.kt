/*
 * Builders that hand a chosen corner radius to a shape factory when build is called.
 */
package com.sydato.ui.util

import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape

/** Builds the shapes of the app's shape drawables. */
object ShapeBuilder {

    /**
     * Radius defaults to 0 and only roundRect's factory uses it.
     */
    class Builder internal constructor(private val make: (Float) -> Shape) {
        private var radius = 0f

        fun radius(radius: Float): Builder {
            this.radius = radius
            return this
        }

        fun build(): Shape = make(radius)
    }

    @JvmStatic
    fun oval(): Builder = Builder { OvalShape() }

    @JvmStatic
    fun rect(): Builder = Builder { RectShape() }

    /**
     * Eight values, an x and a y radius for each corner, all set to the same radius.
     */
    @JvmStatic
    fun roundRect(): Builder = Builder { radius -> RoundRectShape(FloatArray(8) { radius }, null, null) }
}
