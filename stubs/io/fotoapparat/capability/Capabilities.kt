/* Stand-in for Fotoapparat's Capabilities (see io.fotoapparat.Fotoapparat). */
package io.fotoapparat.capability

import io.fotoapparat.parameter.Flash

class Capabilities(val flashModes: Set<Flash>)
