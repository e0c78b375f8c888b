package belvarel.vitaly.securitytestsmobilevohr.classes

/**
 * Закон (обучающий материал на базе которого создаются тесты): id, название и флаг фиксации раздела.
 */
class ContentClass(
	var id: Int = 0,
	var name: String = "",
	var isFixed: Boolean = false
)
