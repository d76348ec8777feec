package com.sydato.android.util;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.parsing.MeetingInvitationDeserializer;
import com.sydato.persistence.MeetingInvitation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.survey.model.SurveyQuestionDeserializer;
import com.sydato.survey.model.question.Question;

/** The Gson the app's REST APIs read and write with: a survey's questions come as their own kinds, meeting invitations as the back end writes them, a home feed card as its type. */
public class GBGsonBuilder {

    /**
     * Builds a new Gson on each call. Each adapter applies only to exactly its registered type,
     * since registerTypeAdapter does not cover subclasses.
     */
    public static Gson build() {
        return new GsonBuilder()
                .registerTypeAdapter(Question.class, new SurveyQuestionDeserializer())
                .registerTypeAdapter(MeetingInvitation.class, new MeetingInvitationDeserializer())
                .registerTypeAdapter(HomeFeedItem.class, new HomeFeedItem.Deserializer())
                .create();
    }
}
