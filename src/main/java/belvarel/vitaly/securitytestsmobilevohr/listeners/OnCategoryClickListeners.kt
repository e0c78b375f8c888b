package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass

/**
 * Интерфейс получения события при клике на категорию тестов.
 */
interface OnCategoryClickListeners {
    /**
     * Метод получения события при клике на категорию тестов
     * @param categoryClass - категория тестов по которой кликнули
     * */
    fun onClick(categoryClass: CategoryClass)
}
