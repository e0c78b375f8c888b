/*
 * Predicate over key/statistic pairs that accepts a pair only when its key equals the guid given
 * at construction.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass

/**
 * Класс фильтра метода [TestActivity.stopTest]
 */
class TestActivityStopTestAcceptCountPairFilter(private val guid: String
): (Pair<String, StatisticClass>) -> Boolean {

    /**
     * The check is plain string equality, so a key that differs only in case is rejected.
     */
    override fun invoke(it: Pair<String, StatisticClass>): Boolean {
        return it.first == guid
    }
}
