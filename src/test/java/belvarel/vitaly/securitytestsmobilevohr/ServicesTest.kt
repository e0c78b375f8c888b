/*
 * Calls the service functions directly against the app's database and preferences, with no
 * screens, to pin down the rules the screens rely on. Tests build TestClass objects from the
 * current category with template, fill in answers through answer and pass them to
 * saveTestStatistic. Those saved results then show up in stage progress, error lists and category
 * statistics. Preferences such as the education level and ticket size are set first, since the
 * functions read them when building or judging a test. The category getter reads the current
 * category on every use, so a change made by updateSaveCategory is seen at once.
 */
package belvarel.vitaly.securitytestsmobilevohr

import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum.HEAD
import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum.QUESTION
import belvarel.vitaly.securitytestsmobilevohr.enums.SearchEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Database and service rules the test, list, note and statistic screens rest on. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val ctx get() = context()
    private val category: CategoryClass get() = getCurrentCategory(ctx)

    private fun template(c: CategoryClass = category) = TestClass().apply {
        categoryId = c.id; categoryGuid = c.guid; categoryText = c.name; isThemeExist = c.isThemeExist
    }

    /**
     * With right set to true it chooses exactly the correct answers. With false it chooses every
     * wrong answer and no correct one, which makes the question wrong.
     */
    private fun QuestionClass.answer(right: Boolean) = answers.forEach { it.isUserChoose = it.isTrue == right }

    private fun setPref(id: Int, value: Int) = setSharedPrefInt(ctx.getString(id), value, ctx)

    @Test
    fun savedCategoryFallbackAndActualReplacement() {
        val all = getAllCategories(ctx)
        // With nothing saved, the current category is the first actual, non-head category in the
        // list.
        assertEquals(all.first { it.isActual && !it.isHead }.guid, category.guid)
        val other = all.first { !it.isHead && it.guid != category.guid }
        assertTrue(updateSaveCategory(ctx, other.guid))
        // An unknown guid is refused and leaves the category saved just before in place.
        assertFalse(updateSaveCategory(ctx, "нет такой"))
        assertEquals(other.guid, category.guid)

        val old = all.first { !it.isActual }
        // For a category that is no longer actual, looking up its shortName returns the actual
        // category with the same shortName. An unknown name gives a category with id 0.
        val actual = getChoosenActualCategory(ctx, old.shortName)
        assertTrue(actual.isActual && actual.id != old.id && actual.shortName == old.shortName)
        assertEquals(0, getChoosenActualCategory(ctx, "нет такой").id)
    }

    @Test
    fun educateStagesAdvanceAtChosenDifficultyAndFinish() {
        val c = category
        val max = getMaxEducateStageByCategoryId(ctx, c.id)
        assertTrue(max > 1)
        // Builds the test for a stage, answers its first questions wrongly up to the errors count
        // and the rest right, then saves it. One error giving 80 percent means stage 1 has 5
        // questions: 4 of 5 right.
        fun take(stage: Int, errors: Int) = createEducateTest(template(c), ctx, stage).also { t ->
            t.questions.forEachIndexed { i, q -> q.answer(i >= errors) }
            assertTrue(saveTestStatistic(ctx, t))
        }
        fun stage() = getCurrentStageByCategoryGuid(ctx, c.guid)
        assertEquals(1, stage())
        // one error of stage 1's questions: fails at high difficulty (0%), passes at low (20%)
        setPref(R.string.EDUCATE_LEVEL, 1)
        assertFalse(take(1, 1).currentTestProgressEducate)
        assertEquals(1, stage())
        // The percent is stored for the stage even when the attempt fails.
        assertEquals(80, getStagePercentByCategoryGuid(ctx, c.guid, 1))
        setPref(R.string.EDUCATE_LEVEL, 3)
        assertTrue(take(1, 1).currentTestProgressEducate)
        assertEquals(2, stage())
        // Later stages are passed with no errors. The last stage sets currentTestEndEducate, and
        // the current stage then stays at max.
        for (s in 2 until max) assertTrue(take(s, 0).currentTestProgressEducate)
        assertFalse(isEducateFinishByCategoryGuid(ctx, c.guid))
        assertTrue(take(max, 0).currentTestEndEducate)
        assertTrue(isEducateFinishByCategoryGuid(ctx, c.guid))
        assertEquals(max, stage())

        // Deleting education data returns to stage 1, and a stage's percent reads -1 once nothing
        // is stored for it.
        assertTrue(deleteEducateByCategory(ctx, c.guid))
        assertEquals(1, stage())
        assertFalse(isEducateFinishByCategoryGuid(ctx, c.guid))
        assertEquals(-1, getStagePercentByCategoryGuid(ctx, c.guid, 1))
    }

    @Test
    fun ticketsSplitCategoryQuestions() {
        val c = category
        setPref(R.string.TICKET_SIZE_PREF, 7)
        val count = getMaxQuestionCountByCategoryId(c.id, ctx)
        val tickets = getAllTicketByCategoryGuid(ctx, c.guid, c.id)
        // (count + 6) / 7 is count divided by 7 rounded up. For 24 questions that gives 4 tickets,
        // holding 7, 7, 7 and 3.
        assertEquals((count + 6) / 7, tickets.size)
        assertTrue(tickets.dropLast(1).all { it.questionCount == 7 })
        assertEquals(count, tickets.sumOf { it.questionCount })
        val guids = tickets.flatMap { t ->
            getTicketQuestions(c.id, t.num, c.isThemeExist, t.questionCount, ctx)
                .also { assertEquals(t.questionCount, it.size) }.map { it.guid }
        }
        // A set of all ticket guids as large as the count means no question appears twice and none
        // is left out.
        assertEquals(count, guids.toSet().size)
    }

    @Test
    fun favouritesAndNotesRoundTrip() {
        val c = category
        val q = getAllQuestionsByCategoryId(ctx, c.id)[1]
        assertTrue(setFavoriteQuestion(true, ctx, q.guid))
        // The favourite shows up in the guid list, in the category query and in the question's
        // isFavorite flag.
        assertEquals(listOf(q.guid), getFavoriteQuestionsGuid(ctx))
        assertEquals(listOf(q.guid), getFavoriteQuestionsByCategoryId(ctx, c.id).map { it.guid })
        assertTrue(getAllQuestionsByCategoryId(ctx, c.id)[1].isFavorite)
        assertTrue(setFavoriteQuestion(false, ctx, q.guid))
        assertTrue(getFavoriteQuestionsGuid(ctx).isEmpty())

        assertTrue(addNote(ctx, c.id, q.guid, "к вопросу"))
        assertTrue(addNote(ctx, c.id, "", "общая"))
        assertTrue(addNote(ctx, c.id + 1, "", "чужая"))
        val notes = ctx.getAllNotes(c.id)
        // The general note comes as a QUESTION-type row. The question's note comes as a HEAD row
        // with the question's name, followed by the note's own row. Notes of another category id
        // are left out.
        assertEquals(listOf(QUESTION, HEAD, QUESTION), notes.map { it.type })
        assertEquals(listOf("общая", q.name, "к вопросу"), notes.map { it.text })
        assertTrue(isNoteExist(ctx, q.guid, c.id))
        // notes[2] is the question's own note, the row after its header.
        assertTrue(updateNote(ctx, notes[2].id, "новый"))
        assertEquals("новый", getNotesByQuestionGuid(ctx, q.guid, c.id).single().text)
        assertTrue(ctx.deleteNote(notes[2].id))
        assertEquals(listOf("общая"), ctx.getAllNotes(c.id).map { it.text })
        // The guids are joined with ',' between quotes, which is the form this delete call takes.
        assertTrue(ctx.deleteNotesByCategory(ctx.getAllNotes(c.id).joinToString("','") { it.guid }))
        assertTrue(ctx.getAllNotes(c.id).isEmpty())
        assertEquals(listOf("чужая"), ctx.getAllNotes(c.id + 1).map { it.text })
    }

    @Test
    fun searchInQuestionsAnswersOrBoth() {
        // Each hit is reduced to a pair of its type and id, so the results of different modes can
        // be compared as sets.
        fun find(mode: Int) = getSearchResult(ctx, "ПОСТ", mode).map { it.type to it.id }
        val questions = find(1)
        val answers = find(2)
        assertTrue(questions.isNotEmpty() && questions.all { it.first == SearchEnum.QUESTION })
        assertTrue(answers.isNotEmpty() && answers.all { it.first == SearchEnum.ANSWER })
        // Mode 0 must give exactly the union of modes 1 and 2.
        assertEquals((questions + answers).toSet(), find(0).toSet())
        // Matching ignores case: the upper-case query also finds hits, and every question hit for
        // the lower-case query contains the word in its name.
        assertTrue(getSearchResult(ctx, "пост", 1).all { it.name.lowercase().contains("пост") })
    }

    @Test
    fun statisticsErrorListAndClearing() {
        val c = category
        val test = createMarathonTest(template(c), ctx)
        // Only the first question is answered wrongly.
        test.questions.forEachIndexed { i, q -> q.answer(i > 0) }
        test.second = 30
        assertTrue(saveTestStatistic(ctx, test))
        var s = getCategoryStatistic(ctx, c.guid)!!
        // For answers, the pair holds the question count and one less, since one question was
        // wrong.
        assertEquals(StatisticClass(1, 1), s.testStatistic)
        assertEquals(StatisticClass(test.questionsCount, test.questionsCount - 1), s.answerStatistic)
        assertEquals(listOf(TestType.MARATHON to StatisticClass(1, 1)), s.typeStatistic)
        assertEquals(30, s.second)
        assertEquals(listOf(test.questions[0].guid), getErrorQuestionsByCategoryId(ctx, c.id).map { it.guid })

        // Saving the same test again with that question answered right removes it from the error
        // list.
        test.questions[0].answer(true)
        saveTestStatistic(ctx, test)
        assertTrue(getErrorQuestionsByCategoryId(ctx, c.id).isEmpty())
        assertTrue(clearCurrentCategoryStatistics(ctx, c.guid))
        s = getCategoryStatistic(ctx, c.guid)!!
        assertEquals(StatisticClass(0, 0), s.testStatistic)
        assertTrue(s.typeStatistic.isEmpty())
    }

    @Test
    fun russianNumberWordsAndTime() {
        // The cases cover the forms for 1, for 2 to 4 and for 5 and up, plus the teens. 11 takes
        // the 5-and-up form, 21 and 22 follow their last digit, and 112 follows 12.
        val n = listOf(1, 2, 5, 11, 21, 22, 112)
        assertEquals(listOf("вопрос", "вопроса", "вопросов", "вопросов", "вопрос", "вопроса", "вопросов"),
            n.map(::getQuestionCountTextByNumber))
        assertEquals(listOf("ошибка", "ошибки", "ошибок", "ошибок", "ошибка", "ошибки", "ошибок"),
            n.map(::getErrorTextByNumber))
        // Negative seconds show as 00:00, and 1205 seconds is 20 minutes 5 seconds. From one hour
        // up, an unpadded hours field is added, so 3601 becomes 1:00:01.
        assertEquals(listOf("00:00", "00:59", "20:05", "1:00:01"), listOf(-3, 59, 1205, 3601).map(::getSecondToTimeString))
    }
}
