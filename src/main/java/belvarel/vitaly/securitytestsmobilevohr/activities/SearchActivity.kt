/*
 * Runs a text search over the app's questions and answers and shows the matches in a list, with
 * banner and full-screen ads, voice input, a font-size menu and restore after recreation.
 * beginSearch is the hub: it locks the spinner and font menu, runs getSearchResult off the main
 * thread with the trimmed, lowercased text and the spinner's mode index, then on the main thread
 * shows either the empty state or a new SearchAdapter whose two click listeners open a question
 * dialog or a categories dialog. The spinner, the search and clear buttons, the keyboard action,
 * voice results and restored state all end in beginSearch. blockClick, spinnerPosition,
 * searchAdapter and menuOff are shared across these paths. The font receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import java.util.Locale
import kotlin.math.roundToInt
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.SearchAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.SearchClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivitySearchBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.QuestionDialogEnum
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnSearchClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.getCategoriesStringByQuestionId
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionByGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionGuidByAnswerId
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionIdByAnswerId
import belvarel.vitaly.securitytestsmobilevohr.services.getSearchResult
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.widgets.QuestionDialog

class SearchActivity : AppCompatActivity() {

    /**
     * The index of each label is the mode value passed to getSearchResult as spinnerPosition, so
     * reordering this array changes which search each choice runs.
     */
    private val dataSpinner = arrayOf("Общий поиск", "Поиск в вопросах", "Поиск в ответах")

    private lateinit var binding: ActivitySearchBinding

    /**
     * Stays null until onCreateOptionsMenu runs; setMenuOn and setMenuOff use safe calls, so
     * before that they only record menuOff.
     */
    private var contentMenu: Menu? = null

    /**
     * Assigned once, after the first layout pass; destroyed in onDestroy, or in onAdLoaded if the
     * activity is already gone.
     */
    private var bannerAd: BannerAdView? = null

    /**
     * The loader exists only when adsEnable() returned true in onCreate; while it is null,
     * loadInterstitialAd does nothing.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Holds the loaded ad until it is shown or fails to show; both cases clear it and request a
     * new one, so each ad is shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Matches the speech recognizer's result in onActivityResult to the request made by the
         * voice button.
         */
        const val SPEECH_REQUEST_CODE: Int = 101
    }

    /**
     * The current search mode, restored from saved state; onItemSelected compares it with the new
     * position so that re-selecting the same mode does not search again.
     */
    private var spinnerPosition: Int = 0

    /**
     * Only the most recently created categories or font dialog is kept here; onResume and
     * onDestroy dismiss it.
     */
    var dialog: AlertDialog? = null

    /**
     * Uses the banner view's measured width in pixels, or the screen width if it is not laid out
     * yet, and converts it to dp. For example, 1080 px at density 2.75 gives 392.7, which rounds
     * to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {
        val displayMetrics = resources.displayMetrics

        // Убедитесь, что эта ширина в пикселях, а не в dp
        val adWidthPixels =
            if (binding.adViewSearchYandex.width == 0) displayMetrics.widthPixels else binding.adViewSearchYandex.width

        val adWidth = (adWidthPixels / displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * Debounce flag. The list click handlers set it before opening a dialog, and it is cleared
     * after BLOCK_DEFAULT_DELAY or in onResume.
     */
    var blockClick: Boolean = false

    /**
     * The default argument is true, so a bare blockClickable() locks clicks and
     * blockClickable(false) unlocks them.
     */
    fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Sets the size, unit id and listener on the layout's banner view, then starts a load. Returns
     * that same view so the caller can keep it in bannerAd for destruction.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        binding.adViewSearchYandex.setAdSize(adSize)

        // Так называемый рекламный блок.
        binding.adViewSearchYandex.setAdUnitId(this.getString(R.string.main_yandex_banner))
        binding.adViewSearchYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // Если пользователь уйдет с этой страницы до загрузки рекламы, то мы попросту уничтожим объект bannerAd для освобождения памяти.
                if (isDestroyed) {
                    bannerAd?.destroy()
                }
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                // Рекламу не удалось загрузить
            }
            override fun onImpression(impressionData: ImpressionData?) {}

            override fun onAdClicked() {
            }

            override fun onLeftApplication() {
            }

            override fun onReturnedToApplication() {
            }
        })
        // A default request with no extra targeting parameters.
        val adRequest: AdRequest = AdRequest.Builder().build()
        binding.adViewSearchYandex.loadAd(adRequest)
        return binding.adViewSearchYandex
    }

    /**
     * Inflates the binding first because every later step reads views from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * Дожидаемся разметки баннера, чтобы узнать его ширину
         */
        binding.adViewSearchYandex.viewTreeObserver
            .addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself before loading, because a global layout callback
                // fires on every layout pass and the banner must be configured and loaded only
                // once.
                override fun onGlobalLayout() {
                    binding.adViewSearchYandex.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    bannerAd = loadBannerAd(adSize = getAdSize())
                }
            })

        // Any exception here is swallowed and leaves interstitialAdLoader or interstitialAd null;
        // showAd and loadInterstitialAd then do nothing.
        try {
            if (adsEnable()) {
                // Создание экземпляра запросчика полноэкранной рекламы.
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            // The ad is only stored here. It is shown later by showAd, on back
                            // press or on the toolbar home button.
                            interstitialAd = ad
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {}
                    })
                }
                loadInterstitialAd()
            }
        } catch (e: Exception) {
        }

        // Задаём полноэкранный режим, при помощи SharedPreferences можно менять режим
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // This runs only when the full-screen preference is true; otherwise the window keeps
            // its default flags.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window
                .setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
        }
        setSupportActionBar(binding.toolBarSearch)

        // The action bar settings are deferred to the toolbar's message queue. The !! relies on
        // setSupportActionBar having been called just above.
        binding.toolBarSearch.post({
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = ""
        })

        // Receives the local "updateFont" broadcast to refresh the list. It is paired with the
        // unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateFontReceiver, IntentFilter("updateFont"))

        /** Задаем спиннеру адаптер */
        val adapter = ArrayAdapter(this, R.layout.spinner_text, dataSpinner)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerSearch.adapter = adapter

        // Always hides the keyboard first. A real mode change with non-blank text reruns the
        // search in the new mode; a blank field or the same position only brings the keyboard
        // back.
        binding.spinnerSearch.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(binding.editSearch.windowToken, 0)

                // Example: the user switches from position 0 to 1 while "fire" is typed, so
                // spinnerPosition becomes 1 and beginSearch searches in mode 1.
                if (spinnerPosition != position) {
                    spinnerPosition = position
                    if (binding.editSearch != null &&
                        binding.editSearch.text != null &&
                        !binding.editSearch.text.toString().isBlank()
                    ) {
                        beginSearch()
                    } else {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        imm.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                    imm.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Настройка списка результатов
        binding.searchList.setHasFixedSize(true)
        binding.searchList.layoutManager = LinearLayoutManager(applicationContext)

        // Resets to the empty state and drops searchAdapter, so later font refreshes have no old
        // results to rebind.
        binding.closeViewBtn.setOnClickListener {
            binding.editSearch.text.clear()
            binding.searchList.visibility = View.GONE
            binding.searchProgressBar.visibility = View.GONE
            binding.nothingSearch.visibility = View.VISIBLE
            searchAdapter = null
            binding.searchSmallText.visibility = View.GONE
            binding.searchSmallText.text = ""
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            imm.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT)
        }

        // Launches the platform speech recognizer. If no activity can handle the intent, the
        // exception is caught and a toast is shown; the result is handled in onActivityResult.
        binding.voiceViewBtn.setOnClickListener {
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                startActivityForResult(intent, SPEECH_REQUEST_CODE);
            } catch (actNotFound: Exception) {
                Toast.makeText(this, getString(R.string.speech_text), Toast.LENGTH_SHORT).show()
            }
        }

        binding.searchViewBtn.setOnClickListener {
            beginSearch()
        }

        // Blank text returns false without searching. Only the IME search action triggers
        // beginSearch, and false is returned in every case, so the event is never reported as
        // consumed.
        binding.editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (binding.editSearch.text.toString().isBlank()){
                return@setOnEditorActionListener false
            } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                beginSearch()
            }
            false
        }

        // The keys match onSaveInstanceState. A saved search is rerun only when both the enabled
        // flag and the text were stored.
        var savedSearchEnabled = false

        var savedSearchText: String? = null
        if (savedInstanceState != null) {
            savedSearchText = savedInstanceState
                .getString(this.getString(R.string.SEARCH_TEXT))
            savedSearchEnabled = savedInstanceState
                .getBoolean(this.getString(R.string.SEARCH_ENABLE), false)
            spinnerPosition = savedInstanceState
                .getInt(this.getString(R.string.SEARCH_POSITION), 0)
        }

        if (savedSearchEnabled && savedSearchText != null) {
            binding.editSearch.setText(savedSearchText)
            beginSearch()
        }
    }

    /**
     * Shows the stored interstitial ad only when isAdsTime allows it and an ad has loaded. The
     * listener set here clears the ad after it is dismissed or fails to show, then requests the
     * next one.
     */
    private fun showAd() {
        if (isAdsTime(applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdClicked() {}

                    override fun onAdImpression(impressionData: ImpressionData?) {}

                    override fun onAdShown() {}

                    override fun onAdFailedToShow(adError: AdError) {
                        // Ad failed to be shown.
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdDismissed() {
                        // Ad dismissed.
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }
                })
                show(this@SearchActivity)
            }
        }
    }

    /**
     * The result arrives in the load listener set in onCreate, which stores it in interstitialAd.
     */
    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration
            .Builder(this.getString(R.string.main_yandex_fullscreen)).build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // showAd runs before super, so the ad is requested while the activity is still running.
        showAd()
        super.onBackPressed()
    }

    /**
     * Null while no results are shown. The font menu and the font receiver rebind whatever it
     * holds, including null.
     */
    private var searchAdapter: SearchAdapter? = null

    /**
     * Records the locked state so that onCreateOptionsMenu can hide the font item again if the
     * menu is created during a search.
     */
    private var menuOff = false

    /**
     * Does nothing for blank text. Otherwise it locks the spinner and font menu, hides the
     * keyboard and shows the progress bar. It then runs the query in the background, and on the UI
     * thread it shows the results or the empty state and unlocks the controls.
     */
    fun beginSearch() {
        if (binding.editSearch.text != null &&
            !binding.editSearch.text.toString().isBlank()
        ) {
            setMenuOff()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            imm.hideSoftInputFromWindow(binding.editSearch.windowToken, 0)
            binding.searchList.visibility = View.GONE
            binding.searchProgressBar.visibility = View.VISIBLE
            binding.nothingSearch.visibility = View.GONE
            // The query is normalized before use, so "  Fire " becomes "fire". The same value goes
            // to the adapter and to QuestionDialog.
            val searchText = binding.editSearch.text.toString().trim().lowercase(Locale.ROOT)
            // getSearchResult runs on a background thread; uiThread brings the result back to the
            // main thread, where the views are touched.
            binding.doAsync {
                val searchResult = getSearchResult(
                    applicationContext,
                    searchText,
                    spinnerPosition
                )

                uiThread {
                    /**
                     * Если пустой - выводим сообщение
                     */
                    if (searchResult.isEmpty()) {
                        /**
                         * Очищаем список и показываем, что ничего не найдено
                         */
                        binding.searchList.adapter = null
                        binding.searchList.visibility = View.GONE
                        binding.searchProgressBar.visibility = View.GONE
                        binding.nothingSearch.visibility = View.VISIBLE
                    }
                    /**
                     * Если в списке что то найдено - формируем новый адаптер
                     */
                    else {
                        // Handles taps on a result. A non-blank guid means the result is a
                        // question itself. A blank guid means it is an answer, so the guid of its
                        // question is looked up before opening QuestionDialog in NOTE mode with
                        // the query.
                        val listener = object: OnSearchClickListeners {
                            override fun onClick(searchClass: SearchClass) {
                                /**
                                 * Отслеживание блокировки при нескольких одновременных нажатиях
                                 * Блок - после нажатия
                                 */
                                if (blockClick) {return}
                                blockClickable()

                                val questionGuid =
                                    if (searchClass.guid.isNotBlank()) {
                                        searchClass.guid
                                    } else {
                                        applicationContext.getQuestionGuidByAnswerId(searchClass.id)
                                    }

                                val question =
                                    applicationContext.getQuestionByGuid(questionGuid) //получаем полные данные представленного вопроса
                                QuestionDialog.newDialog(
                                    question,
                                    QuestionDialogEnum.NOTE,
                                    searchText
                                )
                                    .show(supportFragmentManager, "SEARCH_QUESTION_DIALOG_TAG")

                                // Unlocks clicks after BLOCK_DEFAULT_DELAY milliseconds on the
                                // thread this callback runs on; onResume also unlocks.
                                Handler().postDelayed(
                                    {
                                        blockClickable(false)
                                    },
                                    resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
                                )
                            }
                        }
                        searchAdapter = SearchAdapter(
                            searchResult,
                            searchText,
                            applicationContext,
                            listener
                        )
                        // Handles the info button. It resolves the question id the same way as the
                        // guid above (its own id for a question, a lookup for an answer) and shows
                        // the question's categories in a dialog.
                        searchAdapter!!.setOnInfoClickListener(
                            object : OnSearchClickListeners {
                                override fun onClick(searchClass: SearchClass) {
                                    /**
                                     * Отслеживание блокировки при нескольких одновременных нажатиях
                                     * Блок - после нажатия
                                     */
                                    if (blockClick) {return}
                                    blockClickable()
                                    val questionId =
                                        if (searchClass.guid.isNotBlank()) {
                                            searchClass.id
                                        } else {
                                            applicationContext.getQuestionIdByAnswerId(searchClass.id)
                                        }

                                    val categories = applicationContext
                                        .getCategoriesStringByQuestionId(questionId)

                                    val builder =
                                        AlertDialog.Builder(
                                            this@SearchActivity,
                                            R.style.AppCompatAlertDialogStyle
                                        )

                                    builder.setTitle("Используется в категориях:")
                                    builder.setMessage(categories)

                                    builder.setPositiveButton("Закрыть", null)

                                    // Kept in the field so that onResume and onDestroy can dismiss
                                    // it.
                                    dialog = builder.create()

                                    dialog?.show()

                                    Handler().postDelayed(
                                        {
                                            blockClickable(false)
                                        },
                                        resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
                                    )
                                }
                            }
                        )

                        binding.searchList.adapter = searchAdapter
                        binding.searchProgressBar.visibility = View.GONE
                        binding.nothingSearch.visibility = View.GONE
                        binding.searchList.visibility = View.VISIBLE
                    }

                    // Uses the raw editor text at completion time, not the normalized query. "Fire
                    // " therefore shows as «Fire », and so does any text typed during the search.
                    val newText = "«" + binding.editSearch.text + "»"
                    binding.searchSmallText.text = newText
                    binding.searchSmallText.visibility = View.VISIBLE

                    // Runs in both the empty and non-empty branches, so the controls are always
                    // unlocked once a search finishes.
                    setMenuOn()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showAd()
                finish()
                true
            }
            // Opens the help screen, with the SEARCH entry passed as an extra.
            R.id.action_help_search -> {
                startActivity(Intent(applicationContext, HelpActivity::class.java)
                    .putExtra("HELP_EXTRA", HelpEnum.SEARCH))

                true
            }
            // Кнопка изменения размера шрифта
            R.id.action_search_font -> {
                // The dialog positions 0, 1 and 2 are stored as FONT_PREF values 1, 2 and 3.
                // Setting the adapter again makes the RecyclerView rebind every row with the new
                // size.
                val sizes: Array<CharSequence> = arrayOf(
                    this.getString(R.string.small_font),
                    this.getString(R.string.medium_font),
                    this.getString(R.string.large_font)
                )

                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)

                builder.setTitle("Выберите размер")
                builder.setItems(sizes) { _, which ->
                    when (which) {
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            searchAdapter?.notifyDataSetChanged()
                            binding.searchList.adapter = searchAdapter
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            searchAdapter?.notifyDataSetChanged()
                            binding.searchList.adapter = searchAdapter
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            searchAdapter?.notifyDataSetChanged()
                            binding.searchList.adapter = searchAdapter
                        }
                    }
                }
                dialog = builder.create()

                dialog?.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saves nothing when the text is blank, so restoring after a blank field runs no search. The
     * text is trimmed, and the spinner position is saved with it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (binding.editSearch.text != null &&
            ! binding.editSearch.text.toString().isBlank()) {
            outState.putBoolean(this.getString(R.string.SEARCH_ENABLE), true)

            outState.putInt(this.getString(R.string.SEARCH_POSITION), spinnerPosition)

            outState.putString(
                this.getString(R.string.SEARCH_TEXT),
                binding.editSearch.text.toString().trim())
        }
    }

    /**
     * Does the same refresh as the font menu: notifies the adapter, then sets it again on the
     * list.
     */
    private val updateFontReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // При изменении глобального шрифта у настроек приложения —
            // принудительно вызываем перерисовку элементов RecyclerView
            searchAdapter?.notifyDataSetChanged()
            binding.searchList.adapter = searchAdapter
        }
    }

    /**
     * Shows the font item, if the menu exists, and re-enables mode changes.
     */
    fun setMenuOn() {
        menuOff = false
        contentMenu?.findItem(R.id.action_search_font)?.isVisible = true
        binding.spinnerSearch.isEnabled = true
    }

    /**
     * Hides the font item and disables the spinner while a search is in progress.
     */
    private fun setMenuOff() {
        menuOff = true
        contentMenu?.findItem(R.id.action_search_font)?.isVisible = false
        binding.spinnerSearch.isEnabled = false
    }

    /**
     * Keeps the menu for later visibility changes and re-applies the locked state if a search is
     * still running.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        contentMenu = menu
        if (menuOff) setMenuOff()

        return true
    }

    /**
     * Only a successful speech result is handled. Null results give "", which beginSearch ignores.
     * A null intent or an empty list throws, and the catch shows an error toast. Otherwise the
     * first match is searched.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                val results = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                val spoken: String? = if (results == null) "" else results[0]

                if (spoken != null) {
                    binding.editSearch.setText(spoken)
                    beginSearch()
                }
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.speech_error), Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returning to the screen clears any stale click lock and closes the last stored dialog.
     */
    override fun onResume() {
        super.onResume()

        /**
         * Отслеживание блокировки при нескольких одновременных нажатиях
         * Разблок - после разворачивания
         */
        blockClickable(false)
        dialog?.dismiss()
    }

    /**
     * Releases the banner, the dialog, the font receiver, the keyboard and the ad listeners, so
     * that no callbacks reach the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        dialog?.dismiss()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(updateFontReceiver)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        imm.hideSoftInputFromWindow(binding.editSearch.windowToken, 0)

        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    /**
     * Detaches the listener before dropping the reference, so a pending callback cannot reload an
     * ad.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }
}
