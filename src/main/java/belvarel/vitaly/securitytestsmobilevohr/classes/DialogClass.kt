package belvarel.vitaly.securitytestsmobilevohr.classes

/**
 * Пункт списка диалогового окна: id и текст пункта.
 */
class DialogClass(
	var id: Int = 0,
	var name: String = ""
)
