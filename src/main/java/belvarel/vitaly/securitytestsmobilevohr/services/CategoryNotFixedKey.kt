package belvarel.vitaly.securitytestsmobilevohr.services

import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass

/**
 * Сущность ключа сортировки категорий
 */
internal object CategoryNotFixedKey : (CategoryClass) -> Comparable<*> {
    /****
     * Метод ключа сортировки категорий
     * @param it - проверяемая запись
     * @return обратное значение фиксации раздела
     * */
    override fun invoke(it: CategoryClass) = !it.isFixCategory
}
