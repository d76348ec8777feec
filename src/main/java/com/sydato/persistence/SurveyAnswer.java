/*
 * Holds one answer from a survey in progress as a row of SURVEY_ANSWER, keyed by survey, its
 * version and the question, with a content type and object id alongside the answer text.
 */
package com.sydato.persistence;

/**
 * Entity mapped to table "SURVEY_ANSWER": one answer of a survey being taken (the draft), by question.
 */
public class SurveyAnswer {

    /**
     * Null until the entity is inserted; SurveyAnswerDao then sets the row id that SQLite
     * assigned.
     */
    private Long id;
    /**
     * Every field is a boxed type because any column may be NULL, which the DAO reads back as
     * null.
     */
    private Integer surveyId;
    private Integer surveyVersion;
    private String questionUUID;
    private String questionType;
    private String contentType;
    private Integer objectId;
    private String answer;

    /**
     * The DAO builds entities through this constructor and then fills each field with its setter.
     */
    public SurveyAnswer() {
    }

    /**
     * The arguments follow the column order of SURVEY_ANSWER; pass a null id for a row not yet
     * stored.
     */
    public SurveyAnswer(Long id, Integer surveyId, Integer surveyVersion, String questionUUID, String questionType,
                        String contentType, Integer objectId, String answer) {
        this.id = id;
        this.surveyId = surveyId;
        this.surveyVersion = surveyVersion;
        this.questionUUID = questionUUID;
        this.questionType = questionType;
        this.contentType = contentType;
        this.objectId = objectId;
        this.answer = answer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getSurveyVersion() {
        return surveyVersion;
    }

    public void setSurveyVersion(Integer surveyVersion) {
        this.surveyVersion = surveyVersion;
    }

    public String getQuestionUUID() {
        return questionUUID;
    }

    public void setQuestionUUID(String questionUUID) {
        this.questionUUID = questionUUID;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
