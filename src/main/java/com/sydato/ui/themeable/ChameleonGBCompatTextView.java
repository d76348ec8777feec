/*
 * Recolors a text view from an AppTheme based on the style it was inflated with, which it reads as
 * an integer style id from the view tag chameleon_style. applyTheme first lets the superclass
 * apply its own theming. It then calls ChameleonStyleGraph.INSTANCE.findClosestParent five
 * separate times, each with its own list of candidate style ids, and maps each answer to a
 * ThemeColor looked up in the theme. The five answers drive compound-drawable tint, text color,
 * hint color, background tint and background color independently, so one style can change several
 * properties. An answer that matches no branch leaves that property untouched.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import static com.sydato.models.ThemeColor.*;

/**
 * Adds style-driven theme colors on top of GBCompatTextView; the annotation records
 * AppCompatTextView as its viewClass.
 */
@ReplacesView(viewClass = AppCompatTextView.class)
public class ChameleonGBCompatTextView extends GBCompatTextView implements AppThemeThemeable {

    /**
     * All three constructors only forward their arguments to the matching superclass constructor
     * and add no state of their own.
     */
    public ChameleonGBCompatTextView(Context context) {
        super(context);
    }

    public ChameleonGBCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each of the five lookups below is independent: if the tag holds badge and findClosestParent
     * returns badge for both the text and tint queries, text becomes BADGE_TEXT and the background
     * tint becomes BADGE_BGD. Nothing is reset between calls, so a property that no branch matches
     * keeps whatever value it had before, including one set by an earlier theme.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        // Runs first so that every property written below is set after the superclass's theming
        // and takes precedence for the same attribute.
        super.applyTheme(theme);

        // The tag must already hold the style id as an Integer: getTag returns Object and the int
        // cast unboxes it, so a missing tag throws NullPointerException and a non-Integer tag
        // throws ClassCastException.
        int originalStyle = (int) getTag(R.id.chameleon_style);

        // compound drawable tinting
        int compoundDrawableStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(originalStyle,
            com.sydato.ui.R.style.Text_AppBgd_IconPrimary
        );

        // Only one candidate is offered for drawable tint, so icons are tinted only when the
        // answer is Text_AppBgd_IconPrimary; that same style also sets the text to
        // APP_BGD_ICON_PRIMARY below, giving text and icons one color.
        if (compoundDrawableStyle == com.sydato.ui.R.style.Text_AppBgd_IconPrimary) {
            // ColorStateList.valueOf wraps a single color used for every state, so pressed,
            // disabled or focused icons get the same tint.
            setCompoundDrawableTintList(ColorStateList.valueOf(theme.get(APP_BGD_ICON_PRIMARY)));
        }

