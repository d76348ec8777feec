/* Stand-in for Fotoapparat's CameraView (see io.fotoapparat.Fotoapparat): where the preview would show. */
package io.fotoapparat.view

import android.content.Context
import android.widget.FrameLayout

class CameraView(context: Context) : FrameLayout(context)
