package belvarel.vitaly.securitytestsmobilevohr.classes

/**
 * Вносимое изменение: id и название.
 */
class ChangeClass(
	var id: Int = 0,
	var name: String = ""
)
