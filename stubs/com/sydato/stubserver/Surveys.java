/*
 * Stand-in for the Builder back end's surveys (the app's survey/network/SurveyAPI): a guide's surveys and each
 * one's data, answer sets submitted (checked against the survey's questions, scored and stored), a user's answer
 * sets listed newest first with the filters the call sends, and an answer set's answer key. A question's
 * "correct_answers" stay on the server: the survey data the app gets leaves them out. In-memory, served by
 * BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.sydato.stubserver.BuilderServer.error;

public class Surveys {

    private static final String ANSWER_SETS = "/service/v5/guide-survey-answer-set/";

    /** survey id to the survey as its data file holds it (with its questions' "correct_answers") */
    public final Map<Integer, JsonObject> surveys = new ConcurrentHashMap<>();
    /** survey id to the product identifier of its guide */
    private final Map<Integer, String> guideOf = new ConcurrentHashMap<>();
    /** survey ids that take no more answer sets */
    public final Set<Integer> closed = ConcurrentHashMap.newKeySet();
    /** answer set id to the answer set, with the "user" who sent it */
    public final Map<Integer, JsonObject> answerSets = new ConcurrentHashMap<>();

    private final BuilderServer server;
    private final AtomicInteger ids = new AtomicInteger(100);

    Surveys(BuilderServer server) {
        this.server = server;
        server.route("GET", "/service/v5/guide-survey-data/([^/]+)", this::list);
        server.route("GET", "/service/v5/guide-survey-data/([^/]+)/(\\d+)/", this::data);
        server.route("POST", ANSWER_SETS, this::submit);
        server.route("GET", ANSWER_SETS, this::answerSetList);
        server.route("GET", "/api/guidebook-surveys/answer-sets/(\\d+)/answer_key/", this::answerKey);
    }

    public void addSurvey(String productIdentifier, JsonObject survey) {
        int id = survey.get("id").getAsInt();
        surveys.put(id, survey);
        guideOf.put(id, productIdentifier);
    }

    private BuilderServer.Response list(BuilderServer.Request request) {
        String guide = request.path.group(1);
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> survey : surveys.entrySet()) {
            if (guide.equals(guideOf.get(survey.getKey()))) {
                JsonObject metadata = new JsonObject();
                metadata.addProperty("id", survey.getKey());
                metadata.add("version_number", survey.getValue().get("version_number"));
                metadata.addProperty("survey_data", server.url() + "/service/v5/guide-survey-data/" + guide + "/" + survey.getKey() + "/");
                metadata.addProperty("is_collecting_responses", !closed.contains(survey.getKey()));
                list.add(metadata);
            }
        }
        return new BuilderServer.Response(200, list);
    }

    private BuilderServer.Response data(BuilderServer.Request request) {
        JsonObject survey = surveys.get(Integer.parseInt(request.path.group(2)));
        if (survey == null || !request.path.group(1).equals(guideOf.get(survey.get("id").getAsInt()))) {
            return new BuilderServer.Response(404, error("no such survey"));
        }
        JsonObject data = survey.deepCopy();
        for (JsonObject question : questions(data)) {
            question.remove("correct_answers");
        }
        return new BuilderServer.Response(200, data);
    }

    /** All questions of the survey: its own, those its choices branch to and the rows of its grids. */
    private static List<JsonObject> questions(JsonObject survey) {
        List<JsonObject> all = new ArrayList<>();
        addQuestions(survey.getAsJsonArray("questions"), all);
        return all;
    }

    private static void addQuestions(JsonArray questions, List<JsonObject> all) {
        if (questions == null) {
            return;
        }
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            all.add(question);
            addQuestions(question.getAsJsonArray("questions"), all);
            if (question.has("choices")) {
                for (JsonElement choice : question.getAsJsonArray("choices")) {
                    addQuestions(choice.getAsJsonObject().getAsJsonArray("question_branch"), all);
                }
            }
        }
    }

    private static Set<String> answerValues(JsonObject answer) {
        Set<String> values = new HashSet<>();
        JsonArray ids = answer.getAsJsonArray("multi_choice_answer_ids");
        if (ids != null && ids.size() > 0) {
            for (JsonElement id : ids) {
                values.add(String.valueOf(id.getAsInt()));
            }
        } else if (answer.has("answer") && !answer.get("answer").getAsString().isEmpty()) {
            values.add(answer.get("answer").getAsString());
        }
        return values;
    }

    private BuilderServer.Response submit(BuilderServer.Request request) {
        Integer user = server.user(request);
        JsonObject answerSet = request.json();
        JsonObject survey = surveys.get(answerSet.get("survey").getAsInt());
        if (survey == null || closed.contains(answerSet.get("survey").getAsInt())) {
            return new BuilderServer.Response(404, error("this survey takes no answers"));
        }
        if (survey.get("user_login_required").getAsBoolean() && user == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        if (answerSet.get("survey_version_number").getAsInt() != survey.get("version_number").getAsInt()) {
            return new BuilderServer.Response(409, error("the survey has changed"));
        }
        Map<String, JsonObject> questions = new LinkedHashMap<>();
        for (JsonObject question : questions(survey)) {
            questions.put(question.get("uuid").getAsString(), question);
        }
        Map<String, Set<String>> answers = new LinkedHashMap<>();
        for (JsonElement element : answerSet.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject question = questions.get(answer.get("question_uuid").getAsString());
            if (question == null) {
                return new BuilderServer.Response(400, error("not a question of this survey: " + answer.get("question_uuid")));
            }
            if (question.has("choices")) {
                Set<String> choices = new HashSet<>();
                for (JsonElement choice : question.getAsJsonArray("choices")) {
                    choices.add(choice.getAsJsonObject().get("id").getAsString());
                }
                if (!choices.containsAll(answerValues(answer))) {
                    return new BuilderServer.Response(400, error("not a choice of question " + question.get("uuid")));
                }
            }
            answers.put(question.get("uuid").getAsString(), answerValues(answer));
        }
        int score = 0;
        int possible = 0;
        for (JsonElement element : survey.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            Set<String> given = answers.get(question.get("uuid").getAsString());
            if (question.get("requires_answer").getAsBoolean() && (given == null || given.isEmpty())) {
                return new BuilderServer.Response(400, error("question " + question.get("uuid") + " requires an answer"));
            }
        }
        for (JsonObject question : questions.values()) {
            if (question.has("correct_answers")) {
                int points = question.get("point_value").getAsInt();
                possible += points;
                Set<String> correct = new HashSet<>();
                question.getAsJsonArray("correct_answers").forEach(value -> correct.add(value.getAsString()));
                if (Objects.equals(correct, answers.get(question.get("uuid").getAsString()))) {
                    score += points;
                }
            }
        }
        answerSet.addProperty("id", ids.incrementAndGet());
        answerSet.addProperty("score", score);
        answerSet.addProperty("possible_points", possible);
        answerSet.add("user", user == null ? JsonNull.INSTANCE : new JsonPrimitive(user));
        answerSets.put(answerSet.get("id").getAsInt(), answerSet);
        return new BuilderServer.Response(201, answerSet);
    }

    private BuilderServer.Response answerSetList(BuilderServer.Request request) {
        Integer user = server.user(request);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject answerSet : answerSets.values()) {
            if (Objects.equals(user, answerSet.get("user").isJsonNull() ? null : answerSet.get("user").getAsInt())
                    && answerSet.get("survey").getAsString().equals(request.query.get("survey"))
                    && answerSet.get("content_type").getAsString().equals(request.query.get("content_type"))
                    && answerSet.get("object_id").getAsString().equals(request.query.get("object_id"))) {
                matching.add(answerSet);
            }
        }
        // ids grow with time: the newest first when the ordering asks for it
        int direction = "-created_at".equals(request.query.get("ordering")) ? -1 : 1;
        matching.sort((a, b) -> direction * Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        JsonObject page = new JsonObject();
        page.add("next", JsonNull.INSTANCE);
        JsonArray results = new JsonArray();
        matching.forEach(results::add);
        page.add("results", results);
        return new BuilderServer.Response(200, page);
    }

    private BuilderServer.Response answerKey(BuilderServer.Request request) {
        JsonObject answerSet = answerSets.get(Integer.parseInt(request.path.group(1)));
        Integer user = server.user(request);
        if (answerSet == null || !Objects.equals(user, answerSet.get("user").isJsonNull() ? null : answerSet.get("user").getAsInt())) {
            return new BuilderServer.Response(404, error("no such answer set"));
        }
        JsonObject survey = surveys.get(answerSet.get("survey").getAsInt());
        if (!survey.get("show_answer_key").getAsBoolean()) {
            return new BuilderServer.Response(403, error("this survey shows no answer key"));
        }
        JsonArray keys = new JsonArray();
        for (JsonObject question : questions(survey)) {
            if (question.has("correct_answers")) {
                JsonObject key = new JsonObject();
                key.add("question_uuid", question.get("uuid"));
                key.add("question_type", question.get("question_type"));
                key.add("correct_answers", question.get("correct_answers"));
                keys.add(key);
            }
        }
        return new BuilderServer.Response(200, keys);
    }
}