        // apply text color variants
        int textStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(originalStyle,
            com.sydato.ui.R.style.Text_AppBgd,
            com.sydato.ui.R.style.Text_AppBgd_Sub,
            com.sydato.ui.R.style.Text_AppBgd_IconPrimary,
            com.sydato.ui.R.style.Text_Card,
            com.sydato.ui.R.style.Text_Card_Sub,
            com.sydato.ui.R.style.Text_NavbarBgd,
            com.sydato.ui.R.style.Text_Row,
            com.sydato.ui.R.style.Text_AppBgd_Row,
            com.sydato.ui.R.style.Text_AppBgd_Row_Sub,
            com.sydato.ui.R.style.Pill,
            com.sydato.ui.R.style.Header,
            com.sydato.ui.R.style.ListStyleSub,
            com.sydato.ui.R.style.listStyleHeader,
            com.sydato.ui.R.style.section_title,
            com.sydato.ui.R.style.GuidebookTheme_section_title,
            com.sydato.ui.R.style.section_title_refresh,
            com.sydato.ui.R.style.GuidebookTheme_section_title_refresh,
            com.sydato.ui.R.style.schedule_section_title,
            com.sydato.ui.R.style.GuidebookTheme_schedule_section_title,
            com.sydato.ui.R.style.Text_Picker,
            com.sydato.ui.R.style.EmptyViewText_Main,
            com.sydato.ui.R.style.EmptyViewText_Sub,
            com.sydato.ui.R.style.EmptyViewText_Main_Card,
            com.sydato.ui.R.style.EmptyViewText_Sub_Card,
            com.sydato.ui.R.style.GuidebookTheme_DropDownItemTextAppearance,
            com.sydato.ui.R.style.GuidebookTheme_DropDownItemTextAppearance_AppBgd,
            com.sydato.ui.R.style.GuidebookTheme_SpinnerItemStyle,
            com.sydato.ui.R.style.ButtonText_Footer,
            com.sydato.ui.R.style.item_container_menu_menuitem_text,
            com.sydato.ui.R.style.item_container_menu_parent_text,
            com.sydato.ui.R.style.item_container_menu_menuitem_subtext,
            com.sydato.ui.R.style.appBgdLink,
            com.sydato.ui.R.style.AccountProviderHeaderText,
            com.sydato.ui.R.style.GuideHeader_Main,
            com.sydato.ui.R.style.GuideHeader_Sub,
            com.sydato.ui.R.style.Text_Layer,
            com.sydato.ui.R.style.FeedText,
            com.sydato.ui.R.style.FeedText_Sub,
            com.sydato.ui.R.style.FeedBanner_Main,
            com.sydato.ui.R.style.FeedBanner_Sub,
            com.sydato.ui.R.style.Text_Cover,
            com.sydato.ui.R.style.Text_Cover_Sub,
            com.sydato.ui.R.style.Text_Callout,
            com.sydato.ui.R.style.Text_Link,
            com.sydato.ui.R.style.badge,
            com.sydato.ui.R.style.Text_AppBgd_Row_IconPrimary,
            com.sydato.ui.R.style.Text_Banner,
            com.sydato.ui.R.style.MobileAdminHeader,
            com.sydato.ui.R.style.TextAppearance_AppCompat_Subhead,
            com.sydato.ui.R.style.GuidebookTheme_Dialog_TitleText,
            com.sydato.ui.R.style.ActionBarTitleText,
            com.sydato.ui.R.style.GuidebookWidget_PopupList,
            com.sydato.ui.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text,
            com.sydato.ui.R.style.GuidebookWidget_TextView_SingleLine_AdHocEvent,
            com.sydato.ui.R.style.GuidebookWidget_Switch,
            com.sydato.ui.R.style.GuidebookWidget_Switch_Row,
            com.sydato.ui.R.style.Text_Layer_Sub,
            com.sydato.ui.R.style.Text_Highlight,
            com.sydato.ui.R.style.Text_Overline,
            com.sydato.ui.R.style.Text_Overline_Card,
            com.sydato.ui.R.style.ItemScheduleTime,
            com.sydato.ui.R.style.ItemScheduleTime_Card,
            com.sydato.ui.R.style.ItemScheduleTime_Sub,
            com.sydato.ui.R.style.ItemScheduleTime_Card_Sub,
            com.sydato.ui.R.style.GuidebookTheme_Dialog_TitleText,
            com.sydato.ui.R.style.GuidebookTheme_Dialog_SubtitleText,
            com.sydato.ui.R.style.Icon_Footer_Primary,
            com.sydato.ui.R.style.Text_Footer,
            com.sydato.ui.R.style.Text_Danger_Small,
            com.sydato.ui.R.style.Text_Overline_Primary,
            com.sydato.ui.R.style.ButtonPrimaryText
        );

