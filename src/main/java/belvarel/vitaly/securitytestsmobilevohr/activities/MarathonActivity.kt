/*
 * Shows the marathon screen for the current category and starts TestActivity with either a newly
 * built marathon test or the one saved for that category. onCreate binds the views and reads the
 * current category. onResume, which also runs right after onCreate, looks up the saved test and
 * shows its progress. A tap on the start card asks whether to resume when a saved test exists, and
 * otherwise builds a new one. Every action that opens a screen or dialog checks and sets the
 * shared blockClick flag, so one burst of taps opens only one screen; onResume or a delayed reset
 * clears it.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.gson.Gson

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.checkOldSaveTest
import belvarel.vitaly.securitytestsmobilevohr.services.createMarathonTest
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSaveTestKey
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog

class MarathonActivity : AppCompatActivity() {
    private lateinit var toolBarMarathon: Toolbar
    private lateinit var topMarathonText: TextView
    private lateinit var marathonInfoText: TextView
    private lateinit var startMarathonCard: CardView
    private lateinit var viewMarathonPic: ImageView
    private lateinit var marathonEmptyProgress: ProgressBar
    private lateinit var saveMarathonImage: ImageView
    private lateinit var saveMarathonText: TextView

    private lateinit var currentCategory: CategoryClass
    /**
     * Kept so the resume prompt can be dismissed in onResume and onDestroy instead of staying
     * attached to the activity's window.
     */
    private var dialog: AlertDialog? = null
    /**
     * Checked at the start of every launching action and set by it. Later taps are ignored until
     * onResume, or the delayed reset in openFilterCategory, sets it back to false.
     */
    private var blockClick = false
    //сохраненный марафон текущей категории
    private var saveTest: TestClass? = null

    /**
     * With no argument this locks clicks; passing false unlocks them.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marathon)
        toolBarMarathon = findViewById(R.id.toolBarMarathon)
        topMarathonText = findViewById(R.id.topMarathonText)
        marathonInfoText = findViewById(R.id.marathonInfoText)
        startMarathonCard = findViewById(R.id.startMarathonCard)
        viewMarathonPic = findViewById(R.id.viewMarathonPic)
        marathonEmptyProgress = findViewById(R.id.marathonEmptyProgress)
        saveMarathonImage = findViewById(R.id.saveMarathonImage)
        saveMarathonText = findViewById(R.id.saveMarathonText)

        //применяем настройки полноэкранного режима
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // These calls run only when the full-screen preference is true; otherwise the window
            // keeps its default flags.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        currentCategory = getCurrentCategory(applicationContext)

        //тулбар
        setSupportActionBar(toolBarMarathon)
        // The title and back icon are set in a posted block that runs after setSupportActionBar
        // has already run, which is what the !! calls rely on.
        toolBarMarathon.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Марафон"
        }

        startMarathonCard.setOnClickListener {
            if (blockClick) return@setOnClickListener
            // saveTest is filled by checkSaveTest from onResume, so when the card can be tapped it
            // already matches the current category.
            if (saveTest != null) {
                dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
                    setTitle("Возобновить сохраненный тест?")
                    setPositiveButton("Да") { _, _ -> continueTest() }
                    setNegativeButton("Нет") { _, _ -> startNewTest() }
                }.create()
                dialog?.show()
            } else {
                startNewTest()
            }
        }

        // The saved-test lookup is left to onResume, which always follows onCreate.
        setInfoText()
    }

    //категория и количество вопросов марафона
    private fun setInfoText() {
        topMarathonText.setTextViewHTML("<b>${currentCategory.name}</b>")
        val questionCount = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)
        // The count is also passed to getQuestionCountTextByNumber to get the word form that goes
        // with that number.
        marathonInfoText.text = "Все вопросы категории: $questionCount ${getQuestionCountTextByNumber(questionCount)}"
    }

    //проверяем, есть ли сохраненный марафон текущей категории
    private fun checkSaveTest() {
        // checkOldSaveTest is called before the save key is read.
        checkOldSaveTest(applicationContext, TestType.MARATHON)
        val key = getSaveTestKey(TestType.MARATHON, applicationContext)
        val json = if (key == null) null else getSharedPrefString(key, applicationContext)
        // A null key, a missing string or JSON that Gson cannot parse all end as null, so a
        // corrupt save is treated like no save.
        val test = if (json == null) null else try {
            Gson().fromJson(json, TestClass::class.java)
        } catch (_: Exception) {
            null
        }
        // A save from another category is dropped. For example, after switching categories, the
        // old category's marathon is not offered and the save label is hidden.
        saveTest = if (test != null && test.categoryGuid == currentCategory.guid) test else null
        val save = saveTest
        if (save != null) {
            saveMarathonImage.visibility = View.VISIBLE
            saveMarathonText.visibility = View.VISIBLE
            saveMarathonText.text = "Сохранен тест: отвечено ${save.questionsCompleteCount} из ${save.questionsCount}"
        } else {
            saveMarathonImage.visibility = View.GONE
            saveMarathonText.visibility = View.GONE
        }
    }

    private fun continueTest() {
        if (blockClick) return
        val test = saveTest ?: return
        blockClickable()
        //обновление маркера избранности
        val favoriteQuestionsGuid = getFavoriteQuestionsGuid(applicationContext)
        for (question in test.questions) {
            question.isFavorite = favoriteQuestionsGuid.contains(question.guid)
        }
        // The place marker is appended to the saved object itself before it is put into the
        // intent.
        test.placesList.add("placeMarathonContinueTest")
        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
    }

    private fun startNewTest() {
        if (blockClick) return
        blockClickable()
        //показываем индикатор загрузки
        viewMarathonPic.visibility = View.GONE
        marathonEmptyProgress.visibility = View.VISIBLE
        // Only the type and category fields are set on this template. createMarathonTest receives
        // it, and the test it returns is the one launched.
        val test = createMarathonTest(TestClass().apply {
            testType = TestType.MARATHON
            categoryId = currentCategory.id
            categoryGuid = currentCategory.guid
            categoryText = currentCategory.name
            isThemeExist = currentCategory.isThemeExist
        }, applicationContext)
        test.placesList.add("placeMarathonStartNewTest")
        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
    }

    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()
        // The selection listener is attached after show. Choosing the category that is already
        // current does nothing.
        CategoryFilterDialog.newDialog().apply {
            show(supportFragmentManager, "MARATHON_CATEGORY_TAG")
            setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
                override fun onClick(categoryClass: CategoryClass) {
                    if (currentCategory.guid == categoryClass.guid) return
                    // If updateSaveCategory returns false, currentCategory stays as it was and
                    // only a toast is shown.
                    if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                        currentCategory = getCurrentCategory(applicationContext)
                        // When the category changes, the stored last question position is reset to
                        // -1.
                        setSharedPrefInt(
                            this@MarathonActivity.getString(R.string.LAST_QUESTION_POSITION_PREF),
                            -1,
                            applicationContext
                        )
                        setInfoText()
                        // Runs again so the save label and saveTest follow the new category.
                        checkSaveTest()
                    } else {
                        Toast.makeText(this@MarathonActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        //защита от быстрых нажатий
        Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.marathon_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishing from the up button neither checks nor sets blockClick.
            android.R.id.home -> finish()
            R.id.action_category_marathon -> openFilterCategory()
            R.id.action_help_marathon -> {
                // The help screen uses the same lock, and it is released in onResume on return.
                if (blockClick) return true
                blockClickable()
                startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.MARATHON))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Возврат из теста: снимаем блок и индикатор, сохраненный тест мог появиться или исчезнуть
        blockClickable(false)
        // Undoes the progress indicator that startNewTest shows before launching.
        marathonEmptyProgress.visibility = View.GONE
        viewMarathonPic.visibility = View.VISIBLE
        // A resume prompt still open from before the launch is closed so it does not sit over the
        // refreshed screen.
        dialog?.dismiss()
        checkSaveTest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the prompt from outliving the destroyed activity's window.
        dialog?.dismiss()
    }
}
