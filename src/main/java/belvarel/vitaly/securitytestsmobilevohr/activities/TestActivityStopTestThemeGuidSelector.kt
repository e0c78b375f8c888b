/*
 * Stateless selector that maps a question to the guid of the theme it belongs to.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass

/**
 * Класс селектора метода [TestActivity.stopTest]
 */
object TestActivityStopTestThemeGuidSelector: (QuestionClass) -> String {
    override fun invoke(it: QuestionClass): String {
        return it.themeGuid
    }
}
