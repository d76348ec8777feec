package com.sydato.android.feature.alert

/** Where an alert points: at which end of the anchor, the anchor's edge, and its margins. */
class AnchorViewInfo(
    val alignment: ALIGNMENT,
    val anchorEdge: Int,
    val minHorizontalMargin: Float,
    val verticalMargin: Int,
    val countHorizontalMargin: Int
) {
    /**
     * NotificationAlertView maps START to Gravity.START and END to Gravity.END.
     */
    enum class ALIGNMENT { START, END }
}
