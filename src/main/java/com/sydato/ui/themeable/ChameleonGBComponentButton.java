/*
 * Recolors a button from an AppTheme at runtime: applyTheme reads a style resource id from the
 * view's R.id.chameleon_style tag, asks ChameleonStyleGraph.INSTANCE.findClosestParent which of a
 * list of Button_* styles it resolves to, and then sets one paintable property from the matching
 * ThemeColor. It repeats this for one property after another, and each property has its own
 * candidate list and its own if/else chain. No block reads a value written by an earlier block, so
 * the blocks share only the style id and the theme. When the resolved id matches no branch, that
 * property keeps its current value. The three constructors only forward to the superclass.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A themeable subclass of GBComponentButton whose only added behaviour is applyTheme, which maps
 * the button's style onto theme colors; the annotation names ComponentButton as its viewClass.
 */
@ReplacesView(viewClass = ComponentButton.class)
public class ChameleonGBComponentButton extends GBComponentButton implements AppThemeThemeable {
    /**
     * Forwards to the superclass unchanged; like the other two constructors it sets no tag, so
     * R.id.chameleon_style must already hold a value when applyTheme runs.
     */
    public ChameleonGBComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the theme in fixed blocks: selected drawable color, selected text color, selected
     * fill, text color, compound drawable tint, drawable color, border, selected ripple, ripple,
     * selected border and fill. Worked example for a style that resolves to Button_Secondary:
     * selected drawable and selected text get BUTTON_PRIMARY_TEXT, selected fill
     * BUTTON_PRIMARY_BGD, text and drawable BUTTON_SECONDARY_TEXT, both borders
     * BUTTON_SECONDARY_BORDER, ripple the raw BUTTON_PRIMARY_BGD, and fill BUTTON_PRIMARY_BGD
     * processed with ALPHA and .01f.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        // The Object tag is cast straight to int, so it must hold an Integer; a null tag throws
        // NullPointerException on unboxing, and any other type throws ClassCastException before
        // any color is set.
        int style = (int) getTag(R.id.chameleon_style);

