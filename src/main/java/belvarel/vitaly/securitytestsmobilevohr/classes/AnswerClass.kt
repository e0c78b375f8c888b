/*
 * Mutable Serializable holder for one answer: ids, text and two flags, all defaulted.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable

class AnswerClass : Serializable
{
	var id: Int = 0
	var num: Int = 0
	var questionId: Int = 0
	var name: String = ""
	var isTrue: Boolean = false
	var isUserChoose: Boolean = false
}
