package com.sydato.chameleon.core

import androidx.core.graphics.ColorUtils
import com.sydato.chameleon.Mode

object ColorUtil {

    /**
     * ALPHA: the colour at opacity [amount] (0 to 1). AUTO: the colour shaded by [amount] toward its contrast,
     * darker for a light colour and lighter for a dark one, as for a ripple or pressed state.
     */
    @JvmStatic
    fun processColor(color: Int, mode: Mode, amount: Float): Int = when (mode) {
        // amount 0.5 gives alpha 127 (127.5 truncated). Values outside 0 to 1 are clamped.
        Mode.ALPHA -> ColorUtils.setAlphaComponent(color, (amount * 255).toInt().coerceIn(0, 255))
        Mode.AUTO -> {
            // Luminance above 0.5 counts as light. amount 0 keeps the colour, and 1 gives pure
            // black or white.
            val target = if (ColorUtils.calculateLuminance(color) > 0.5) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
            ColorUtils.blendARGB(color, target, amount)
        }
    }
}
