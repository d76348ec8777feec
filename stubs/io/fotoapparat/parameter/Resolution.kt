/* Stand-in for Fotoapparat's Resolution (see io.fotoapparat.Fotoapparat). */
package io.fotoapparat.parameter

data class Resolution(val width: Int, val height: Int) {
    fun flipDimensions() = Resolution(height, width)
}
