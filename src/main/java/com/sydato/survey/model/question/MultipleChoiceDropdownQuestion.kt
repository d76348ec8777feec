/*
 * A dropdown multiple-choice question, built by copying every field of an existing
 * MultipleChoiceQuestion.
 */
package com.sydato.survey.model.question

class MultipleChoiceDropdownQuestion(question: MultipleChoiceQuestion) : MultipleChoiceQuestion(question)
