/*
 * Hosts the main screen: a navigation drawer whose items open other activities or show dialogs, a
 * toolbar, and a bottom bar whose buttons swap the home, docs and statistic fragments in one
 * container. Every fragment switch goes through setFragment, which records the page in
 * currentFragment; after recreation onCreate rebuilds that field from the tag of the first
 * fragment in the manager. The toolbar subtitle and the highlighted bottom icon are not set by
 * setFragment but separately through setSubtitlesBottomImage. The dialogs built here are stored in
 * dialog so onDestroy can dismiss the last one, and onResume and onDestroy register and clear this
 * activity through setMainActivityReference.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.Locale
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.NavigationAdapter
import belvarel.vitaly.securitytestsmobilevohr.adapters.getNavigationItems
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.NavigationClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityMainBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilevohr.fragments.DocsFragment
import belvarel.vitaly.securitytestsmobilevohr.fragments.HomeFragment
import belvarel.vitaly.securitytestsmobilevohr.fragments.StatisticFragment
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnNavigationClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.clearCurrentCategoryStatistics
import belvarel.vitaly.securitytestsmobilevohr.services.getDatabaseActual
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.phantomCreateDb
import belvarel.vitaly.securitytestsmobilevohr.services.setMainActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; every method that touches a view goes through it and must run after
     * onCreate has inflated the layout.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Holds only the most recently created AlertDialog; each new dialog overwrites the reference,
     * so onDestroy dismisses just that one.
     */
    private var dialog: AlertDialog? = null
    /**
     * Armed by the first back press when the double-press exit preference is on; a second press
     * while it is true finishes the activity. onResume clears it.
     */
    private var exitEnable = false
    /**
     * Resets to HOME whenever the activity object is created, which is why onCreate restores it
     * from the fragment tag after recreation.
     */
    private var currentFragment = MainFragmentEnum.HOME

    /**
     * Maps the page to a subtitle (HOME shows the version text, any other enum value gets an empty
     * subtitle) and then marks that page's bottom icon as chosen.
     */
    fun setSubtitlesBottomImage(fragmentEnum: MainFragmentEnum) {

        val subtitle: String = when (fragmentEnum) {
            MainFragmentEnum.HOME -> {
                "Версия 3.5"
            }
            MainFragmentEnum.DOCS -> {
                "Документация"
            }
            MainFragmentEnum.STATISTIC -> {
                "Статистика"
            }
            else -> {
                ""
            }
        }
        // Posted to the toolbar's queue, so it runs after the runnable posted in onCreate that
        // sets the title and menu icon; the safe call skips the subtitle if no action bar is set
        // yet.
        binding.toolBarMain.post {
            supportActionBar?.subtitle = subtitle
        }
        setBottomImage(fragmentEnum)
    }

    fun setCurrentCategory() {
        // The listener is attached after show(); the choice callback only fires later, once the
        // user taps a category in the dialog.
        val categoryFilterDialog = CategoryFilterDialog.newDialog()
        categoryFilterDialog.show(
            supportFragmentManager,
            "FAVORITE_CATEGORY_TAG"
        )
        categoryFilterDialog.setOnChooseCategoryClickListeners(object :
            OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                // updateSaveCategory returns whether the GUID was stored; on success the statistic
                // page is rebuilt with ignoreCurrent = true so it is replaced even when it is
                // already the shown page.
                if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                    setFragment(MainFragmentEnum.STATISTIC, true)
                } else {
                    val toast =
                        Toast.makeText(
                            this@MainActivity,
                            "Ошибка загрузки категории",
                            Toast.LENGTH_SHORT
                        )
                    toast.show()
                }
            }
        })
    }

    /**
     * A null category returns at once without showing any dialog.
     */
    fun clearCurrentStatistic(currentCategory: CategoryClass?) {
        currentCategory ?: return
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Очистить статистику категории?")
        builder.setPositiveButton("Да") { _, _ ->
            if (clearCurrentCategoryStatistics(applicationContext, currentCategory.guid)) {
                setFragment(MainFragmentEnum.STATISTIC, true)
                val toast = Toast.makeText(
                    this,
                    "Статистика очищена",
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                val toast =
                    Toast.makeText(
                        this,
                        "Ошибка очищения статистики",
                        Toast.LENGTH_SHORT
                    )
                toast.show()
            }
        }
        builder.setNegativeButton("Нет", null)
        dialog = builder.create()
        dialog?.show()
    }


    /**
     * Skips the switch only when fragmentEnum equals currentFragment and the first fragment in the
     * manager carries the same tag. Example: on DOCS, tapping the docs button returns early;
     * tapping statistic replaces the container and sets currentFragment to STATISTIC.
     * ignoreCurrent = true always rebuilds, which refreshes a page in place.
     */
    private fun setFragment(fragmentEnum: MainFragmentEnum, ignoreCurrent: Boolean = false) {
        if (!ignoreCurrent) {
            if (fragmentEnum == currentFragment) {
                if (advancedFragmentCheck(fragmentEnum)) {
                    return
                }
            }
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Each call creates a new fragment instance; HOME and any other enum value fall to
        // HomeFragment.
        val fragment: Fragment = when (fragmentEnum) {
            MainFragmentEnum.DOCS -> {
                DocsFragment.newFragment()
            }
            MainFragmentEnum.STATISTIC -> {
                StatisticFragment.newFragment()
            }
            else -> {
                HomeFragment.newFragment()
            }
        }
        // The enum tag is what advancedFragmentCheck and onCreate later compare against, so each
        // page must be added with its own enumTag.
        fragmentTransaction.replace(R.id.appFrame, fragment, fragmentEnum.enumTag)
            .addToBackStack(null).commit()
        currentFragment = fragmentEnum
    }

    /**
     * Guards against currentFragment disagreeing with what is actually in the container; an empty
     * fragment list yields false, so setFragment goes on and performs the transaction.
     */
    private fun advancedFragmentCheck(fragmentEnum: MainFragmentEnum): Boolean {
        return supportFragmentManager.fragments.isNotEmpty() && supportFragmentManager.fragments[0].tag == fragmentEnum.enumTag
    }

    /**
     * Exactly one of the three bottom buttons gets its "choose" drawable; HOME and any other value
     * highlight the home button.
     */
    private fun setBottomImage(fragmentEnum: MainFragmentEnum) {
        when (fragmentEnum) {
            MainFragmentEnum.DOCS -> {
                setHomeButton()
                setDocsButton(true)
                setStatisticButton()
            }
            MainFragmentEnum.STATISTIC -> {
                setHomeButton()
                setDocsButton()
                setStatisticButton(true)
            }
            else -> {
                setHomeButton(true)
                setDocsButton()
                setStatisticButton()
            }
        }
    }

    /**
     * The three set*Button helpers share one pattern: isChoose picks the highlighted drawable, and
     * the default false restores the plain icon.
     */
    private fun setHomeButton(isChoose: Boolean = false) {
        if (isChoose) {
            binding.homeButton.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.svg_home_choose)
            )
        } else {
            binding.homeButton.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.svg_home)
            )
        }
    }

    private fun setDocsButton(isChoose: Boolean = false) {
        if (isChoose) {
            binding.docsButton.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.svg_docs_choose)
            )
        } else {
            binding.docsButton.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.svg_docs)
            )
        }
    }

    private fun setStatisticButton(isChoose: Boolean = false) {
        if (isChoose) {
            binding.statisticButton.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.svg_statistic_choose)
            )
        } else {
            binding.statisticButton.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.svg_statistic)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before the header text calls getDatabaseActual, so the database step comes first on
        // every creation.
        phantomCreateDb(applicationContext)

        // Установка данных навигационного меню
        val dataBaseActual: String =
            "База данных: " + getDatabaseActual(applicationContext)
        // Header text is the literal prefix followed by the value getDatabaseActual returns.
        binding.headerLayout.actualNavigationText.text = dataBaseActual

        setSupportActionBar(binding.toolBarMain)
        // The `!!` calls rely on setSupportActionBar on the previous line having installed the
        // toolbar as the action bar.
        binding.toolBarMain.post {
            supportActionBar!!.title = getString(R.string.app_name)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_menu)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }


        // Данные в навигационном меню
        binding.navigationRecycler.setHasFixedSize(true)
        binding.navigationRecycler.layoutManager = LinearLayoutManager(applicationContext)
        val navigationItems = getNavigationItems()

        /* Обработчик на нажатие на пункт меню */
        val onNavigationClickListeners = object : OnNavigationClickListeners {
            // Negative numbers are the service items, positive ones the study screens. The -4 and
            // -2 items open dialogs and leave the drawer open, while every activity launch closes
            // it. A number not listed does nothing.
            override fun onClick(navigationClass: NavigationClass) {
                when (navigationClass.number) {
                    -4 -> {
                        noAdsLink()
                    }
                    -3 -> {
                        // applicationContext launches work here because the intent is started
                        // through this activity's startActivity.
                        startActivity(Intent(applicationContext, ProductActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    -2 -> {
                        likeOrNot()
                    }
                    -1 -> {
                        startActivity(Intent(applicationContext, SettingsActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    1 -> {
                        startActivity(Intent(applicationContext, ExamActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    2 -> {
                        startActivity(Intent(applicationContext, QuestionActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    3 -> {
                        startActivity(Intent(applicationContext, EducateActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    4 -> {
                        startActivity(Intent(applicationContext, ThemeActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    5 -> {
                        startActivity(Intent(applicationContext, MarathonActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    6 -> {
                        startActivity(Intent(applicationContext, SearchActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    7 -> {
                        startActivity(Intent(applicationContext, FavoriteActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    8 -> {
                        startActivity(Intent(applicationContext, ErrorActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    9 -> {
                        startActivity(Intent(applicationContext, NotesActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                    10 -> {
                        startActivity(Intent(applicationContext, TicketActivity::class.java))
                        binding.appDrawer.closeDrawer(GravityCompat.START)
                    }
                }
            }
        }
        /* Закончат обработчик на нажатие на пункт меню */
        binding.navigationRecycler.adapter =
            NavigationAdapter(navigationItems, applicationContext, onNavigationClickListeners)
        // Конец заполнения навигационного меню

        //Заполнение нижней панели меню
        binding.homeButton.setOnClickListener {
            setFragment(MainFragmentEnum.HOME)
        }
        binding.likeButton.setOnClickListener {
            likeOrNot()
        }
        binding.docsButton.setOnClickListener {
            setFragment(MainFragmentEnum.DOCS)
        }
        binding.statisticButton.setOnClickListener {
            setFragment(MainFragmentEnum.STATISTIC)
        }


        // A fresh start adds HOME with its tag and puts it on the back stack. On recreation the
        // fragment manager restores its own fragments, so only currentFragment is recovered; a
        // HOME tag, an unknown tag or an empty list leaves it at HOME.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.appFrame, HomeFragment.newFragment(), MainFragmentEnum.HOME.enumTag)
                .addToBackStack(null).commit()
        } else {
            if (supportFragmentManager.fragments.isNotEmpty()) {
                val currentTag = supportFragmentManager.fragments[0].tag
                when (currentTag) {
                    MainFragmentEnum.DOCS.enumTag -> {
                        currentFragment = MainFragmentEnum.DOCS
                    }
                    MainFragmentEnum.STATISTIC.enumTag -> {
                        currentFragment = MainFragmentEnum.STATISTIC
                    }
                }
            }
        }

    }


    private fun noAdsLink() {
        // getLaunchIntentForPackage returns null when that package is not installed, which selects
        // the store branch below.
        val appMain = packageManager.getLaunchIntentForPackage("com.example.securitytestsmobilevohrnoads")
        if (appMain != null) {

            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setMessage("Открыть приложение Ведомственная охрана тесты (без рекламы)?")
            builder.setPositiveButton("ДА") { _, _ ->
                startActivity(appMain)
            }
            builder.setNegativeButton("НЕТ") { _, _ ->
                /* empty */
            }
            dialog = builder.create()
            dialog?.show()

        } else {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setTitle("Реклама")
            // The store link is tried first; any exception when starting it (for example no app
            // that handles the market URI) falls back to the web link from resources.
            builder.setMessage("Открыть страницу приложения Ведомственная охрана тесты (без рекламы) в магазине Google Play?")
            builder.setPositiveButton("ДА") { _, _ ->
                val uri = Uri.parse(getString(R.string.market_noads_link))
                val intentMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen out of the task history and MULTIPLE_TASK lets
                // it open in its own task.
                intentMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                try {
                    startActivity(intentMarket)
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.http_noads_link))
                        )
                    )
                }
            }
            builder.setNegativeButton("НЕТ") { _, _ ->
                /* empty */
            }
            dialog = builder.create()
            dialog?.show()
        }
    }


    /**
     * Three outcomes: the positive button opens the store page for rating with the same
     * market-then-web fallback as noAdsLink, the neutral button drafts a complaint e-mail, and
     * dismissing does nothing.
     */
    private fun likeOrNot() {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Пожалуйста, оцените приложение")
        builder.setMessage("Нам очень важно Ваше мнение! " +
                "Если приложение не понравилось, напишите почему, если приложение Вам понравилось, поставьте пожалуйста оценку")
        builder.setPositiveButton("ОЦЕНИТЬ") { _, _ ->

            val uri = Uri.parse(getString(R.string.market_link))
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try

            {
                startActivity(goToMarket)
            } catch (e: Exception) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.http_link))
                    )
                )
            }
        }
        builder.setNeutralButton("НЕ ПОНРАВИЛОСЬ") { _, _ ->
            val intent = Intent(Intent.ACTION_SEND)
            // The message/rfc822 type narrows the chooser to apps that handle e-mail; the
            // recipient comes from the email_text string resource.
            intent.type = "message/rfc822"
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(
                    getString(R.string.email_text)
                )
            )
            // The subject is already fully built by string interpolation before format runs, so no
            // format arguments are passed.
            val subject = String.format(
                Locale.getDefault(),
                "Приложение не понравилось, ${getString(R.string.app_name)}, версия - 3.5"
            )
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, "")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // When no app can handle the chooser the ActivityNotFoundException is caught and a
            // toast is shown instead.
            try {
                startActivity(Intent.createChooser(intent, "Отправить email..."))
            } catch (ex: ActivityNotFoundException) {
                val toast = Toast.makeText(
                    this,
                    "Не удалось отправить email",
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
        dialog = builder.create()
        dialog?.show()
    }


    override fun onResume() {
        super.onResume()
        // Registers this instance on every resume so code reached through the services package can
        // reach the activity; onDestroy clears it again.
        setMainActivityReference(this)
        // Resetting here means the first back press after returning to the screen only arms the
        // exit again and never closes the app.
        exitEnable = false
    }


    /**
     * When the statistic page is showing it is rebuilt on every resume, including the first one
     * after recreation restored currentFragment to STATISTIC, so a new instance loads its data
     * again.
     */
    override fun onPostResume() {
        super.onPostResume()
        if(currentFragment == MainFragmentEnum.STATISTIC){
            setFragment(MainFragmentEnum.STATISTIC, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the stored dialog before the window goes away prevents a dialog outliving the
        // activity.
        dialog?.dismiss()
        setMainActivityReference(null)
    }


    /**
     * android.R.id.home is the toolbar's up button, which here shows the menu icon and toggles the
     * drawer instead of navigating up.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {

            if (binding.appDrawer.isDrawerOpen(Gravity.START)) {
                binding.appDrawer.closeDrawer(Gravity.START)
            } else {
                binding.appDrawer.openDrawer(Gravity.START)
            }
            true
        } else
            super.onOptionsItemSelected(item)
    }

    /**
     * Order matters: an open drawer is closed first and consumes the press. Otherwise the
     * EXIT_PREF flag picks between press-twice-to-exit and a confirmation dialog.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        try {
            if (binding.appDrawer.isDrawerOpen(GravityCompat.START)) {
                binding.appDrawer.closeDrawer(GravityCompat.START)
                return
            }
        } catch (e: Exception) {
            // A failure while checking or closing the drawer is only logged, and the press goes on
            // to the exit handling below.
            Log.d("TISPOHR", "Ошибка закрытия главного меню", e)
        }

        // With the preference on, the first press shows a toast and sets exitEnable; the next
        // press before the next onResume calls closeApp.
        if (getSharedPrefBoolean(getString(R.string.EXIT_PREF), applicationContext)) {
            if (exitEnable) {
                closeApp()
            } else {
                exitEnable = true
                val toast = Toast.makeText(
                    this,
                    "Нажмите снова, чтобы выйти",
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        } else {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setTitle("Выйти из приложения?")
            builder.setPositiveButton("Да") { _, _ ->
                closeApp()
            }
            builder.setNegativeButton("Нет", null)

            dialog = builder.create()
            // When dialog is null the elvis operator falls back to the default back handling.
            dialog?.show() ?: super.onBackPressed()
        }
    }


    /**
     * finish() ends only this activity and leaves other activities in the task running.
     */
    private fun closeApp() {
        finish()
    }


    /**
     * The hardware menu key toggles the drawer the same way the toolbar button does, and is always
     * consumed by returning true; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                if (binding.appDrawer.isDrawerOpen(Gravity.START)) {
                    binding.appDrawer.closeDrawer(Gravity.START)
                } else {
                    binding.appDrawer.openDrawer(Gravity.START)
                }
            } catch (e: Exception) {
                Log.d("TISPOHR", "Ошибка закрытия/открытия главного меню", e)
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Menu-key events are routed straight to onKeyDown or onKeyUp and never reach
     * super.dispatchKeyEvent. Any action other than ACTION_DOWN, including ACTION_UP, goes to
     * onKeyUp; every other key is dispatched normally.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                onKeyDown(event.keyCode, event)
            } else {
                onKeyUp(event.keyCode, event)
            }
        } else {
            super.dispatchKeyEvent(event)
        }
    }


}
