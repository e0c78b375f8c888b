/*
 * Stateless selector that maps a key/statistic pair to its StatisticClass value and drops the key,
 * turning pairs into plain statistics.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass

/**
 * Класс селектора метода [TestActivity.stopTest]
 */
object TestActivityStopTestAcceptCountStatisticSelector: (Pair<String, StatisticClass>) -> StatisticClass {
    override fun invoke(it: Pair<String, StatisticClass>): StatisticClass {
        return it.second
    }
}
