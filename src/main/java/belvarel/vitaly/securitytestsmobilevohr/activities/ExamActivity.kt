/*
 * Lists categories for an exam, lets the user step from a head category into its child categories
 * or search by name (typed or spoken), and starts an exam test for the category that is tapped.
 * setInfoText shows the exam conditions taken from settings. loadCategories is the only place that
 * filters allCategories by the search text and the stored head id, sorts them and switches between
 * the list and the empty panel; it runs on every text change, head change and back step.
 * onCategoryClick either opens a head category or saves the chosen category and launches
 * TestActivity, with blockClick guarding against double taps until onResume.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.ExamCategoryAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityExamBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.CategoryNotFixedKey
import belvarel.vitaly.securitytestsmobilevohr.services.CategoryNumKey
import belvarel.vitaly.securitytestsmobilevohr.services.createNewExamTest
import belvarel.vitaly.securitytestsmobilevohr.services.getAllCategories
import belvarel.vitaly.securitytestsmobilevohr.services.getCategoryHeadId
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getErrorTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getExamErrorCount
import belvarel.vitaly.securitytestsmobilevohr.services.getExamQuestionCount
import belvarel.vitaly.securitytestsmobilevohr.services.getExamSecond
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.setCategoryHeadId
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory

class ExamActivity : AppCompatActivity() {
    private lateinit var binding: ActivityExamBinding
    /**
     * Created in onCreate with an empty list; loadCategories fills it through setItems.
     */
    private lateinit var adapter: ExamCategoryAdapter
    /**
     * Loaded once in onCreate; every later filter works on this snapshot.
     */
    private var allCategories: MutableList<CategoryClass> = mutableListOf()
    /**
     * Set in onCreateOptionsMenu and null until then, hence the ?. calls on it.
     */
    private var contentMenu: Menu? = null
    /**
     * Request code that onActivityResult matches against the speech recogniser's result.
     */
    private val speechRequestCode: Int = 101
    //блок нажатий
    private var blockClick = false

    /**
     * The default argument makes blockClickable() block and blockClickable(false) unblock.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //применяем настройки полноэкранного режима
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        //тулбар
        setSupportActionBar(binding.toolBarExam)
        binding.toolBarExam.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Экзамен"
        }

        //условия экзамена из настроек
        setInfoText()

        //список категорий
        allCategories = getAllCategories(applicationContext)
        binding.examList.layoutManager = LinearLayoutManager(applicationContext)
        adapter = ExamCategoryAdapter(mutableListOf(), allCategories, object : OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                onCategoryClick(categoryClass)
            }
        })
        binding.examList.adapter = adapter

        binding.infoImage.setOnClickListener { openHelp() }

        //сброс головной категории
        binding.removeHeadFilter.setOnClickListener {
            // Clearing the head id returns the list to the top level.
            setCategoryHeadId(null)
            loadCategories()
        }

        //поиск
        binding.searchLayoutExam.visibility = View.GONE
        // Each text change reloads the list, so search results follow every keystroke.
        binding.searchTextExam.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                loadCategories()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.voiceButtonExam.setOnClickListener {
            try {
                // If no app handles ACTION_RECOGNIZE_SPEECH, startActivityForResult throws; the
                // catch turns that into a toast.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                startActivityForResult(intent, speechRequestCode)
            } catch (exc: Exception) {
                Toast.makeText(this, getString(R.string.speech_text), Toast.LENGTH_SHORT).show()
            }
        }
        // Первое нажатие очищает текст, нажатие на пустой строке закрывает поиск
        binding.clearButtonExam.setOnClickListener {
            // The first tap clears the text, which also reloads the list through the text watcher.
            if (binding.searchTextExam.text.toString().isNotBlank()) {
                binding.searchTextExam.text.clear()
            } else {
                closeSearch()
            }
        }

        loadCategories()
    }

    //условия экзамена: вопросов, время, допустимые ошибки
    private fun setInfoText() {
        val questionCount = getExamQuestionCount(applicationContext)
        val errorCount = getExamErrorCount(applicationContext)
        // Integer division drops the remainder: 1500 s gives 25 minutes, and 90 s gives 1.
        val minutes = getExamSecond(applicationContext) / 60
        // Zero allowed errors gets its own phrase instead of a count.
        val errorText = if (errorCount == 0) "ошибки не допускаются" else "допускается <b>$errorCount</b> ${getErrorTextByNumber(errorCount)}"
        binding.topExamText.setTextViewHTML(
            "<b>$questionCount</b> ${getQuestionCountTextByNumber(questionCount)}, <b>$minutes</b> мин., $errorText"
        )
    }

    /**
     * Список категорий: при поиске - все категории с совпадением в названии, без поиска -
     * головные категории и категории без головной или категории выбранной головной
     */
    private fun loadCategories() {
        // Trimming makes a whitespace-only search count as no search.
        val searchText = binding.searchTextExam.text.toString().trim()
        val headId = getCategoryHeadId()
        // A stored head id that matches no category gives null, and the top-level list is shown
        // instead.
        val head = if (headId == null) null else allCategories.firstOrNull { it.id == headId }
        // The result is sorted by CategoryNotFixedKey, and CategoryNumKey only breaks ties.
        val categories = when {
            // A search covers every non-head category regardless of the head filter and matches
            // name or shortName ignoring case, e.g. "a" matches a name containing "A".
            searchText.isNotEmpty() -> allCategories.filter {
                !it.isHead && (it.name.contains(searchText, true) || it.shortName.contains(searchText, true))
            }
            // The top level holds the head categories plus categories whose headId is 0.
            head == null -> allCategories.filter { it.isHead || it.headId == 0 }
            else -> allCategories.filter { it.headId == head.id }
        }.sortedWith(compareBy(CategoryNotFixedKey, CategoryNumKey))

        //панель головной категории
        if (head != null && searchText.isEmpty()) {
            // The head panel appears only when browsing inside a head category, not during a
            // search.
            binding.categoryHeadPanel.visibility = View.VISIBLE
            binding.categoryHeadText.text = head.name
        } else {
            binding.categoryHeadPanel.visibility = View.GONE
        }

        adapter.setItems(categories)
        if (categories.isEmpty()) {
            binding.examList.visibility = View.GONE
            binding.nothingExam.visibility = View.VISIBLE
        } else {
            binding.examList.visibility = View.VISIBLE
            binding.nothingExam.visibility = View.GONE
        }
    }

    private fun onCategoryClick(category: CategoryClass) {
        if (blockClick) return
        //головная категория открывает свои категории
        if (category.isHead) {
            // A head category is opened instead of tested. Clearing the text also fires the
            // watcher, so loadCategories can run twice here.
            setCategoryHeadId(category.id)
            if (binding.searchTextExam.text.isNotEmpty()) binding.searchTextExam.text.clear()
            loadCategories()
            return
        }
        // Nothing is blocked for an empty category, so another one can be tapped at once.
        if (category.questionCount == 0) {
            Toast.makeText(this, "В категории нет вопросов", Toast.LENGTH_SHORT).show()
            return
        }
        blockClickable()
        // Computed before updateSaveCategory overwrites the stored current category; after that
        // call the comparison would always be false.
        val isNewCategory = getCurrentCategory(applicationContext).guid != category.guid
        // On failure the block is lifted, since no activity is started.
        if (updateSaveCategory(applicationContext, category.guid)) {
            //для новой категории список вопросов начинается сначала
            if (isNewCategory) setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
            // createNewExamTest supplies the questions for the template's category.
            val test = createNewExamTest(TestClass().apply {
                testType = TestType.EXAM
                categoryId = category.id
                categoryGuid = category.guid
                categoryText = category.name
                isThemeExist = category.isThemeExist
            }, applicationContext)
            test.placesList.add("placeExamStartNewTest")
            // blockClick stays set while TestActivity is open and is cleared in onResume.
            startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
        } else {
            Toast.makeText(this, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
            blockClickable(false)
        }
    }

    private fun openSearch() {
        // The search menu item is hidden while the panel is open and shown again by closeSearch.
        contentMenu?.findItem(R.id.action_search_exam)?.isVisible = false
        binding.searchLayoutExam.visibility = View.VISIBLE
        //поднимаем клавиатуру
        if (binding.searchTextExam.requestFocus()) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.searchTextExam, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    private fun closeSearch() {
        binding.searchLayoutExam.visibility = View.GONE
        // Clearing the text reloads the full list through the watcher.
        binding.searchTextExam.text.clear()
        //скрываем клавиатуру
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding.searchTextExam.windowToken, 0)
        contentMenu?.findItem(R.id.action_search_exam)?.isVisible = true
    }

    private fun openHelp() {
        if (blockClick) return
        blockClickable()
        // The block lasts until onResume after HelpActivity closes.
        startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.EXAM))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.exam_menu, menu)
        contentMenu = menu
        // If the menu is rebuilt while the search panel is open, the item stays hidden.
        contentMenu?.findItem(R.id.action_search_exam)?.isVisible = binding.searchLayoutExam.visibility != View.VISIBLE
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Every branch except else falls through to return true.
            android.R.id.home -> finish()
            R.id.action_search_exam -> openSearch()
            R.id.action_help_exam -> openHelp()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        //из категорий головной категории возвращаемся к общему списку
        if (getCategoryHeadId() != null && binding.searchTextExam.text.isBlank()) {
            setCategoryHeadId(null)
            loadCategories()
            return
        }
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                // A null intent or an empty result list throws here and is shown as the
                // speech-error toast.
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // Only the first result is used; setText fires the watcher, which runs the search.
                val searchText: String = if (result == null) "" else result[0]
                binding.searchTextExam.setText(searchText)
            } catch (error: Exception) {
                Toast.makeText(this, getString(R.string.speech_error), Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Lifts the block set before TestActivity or HelpActivity was started.
        blockClickable(false)
    }
}
