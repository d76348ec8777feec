/*
 * Lists the user's notes for the current guide and edits them in a dialog. Notes are read and
 * written through one NoteDao. After every save or delete, refresh reloads the adapter and shows
 * the empty state when no note is left. Taps on the list and the empty state's button both go
 * through the same edit dialog.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.view.NotesFragmentView;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;

import org.joda.time.DateTime;

/** The user's notes of the guide: a tap edits (or deletes) a note, the empty state's button adds one. */
public class NotesFragment extends ModuleFragment implements NotesFragmentView.Listener {

    private NotesFragmentView view;
    private NotesAdapter adapter;
    private NoteDao noteDao;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notes, container, false);
        view = new NotesFragmentView(root);
        noteDao = new GuidebookDatabase(requireContext()).newAppSession().getNoteDao();
        adapter = new NotesAdapter(requireContext(), noteDao, guide.getGuideId());
        view.setAdapterIfNull(adapter, this);
        // Loading happens synchronously in refresh, so the spinner is turned off at once.
        view.showLoading(false);
        refresh();
        return root;
    }

    private void refresh() {
        adapter.refresh();
        // With no notes, the empty state with its add button shows instead of the list.
        view.showNoResults(adapter.isEmpty());
    }

    @Override
    public void onItemClick(int position) {
        edit(adapter.getItem(position));
    }

    @Override
    public void addNewCustomNote() {
        // A null id marks the note as unsaved, so the dialog offers no Delete and insertOrReplace
        // inserts it as a new row.
        edit(new Note(null, guide.getGuideId(), null, null, null));
    }

    /**
     * The note's fields change only in the Save handler, so Cancel leaves the note untouched.
     */
    private void edit(final Note note) {
        View form = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_note, null);
        final EditText title = form.findViewById(R.id.noteTitle);
        final EditText text = form.findViewById(R.id.noteText);
        title.setText(note.getTitle());
        text.setText(note.getText());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(form)
                .setPositiveButton(R.string.SAVE, (dialog, which) -> {
                    // Title and text are trimmed, and blank input is stored as an empty string.
                    note.setTitle(title.getText().toString().trim());
                    note.setText(text.getText().toString().trim());
                    // Stamped with the current time as Joda's ISO 8601 text.
                    note.setLastUpdated(DateTime.now().toString());
                    noteDao.insertOrReplace(note);
                    refresh();
                })
                .setNegativeButton(R.string.CANCEL, null);
        // Only notes already saved can be deleted.
        if (note.getId() != null) {
            builder.setNeutralButton(R.string.DELETE, (dialog, which) -> {
                noteDao.delete(note);
                refresh();
            });
        }
        builder.show();
    }
}
