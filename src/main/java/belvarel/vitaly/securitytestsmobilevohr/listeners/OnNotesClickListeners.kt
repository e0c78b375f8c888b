package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass

/****
 * Листенер нажатии пункта списка избранное
 */
interface OnNotesClickListeners {
    //нажатие на пункт списка избранное
    fun onItemClick(item: NoteClass)
}
