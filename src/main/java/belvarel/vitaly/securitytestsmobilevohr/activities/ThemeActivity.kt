/*
 * Lets the user tick themes of the current category and start a new themed test, or resume a saved
 * one, in TestActivity. onCreate wires the toolbar, the bottom category panel, scroll handling and
 * buttons, then builds the screen from currentCategory with setInfoText and loadThemes. onResume,
 * which runs after onCreate and after every return from another screen, calls checkSaveTest to
 * decide whether a saved test exists. Ticked themes live in themeChecks and are mirrored to the
 * THEME_ARRAY_PREF preference as a JSON array of guids. All click paths share the blockClick flag:
 * it is set before leaving the screen or opening a dialog, and cleared in onResume or after a
 * delay.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.classes.ThemeClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityThemeBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.checkOldSaveTest
import belvarel.vitaly.securitytestsmobilevohr.services.createThemeTest
import belvarel.vitaly.securitytestsmobilevohr.services.getAllThemesByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getChoosenActualCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSaveTestKey
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog

class ThemeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityThemeBinding
    private lateinit var currentCategory: CategoryClass
    /**
     * Last alert shown, kept so that onResume and onDestroy can dismiss it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Each action method returns early while this is true and sets it before acting, so rapid
     * repeated taps run an action only once.
     */
    private var blockClick = false
    //есть ли сохраненный тест по темам текущей категории
    private var saveTestExist = false
    //темы категории и их переключатели
    private val themeChecks = mutableListOf<Pair<ThemeClass, AppCompatCheckBox>>()

    /**
     * The default true sets the guard; callers pass false to release it.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //применяем настройки полноэкранного режима
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Must be loaded before setInfoText and loadThemes, which both read currentCategory.
        currentCategory = getCurrentCategory(applicationContext)

        //тулбар
        setSupportActionBar(binding.toolBarTheme)
        // Posted to the toolbar's queue so the action bar settings are applied after the current
        // layout pass; the non-null assertions rely on setSupportActionBar above.
        binding.toolBarTheme.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Тест по темам"
        }

        //кнопки нижней панели категории
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener { openFilterCategory() }
        // The button and its help twin do the same thing, and so do the two warning buttons below.
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener { openFilterCategory() }
        binding.bottomIncludeLayout.warningButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener { updateWarningCategory() }

        // Read once; the scroll listener captures this value, so a changed preference takes effect
        // only when the screen is created again.
        val hideCategoryPanel = getSharedPrefBoolean(getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)
        if (hideCategoryPanel) {
            BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet).state = BottomSheetBehavior.STATE_HIDDEN
        }
        //при прокрутке вниз панель прячется, вверх - возвращается
        binding.themesScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
            // Positive dy means the user scrolled up: oldScrollY 300 and scrollY 250 give dy 50,
            // so the panel returns collapsed, or stays hidden when the preference hides it. Going
            // from 250 to 300 gives -50 and hides it; dy 0 leaves the state unchanged.
            val dy = oldScrollY - scrollY
            if (dy > 0) {
                behavior.state = if (hideCategoryPanel) BottomSheetBehavior.STATE_HIDDEN else BottomSheetBehavior.STATE_COLLAPSED
            } else if (dy < 0) {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })

        binding.infoImage.setOnClickListener { openHelp() }

        //выбрать все темы / снять выбор
        binding.chooseThemeHead.setOnClickListener {
            // If every box is ticked, all are cleared, otherwise all are ticked. For an empty list
            // all() is true and the loop does nothing. Each change fires the box's listener, so
            // the preference is rewritten once per box.
            val isAllChecked = themeChecks.all { it.second.isChecked }
            themeChecks.forEach { it.second.isChecked = !isAllChecked }
        }

        binding.startThemeCard.setOnClickListener {
            // saveTestExist was last set by checkSaveTest; with a saved test for this category the
            // user chooses between resuming and starting over, otherwise a new test starts
            // directly.
            if (blockClick) return@setOnClickListener
            if (saveTestExist) {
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

        // The saved-test check is not done here; onResume performs it right after onCreate.
        setInfoText()
        loadThemes()
    }

    private fun setInfoText() {
        binding.topThemeText.setTextViewHTML("<b>${currentCategory.name}</b>")
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        // The count and a word form from getQuestionCountTextByNumber are joined with a space for
        // the panel label.
        val questionCount = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)
        binding.bottomIncludeLayout.questionsCountText.text = "$questionCount ${getQuestionCountTextByNumber(questionCount)}"
        // A category that is not actual shows both the warning button and the update panel; an
        // actual one hides both.
        binding.bottomIncludeLayout.warningButton.visibility = if (currentCategory.isActual) View.GONE else View.VISIBLE
        binding.bottomIncludeLayout.updateWarningPanel.visibility = if (currentCategory.isActual) View.GONE else View.VISIBLE
    }

    /**
     * Темы текущей категории с переключателями; выбор запоминается в THEME_ARRAY_PREF
     */
    private fun loadThemes() {
        // Views and themeChecks are cleared together so that a category change rebuilds the list
        // instead of appending to the old one.
        binding.finishThemePanel.removeAllViews()
        themeChecks.clear()
        // Sorted by num, so the display order does not depend on the order of the stored themes.
        val themes = getAllThemesByCategoryId(applicationContext, currentCategory.id).sortedBy { it.num }
        // With no themes, the header and start card are hidden, a message is shown and themeChecks
        // stays empty, so no test can be started.
        if (themes.isEmpty()) {
            binding.chooseThemeHead.visibility = View.GONE
            binding.startThemeCard.visibility = View.GONE
            TextView(this).apply {
                setTextColor(binding.topThemeText.textColors)
                text = "В категории нет тем"
                binding.finishThemePanel.addView(this)
            }
            return
        }
        // Restored in case the previous category had no themes and hid them.
        binding.chooseThemeHead.visibility = View.VISIBLE
        binding.startThemeCard.visibility = View.VISIBLE

        // Saved guids may belong to any category; only those matching a theme here tick a box. The
        // next tick change overwrites the preference with this category's ticked guids only.
        val chosenGuids = getChosenThemesPref()
        themes.forEach { theme ->
            val check = AppCompatCheckBox(this).apply {
                setTextColor(binding.topThemeText.textColors)
                text = "${theme.name} (${theme.questionNum} ${getQuestionCountTextByNumber(theme.questionNum)})"
                // Set before the listener is attached, so restoring the saved choice does not
                // trigger a save.
                isChecked = chosenGuids.contains(theme.guid)
                setOnCheckedChangeListener { _, _ ->
                    saveChosenThemesPref()
                    setChooseText()
                }
            }
            themeChecks.add(Pair(theme, check))
            binding.finishThemePanel.addView(check)
        }
        setChooseText()
    }

    /**
     * Guids of the ticked boxes in display order; it is empty when nothing is ticked or the
     * category has no themes.
     */
    private fun getChosenThemes(): List<String> = themeChecks.filter { it.second.isChecked }.map { it.first.guid }

    private fun setChooseText() {
        binding.chooseThemeHead.text = "Выберите темы (выбрано ${getChosenThemes().size} из ${themeChecks.size})"
    }

    private fun getChosenThemesPref(): List<String> {
        // A missing preference or JSON that fails to parse both yield an empty list, leaving every
        // box unticked.
        val json = getSharedPrefString(getString(R.string.THEME_ARRAY_PREF), applicationContext) ?: return listOf()
        return try {
            Gson().fromJson(json, Array<String>::class.java).toList()
        } catch (_: Exception) {
            listOf()
        }
    }

    private fun saveChosenThemesPref() {
        // Replaces the stored array entirely, e.g. with ["g1","g2"] when two boxes are ticked.
        setSharedPrefString(getString(R.string.THEME_ARRAY_PREF), Gson().toJson(getChosenThemes()), applicationContext)
    }

    private fun getSaveTest(): TestClass? {
        // No key, no stored JSON or JSON that fails to parse all return null, which callers treat
        // as having no saved test.
        val key = getSaveTestKey(TestType.THEME, applicationContext) ?: return null
        val json = getSharedPrefString(key, applicationContext) ?: return null
        return try {
            Gson().fromJson(json, TestClass::class.java)
        } catch (_: Exception) {
            null
        }
    }

    //проверяем, есть ли сохраненный тест по темам текущей категории
    private fun checkSaveTest() {
        // Runs before the read, so getSaveTest sees the state checkOldSaveTest leaves behind.
        checkOldSaveTest(applicationContext, TestType.THEME)
        val test = getSaveTest()
        // A saved test from another category does not count; saveThemeImage marks whether one
        // exists for this category.
        saveTestExist = test != null && test.categoryGuid == currentCategory.guid
        binding.saveThemeImage.visibility = if (saveTestExist) View.VISIBLE else View.GONE
    }

    private fun continueTest() {
        if (blockClick) return
        // Re-read at tap time rather than cached, so the launched test matches what is stored now.
        val test = getSaveTest() ?: return
        blockClickable()
        //обновление маркера избранности
        val favoriteQuestionsGuid = getFavoriteQuestionsGuid(applicationContext)
        for (question in test.questions) {
            question.isFavorite = favoriteQuestionsGuid.contains(question.guid)
        }
        // Records this entry point in the test before it is passed in TEST_EXTRA.
        test.placesList.add("placeThemeContinueTest")
        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
    }

    private fun startNewTest() {
        if (blockClick) return
        val chosenGuids = getChosenThemes()
        // Returns before setting the guard, so the user can tick themes and tap again.
        if (chosenGuids.isEmpty()) {
            Toast.makeText(this, "Выберите темы для теста", Toast.LENGTH_SHORT).show()
            return
        }
        blockClickable()
        //показываем индикатор загрузки
        binding.viewPic.visibility = View.GONE
        binding.themeEmptyProgress.visibility = View.VISIBLE
        // createThemeTest receives a TestClass pre-filled with this category's fields together
        // with the chosen guids, and its result is the test that is launched.
        val test = createThemeTest(TestClass().apply {
            testType = TestType.THEME
            categoryId = currentCategory.id
            categoryGuid = currentCategory.guid
            categoryText = currentCategory.name
            isThemeExist = currentCategory.isThemeExist
        }, applicationContext, chosenGuids)
        test.placesList.add("placeThemeStartNewTest")
        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
    }

    //новая категория: обновляем весь экран
    private fun changeCategory(guid: String) {
        // Only when updateSaveCategory reports success is currentCategory reloaded; the screen is
        // then rebuilt in the same order as on start, and the stored question position is reset to
        // -1.
        if (updateSaveCategory(applicationContext, guid)) {
            currentCategory = getCurrentCategory(applicationContext)
            setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
            setInfoText()
            loadThemes()
            checkSaveTest()
        } else {
            Toast.makeText(this, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()
        CategoryFilterDialog.newDialog().apply {
            show(supportFragmentManager, "THEME_CATEGORY_TAG")
            setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
                override fun onClick(categoryClass: CategoryClass) {
                    // Choosing the category already shown does nothing.
                    if (currentCategory.guid == categoryClass.guid) return
                    changeCategory(categoryClass.guid)
                }
            })
        }
        //защита от быстрых нажатий
        Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    private fun updateWarningCategory() {
        if (blockClick) return
        blockClickable()
        //есть ли актуальная категория
        val category = getChoosenActualCategory(applicationContext, currentCategory.shortName)
        dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
            // A non-zero id means a replacement category was found: the dialog offers an update;
            // with id 0 it only shows a notice and Cancel.
            setTitle(if (category.id != 0) "Обновление категории" else "Категория не актуальна")
            val text = if (category.id != 0)
                "<div>Категория <b>${currentCategory.name}</b> устарела</div> <div>Обновить на актуальную категорию <b>${category.name}</b>?</div>" else
                "<div>Категория <b>${currentCategory.name}</b> больше не используется на тестировании</div> "
            // The two-argument fromHtml exists from API 24 (N); older releases use the
            // single-argument form.
            setMessage(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(text)
                }
            )
            if (category.id != 0) {
                // The Update button is added only when a replacement exists; it does nothing if
                // that replacement is already the current category.
                setPositiveButton("Обновить") { _, _ ->
                    if (currentCategory.guid == category.guid) return@setPositiveButton
                    changeCategory(category.guid)
                }
            }
            setNeutralButton("Отмена") { _, _ -> }
        }.create()
        dialog?.show()
        //защита от быстрых нажатий
        Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    private fun openHelp() {
        if (blockClick) return
        blockClickable()
        // The guard stays set until onResume runs on return.
        startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.THEME))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.theme_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow closes the screen; every handled id returns true below.
            android.R.id.home -> finish()
            R.id.action_category_theme -> openFilterCategory()
            R.id.action_help_theme -> openHelp()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Возврат из теста: снимаем блок и индикатор, сохраненный тест мог появиться или исчезнуть
        blockClickable(false)
        // Returning from a test or help screen: release the guard, hide the spinner and close any
        // dialog still open; a saved test may have appeared or disappeared meanwhile.
        binding.themeEmptyProgress.visibility = View.GONE
        binding.viewPic.visibility = View.VISIBLE
        dialog?.dismiss()
        checkSaveTest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed so the dialog is not left attached to a destroyed activity.
        dialog?.dismiss()
    }
}
