package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable

class CategoryClass : Serializable
{
	var id: Int = 0
	var num: Int = 0
	var guid: String = ""
	var name: String = ""
	var shortName: String = ""
	// id of the head category, 0 for a head category itself.
	var headId: Int = 0
	var isHead: Boolean = false
	var isActual: Boolean = true
	var isThemeExist: Boolean = false
	var isFixCategory: Boolean = false
	var questionCount: Int = 0
}
