/*
 * Drives the survey screen under Robolectric against a stub back end holding one survey. In it, q1
 * is a required single choice whose Yes shows q1b, q2 is a multiple choice and q3 is a required
 * free text. Helpers find each question's card by its uuid tag and then its choices or text entry,
 * so the tests answer as a user would and wait on what the screen shows. Every test opens the
 * screen through start, which sets the field that tearDown destroys, so each test must start the
 * screen at least once. The tests cover submitting, the required-question gate, branches, a
 * resumed draft and a past submission's answer key.
 */
package com.sydato.survey;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.module_common.GuideParams;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.component.SpaceAwareEmptyState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J23: taking a survey (branches, required questions, the draft) and seeing a past submission's answer key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SurveyTest {

    /** Did you enjoy it (Yes branches to a question), which talks (two choices), any comments (required). */
    private static final String SURVEY = "{\"id\": 5, \"guide\": {\"id\": 7, \"name\": {\"en-US\": \"Guide 7\"}, \"raw_icon\": \"\","
            + " \"owner\": 3}, \"name\": {\"en-US\": \"Feedback\"}, \"description\": {\"en-US\": \"Tell us\"},"
            + " \"submission_rule_type\": \"single-submission\", \"user_login_required\": false, \"version_number\": 2,"
            + " \"is_assessment\": true, \"show_answer_key\": true, \"questions_have_points\": true, \"show_total_score\": true,"
            + " \"questions\": ["
            + "{\"id\": 1, \"rank\": 1, \"uuid\": \"q1\", \"question_type\": \"multiple-choice\", \"text\": {\"en-US\": \"Did you enjoy it?\"},"
            + " \"requires_answer\": true, \"point_value\": 1, \"display_type\": \"list-display\", \"selection_type\": \"single-answer\","
            + " \"num_required_answers\": 1, \"require_exact_number_of_answers\": true, \"correct_answers\": [\"11\"], \"choices\": ["
            + "{\"id\": 11, \"rank\": 1, \"text\": {\"en-US\": \"Yes\"}, \"question_branch\": [{\"id\": 4, \"rank\": 1, \"uuid\": \"q1b\","
            + " \"question_type\": \"free-response\", \"text\": {\"en-US\": \"What did you like?\"}, \"requires_answer\": false,"
            + " \"point_value\": 0, \"display_type\": \"short-text\"}]},"
            + "{\"id\": 12, \"rank\": 2, \"text\": {\"en-US\": \"No\"}, \"question_branch\": []}]},"
            + "{\"id\": 2, \"rank\": 2, \"uuid\": \"q2\", \"question_type\": \"multiple-choice\", \"text\": {\"en-US\": \"Which talks?\"},"
            + " \"requires_answer\": false, \"point_value\": 1, \"display_type\": \"list-display\", \"selection_type\": \"multiple-answer\","
            + " \"num_required_answers\": 0, \"require_exact_number_of_answers\": false, \"correct_answers\": [\"21\", \"22\"], \"choices\": ["
            + "{\"id\": 21, \"rank\": 1, \"text\": {\"en-US\": \"Keynote\"}, \"question_branch\": []},"
            + "{\"id\": 22, \"rank\": 2, \"text\": {\"en-US\": \"Panel\"}, \"question_branch\": []}]},"
            + "{\"id\": 3, \"rank\": 3, \"uuid\": \"q3\", \"question_type\": \"free-response\", \"text\": {\"en-US\": \"Any comments?\"},"
            + " \"requires_answer\": true, \"point_value\": 0, \"display_type\": \"long-text\"}]}";

    private BuilderServer server;
    private ActivityController<SurveyActivity> screen;

    @Before
    public void setUp() throws Exception {
        // The server starts before the app is pointed at its URL, and the guide and survey are
        // stored before any screen asks for them.
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        // The guide's id 7 matches the survey's guide and the object_id that start puts in the
        // intent.
        TestApp.installGuide("guide-7", 7, false);
        server.surveys.addSurvey("guide-7", JsonParser.parseString(SURVEY).getAsJsonObject());
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        server.stop();
    }

    /** Opens the survey, as its URI does, and waits for its question cards. */
    private void open() {
        start();
        // q3 is the last top-level card, so once it is found all top-level questions are laid out.
        settle(() -> card("q3") != null);
    }

    private void start() {
        Intent intent = new Intent(app(), SurveyActivity.class);
        // The survey id "5" and the object_id "7" go in as string extras and match the survey and
        // its guide.
        new GuideParams(7).setAsExtras(intent);
        intent.putExtra("id", "5").putExtra("content_type", "guide").putExtra("object_id", "7");
        // setup takes the activity through create, start and resume, so the screen begins loading
        // at once.
        screen = Robolectric.buildActivity(SurveyActivity.class, intent).setup();
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    private View card(String uuid) {
        View list = view(R.id.questionRecyclerView);
        // Returns null while the list is not yet on screen or while the question's card is not
        // laid out; the branch test relies on this to see a card go away.
        return list == null ? null : list.findViewWithTag(uuid);
    }

    /** The choice (radio button or check box) with this text in a question's card. */
    private CompoundButton choice(String uuid, String text) {
        // Only rows the choice list has laid out are searched; the class's tall h1200dp screen
        // gives them room to be laid out.
        ViewGroup choices = card(uuid).findViewById(R.id.multipleChoiceRecyclerView);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            // A row holds either a radio or a checkbox view, and the radio is tried first.
            CompoundButton button = row.findViewById(R.id.radio) != null ? row.findViewById(R.id.radio) : row.findViewById(R.id.checkbox);
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        // Reaching here means no laid-out row has that label, which fails the test and names the
        // label.
        throw new AssertionError("no choice " + text);
    }

    private void type(String uuid, String text) {
        // The card must already be on screen; a missing card ends in a NullPointerException rather
        // than an AssertionError.
        EditText entry = card(uuid).findViewById(R.id.entry);
        entry.setText(text);
        // the answer is kept once typing pauses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private boolean canSubmit() {
        return view(R.id.submitButton).isEnabled();
    }

    @Test
    public void takingTheSurveySubmitsItsAnswers() {
        open();
        // Yes is choice 11 and brings in the branch question q1b.
        choice("q1", "Yes").performClick();
        settle(() -> card("q1b") != null);
        type("q1b", "The talks");
        choice("q2", "Keynote").setChecked(true);
        type("q3", "Great");
        // With the required q1 and q3 answered, the button becomes enabled.
        settle(this::canSubmit);

        view(R.id.submitButton).performClick();
        // The submitted card appearing marks the answer set as stored.
        settle(() -> view(R.id.submittedCard).getVisibility() == View.VISIBLE);

        assertEquals(1, server.surveys.answerSets.size());
        // Exactly one answer set was stored, so the first value is the one just submitted.
        JsonObject answerSet = server.surveys.answerSets.values().iterator().next();
        // The answers are expected in question-uuid order (q1, q1b, q2, q3), with choice ids for
        // choice questions and text for free-response ones.
        assertEquals("[{\"question_uuid\":\"q1\",\"multi_choice_answer_ids\":[11]},{\"question_uuid\":\"q1b\",\"answer\":\"The talks\"},"
                        + "{\"question_uuid\":\"q2\",\"multi_choice_answer_ids\":[21]},{\"question_uuid\":\"q3\",\"answer\":\"Great\"}]",
                answers(answerSet));
        // This is 1 of 2. q1's choice 11 matches its key for 1 point, while q2's [21] misses 22
        // from its key [21, 22] and earns nothing. q1b and q3 carry 0 points, so the possible
        // points are 1 + 1 = 2.
        assertEquals(1, answerSet.get("score").getAsInt());
        assertEquals(2, answerSet.get("possible_points").getAsInt());
    }

    /** The answers, sorted by question, with only what was given. */
    private static String answers(JsonObject answerSet) {
        List<String> answers = new ArrayList<>();
        // Each answer must carry a multi_choice_answer_ids array, even an empty one, or the size()
        // call below fails.
        answerSet.getAsJsonArray("answers").forEach(element -> {
            JsonObject answer = element.getAsJsonObject();
            JsonObject given = new JsonObject();
            given.add("question_uuid", answer.get("question_uuid"));
            // A non-empty id list marks a choice answer; an empty one means the text answer is
            // what was given.
            if (answer.getAsJsonArray("multi_choice_answer_ids").size() > 0) {
                given.add("multi_choice_answer_ids", answer.get("multi_choice_answer_ids"));
            } else {
                given.add("answer", answer.get("answer"));
            }
            answers.add(given.toString());
        });
        // Every string starts with its question_uuid, so sorting the strings orders them by uuid.
        Collections.sort(answers);
        // List.toString joins with ", ", and removing those spaces yields the compact form
        // expected above; it would also strip ", " inside an answer's text.
        return answers.toString().replace(", ", ",");
    }

    @Test
    public void aRequiredQuestionBlocksSubmittingUntilAnswered() {
        open();
        choice("q1", "No").performClick();
        choice("q2", "Panel").setChecked(true);
        // With No chosen, q1b stays hidden, leaving three questions of which q1 and q2 are
        // answered.
        settle(() -> ((TextView) view(R.id.surveyProgress)).getText().toString().equals("2 of 3 answered"));
        // q3 is required and still empty, so submitting stays blocked.
        assertFalse(canSubmit());

        type("q3", "Fine");
        settle(this::canSubmit);
    }

    @Test
    public void aBranchShowsItsQuestionsOnlyForItsChoice() {
        open();
        // Before any choice, the branch question's card is absent.
        assertNull(card("q1b"));
        choice("q1", "Yes").performClick();
        settle(() -> card("q1b") != null);

        choice("q1", "No").performClick();
        // Switching q1 to No removes q1b's card while q2 stays.
        settle(() -> card("q1b") == null);
        assertTrue(card("q2") != null);
    }

    @Test
    public void aDraftResumesWhenTheSurveyIsOpenedAgain() {
        open();
        choice("q1", "No").performClick();
        type("q3", "Later");
        // Destroying the screen without submitting leaves the answers as a draft.
        screen.pause().stop().destroy();

        // Reopening reassigns screen, so tearDown later destroys this second screen.
        open();
        assertTrue(choice("q1", "No").isChecked());
        assertEquals("Later", ((EditText) card("q3").findViewById(R.id.entry)).getText().toString());
        // The draft counts 2 of 3 because q1 and q3 are answered, q1b is hidden by No and q2 is
        // left empty.
        assertEquals("2 of 3 answered", ((TextView) view(R.id.surveyProgress)).getText().toString());
    }

    @Test
    public void aPastSubmissionShowsItsAnswerKey() {
        // An answer set for survey 5 and guide 7 at version 2 is stored before the screen starts,
        // so the screen first shows the submitted card.
        server.surveys.answerSets.put(300, JsonParser.parseString("{\"id\": 300, \"content_type\": \"guide\", \"object_id\": 7,"
                + " \"survey\": 5, \"survey_version_number\": 2, \"completed_at\": 1, \"score\": 1, \"possible_points\": 2, \"user\": null,"
                + " \"answers\": [{\"question_uuid\": \"q1\", \"answer\": \"\", \"multi_choice_answer_ids\": [11], \"question_type\": \"multiple-choice\"},"
                + " {\"question_uuid\": \"q2\", \"answer\": \"\", \"multi_choice_answer_ids\": [21], \"question_type\": \"multiple-choice\"},"
                + " {\"question_uuid\": \"q3\", \"answer\": \"Good\", \"multi_choice_answer_ids\": [], \"question_type\": \"free-response\"}]}")
                .getAsJsonObject());
        start();
        settle(() -> view(R.id.submittedCard).getVisibility() == View.VISIBLE);

        SpaceAwareEmptyState submitted = view(R.id.submittedCard).findViewById(R.id.emptyState);
        // The empty state's secondary button opens the submitted answers.
        submitted.getSecondaryButton().performClick();
        // The wait for q2's card shows the questions are laid out for review.
        settle(() -> card("q2") != null);

        // The score line reads the stored score over its possible points.
        assertEquals("Score: 1/2", ((TextView) view(R.id.submitButtonText)).getText().toString());
        // the right choice is marked on the first question, the missed one on the second
        assertEquals(View.VISIBLE, ((View) choice("q1", "Yes").getParent()).findViewById(R.id.checkAnswer).getVisibility());
        // Panel is choice 22, which is in q2's key [21, 22] but not among the submitted [21].
        assertEquals(View.VISIBLE, ((View) choice("q2", "Panel").getParent()).findViewById(R.id.checkAnswer).getVisibility());
    }
}
