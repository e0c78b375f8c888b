/*
 * Shows the stages of the category currently chosen in preferences and starts educate tests for
 * them. beginLoad builds the stage list. It runs on creation and again whenever a local
 * "updateEducateList" broadcast arrives. A stage tap opens TestActivity with either the saved test
 * or a newly built one. The list action on a stage opens QuestionEducateActivity instead. The
 * blockClick flag is set before each launch and cleared in onResume, so repeated taps cannot start
 * several activities at once. currentCategory is assigned in onCreate before beginLoad, and both
 * click paths and startNewTest read it.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.StageAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.StageClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityStageBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnStageClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.getAllEducateThemesByCategoryIdAndStage
import belvarel.vitaly.securitytestsmobilevohr.services.getAllStagesByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getEducatePercentSettings
import belvarel.vitaly.securitytestsmobilevohr.services.getEducateQuestionsByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML

class StageActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStageBinding
    private lateinit var currentCategory: CategoryClass
    private var dialog: AlertDialog? = null
    /**
     * Set true just before an activity is launched and reset in onResume; every click handler
     * returns early while it is true.
     */
    private var blockClick = false

    private var stageAdapter: StageAdapter? = null

    /**
     * Registered in onCreate and unregistered in onDestroy; any matching broadcast rebuilds the
     * whole list from storage.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beginLoad()
        }
    }

    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityStageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //full screen
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // Applied only when the full-screen preference is true; otherwise the window keeps its
            // normal flags.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // получить выбранную категорию
        currentCategory = getCurrentCategory(applicationContext)

        //toolbar
        setSupportActionBar(binding.toolBarStage)
        // The action bar is configured later on the UI thread, after setSupportActionBar has
        // installed the toolbar, which is what keeps the non-null assertions from failing.
        binding.toolBarStage.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Список этапов"
        }

        //получить сообщение для обновления списка
        LocalBroadcastManager.getInstance(this).registerReceiver(
                updateReceiver,
                IntentFilter("updateEducateList")
        )

        //адаптер
        binding.stageList.layoutManager = LinearLayoutManager(applicationContext)

        setInfoText()

        // Called last because it needs currentCategory and the layout manager set above.
        beginLoad()
    }

    private fun beginLoad() {

        // The old adapter is emptied before a new one replaces it, so a reload triggered by the
        // broadcast starts from an empty list.
        if (stageAdapter != null) {
            stageAdapter?.clear()
        }

        //получить этапы категории
        val stages = getAllStagesByCategoryId(
                context = applicationContext, categoryId = currentCategory.id,
                categoryGuid = currentCategory.guid
        )

        //проверить сохраненный тест
        val jsonString = getSharedPrefString(
                getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext
        )
        // Only one saved educate test is kept, whatever its category. The guid check ensures it is
        // marked only in the category it belongs to.
        if (jsonString != null) {
            val test = Gson().fromJson(jsonString, TestClass::class.java)
            if (test.categoryGuid == currentCategory.guid) {
                // For example, a saved test with this category's guid and currentStageNum 3 flags
                // the stage with num 3. first throws if no stage of this category has that number.
                stages.first { stage -> stage.num == test.currentStageNum }.isSaveTestExist = true
            }
        }

        //адаптер
        stageAdapter = StageAdapter(stages, this, object : OnStageClickListeners {
            override fun onClick(stageClass: StageClass) {
                // A stage still locked only shows a toast; nothing is launched and the click lock
                // is left unchanged.
                if (blockClick) return

                //проверка блока
                if (stageClass.isBlock) {
                    Toast.makeText(
                            this@StageActivity,
                            "Успешно пройдите предыдущие этапы",
                            Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (stageClass.isSaveTestExist) {
                    //вопрос пользователю
                    val builder = AlertDialog.Builder(
                            this@StageActivity,
                            R.style.AppCompatAlertDialogStyle
                    )
                    builder.setTitle("Возобновить сохраненный тест?")
                    // Reads the preference again at tap time instead of reusing the copy from
                    // beginLoad. If it is gone by then, nothing happens and the click lock stays
                    // off.
                    builder.setPositiveButton("Да") { _, _ ->
                        if (blockClick) return@setPositiveButton

                        //получить сохраненный тест
                        val jsonString = getSharedPrefString(
                                getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext
                        )
                        if (jsonString != null) {
                            blockClickable()

                            val test = Gson().fromJson(jsonString, TestClass::class.java)

                            val favoriteGuids = getFavoriteQuestionsGuid(applicationContext)

                            // Favorite marks are refreshed from the current favorites list, since
                            // they may have changed after the test was saved.
                            test.questions.forEach { question ->
                                question.isFavorite = favoriteGuids.contains(question.guid)
                            }

                            // Records that this test was reached by resuming. startNewTest adds
                            // "placeStageStartNewTest" instead.
                            test.placesList.add("placeStageContinueTest")

                            startActivity(
                                    Intent(applicationContext, TestActivity::class.java)
                                            .putExtra("TEST_EXTRA", test)
                            )
                        }
                    }
                    // Choosing "No" builds a fresh test for the stage; the saved test preference
                    // is not touched here.
                    builder.setNegativeButton("Нет") { _, _ ->
                        startNewTest(stageClass)
                    }
                    // Kept in a field so onResume and onDestroy can dismiss a dialog that is still
                    // open.
                    dialog = builder.create()
                    dialog?.show()
                } else {
                    //генерация нового теста
                    startNewTest(stageClass)
                }
            }
        })
        // Second listener, for a stage's list action. Only the stage number is passed to
        // QuestionEducateActivity.
        stageAdapter!!.setOnListClickListener(object : OnStageClickListeners {
            override fun onClick(stageClass: StageClass) {
                if (blockClick) return
                blockClickable()

                //открыть Educate вопросы
                startActivity(
                        Intent(applicationContext, QuestionEducateActivity::class.java)
                                .putExtra("STAGE_EXTRA", stageClass.num)
                )
            }
        })
        binding.stageList.adapter = stageAdapter
    }

    private fun startNewTest(stageClass: StageClass) {
        // The guard is needed because this is also reached from the dialog's "No" button, not only
        // from a direct stage tap.
        if (blockClick) return
        blockClickable()

        //новый тест
        val newTest = TestClass()
        newTest.testType = TestType.EDUCATE
        newTest.currentStageNum = stageClass.num
        newTest.categoryId = currentCategory.id
        newTest.categoryGuid = currentCategory.guid
        newTest.categoryText = currentCategory.name
        newTest.isThemeExist = currentCategory.isThemeExist
        // Questions are chosen by category id, stage number and that stage's educate themes.
        // Whether the category uses themes is passed along with them.
        newTest.questions = getEducateQuestionsByCategoryId(
                categoryId = currentCategory.id,
                stage = newTest.currentStageNum,
                themes = getAllEducateThemesByCategoryIdAndStage(
                        applicationContext,
                        currentCategory.id,
                        newTest.currentStageNum
                ),
                isCategoryHasTheme = currentCategory.isThemeExist,
                context = applicationContext
        )
        // The pass percentage comes from the current settings at the moment the test is created,
        // not from the stage.
        newTest.percentAccept = getEducatePercentSettings(applicationContext)

        newTest.placesList.add("placeStageStartNewTest")

        //отправить в TestActivity
        startActivity(
                Intent(applicationContext, TestActivity::class.java)
                        .putExtra("TEST_EXTRA", newTest)
        )
    }

    //заполняет верхнее поле информацией для категории
    private fun setInfoText() {
        binding.topStageText.setTextViewHTML("<b>${currentCategory.name}</b>")
    }

    //нажатие кнопки назад в тулбаре
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow closes this screen; every other item goes to the default
        // handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Coming back from a launched activity reopens clicks and closes any resume dialog left from
     * before.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the receiver no longer reloads a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        dialog?.dismiss()
    }

}
