/*
 * Stand-in for Fotoapparat 2.x (io.fotoapparat, not served here): a camera with no device behind it. While it is
 * started, the frame processor of its configuration is handed, again and again, frames of the image put in front
 * of it (Fotoapparat.scene), in the NV21 form a camera gives; no image, no frames. The torch is its one capability.
 */
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.PendingResult
import io.fotoapparat.view.CameraView

class Fotoapparat(
    context: Context,
    view: CameraView,
    scaleType: ScaleType,
    private var cameraConfiguration: CameraConfiguration
) {
    private var running: Thread? = null

    fun start() {
        if (running != null) return
        running = Thread {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    scene?.let { cameraConfiguration.frameProcessor?.invoke(Frame.of(it)) }
                    Thread.sleep(20)
                }
            } catch (e: InterruptedException) {
                // stopped
            }
        }.apply { isDaemon = true; start() }
    }

    fun stop() {
        running?.interrupt()
        running = null
    }

    fun updateConfiguration(configuration: CameraConfiguration) {
        cameraConfiguration = configuration
    }

    /**
     * Flash modes are always Off and Torch in this stub, unlike Fotoapparat, which reports the
     * device camera's.
     */
    fun getCapabilities(): PendingResult<Capabilities?> = PendingResult(Capabilities(setOf(Flash.Off, Flash.Torch)))

    companion object {
        /** What the camera sees. */
        @JvmStatic
        @Volatile
        var scene: Bitmap? = null
    }
}
