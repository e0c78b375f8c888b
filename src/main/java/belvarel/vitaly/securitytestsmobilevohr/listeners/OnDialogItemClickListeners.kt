package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.DialogClass

/**
 * Интерфейс получения события при клике на пункт в списке при отображении диалогового окна.
 */
interface OnDialogItemClickListeners {
    /**
     * Метод получения события при клике на пункт диалогового окна.
     * @param dialogClass - содержимое пункта диалогового окна.
     * */
    fun onClick(dialogClass: DialogClass)
}
