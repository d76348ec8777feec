/*
 * Subclasses supply the title, the body view and the two button labels, and onCreateDialog puts
 * them into an AlertDialog. The builder's own button handling, which would close the dialog, is
 * replaced once the dialog is shown. After that a tap only calls the listener, which must dismiss
 * the dialog itself. onDismiss passes every close, whether by dismiss, back or an outside tap, to
 * the optional dismiss listener.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A dialog of a view with a positive and a negative button, which it reports to its listener. */
public abstract class YesNoDialogFragment extends DialogFragment {

    public interface YesNoListener {
        void onPositive();

        void onNegative();
    }

    public interface DismissListener {
        void onDismiss();
    }

    private YesNoListener listener;
    private DismissListener dismissListener;

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    protected abstract String getTitle();

    protected abstract View createView();

    protected abstract int getPositiveText();

    protected abstract int getNegativeText();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(getTitle())
                .setView(createView())
                .setPositiveButton(getPositiveText(), null)
                .setNegativeButton(getNegativeText(), null)
                .create();
        // the listener decides when the dialog closes
        dialog.setOnShowListener(shown -> {
            // listener is read at tap time, so setListener may be called after creation, as long
            // as it comes before the first tap.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onPositive());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onNegative());
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener is optional, unlike the yes-no listener, which every tap calls.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
