/*
 * One row of the admin tools list, bound to an AdminToolsAction that supplies its title, its
 * subtitle and what a tap does. For a permissioned action, the row registers with
 * PermissionManager while it is attached. It listens for the action's required permission in the
 * product set by setProductIdentifier, and hides or shows itself as that permission changes. It
 * unregisters on detach. setProductIdentifier and bindAction must run before the row is attached,
 * because registration reads both at that moment.
 */
package com.sydato.android.admin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.PermissionedAdminToolsAction;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

/** A row of the admin tools; a tool that needs a permission shows only while the user holds it in the guide. */
public class AdminToolsListItemView extends ChameleonGBLinearLayout implements PermissionManager.PermissionListener {

    private TextView title;
    private TextView subtitle;
    private AdminToolsAction action;
    private String productIdentifier;

    public AdminToolsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        // The listener reads the action field at tap time, so rebinding changes what a tap does
        // without setting a new listener.
        setOnClickListener(v -> action.launchAction(getContext()));
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void bindAction(AdminToolsAction action) {
        this.action = action;
        title.setText(action.getTitle());
        subtitle.setText(action.getSubtitle());
        // A null subtitle collapses its line so the title stands alone.
        subtitle.setVisibility(action.getSubtitle() == null ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (action instanceof PermissionedAdminToolsAction) {
            PermissionManager.getInstance().addPermissionListener(this, productIdentifier,
                    ((PermissionedAdminToolsAction) action).getRequiredPermission());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal is unconditional, so it also covers a row that never registered.
        PermissionManager.getInstance().removePermissionListener(this);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean hasPermission) {
        // GONE rather than INVISIBLE frees the row's space, so the list closes up around a tool
        // the user may not use.
        setVisibility(hasPermission ? View.VISIBLE : View.GONE);
    }
}
