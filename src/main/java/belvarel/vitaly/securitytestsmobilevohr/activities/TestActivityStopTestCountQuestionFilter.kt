/*
 * Predicate that accepts a question only when it belongs to the given theme guid and is marked
 * complete.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass

/**
 * Класс фильтра метода [TestActivity.stopTest]
 */
class TestActivityStopTestCountQuestionFilter(private val guid: String
): (QuestionClass) -> Boolean {

    /**
     * The answer's correctness is not checked here; any completed question of the theme passes.
     */
    override fun invoke(it: QuestionClass): Boolean {
        return it.themeGuid == guid && it.isQuestionComplete
    }
}
