/*
 * Mutable record of one search entry with its SearchEnum type, repeat count and changed flag.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

import belvarel.vitaly.securitytestsmobilevohr.enums.SearchEnum

class SearchClass
{
	var id: Int = 0
	var guid: String = ""
	var name: String = ""
	var type: SearchEnum = SearchEnum.NONE
	var repeatCount: Int = 0
	var isChanged: Boolean = false
}
