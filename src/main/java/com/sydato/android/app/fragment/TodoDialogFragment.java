/*
 * Shows an alert with an editable title and a subtitle label, both read from the fragment's
 * arguments so they survive recreation of the dialog. newInstance stores the two strings, show
 * attaches the fragment under a fixed tag, and getInstance finds it by that tag. The listener is a
 * plain field, so it is lost when the dialog is recreated and must be set again, for example on
 * the instance getInstance returns. Add reports the trimmed text and Cancel reports only the tap.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;

/** Asks for the title of a new to-do item for a POI (its name to begin with). */
public class TodoDialogFragment extends DialogFragment {

    public interface TodoListener {
        void onPositive(String poiTitle);

        void onNegative();
    }

    private static final String TAG = "TODO";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";

    private TodoListener listener;

    public static TodoDialogFragment newInstance(FragmentManager fragmentManager, String title, String subtitle) {
        TodoDialogFragment fragment = new TodoDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, title);
        arguments.putString(SUBTITLE, subtitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static DialogFragment getInstance(FragmentManager fragmentManager) {
        // Returns null when no fragment with this tag is attached.
        return (DialogFragment) fragmentManager.findFragmentByTag(TAG);
    }

    public void setListener(TodoListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_todo, null);
        final EditText title = view.findViewById(R.id.todoTitle);
        // The title becomes the text field's starting value, which the user can edit; the subtitle
        // is a fixed label.
        title.setText(requireArguments().getString(TITLE));
        TextView subtitle = view.findViewById(R.id.todoSubtitle);
        subtitle.setText(requireArguments().getString(SUBTITLE));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ADD_TO_TODO)
                .setView(view)
                .setPositiveButton(R.string.ADD, (dialog, which) -> listener.onPositive(title.getText().toString().trim()))
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onNegative())
                .create();
    }
}
