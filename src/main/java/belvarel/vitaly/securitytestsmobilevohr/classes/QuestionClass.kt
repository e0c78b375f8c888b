/*
 * Holds one test question with its answers and works out, from each answer's isTrue and
 * isUserChoose flags, whether the user has finished it and got it right or wrong; equality
 * compares id, guid, name and each answer's name and isTrue.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable

class QuestionClass : Serializable
{
	var id: Int = 0
	var num: Int = 0
	var guid: String = ""
	var themeId: Int = 0
	var logicThemeId: Int = 0
	var name: String = ""
	var answers: MutableList<AnswerClass> = mutableListOf()
	var ids: Int = 0
	var isFavorite: Boolean = false
	var linkId: Int = 0
	var themeGuid: String = ""
	var data: String? = null
	var isChange: Boolean = false
	var searchNum: String = ""
	var themeTestName: String? = null
	var isQuestionTextChange: Boolean = false
	var isNoteExist: Boolean = false
	var searchName: String = ""

	// Treats ids as counting from 1, so ids 1 gives position 0 and the default 0 gives -1.
	val listPosition: Int
		get() = ids - 1
	val trueAnswerCount: Int
		get() = answers.count { it.isTrue }

	val isMultipleAnswerQuestion: Boolean
		get() = trueAnswerCount > 1

	// With several true answers, the question is complete once the number chosen equals the number
	// true, e.g. 2 chosen of 2 true; otherwise exactly one choice completes it.
	val isQuestionComplete: Boolean
		get() =
			if (isMultipleAnswerQuestion)
			{
				answers.count { it.isUserChoose } == answers.count { it.isTrue }
			}
			else
			{
				answers.count { it.isUserChoose } == 1
			}

	val isQuestionTrueUserAnswer: Boolean
		get()
		{
			// True only when every answer's choice matches its isTrue flag, so an empty answer
			// list also counts as correct.
			return answers.count { it.isTrue == it.isUserChoose } == answers.count()
		}

	// Requires at least one choice, so an untouched question is never counted as wrong.
	val isQuestionFalseUserAnswer: Boolean
		get() = answers.count { it.isUserChoose } != 0 &&
		answers.count { it.isTrue == it.isUserChoose } != answers.count()

	override fun equals(other: Any?): Boolean
	{
		if (other == null)
		{
			return false
		}
		val otherQuestion = other as? QuestionClass
		if (otherQuestion != null)
		{
			if (otherQuestion.name == this.name && otherQuestion.guid == this.guid && otherQuestion.id == this.id)
			{
				if (otherQuestion.answers.count() != this.answers.count()) return false
				else
				{
					for (answer in this.answers)
					{
						// first throws NoSuchElementException when other has no answer with this
						// id.
						val otherAnswer = otherQuestion.answers.first { it.id == answer.id }
						if (otherAnswer.name != answer.name || otherAnswer.isTrue != answer.isTrue) return false
					}
				}
				return true
			}
			else return false
		}
		else return false
	}

	override fun hashCode(): Int
	{
		var result = id
		result = 31 * result + guid.hashCode()
		result = 31 * result + name.hashCode()
		result = 31 * result + answers.hashCode()
		return result
	}
}
