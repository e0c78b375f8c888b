package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.NavigationClass

/**
 * Интерфейс получения события при клике на пункт в главном меню.
 */
interface OnNavigationClickListeners {
    /**
     * Метод получения события при клике на пункт в главном меню.
     * @param navigationClass - пункт меню, по которому кликнули.
     * */
    fun onClick(navigationClass: NavigationClass)
}
