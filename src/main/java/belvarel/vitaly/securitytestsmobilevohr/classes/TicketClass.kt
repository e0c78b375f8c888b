/*
 * Ticket record where percent defaults to -1 and isSaveExist can change.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

data class TicketClass(
        val num: Int,
        val questionCount: Int,
        val percent: Int = -1,
        var isSaveExist: Boolean = false
)
