package belvarel.vitaly.securitytestsmobilevohr.classes

/**
 * Приложение автора для списка продуктов.
 * name - название, description - краткое описание, packageName - id приложения в магазине.
 */
class ProductClass(
	val name: String,
	val description: String,
	val packageName: String
)
