/*
 * Gives each branched question a number made of its parent's number plus a letter suffix,
 * advancing the suffix like an odometer with digits A to Z.
 */
package com.sydato.survey.presenter

import com.sydato.survey.model.question.Question

class BranchHelper {
    companion object {
        fun applyBranchedQuestionNumbers(branchedQuestions: List<Question>, parentQuestionNum: String): List<Question> {
            // If parent question number is 5, questionNum will be 5A, 5B, etc.
            val indexComplete = mutableListOf<Char>('A')

            // Numbering follows list order, and each question is mutated in place.
            for (question in branchedQuestions) {
                val num = parentQuestionNum + indexComplete.joinToString("")
                question.questionNumber = num
                // Walks from the last letter leftwards: a Z becomes A and carries left, and a
                // carry past the first letter prepends a new A. After 5Z comes 5AA, and after 5AZ
                // comes 5BA.
                for (index in (indexComplete.size - 1) downTo 0) {
                    if (indexComplete[index] == 'Z') {
                        indexComplete[index] = 'A'
                        if (index == 0 && indexComplete.size > 0) {
                            indexComplete.add(0, 'A')
                        }
                    } else {
                        indexComplete[index] = indexComplete[index] + 1
                        break
                    }
                }
            }

            // This is the same list that was passed in, now numbered.
            return branchedQuestions
        }
    }
}
