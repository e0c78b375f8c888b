package belvarel.vitaly.securitytestsmobilevohr.services

import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass

/**
 * Сущность ключа сортировки номеров категорий
 */
internal object CategoryNumKey : (CategoryClass) -> Comparable<*> {
    /****
     * Метод ключа сортировки номеров категорий
     * @param it - проверяемая запись
     * @return номер категории
     * */
    override fun invoke(it: CategoryClass) = it.num
}
