/*
 * Opens the card home for a guide and folder and hosts its single fragment. The provider builds
 * that fragment from this activity's own intent, so the folder id given to start reaches the
 * fragment.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** The guide's home as cards, or a folder's cards (the intent's id). */
public class MenuItemCardHomeActivity extends SingleFragmentModuleActivity {

    /**
     * A folderId of 0 or less shows the guide's root items rather than a folder.
     */
    public static void start(Context context, int guideId, long folderId) {
        Intent intent = new Intent(context, MenuItemCardHomeActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(ID, folderId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        return new MenuItemCardFragmentProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}
