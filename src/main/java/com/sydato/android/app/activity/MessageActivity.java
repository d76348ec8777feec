/*
 * Shows one locally stored inbox message, chosen by the inherited id, and marks it read in the
 * local database.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;

/** One message of a guide's inbox (the intent's id), which opening marks read. */
public class MessageActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, and then nothing more is set
        // up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_message);
        MessageDao messageDao = new GuidebookDatabase(this).newAppSession().getMessageDao();
        Message message = messageDao.load(id);
        // An id with no stored message closes the screen before anything is shown or written.
        if (message == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.messageTitle)).setText(message.getTitle());
        ((TextView) findViewById(R.id.messageBody)).setText(message.getBody() == null ? null : Html.fromHtml(message.getBody()));
        // The read flag is set after the message is shown and is written back at once through the
        // same DAO.
        message.setRead(true);
        messageDao.update(message);
    }
}
