/*
 * Stateless selector that returns the StatisticClass half of a key/statistic pair and discards the
 * key it is stored under.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass

/**
 * Класс селектора метода [TestActivity.stopTest]
 */
object TestActivityStopTestNewThemeAcceptCountStatisticSelector: (Pair<String, StatisticClass>) -> StatisticClass {
    override fun invoke(it: Pair<String, StatisticClass>): StatisticClass {
        return it.second
    }
}
