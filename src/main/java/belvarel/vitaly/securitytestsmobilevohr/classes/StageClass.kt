/*
 * Mutable record of a stage and its themes, starting blocked with bestResult -1.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

class StageClass
{
	var num: Int = 0
	var bestResult: Int = -1
	var isBlock: Boolean = true
	var isSaveTestExist: Boolean = false
	var themes: MutableList<ThemeClass> = mutableListOf()
}
