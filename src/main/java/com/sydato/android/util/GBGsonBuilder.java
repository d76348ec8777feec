package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.survey.model.SurveyQuestionDeserializer;
import com.sydato.survey.model.question.Question;

/** The Gson the app's REST APIs read and write with: a survey's questions come as their own kinds. */
public class GBGsonBuilder {

    public static Gson build() {
        return new GsonBuilder()
                .registerTypeAdapter(Question.class, new SurveyQuestionDeserializer())
                .create();
    }
}
