/* Stand-in for Fotoapparat's flash selectors (see io.fotoapparat.Fotoapparat). */
package io.fotoapparat.selector

import io.fotoapparat.parameter.Flash

fun off(): Iterable<Flash>.() -> Flash? = { firstOrNull { it == Flash.Off } }

fun torch(): Iterable<Flash>.() -> Flash? = { firstOrNull { it == Flash.Torch } }
