/* Stand-in for Fotoapparat's flash modes (see io.fotoapparat.Fotoapparat). */
package io.fotoapparat.parameter

sealed class Flash {
    object Off : Flash()
    object Torch : Flash()
}
