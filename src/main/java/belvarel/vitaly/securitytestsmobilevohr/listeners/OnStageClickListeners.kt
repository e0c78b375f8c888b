package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.StageClass

/****
 * Листенер нажатии пункта списка этапов
 */
interface OnStageClickListeners {
    //нажатие на пункт списка этапов
    fun onClick(stageClass: StageClass)
}
