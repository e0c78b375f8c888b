package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.ProductClass

/****
 * Листенер нажатии пункта списка продуктов
 */
interface OnProductClickListeners {
    //нажатие на пункт списка продуктов
    fun onClick(productClass: ProductClass)
}
