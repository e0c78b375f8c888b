/*
 * Predicate that keeps only questions whose isQuestionComplete flag is true. It is a stateless
 * singleton.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass

/**
 * Класс фильтра метода [TestActivity.setTabPanel]
 */
object TestActivitySetTabPanelFilter: (QuestionClass) -> Boolean {
    override fun invoke(it: QuestionClass): Boolean {
         return it.isQuestionComplete
    }
}
