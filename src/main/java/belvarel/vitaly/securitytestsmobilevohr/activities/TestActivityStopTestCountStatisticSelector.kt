/*
 * Stateless selector that maps a key/statistic pair to its StatisticClass value and drops the
 * string key.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass

/**
 * Класс селектора метода [TestActivity.stopTest]
 */
object TestActivityStopTestCountStatisticSelector: (Pair<String, StatisticClass>) -> StatisticClass {
    override fun invoke(it: Pair<String, StatisticClass>): StatisticClass {
        return it.second
    }
}
