/*
 * Serializable state of one test run: its questions, a 1-based current position, a timer and pass
 * thresholds. Counts, percentages and completion flags are recomputed from the QuestionClass flags
 * on every read, so they follow answers as those flags change. currentNum must stay between 1 and
 * questions.size before currentQuestion, isCurrentQuestionComplete or nextQuestionPosition is
 * read. upSecond advances the elapsed seconds, and when fullSecond is not -1 the run counts as
 * timed out once second equals fullSecond.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable
import java.util.UUID

import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.getSecondToTimeString

class TestClass : Serializable {
    var guid: String = UUID.randomUUID().toString()
    var testType = TestType.NONE
    var originTestType = TestType.NONE
    var currentNum = 1
    /**
     * Converts the 1-based currentNum to an index into questions, so currentNum 1 gives index 0.
     */
    val currentListNum: Int
        get() {
            return currentNum - 1
        }
    var categoryId = 0
    var categoryGuid = ""
    var categoryText = ""
    var isTestCancel = false
    var isTestActive = true
    var placesList = mutableListOf<String>()
    var justErrorResult = ""
    var currentStageNum = -1
    var currentTestEndEducate = false
    var currentTestProgressEducate = false
    var questions = mutableListOf<QuestionClass>()
    var originalQuestions: MutableList<QuestionClass>? = null
    var isThemeExist = false
    val errorCount: Int
        get() {
            return questions.filter { it.isQuestionFalseUserAnswer }.size
        }
    val percentError: Double
        get() {
            // Each share is divided by one percent of the question count, so 3 errors of 20
            // questions gives 3 / 0.2 = 15.0; with no questions this is 0 / 0.0, which is NaN.
            return errorCount / (questionsCount.toDouble() / 100)
        }
    val trueCount: Int
        get() {
            return questions.filter { it.isQuestionTrueUserAnswer }.size
        }
    val percentTrue: Double
        get() {
            return trueCount / (questionsCount.toDouble() / 100)
        }
    val emptyCount: Int
        get() {
            return questions.filter { !it.isQuestionComplete }.size
        }
    val percentEmpty: Double
        get() {
            return emptyCount / (questionsCount.toDouble() / 100)
        }
    val percentComplete: Double
        get() {
            return questionsCompleteCount / (questionsCount.toDouble() / 100)
        }
    val questionsCount: Int
        get() {
            return questions.size
        }
    var errorAccept = -1
    var percentAccept = -1.0
    var second = -1
    var fullSecond = -1 // -1 - no full time check
    val questionsCompleteCount: Int
        get() {
            return questions.filter { it.isQuestionComplete }.size
        }
    val currentQuestion: QuestionClass
        get() {
            return questions[currentListNum]
        }
    val isCurrentQuestionComplete: Boolean
        get() {
            return currentQuestion.isQuestionComplete
        }
    val isTestComplete: Boolean
        get() {
            return questions.filter { it.isQuestionComplete }.size == questionsCount
        }
    val isErrorExist: Boolean
        get() {
            return errorCount > 0
        }
    val nextQuestionPosition: Int
        get() {
            // Looks forward for the first incomplete question with larger ids than the current one
            // and otherwise wraps to the first incomplete question. With questions 1 to 5, current
            // 4 and only 2 incomplete, it returns the position of 2. If every question is
            // complete, first throws NoSuchElementException.
            return questions.firstOrNull { !it.isQuestionComplete && it.ids > currentQuestion.ids }?.listPosition
                    ?: questions.first { !it.isQuestionComplete }.listPosition
        }
    val isTimeLoose: Boolean
        get() {
            // Only exact equality counts, so a second that has already passed fullSecond reads as
            // not timed out.
            return fullSecond != -1 && fullSecond - second == 0
        }
    val isAcceptExamTest: Boolean
        get() {
            // With the default errorAccept of -1 this is always false, because errorCount is never
            // negative.
            return !isTimeLoose && errorCount <= errorAccept
        }
    val isAcceptPercentTest: Boolean
        get() {
            return !isTimeLoose && percentError <= this.percentAccept
        }
    var testExamStatistic = StatisticClass(0, 0)
    var errorExamStatistic = StatisticClass(0, 0)
    var changesExamPair = Pair(0.0, 0.0)
    fun upSecond() {
        second++
    }
    fun getTimerString(ignoreDownTime: Boolean = false): String {
        // While the run is active and limited, it shows the remaining time, so fullSecond 600 and
        // second 45 gives 555. Otherwise, or when ignoreDownTime is set, it shows the elapsed
        // seconds.
        return getSecondToTimeString(if (fullSecond != -1 && !ignoreDownTime && isTestActive) fullSecond - second else second)
    }
}
