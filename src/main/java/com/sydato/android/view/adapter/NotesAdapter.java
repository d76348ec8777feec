/*
 * Lists one guide's notes from the greenDAO store in the platform's two-line row, ordered by last
 * update descending. refresh re-runs the query and notifies the list. The constructor calls
 * refresh, so notes is set before the list first calls getCount.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;

import java.util.List;

/** The user's notes of a guide, the last changed first: each one's title and the start of its text. */
public class NotesAdapter extends BaseAdapter {

    private final NoteDao noteDao;
    private final int guideId;
    private final LayoutInflater inflater;
    private List<Note> notes;

    public NotesAdapter(Context context, NoteDao noteDao, int guideId) {
        this.noteDao = noteDao;
        this.guideId = guideId;
        this.inflater = LayoutInflater.from(context);
        refresh();
    }

    /**
     * Reads guideId, which is why the constructor assigns it before calling this.
     */
    public void refresh() {
        notes = noteDao.queryBuilder().where(NoteDao.Properties.GuideId.eq(guideId))
                .orderDesc(NoteDao.Properties.LastUpdated).list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the notes' database ids.
        return notes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so text1 and text2 are looked up by id on every bind, for new and
        // recycled rows alike.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Note note = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(note.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(note.getText());
        return convertView;
    }
}
