package com.sydato.ui.component.tooltip;

/** Whether a tooltip is still to show, and noting that it has. */
public interface TooltipHandler {

    /**
     * Tooltip.show shows nothing while this is false.
     */
    boolean shouldShow();

    /**
     * Called right after the tooltip appears.
     */
    void setHasShown();
}
