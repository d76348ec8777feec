/*
 * Lists the guide's to-do items and what each one points at. onCreateView only finds the list and
 * the empty view. onResume reloads everything each time the screen comes back: it opens a new app
 * database session, reads the list for the inherited guide, wraps each item with its content, and
 * installs a fresh adapter and click handler. The click handler reads the same items list that the
 * adapter shows, so positions line up.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoListGetter;
import com.sydato.util.router.UriLauncher;

import java.util.List;

/** The user's to-do list of the guide: each item's title and what it points at, which a tap opens. */
public class TodoFragment extends ModuleFragment {

    private ListView list;
    private View empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo, container, false);
        list = view.findViewById(R.id.todoList);
        empty = view.findViewById(R.id.todoEmpty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new session on each resume means items added elsewhere appear when the user comes back
        // to this screen.
        DaoSession session = new GuidebookDatabase(requireContext()).newAppSession();
        final List<TodoItemWrapper> items = TodoItemWrapper.getTodoItemWrappers(session,
                new TodoListGetter(requireContext(), session, guide.getGuideId()).get());
        // text1 is the field the base adapter fills with toString; getView below then writes both
        // lines itself.
        list.setAdapter(new ArrayAdapter<TodoItemWrapper>(requireContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TodoItemWrapper item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.item.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.content == null ? null : item.content.getAttachmentName());
                return row;
            }
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            TodoItemWrapper item = items.get(position);
            // Only content with an attachment URL reacts to a tap; UriLauncher tries first, and
            // the system viewer opens the URL only when it returns false.
            if (item.content != null && item.content.getAttachmentUrl() != null
                    && !UriLauncher.launch(item.content.getAttachmentUrl(), requireContext())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.content.getAttachmentUrl())));
            }
        });
        // The empty view shows only when the list has no items.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