        // The candidate list above and this else-if chain must stay in step: an id listed without
        // a branch falls through every test and leaves the text color as it was. Several styles
        // share one color; for example, all six section-title variants map to LIST_HEADER_TEXT.
        if (textStyle == com.sydato.ui.R.style.Text_AppBgd) {
            // Main body text on the app background; EmptyViewText_Main, the _AppBgd dropdown
            // appearance, TextAppearance_AppCompat_Subhead and GuidebookWidget_Switch reuse this
            // same color.
            setTextColor(theme.get(APP_BGD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_AppBgd_Sub) {
            setTextColor(theme.get(APP_BGD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_AppBgd_IconPrimary) {
            setTextColor(theme.get(APP_BGD_ICON_PRIMARY));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Card) {
            setTextColor(theme.get(CARD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Card_Sub) {
            setTextColor(theme.get(CARD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_NavbarBgd) {
            setTextColor(theme.get(NAVBAR_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Row) {
            setTextColor(theme.get(ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_AppBgd_Row) {
            // Text_AppBgd_Row uses the same main color as Text_Row; it differs only in also
            // getting a ROW_TEXT_SUB hint color further down.
            setTextColor(theme.get(ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_AppBgd_Row_Sub) {
            setTextColor(theme.get(ROW_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Pill) {
            setTextColor(theme.get(PILL_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.Header) {
            // Header, AccountProviderHeaderText, MobileAdminHeader and Text_Overline all use the
            // background's secondary text color rather than its main one.
            setTextColor(theme.get(APP_BGD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.ListStyleSub) {
            setTextColor(theme.get(ROW_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.listStyleHeader) {
            setTextColor(theme.get(ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.section_title) {
            // Section titles also get LIST_HEADER_BGD as their background in the last lookup, so
            // their text and background come from the same list-header pair.
            setTextColor(theme.get(LIST_HEADER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_section_title) {
            setTextColor(theme.get(LIST_HEADER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.section_title_refresh) {
            setTextColor(theme.get(LIST_HEADER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_section_title_refresh) {
            setTextColor(theme.get(LIST_HEADER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.schedule_section_title) {
            setTextColor(theme.get(LIST_HEADER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_schedule_section_title) {
            setTextColor(theme.get(LIST_HEADER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Picker) {
            setTextColor(theme.get(PICKER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.EmptyViewText_Main) {
            setTextColor(theme.get(APP_BGD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.EmptyViewText_Sub) {
            setTextColor(theme.get(APP_BGD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.EmptyViewText_Main_Card) {
            setTextColor(theme.get(CARD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.EmptyViewText_Sub_Card) {
            setTextColor(theme.get(CARD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_DropDownItemTextAppearance) {
            // The plain dropdown text appearance uses the layer color, while its _AppBgd variant
            // two branches later uses the app background color.
            setTextColor(theme.get(LAYER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_DropDownItemTextAppearance_AppBgd) {
            setTextColor(theme.get(APP_BGD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_SpinnerItemStyle) {
            setTextColor(theme.get(PICKER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.ButtonText_Footer) {
            setTextColor(theme.get(BUTTON_FOOTER_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.item_container_menu_menuitem_text) {
            // Drawer menu item text and parent text share DRAWER_ROW_TEXT_MAIN; only the menu item
            // subtext uses the sub variant.
            setTextColor(theme.get(DRAWER_ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.item_container_menu_parent_text) {
            setTextColor(theme.get(DRAWER_ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.item_container_menu_menuitem_subtext) {
            setTextColor(theme.get(DRAWER_ROW_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.appBgdLink) {
            setTextColor(theme.get(APP_BGD_LINK));
        }
        else if (textStyle == com.sydato.ui.R.style.AccountProviderHeaderText) {
            setTextColor(theme.get(APP_BGD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.GuideHeader_Main) {
            // Guide headers, feed banners and Text_Cover all draw with the cover pair, main or
            // sub.
            setTextColor(theme.get(COVER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuideHeader_Sub) {
            setTextColor(theme.get(COVER_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Layer) {
            setTextColor(theme.get(LAYER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.FeedText) {
            setTextColor(theme.get(CARD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.FeedText_Sub) {
            setTextColor(theme.get(CARD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.FeedBanner_Main) {
            setTextColor(theme.get(COVER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.FeedBanner_Sub) {
            setTextColor(theme.get(COVER_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Cover) {
            setTextColor(theme.get(COVER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Cover_Sub) {
            setTextColor(theme.get(COVER_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Callout) {
            setTextColor(theme.get(CALLOUT_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Link) {
            // Text_Link and appBgdLink resolve to the same APP_BGD_LINK color.
            setTextColor(theme.get(APP_BGD_LINK));
        }
        else if (textStyle == com.sydato.ui.R.style.badge) {
            setTextColor(theme.get(BADGE_TEXT));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_AppBgd_Row_IconPrimary) {
            setTextColor(theme.get(ROW_ICON_PRIMARY));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Banner) {
            // Text_Banner takes the highlight text color here and HIGHLIGHT_BGD as its background
            // in the last lookup.
            setTextColor(theme.get(HIGHLIGHT_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.MobileAdminHeader) {
            setTextColor(theme.get(APP_BGD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.TextAppearance_AppCompat_Subhead) {
            setTextColor(theme.get(APP_BGD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_Dialog_TitleText) {
            setTextColor(theme.get(LAYER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.ActionBarTitleText) {
            setTextColor(theme.get(NAVBAR_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookWidget_PopupList) {
            setTextColor(theme.get(LAYER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text) {
            setTextColor(theme.get(LAYER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookWidget_TextView_SingleLine_AdHocEvent) {
            setTextColor(theme.get(ROW_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookWidget_Switch) {
            setTextColor(theme.get(APP_BGD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookWidget_Switch_Row) {
            setTextColor(theme.get(ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Layer_Sub) {
            setTextColor(theme.get(LAYER_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Highlight) {
            setTextColor(theme.get(HIGHLIGHT_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Overline) {
            setTextColor(theme.get(APP_BGD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Overline_Card) {
            setTextColor(theme.get(CARD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.ItemScheduleTime) {
            // Schedule time styles split by surface: plain and _Sub use the row pair, while _Card
            // and _Card_Sub use the card pair.
            setTextColor(theme.get(ROW_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.ItemScheduleTime_Card) {
            setTextColor(theme.get(CARD_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.ItemScheduleTime_Sub) {
            setTextColor(theme.get(ROW_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.ItemScheduleTime_Card_Sub) {
            setTextColor(theme.get(CARD_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_Dialog_TitleText) {
            setTextColor(theme.get(LAYER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.GuidebookTheme_Dialog_SubtitleText) {
            setTextColor(theme.get(LAYER_TEXT_SUB));
        }
        else if (textStyle == com.sydato.ui.R.style.Icon_Footer_Primary) {
            setTextColor(theme.get(FOOTER_ICON_PRIMARY));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Footer) {
            // Written as ThemeColor.FOOTER_TEXT_MAIN; it is the same constant the static import
            // would supply.
            setTextColor(theme.get(ThemeColor.FOOTER_TEXT_MAIN));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Danger_Small) {
            setTextColor(theme.get(DANGER_PRIMARY));
        }
        else if (textStyle == com.sydato.ui.R.style.Text_Overline_Primary) {
            // Text_Overline_Primary borrows the row icon color, not a text color.
            setTextColor(theme.get(ROW_ICON_PRIMARY));
        }
        else if (textStyle == com.sydato.ui.R.style.ButtonPrimaryText) {
            // Last branch: if textStyle matches none of the tests, setTextColor is never called
            // here.
            setTextColor(theme.get(BUTTON_PRIMARY_TEXT));
        }

        // apply hint text color variants
        int textHintStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(originalStyle,
            com.sydato.ui.R.style.Text_AppBgd_Row
        );

        // Only Text_AppBgd_Row sets a hint color. A view whose text and hint lookups both return
        // Text_AppBgd_Row ends with ROW_TEXT_MAIN text and a ROW_TEXT_SUB hint.
        if (textHintStyle == com.sydato.ui.R.style.Text_AppBgd_Row) {
            setTextColorHint(theme.get(ROW_TEXT_SUB));
        }

        // apply background tinting variants
        int tintStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(originalStyle,
            com.sydato.ui.R.style.GuidebookTheme_SpinnerItemStyle,
            com.sydato.ui.R.style.badge
        );

        if (tintStyle == com.sydato.ui.R.style.GuidebookTheme_SpinnerItemStyle) {
            // A tint colors the existing background drawable rather than replacing it; spinner
            // items get the picker icon color here.
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(PICKER_ICON_PRIMARY)));
        }
        else if (tintStyle == com.sydato.ui.R.style.badge) {
            // Badges pair this background tint with the BADGE_TEXT color set in the text chain.
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(BADGE_BGD)));
        }


        // apply background color variants
        int backgroundStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(originalStyle,
            com.sydato.ui.R.style.section_title,
            com.sydato.ui.R.style.GuidebookTheme_section_title,
            com.sydato.ui.R.style.section_title_refresh,
            com.sydato.ui.R.style.GuidebookTheme_section_title_refresh,
            com.sydato.ui.R.style.Text_Banner,
            com.sydato.ui.R.style.Text_Layer_KeylineBgd
        );

        // Unlike the tint above, setBackgroundColor puts a plain color in place of the background
        // drawable, so any shape the style gave the background does not survive for these styles.
        if (backgroundStyle == com.sydato.ui.R.style.section_title) {
            setBackgroundColor(theme.get(LIST_HEADER_BGD));
        }
        else if (backgroundStyle == com.sydato.ui.R.style.GuidebookTheme_section_title) {
            setBackgroundColor(theme.get(LIST_HEADER_BGD));
        }
        else if (backgroundStyle == com.sydato.ui.R.style.section_title_refresh) {
            setBackgroundColor(theme.get(LIST_HEADER_BGD));
        }
        else if (backgroundStyle == com.sydato.ui.R.style.GuidebookTheme_section_title_refresh) {
            setBackgroundColor(theme.get(LIST_HEADER_BGD));
        }
        else if (backgroundStyle == com.sydato.ui.R.style.Text_Banner) {
            setBackgroundColor(theme.get(HIGHLIGHT_BGD));
        }
        else if (backgroundStyle == com.sydato.ui.R.style.Text_Layer_KeylineBgd) {
            // Text_Layer_KeylineBgd is a candidate only in this lookup; it gets the layer keyline
            // color as a flat background.
            setBackgroundColor(theme.get(LAYER_KEYLINE));
        }
    }
}
