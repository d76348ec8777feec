/* Stand-in for Fotoapparat's PendingResult (see io.fotoapparat.Fotoapparat): here the result is known at once. */
package io.fotoapparat.result

class PendingResult<T>(private val result: T) {
    fun whenAvailable(callback: (T) -> Unit) = callback(result)
}
