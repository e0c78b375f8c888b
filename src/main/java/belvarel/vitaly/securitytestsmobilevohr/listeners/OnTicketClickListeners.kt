package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.TicketClass

/****
 * Листенер нажатии пункта списка билетов
 */
interface OnTicketClickListeners {
    //нажатие на пункт списка билетов
    fun onClick(ticketClass: TicketClass)
}
