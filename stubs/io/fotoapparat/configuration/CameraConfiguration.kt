/* Stand-in for Fotoapparat's CameraConfiguration (see io.fotoapparat.Fotoapparat). */
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.off

/**
 * Fotoapparat's also holds focus, resolution and other settings.
 */
data class CameraConfiguration(
    val flashMode: Iterable<Flash>.() -> Flash? = off(),
    val frameProcessor: ((Frame) -> Unit)? = null
)