        // Only Secondary and Primary are candidates here, so every other button style skips the
        // selected drawable color.
        int oldDrawableColorSelectedRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Primary);

        // The selected drawable color takes the opposite button's text color: Secondary gets
        // BUTTON_PRIMARY_TEXT and Primary gets BUTTON_SECONDARY_TEXT. This mirrors the unselected
        // drawable mapping further down, where each style keeps its own text color.
        if (oldDrawableColorSelectedRef == com.sydato.ui.R.style.Button_Secondary) {
            setDrawableColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        } else if (oldDrawableColorSelectedRef == com.sydato.ui.R.style.Button_Primary) {
            setDrawableColorSelected(theme.get(ThemeColor.BUTTON_SECONDARY_TEXT));
        }


        // Button_Flat_Dialog is not a candidate here, so no branch sets a selected text color for
        // it.
        int oldTextColorSelectedRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Primary, com.sydato.ui.R.style.Button_Danger,
                com.sydato.ui.R.style.Button_Cover, com.sydato.ui.R.style.Button_Secondary,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // Primary and Secondary swap text colors in the selected state, the same way as the
        // selected drawable color above. Danger and Outline also use BUTTON_PRIMARY_TEXT.
        if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Primary) {
            setTextColorSelected(theme.get(ThemeColor.BUTTON_SECONDARY_TEXT));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Danger) {
            setTextColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Cover) {
            setTextColorSelected(theme.get(ThemeColor.COVER_TEXT_MAIN));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Secondary) {
            setTextColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Flat) {
            setTextColorSelected(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setTextColorSelected(theme.get(ThemeColor.HIGHLIGHT_BANNER_ICON_PRIMARY));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Outline) {
            setTextColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setTextColorSelected(theme.get(ThemeColor.ROW_BGD));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setTextColorSelected(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setTextColorSelected(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        } else if (oldTextColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setTextColorSelected(theme.get(ThemeColor.ROW_BGD));
        }


        // Selected fill for the eleven styles listed; Flat_Dialog is again absent and keeps
        // whatever selected fill it has.
        int oldColorSelectedRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Primary,
                com.sydato.ui.R.style.Button_Danger, com.sydato.ui.R.style.Button_Cover,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // Secondary, Primary and Outline share BUTTON_PRIMARY_BGD when selected, so all three look
        // the same once selected.
        if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Secondary) {
            setColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Primary) {
            setColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Danger) {
            setColorSelected(theme.get(ThemeColor.DANGER_PRIMARY));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Cover) {
            // Cover, Flat and Flat_Banner pass their base color through processColor with
            // Mode.ALPHA and 0f. The same call pattern is used for their border, selected border
            // and fill, so these three styles are treated alike in every fill and border property.
            setColorSelected(ColorUtil.processColor(theme.get(ThemeColor.COVER_TEXT_MAIN), Mode.ALPHA, 0f));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Flat) {
            setColorSelected(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), Mode.ALPHA, 0f));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setColorSelected(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BANNER_BGD), Mode.ALPHA, 0f));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Outline) {
            setColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setColorSelected(theme.get(ThemeColor.ROW_BGD));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setColorSelected(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setColorSelected(theme.get(ThemeColor.NAVBAR_BGD));
        } else if (oldColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setColorSelected(theme.get(ThemeColor.DANGER_PRIMARY));
        }


        // Unlike the selected text list, this one includes Button_Flat_Dialog and leaves out
        // Button_Danger, so a style resolving to Danger gets no text color from this block.
        int oldTextColorRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Primary, com.sydato.ui.R.style.Button_Cover,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Flat,
                com.sydato.ui.R.style.Button_Flat_Banner, com.sydato.ui.R.style.Button_Outline,
                com.sydato.ui.R.style.Button_Flat_Dialog, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // theme.get's result is unboxed with intValue() because setTextColor is given a plain int
        // here, whereas the other setters take the theme value directly.
        if (oldTextColorRef == com.sydato.ui.R.style.Button_Primary) {
            setTextColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Cover) {
            setTextColor(theme.get(ThemeColor.COVER_TEXT_MAIN).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Secondary) {
            setTextColor(theme.get(ThemeColor.BUTTON_SECONDARY_TEXT).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Flat) {
            setTextColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setTextColor(theme.get(ThemeColor.HIGHLIGHT_BANNER_ICON_PRIMARY).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Outline) {
            setTextColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Flat_Dialog) {
            setTextColor(theme.get(ThemeColor.LAYER_ICON_PRIMARY).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setTextColor(theme.get(ThemeColor.ROW_BGD).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setTextColor(theme.get(ThemeColor.ROW_ICON_PRIMARY).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setTextColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY).intValue());
        } else if (oldTextColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setTextColor(theme.get(ThemeColor.ROW_BGD).intValue());
        }

        // Only the three small-icon styles tint their compound drawables; all other styles leave
        // the tint list unchanged.
        int oldCompoundDrawablesTintRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // ColorStateList.valueOf builds a list with a single color for every state, so the icon
        // tint stays the same when the button is pressed or selected. Dark and Danger both use
        // ROW_BGD, matching their text color.
        if (oldCompoundDrawablesTintRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setCompoundDrawableTintList(ColorStateList.valueOf(theme.get(ThemeColor.ROW_BGD)));
        } else if (oldCompoundDrawablesTintRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setCompoundDrawableTintList(ColorStateList.valueOf(theme.get(ThemeColor.ROW_ICON_PRIMARY)));
        } else if (oldCompoundDrawablesTintRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setCompoundDrawableTintList(ColorStateList.valueOf(theme.get(ThemeColor.ROW_BGD)));
        }

        // Unselected drawable color, with the same two candidates as the selected drawable block
        // at the top.
        int oldDrawableColorRef = ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Primary);

        // Each style keeps its own text color for the drawable: Secondary gets
        // BUTTON_SECONDARY_TEXT and Primary gets BUTTON_PRIMARY_TEXT, the reverse of the selected
        // mapping.
        if (oldDrawableColorRef == com.sydato.ui.R.style.Button_Secondary) {
            setDrawableColor(theme.get(ThemeColor.BUTTON_SECONDARY_TEXT));
        } else if (oldDrawableColorRef == com.sydato.ui.R.style.Button_Primary) {
            setDrawableColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        }


        // The candidate list matches the fill block at the end, so border and fill are resolved
        // against the same styles.
        int oldBorderColorRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Primary, com.sydato.ui.R.style.Button_Danger,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Cover,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // Primary and Secondary use dedicated border colors, while Danger and
        // Flat_Small_Icon_Danger use the same DANGER_PRIMARY as their fill.
        if (oldBorderColorRef == com.sydato.ui.R.style.Button_Primary) {
            setBorderColor(theme.get(ThemeColor.BUTTON_PRIMARY_BORDER));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Danger) {
            setBorderColor(theme.get(ThemeColor.DANGER_PRIMARY));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Secondary) {
            setBorderColor(theme.get(ThemeColor.BUTTON_SECONDARY_BORDER));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Cover) {
            setBorderColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_TEXT_MAIN), Mode.ALPHA, 0f));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Flat) {
            setBorderColor(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), Mode.ALPHA, 0f));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setBorderColor(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BANNER_BGD), Mode.ALPHA, 0f));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Outline) {
            // Outline's border is BUTTON_PRIMARY_TEXT, the same color as its text. Its fill below
            // is that color processed with ALPHA and 0f.
            setBorderColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setBorderColor(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setBorderColor(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setBorderColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        } else if (oldBorderColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setBorderColor(theme.get(ThemeColor.DANGER_PRIMARY));
        }


        // Selected ripple uses the same styles as the text color list minus Flat_Dialog, but in a
        // different order, with Cover before Danger.
        int oldRippleColorSelectedRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Primary,
                com.sydato.ui.R.style.Button_Cover, com.sydato.ui.R.style.Button_Danger,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // Most branches pass the base color through processColor with Mode.AUTO and .1f. Flat and
        // Outline use Mode.ALPHA instead, with .5f and .1f.
        if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Secondary) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Primary) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Cover) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.COVER_TEXT_MAIN), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Danger) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.DANGER_PRIMARY), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Flat) {
            // Flat takes its ripple from APP_BGD_ICON_PRIMARY at ALPHA .5f, a larger factor than
            // the .1f most other styles use.
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), Mode.ALPHA, .5f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Outline) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT), Mode.ALPHA, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.ROW_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.ROW_ICON_PRIMARY), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setRippleColorSelected(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY), Mode.AUTO, .1f));
        } else if (oldRippleColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            // Flat_Small_Icon_Danger is the only branch that passes ROW_BGD unprocessed, both here
            // and in the unselected ripple.
            setRippleColorSelected(theme.get(ThemeColor.ROW_BGD));
        }


        // Unselected ripple is the only list besides text color that includes Flat_Dialog, making
        // twelve candidates.
        int oldRippleColorRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Primary,
                com.sydato.ui.R.style.Button_Cover, com.sydato.ui.R.style.Button_Danger,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Dialog,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark, com.sydato.ui.R.style.Button_Flat_Small_Icon_Light,
                com.sydato.ui.R.style.Button_NavBarBackground, com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // Secondary's unselected ripple is the raw BUTTON_PRIMARY_BGD, while its selected ripple
        // and Primary's ripples pass that color through processColor with AUTO and .1f.
        if (oldRippleColorRef == com.sydato.ui.R.style.Button_Secondary) {
            setRippleColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Primary) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Cover) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_TEXT_MAIN), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Danger) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.DANGER_PRIMARY), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Flat) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), Mode.ALPHA, .5f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Outline) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT), Mode.ALPHA, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Flat_Dialog) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.LAYER_ICON_PRIMARY), Mode.ALPHA, .5f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.ROW_BGD), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.ROW_ICON_PRIMARY), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setRippleColor(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY), Mode.AUTO, .1f));
        } else if (oldRippleColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setRippleColor(theme.get(ThemeColor.ROW_BGD));
        }


        // Selected border omits Flat_Small_Icon_Danger, so that style keeps its previous selected
        // border even though its unselected border is set to DANGER_PRIMARY.
        int oldBorderColorSelectedRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Primary, com.sydato.ui.R.style.Button_Danger,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Cover,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground);

        // Apart from the missing Danger small-icon case, every branch gives the same color as the
        // unselected border block.
        if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Primary) {
            setBorderColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_BORDER));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Danger) {
            setBorderColorSelected(theme.get(ThemeColor.DANGER_PRIMARY));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Secondary) {
            setBorderColorSelected(theme.get(ThemeColor.BUTTON_SECONDARY_BORDER));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Cover) {
            setBorderColorSelected(ColorUtil.processColor(theme.get(ThemeColor.COVER_TEXT_MAIN), Mode.ALPHA, 0f));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Flat) {
            setBorderColorSelected(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), Mode.ALPHA, 0f));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setBorderColorSelected(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BANNER_BGD), Mode.ALPHA, 0f));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Outline) {
            setBorderColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            setBorderColorSelected(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setBorderColorSelected(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldBorderColorSelectedRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setBorderColorSelected(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        }


        // Fill is set last; it uses the same eleven candidates as the border block.
        int oldColorRef = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                com.sydato.ui.R.style.Button_Primary, com.sydato.ui.R.style.Button_Danger,
                com.sydato.ui.R.style.Button_Secondary, com.sydato.ui.R.style.Button_Cover,
                com.sydato.ui.R.style.Button_Flat, com.sydato.ui.R.style.Button_Flat_Banner,
                com.sydato.ui.R.style.Button_Outline, com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Light, com.sydato.ui.R.style.Button_NavBarBackground,
                com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger);

        // Primary is filled with BUTTON_PRIMARY_BGD; Secondary gets that same color processed with
        // ALPHA and .01f instead of 0f.
        if (oldColorRef == com.sydato.ui.R.style.Button_Primary) {
            setColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Danger) {
            setColor(theme.get(ThemeColor.DANGER_PRIMARY));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Secondary) {
            setColor(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD), Mode.ALPHA, .01f));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Cover) {
            setColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_TEXT_MAIN), Mode.ALPHA, 0f));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Flat) {
            setColor(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), Mode.ALPHA, 0f));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Flat_Banner) {
            setColor(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BANNER_BGD), Mode.ALPHA, 0f));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Outline) {
            setColor(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT), Mode.ALPHA, 0f));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Dark) {
            // The small-icon Dark and Light fills are swapped relative to their text colors: Dark
            // fills with ROW_ICON_PRIMARY under ROW_BGD text, and Light fills with ROW_BGD under
            // ROW_ICON_PRIMARY text.
            setColor(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Light) {
            setColor(theme.get(ThemeColor.ROW_BGD));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_NavBarBackground) {
            setColor(theme.get(ThemeColor.NAVBAR_BGD));
        } else if (oldColorRef == com.sydato.ui.R.style.Button_Flat_Small_Icon_Danger) {
            setColor(theme.get(ThemeColor.DANGER_PRIMARY));
        }
    }

    /**
     * Android calls this two-argument form when inflating the view from layout XML; it forwards to
     * the superclass unchanged.
     */
    public ChameleonGBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for creating the button in code; it takes no attributes and forwards to the
     * superclass.
     */
    public ChameleonGBComponentButton(Context context) {
        super(context);
    }
}
