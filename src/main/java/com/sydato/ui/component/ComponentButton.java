/*
 * Builds the button's background and text colours in code from colour fields that are set one at a
 * time. Each background setter rebuilds a ripple over a state list of rounded shapes, and each
 * text or icon setter rebuilds colour state lists. Selected and pressed share one look. Background
 * colours start transparent, so a button with none set draws no fill, no border and no visible
 * ripple.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.ui.R;

/**
 * The app's button: a rounded shape with a fill, a border and a ripple, and other colours for its text and
 * icons, each with a variant for the selected (or pressed) state.
 */
public class ComponentButton extends AppCompatButton {

    /**
     * State sets for the lists below; ANY is empty, so it matches every state and must be added
     * last.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] ANY = {};

    private int color = Color.TRANSPARENT;
    private int colorSelected = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int borderColorSelected = Color.TRANSPARENT;
    private int rippleColor = Color.TRANSPARENT;
    private int rippleColorSelected = Color.TRANSPARENT;
    /**
     * Null until set, so refreshForeground leaves the style's colours alone when neither colour of
     * a pair has been given.
     */
    private Integer textColor;
    private Integer textColorSelected;
    private Integer drawableColor;
    private Integer drawableColorSelected;
    private float cornerRadius;

    public ComponentButton(Context context) {
        this(context, null);
    }

    public ComponentButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public ComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default corner comes from resources; setCornerRadius replaces it and rebuilds the
        // background.
        cornerRadius = getResources().getDimension(R.dimen.base_corner_radius);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        refreshBackground();
    }

    public void setColor(int color) {
        this.color = color;
        refreshBackground();
    }

    public void setColorSelected(int colorSelected) {
        this.colorSelected = colorSelected;
        refreshBackground();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        refreshBackground();
    }

    public void setBorderColorSelected(int borderColorSelected) {
        this.borderColorSelected = borderColorSelected;
        refreshBackground();
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        refreshBackground();
    }

    public void setRippleColorSelected(int rippleColorSelected) {
        this.rippleColorSelected = rippleColorSelected;
        refreshBackground();
    }

    /**
     * Overrides the platform setter so the colour is kept and merged with the selected colour;
     * passing a single colour on would drop the selected state.
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshForeground();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        refreshForeground();
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
        refreshForeground();
    }

    public void setDrawableColorSelected(int drawableColorSelected) {
        this.drawableColorSelected = drawableColorSelected;
        refreshForeground();
    }

    private GradientDrawable shape(int fill, int border) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setCornerRadius(cornerRadius);
        // The border is one density pixel, rounded, and at least one pixel: density 2.625 gives 3
        // px, density 0.75 gives 1 px.
        shape.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), border);
        return shape;
    }

    private void refreshBackground() {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so selected and pressed must come
        // before the catch-all.
        states.addState(SELECTED, shape(colorSelected, borderColorSelected));
        states.addState(PRESSED, shape(colorSelected, borderColorSelected));
        states.addState(ANY, shape(color, borderColor));
        ColorStateList ripple = new ColorStateList(new int[][]{SELECTED, ANY}, new int[]{rippleColorSelected, rippleColor});
        // The black shape is only the ripple's mask: it keeps the ripple inside the rounded
        // corners, and its colour does not show.
        setBackground(new RippleDrawable(ripple, states, shape(Color.BLACK, Color.BLACK)));
    }

    private static ColorStateList stateColors(Integer normal, Integer selected) {
        // A missing selected colour falls back to the normal one, and a missing normal colour
        // falls back to black. With only a selected red set, selected or pressed text is red and
        // normal text is black.
        int base = normal != null ? normal : Color.BLACK;
        int chosen = selected != null ? selected : base;
        return new ColorStateList(new int[][]{SELECTED, PRESSED, ANY}, new int[]{chosen, chosen, base});
    }

    private void refreshForeground() {
        // Skipped when both colours of a pair are unset, so the pair keeps what the style gave.
        if (textColor != null || textColorSelected != null) {
            super.setTextColor(stateColors(textColor, textColorSelected));
        }
        if (drawableColor != null || drawableColorSelected != null) {
            setCompoundDrawableTintList(stateColors(drawableColor, drawableColorSelected));
        }
    }
}
