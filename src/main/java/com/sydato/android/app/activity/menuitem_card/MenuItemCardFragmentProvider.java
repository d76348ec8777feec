/*
 * Builds the card home. createFragment copies the guide id and the intent's folder id into the
 * fragment's arguments. When the fragment creates its view, it reads the folder id back and loads
 * that folder's menu items, or the root's, ordered by rank. It then inflates one card view per
 * item into a vertical list inside a scroll view; custom lists get their own layout and all other
 * items use the folder layout.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.util.router.FragmentResolver;

import java.util.List;

/** The guide's home as cards: one per menu item of the root (or of the folder the intent names). */
public class MenuItemCardFragmentProvider implements FragmentResolver.FragmentProvider {

    public static class MenuItemCardFragment extends ModuleFragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout cards = new LinearLayout(requireContext());
            cards.setOrientation(LinearLayout.VERTICAL);
            // -1 when the argument is missing; any id of 0 or less selects the root items, those
            // whose parent is null.
            long folder = requireArguments().getLong(ModuleActivity.ID, -1);
            GuideMenuItemDao items = Persistence.GUIDE_SESSION.get((long) guide.getGuideId()).getGuideMenuItemDao();
            List<GuideMenuItem> menu = items.queryBuilder().where(folder > 0
                    ? GuideMenuItemDao.Properties.ParentId.eq(folder) : GuideMenuItemDao.Properties.ParentId.isNull())
                    .orderAsc(GuideMenuItemDao.Properties.Rank).list();
            for (GuideMenuItem item : menu) {
                if ("Menu item Cards".equals(item.getPurpose())) continue;
                int layout = MenuItemsPersistence.PURPOSE_CUSTOM_LIST.equals(item.getPurpose())
                        ? R.layout.view_menuitem_card_custom_list : R.layout.view_menuitem_card_folder;
                // The layout's root must be a MenuItemCardView subclass or the cast throws. It is
                // inflated unattached because the view is added to the list on the next line.
                MenuItemCardView card = (MenuItemCardView) inflater.inflate(layout, cards, false);
                cards.addView(card);
                // setItem relies on the title view that onFinishInflate looked up during
                // inflation, so it can only run after inflate.
                card.setItem(new MenuItemCard(item));
            }
            ScrollView scroll = new ScrollView(requireContext());
            scroll.addView(cards);
            return scroll;
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // The folder id travels in the arguments so a re-created fragment still knows it; it is -1
        // when the intent has none.
        arguments.putLong(ModuleActivity.ID, intent.getLongExtra(ModuleActivity.ID, -1));
        MenuItemCardFragment fragment = new MenuItemCardFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
