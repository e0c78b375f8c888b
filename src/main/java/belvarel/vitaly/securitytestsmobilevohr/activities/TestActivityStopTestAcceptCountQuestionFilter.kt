/*
 * Predicate that accepts a question only when it belongs to the theme with the given guid and was
 * answered correctly.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass

/**
 * Класс фильтра метода [TestActivity.stopTest]
 */
class TestActivityStopTestAcceptCountQuestionFilter(private val guid: String
): (QuestionClass) -> Boolean {

    /**
     * Both conditions must hold, and the answer flag is not read when the theme guid differs.
     */
    override fun invoke(it: QuestionClass): Boolean {
        return it.themeGuid == guid && it.isQuestionTrueUserAnswer
    }
}
