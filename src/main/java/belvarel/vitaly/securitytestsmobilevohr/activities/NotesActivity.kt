/*
 * Shows the saved notes of the currently chosen test category as a searchable list, with dialogs
 * to add, edit, delete and open linked documents, plus a bottom panel for switching or updating
 * the category. beginLoad builds a fresh NotesAdapter for currentCategory and wires its click
 * listeners; category changes go through updateSaveCategory, then getCurrentCategory, setInfoText
 * and beginLoad, and then the search filter is reapplied. Menu item visibility is driven by
 * enableMenu/disableMenu, which depend on contentMenu existing, so calls made before
 * onCreateOptionsMenu only touch the search bar. A shared blockClick flag suppresses double taps
 * until a delayed handler clears it. A sticky banner and an interstitial ad are loaded at start,
 * and the interstitial is shown when leaving the screen.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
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

import kotlin.math.roundToInt

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.NotesAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.FloatingActionButtonBehavior
import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityNotesBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.QuestionDialogEnum
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnBooleanListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnEmptyListener
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnNotesClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.*
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog
import belvarel.vitaly.securitytestsmobilevohr.widgets.NoteDialog
import belvarel.vitaly.securitytestsmobilevohr.widgets.QuestionDialog

class NotesActivity : AppCompatActivity() {
    //интерфейс
    private lateinit var binding: ActivityNotesBinding
    /**
     * Replaced by every beginLoad call, so listeners and filters always belong to the newest
     * instance; updateAdapter and the search watcher work on whatever instance is current.
     */
    private lateinit var adapter: NotesAdapter
    /**
     * Set when a saved search bar is restored in onCreate; no other code here reads it.
     */
    private var menuOff = false
    /**
     * Loaded from stored settings in onCreate and reloaded after every successful
     * updateSaveCategory, so it always mirrors the saved choice rather than the dialog argument.
     */
    private lateinit var currentCategory: CategoryClass
    /**
     * True only between restoring an open search bar in onCreate and the next enableMenu, which
     * keeps the bar visible, does not re-show the search menu item, and then clears the flag.
     */
    private var searchPanelOpen = false
    /**
     * Null until onCreateOptionsMenu runs; enableMenu and disableMenu check for null, while
     * setSearchMenuOn/Off dereference it directly.
     */
    private var contentMenu: Menu? = null
    private val speechRequestCode: Int = 101
    /**
     * Holds the most recent AlertDialog built here, so onResume and onDestroy can dismiss it; each
     * new dialog overwrites the reference.
     */
    private var dialog: AlertDialog? = null
    //блок нажатий
    private var blockClick:Boolean = false
    //yandex ads
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Non-null only between a successful load and the moment it is shown or fails to show; showAd
     * does nothing while it is null.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Same view object as binding.adViewNotesYandex once loadBannerAd returns; kept so onDestroy
     * and the late-load callback can destroy it.
     */
    private var bannerAd: BannerAdView? = null

    /**
     * Computes a sticky banner width in dp. Before layout the view width is 0, so the screen width
     * is used instead; for example 1080 px at density 2.75 gives 392.7, rounded to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {
        var adWidthPixels: Int = binding.adViewNotesYandex.width
        if (adWidthPixels == 0) {
            adWidthPixels = resources.displayMetrics.widthPixels
        }
        val adWidth: Int = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * Called with no argument to start blocking taps; the delayed handlers and onResume call it
     * with false to release them.
     */
    private fun blockClickable(block: Boolean = true) {
        this.blockClick = block
    }

    /**
     * Configures the layout's banner view with the given size and ad unit, starts a request and
     * returns the same view for bannerAd.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val adViewYandex = binding.adViewNotesYandex
        adViewYandex.setAdSize(adSize)
        // Set the ad unit ID.
        adViewYandex.setAdUnitId(getString(R.string.advanced_yandex_banner))
        adViewYandex.setBannerAdEventListener(object: BannerAdEventListener {
            // A load can finish after the activity has been torn down; in that case the view is
            // destroyed instead of being kept.
            override fun onAdLoaded() {
                if (isDestroyed) {
                    bannerAd?.destroy()
                }
            }
            override fun onAdFailedToLoad(error: AdRequestError) {}
            override fun onAdClicked() {}
            override fun onLeftApplication() {}
            override fun onReturnedToApplication() {}
            override fun onImpression(impressionData: ImpressionData?) {}
        })
        // Create an ad request.
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Start loading the ad.
        adViewYandex.loadAd(adRequest)
        return adViewYandex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The banner is loaded from the first global layout pass, when the ad view has a real
        // width for getAdSize.
        binding.adViewNotesYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the banner is requested only once even
                // though layout passes repeat.
                binding.adViewNotesYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)

                bannerAd = loadBannerAd(getAdSize())
            }
        })
        //fullscreen ad
        try {
            // The interstitial loader exists only when ads are enabled; otherwise
            // interstitialAdLoader stays null and loadInterstitialAd and showAd do nothing. Any
            // exception during setup is swallowed, leaving ads off for this screen.
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // Stores the loaded ad for showAd; a failed load leaves the previous
                            // value, which is null at this point.
                            this@NotesActivity.interstitialAd = interstitialAd
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {}
                    })
                }
                // Requests the first interstitial right after the loader gets its listener, so the
                // ad is ready before the user leaves.
                loadInterstitialAd()
            }
        }
        catch (ignored: Exception) {}
        //full screen
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), this.applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        //текущая категория
        currentCategory = getCurrentCategory(applicationContext)
        //инициализация полей
        setInfoText()
        //тулбар
        setSupportActionBar(binding.toolBarNotes)
        // Posted to the toolbar so the action bar set up by setSupportActionBar is configured once
        // the toolbar is attached; setSupportActionBar guarantees supportActionBar is non-null
        // here.
        binding.toolBarNotes.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Мои заметки"
        }
        //broadcast manager
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateFontReceiver,
            IntentFilter("updateFont")
        )
        //recycler view
        binding.notesList.setHasFixedSize(true)
        // Notes are shown as a vertical list; the adapter itself is attached later in beginLoad.
        binding.notesList.layoutManager = LinearLayoutManager(applicationContext)
        //кнопка сменить категорию
        binding.changeCategoryLayout.setOnClickListener {
            openFilterCategory()
        }
        //кнопка открыть фильтр
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener {
            openFilterCategory()
        }
        //кнопка на статус категории - устаревшая
        binding.bottomIncludeLayout.warningButton.setOnClickListener {
            // Both the warning button and its help button open the same category update dialog.
            updateWarningCategory()
        }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener {
            updateWarningCategory()
        }
        //кнопка открыть фильтр
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }
        //скрытие bottom panel по настройке
        val isCategoryPanelHide = getSharedPrefBoolean(
            this.applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF),
            this.applicationContext
        )
        // With the hide preference on, the bottom sheet starts hidden instead of collapsed.
        if (isCategoryPanelHide) {
            val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Scrolling up (dy < 0) brings the panel back collapsed, or keeps it hidden when the
        // preference is on; scrolling down (dy > 0) always hides it; dy == 0 changes nothing. The
        // preference value is read once here, so a change made while this screen is open is not
        // seen by this listener.
        val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                if (dy < 0) {
                    if (isCategoryPanelHide) {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                    else {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
                else if (dy > 0) {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }
        // The scroll listener is added to the RecyclerView, not to the adapter, so it survives the
        // adapter replacements done by beginLoad.
        binding.notesList.addOnScrollListener(scrollListener)
        //первый запуск загрузки
        beginLoad()
        //поиск
        binding.searchTextNotes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke filters the current adapter with the trimmed text and then
                // recomputes whether the list or the empty panel is shown.
                adapter.filterData(s.trim().toString())
                checkInterface(adapter.itemCount, binding.notesList, binding.nothingNotes)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // speechRequestCode is the request code that onActivityResult matches. If no activity can
        // handle speech recognition, the exception becomes a toast.
        binding.voiceButtonNotes.setOnClickListener {
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                startActivityForResult(intent, speechRequestCode)
            }
            catch (exc: Exception) {
                Toast.makeText(this, getString(R.string.speech_text), Toast.LENGTH_SHORT).show()
            }
        }
        // The first tap on a non-blank field only clears the text, which refilters through the
        // watcher; a tap on a blank field closes the search bar, hides the keyboard and re-shows
        // the search menu item.
        binding.clearButtonNotes.setOnClickListener {
            if (binding.searchTextNotes.text.toString().isNotBlank()) {
                binding.searchTextNotes.text.clear()
            }
            else {
                binding.searchLayoutNotes.visibility = View.GONE
                binding.searchTextNotes.text.clear()
                //скрываем клавиатуру
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(binding.searchTextNotes.windowToken, 0)
                setSearchMenuOn()
            }
        }
        // The custom behavior must be on the button's layout params before the user scrolls, for
        // the CoordinatorLayout to apply it.
        setBehavior()
        binding.addFloatButton.setOnClickListener {
            // Debounce: while blockClick is set, the tap is ignored; otherwise it is set here and
            // cleared after BLOCK_DEFAULT_DELAY milliseconds.
            if (blockClick) return@setOnClickListener
            else blockClickable()
            // A null note makes NoteDialog act as an add dialog; the listener receives this
            // activity and is attached right after show.
            NoteDialog.newDialog(null).let {
                it.show(supportFragmentManager, "ADD_NOTE_DIALOG_TAG")
                it.setOnNoteAddListeners(NotesCreateNoteAddListener(this@NotesActivity))
            }
            Handler().postDelayed({
                blockClickable(false)
            }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
        }
        //пересоздание
        var searchText: String? = null
        var searchOpen = false
        // The keys come from string resources and match what onSaveInstanceState writes; that
        // method writes them only when the search bar was visible.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString(getString(R.string.SEARCH_TEXT))
            searchOpen = savedInstanceState.getBoolean(getString(R.string.SEARCH_ENABLE), false)
        }
        //восстанавливаем состояние строки поиска
        if (searchOpen && searchText != null) {
            menuOff = true
            if (contentMenu != null)
                setSearchMenuOff()
            // Setting the text fires the TextWatcher, so the restored query filters the adapter
            // that beginLoad has already built.
            binding.searchTextNotes.setText(searchText)
            binding.searchLayoutNotes.visibility = View.VISIBLE
            searchPanelOpen = true
        }
    }

    /**
     * Re-shows the menu after a load. The search item is re-shown only when the search bar ends up
     * closed; with searchPanelOpen or non-blank query text the bar stays visible and the item
     * stays as it was.
     */
    private fun enableMenu() {
        if (contentMenu != null) {
            contentMenu!!.findItem(R.id.action_filter_notes).isVisible = true
            if (searchPanelOpen) {
                searchPanelOpen = false
                binding.searchLayoutNotes.visibility = View.VISIBLE
            }
            else {
                if (binding.searchTextNotes.text != null && binding.searchTextNotes.text.toString().isNotBlank()) {
                    binding.searchLayoutNotes.visibility = View.VISIBLE
                }
                else {
                    contentMenu!!.findItem(R.id.action_search_notes).isVisible = true
                    binding.searchLayoutNotes.visibility = View.GONE
                }
            }
            contentMenu!!.findItem(R.id.action_delete_notes).isVisible = true
            contentMenu!!.findItem(R.id.action_font_notes).isVisible = true
            contentMenu!!.findItem(R.id.action_help_notes).isVisible = true
            contentMenu!!.findItem(R.id.action_show_bottom_panel).isVisible = true
        }
    }

    /**
     * Hides every menu item and the search bar while a load runs. Without a menu only the bar is
     * hidden, which is the case during onCreate.
     */
    private fun disableMenu() {
        if (contentMenu != null) {
            contentMenu!!.findItem(R.id.action_filter_notes).isVisible = false
            contentMenu!!.findItem(R.id.action_search_notes).isVisible = false
            contentMenu!!.findItem(R.id.action_delete_notes).isVisible = false
            contentMenu!!.findItem(R.id.action_font_notes).isVisible = false
            contentMenu!!.findItem(R.id.action_help_notes).isVisible = false
            contentMenu!!.findItem(R.id.action_show_bottom_panel).isVisible = false
        }
        binding.searchLayoutNotes.visibility = View.GONE
    }

    /**
     * Shows the interstitial only when isAdsTime allows it and an ad is loaded. After it is
     * dismissed or fails to show, the reference is cleared and a new ad is requested, so each
     * loaded ad is shown at most once.
     */
    private fun showAd() {
        if (isAdsTime(this.applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {

                    }

                    override fun onAdFailedToShow(adError: AdError) {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdDismissed() {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdClicked() {

                    }

                    override fun onAdImpression(impressionData: ImpressionData?) {

                    }

                })
                // The activity passed to show must still be alive; callers invoke showAd just
                // before finishing or going back.
                show(this@NotesActivity)
            }
        }
    }

    /**
     * Builds a request for the fullscreen ad unit; does nothing when no loader was created, for
     * example with ads disabled.
     */
    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder(
            getString(R.string.advanced_yandex_fullscreen),
        ).build()
        interstitialAdLoader?.let{
            it.loadAd(adRequestConfiguration)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The ad is shown before the default back handling, which finishes the activity.
        showAd()
        super.onBackPressed()
    }

    /**
     * Rebuilds the whole list for currentCategory. It hides the menu, queries all notes of the
     * category, creates a new adapter with item, delete and link listeners, attaches it, updates
     * the empty panel, re-enables the menu and sets the outdated-category warning. It does not
     * apply the search text; callers that change the category reapply the filter afterwards.
     */
    private fun beginLoad() {
        disableMenu()
        val notes = applicationContext.getAllNotes(currentCategory.id)
        val clickListener = object : OnNotesClickListeners {
            override fun onItemClick(item: NoteClass) {
                // Same debounce as the add button; the block is also released after the delay when
                // the note type matches neither branch.
                if (blockClick) return
                else blockClickable()
                when (item.type) {
                    // A QUESTION note opens the note dialog for editing, with both add and update
                    // callbacks bound to this activity.
                    NoteTypeEnum.QUESTION -> {
                        NoteDialog.newDialog(item).let {
                            it.show(supportFragmentManager, "NOTE_DIALOG_TAG")
                            it.setOnNoteAddListeners(NotesItemClickNoteAddListener(this@NotesActivity))
                            it.setOnNoteUpdateListeners(NotesItemClickNoteUpdateListener(this@NotesActivity))
                        }
                    }
                    // A HEAD note opens the related question, found by the note's guid within the
                    // current category, in NOTE mode of the question dialog.
                    NoteTypeEnum.HEAD -> {
                        QuestionDialog.newDialog(
                            applicationContext.getQuestionByGuidAndCategoryId(item.guid, currentCategory.id),
                            QuestionDialogEnum.NOTE
                        ).let {
                            it.show(supportFragmentManager, "QUESTION_NOTE_DIALOG_TAG")
                            it.setOnNoteListeners(NotesItemClickNoteListener(this@NotesActivity))
                            it.setOnAddNoteListeners(NotesItemClickAddNoteListener(this@NotesActivity))
                        }
                    }
                    else -> {}
                }
                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        }
        adapter = NotesAdapter(clickListener, applicationContext, notes)
        //клик на удаление
        adapter.setOnDeleteClickListener(object : OnNotesClickListeners {
            override fun onItemClick(item: NoteClass) {
                // The block is released by the delay, not by the dialog closing, so other buttons
                // respond again while the confirmation is still open.
                if (blockClick) return
                else blockClickable()
                val builder = AlertDialog.Builder(this@NotesActivity, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Удалить заметку?")
                // deleteNote reports success as a boolean; only on success is the list reloaded,
                // keeping the active search filter through updateAdapter.
                builder.setPositiveButton("Да") { _, _ ->
                    if (applicationContext.deleteNote(item.id)) {
                        updateAdapter()
                        Toast.makeText(
                            this@NotesActivity,
                            "Заметка удалена",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@NotesActivity,
                            "Ошибка при удалении заметки!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                dialog?.show()
                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        })
        //клик на ссылку
        adapter.setOnLinkClickListener(object: OnQuestionClickListener {
            override fun onClick(questionClass: QuestionClass) {
                // This listener only checks blockClick and never sets it, so link taps do not
                // block other taps.
                if (blockClick) return
                // Nothing happens when no link exists for the question's linkId. Otherwise the
                // dialog shows the link's name and linkName, and the neutral button opens link
                // with ACTION_VIEW.
                applicationContext.getLinkById(questionClass.linkId)?.apply {
                    val builder = AlertDialog.Builder(this@NotesActivity, R.style.AppCompatAlertDialogStyle)
                    builder.setTitle(name)
                    builder.setMessage(linkName)
                    builder.setNeutralButton("Документ") { _, _ ->
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(link)
                            )
                        )
                    }
                    builder.setPositiveButton("Ок") { _, _ -> }
                    dialog = builder.create()
                    dialog?.show()
                }
            }
        })
        binding.notesList.adapter = adapter
        // The adapter was just assigned, so the non-null assertion holds.
        checkInterface(binding.notesList.adapter!!.itemCount, binding.notesList, binding.nothingNotes)
        enableMenu()
        // Outdated categories keep the update warning panel visible below the list.
        if (currentCategory.isActual) binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        else binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
    }

    /**
     * Reloads notes from storage for the current category while keeping the search: a blank query
     * swaps in the full list, otherwise swapFilter receives the new list and the trimmed query.
     */
    fun updateAdapter() {
        if (binding.searchTextNotes.text.toString().isBlank()) {
            adapter.swap(applicationContext.getAllNotes(currentCategory.id))
        }
        else {
            adapter.swapFilter(applicationContext.getAllNotes(currentCategory.id), binding.searchTextNotes.text.toString().trim())
        }
        checkInterface(adapter.itemCount, binding.notesList, binding.nothingNotes)
    }

    /**
     * Item counts of 0 and 1 both show the empty panel and hide the list; only 2 or more show the
     * list. Visibility is written only when it differs.
     */
    private fun checkInterface(itemCount: Int, recycler: RecyclerView, nothingPanel: ScrollView) {
        when (itemCount) {
            0, 1 -> {
                recycler.visibility = View.GONE
                nothingPanel.visibility = View.VISIBLE
            }
            else -> {
                if (recycler.visibility != View.VISIBLE) {
                    recycler.visibility = View.VISIBLE
                }
                if (nothingPanel.visibility != View.GONE) {
                    nothingPanel.visibility = View.GONE
                }
            }
        }
        //float button
        if (binding.addFloatButton.visibility == View.INVISIBLE)
            binding.addFloatButton.show()
    }

    /**
     * Attaches FloatingActionButtonBehavior to the add button through its CoordinatorLayout
     * params; requestLayout makes the new behavior take effect.
     */
    private fun setBehavior() {
        (binding.addFloatButton.layoutParams as CoordinatorLayout.LayoutParams).behavior = FloatingActionButtonBehavior(
            this.applicationContext,
            null
        )
        binding.addFloatButton.requestLayout()
    }

    /**
     * Fills the bottom panel from currentCategory. For example, a count of 5 becomes "5 " followed
     * by the word from getQuestionCountTextByNumber(5). The warning button is visible only for
     * categories that are not actual.
     */
    private fun setInfoText() {
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        val questionCount = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)
        val questionsText = questionCount.toString() + " " + getQuestionCountTextByNumber(questionCount)
        binding.bottomIncludeLayout.questionsCountText.text = questionsText
        if (!currentCategory.isActual) binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
        else binding.bottomIncludeLayout.warningButton.visibility = View.GONE
    }

    /**
     * Looks up the actual category by currentCategory.shortName. An id of 0 means none exists: the
     * dialog then only says the category is no longer used and offers just the cancel button.
     * Otherwise it offers to switch to the actual category.
     */
    private fun updateWarningCategory() {
        if (blockClick) return
        else blockClickable()
        //актуальная категория
        val actualCategory = getChoosenActualCategory(applicationContext, currentCategory.shortName)
        val builder = AlertDialog.Builder(this@NotesActivity, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(if (actualCategory.id != 0) "Обновление категории" else "Категория не актуальна")
        val warningText =
            if (actualCategory.id != 0)
                "<div>Категория <b>" + currentCategory.name + "</b> устарела</div> <div>Обновить на актуальную категорию <b>" + actualCategory.name + "</b>?</div>"
            else
                "<div>Категория <b>" + currentCategory.name + "</b> больше не используется на тестировании</div> "
        // Html.fromHtml with a flags argument exists only from API 24 (N); older versions use the
        // one-argument form. The bold tags mark the category names.
        builder.setMessage(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(warningText, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(warningText))
        //обновление
        if (actualCategory.id != 0) {
            // Choosing the same guid does nothing. A successful switch reloads the category and
            // panel text, resets the stored last question position to -1, rebuilds the list and
            // then reapplies any search text, because beginLoad does not.
            builder.setPositiveButton("Обновить") { _, _ ->
                //проверка на не совпадение
                if (currentCategory.guid == actualCategory.guid) return@setPositiveButton
                else {
                    // A false result leaves currentCategory and the list unchanged and only shows
                    // an error toast.
                    if (updateSaveCategory(applicationContext, actualCategory.guid)) {
                        currentCategory = getCurrentCategory(applicationContext)
                        setInfoText()
                        //сбрасываем номер вопроса
                        setSharedPrefInt(
                            getString(R.string.LAST_QUESTION_POSITION_PREF),
                            -1,
                            this.applicationContext
                        )
                        //обновляем загрузку
                        beginLoad()
                        if (binding.searchTextNotes.text.toString().isNotBlank()) {
                            adapter.filterData(binding.searchTextNotes.text.toString().trim())
                            checkInterface(binding.notesList.adapter!!.itemCount, binding.notesList, binding.nothingNotes)
                        }
                        //float button
                        if (binding.addFloatButton.visibility == View.INVISIBLE)
                            binding.addFloatButton.show()
                    } else {
                        Toast.makeText(
                            this@NotesActivity,
                            "Ошибка загрузки категории",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        builder.setNeutralButton("Отмена") { _, _ -> }
        dialog = builder.create()
        dialog?.show()
        // The debounce is released after the delay even while this dialog is still open.
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Both helpers assume the menu already exists; they dereference contentMenu without a null
     * check.
     */
    private fun setSearchMenuOn() {
        contentMenu!!.findItem(R.id.action_search_notes).isVisible = true
    }

    private fun setSearchMenuOff() {
        contentMenu!!.findItem(R.id.action_search_notes).isVisible = false
    }

    /**
     * Stores the menu for later visibility changes and applies enableMenu immediately, which also
     * finishes restoring a search bar saved before recreation.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.notes_menu, menu)
        contentMenu = menu
        enableMenu()
        return true
    }

    //позиция поиска для пересоздания
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when the search bar is hidden, so after recreation the bar stays closed
        // and no text is restored.
        if (binding.searchLayoutNotes.visibility == View.VISIBLE) {
            //сохраняем видимость и текст строки поиска для пересоздания
            outState.putBoolean(getString(R.string.SEARCH_ENABLE), true)
            outState.putString(
                getString(R.string.SEARCH_TEXT),
                binding.searchTextNotes.text.toString().trim()
            )
        }
    }

    /**
     * Every resume releases the click block and dismisses the last dialog. Any dialog open when
     * the user left, for example for help or voice input, is closed on return.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Tear-down order: destroy the banner, stop receiving font updates, close the last dialog,
     * hide the keyboard, then detach and drop the interstitial loader and ad so their callbacks no
     * longer reach this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            updateFontReceiver
        )
        if (dialog != null) {
            dialog!!.dismiss()
        }
        //скрываем клавиатуру
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding.searchTextNotes.windowToken, 0)

        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    /**
     * Detaches the event listener before dropping the reference, so a pending callback cannot act
     * on this activity.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for speechRequestCode is handled; every result is also passed
        // on to super.
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // A missing result list becomes an empty query, which clears the search; an empty
                // list throws on result[0] and ends in the error toast. Setting the text fires the
                // TextWatcher, which filters the list.
                val searchText: String? = if (result == null) "" else result[0]
                searchText?.apply {
                    binding.searchTextNotes.setText(searchText)
                }
            } catch (error: Exception) {
                Toast.makeText(this, getString(R.string.speech_error), Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //выбор категории через диалог
    private fun openFilterCategory() {
        // Opens the category picker under the same debounce. Choosing the current category does
        // nothing; any other choice is saved and the screen reloads as in updateWarningCategory,
        // with the question position reset and the search reapplied.
        if (blockClick) return
        else blockClickable()
        CategoryFilterDialog.newDialog().let {
            it.show(supportFragmentManager, "FILTER_CATEGORY_TAG")
            it.setOnChooseCategoryClickListeners(object: OnCategoryClickListeners {
                override fun onClick(categoryClass: CategoryClass) {
                    if (currentCategory.guid == categoryClass.guid) {

                    } else {
                        if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                            currentCategory = getCurrentCategory(applicationContext)
                            setInfoText()
                            //сбрасываем номер вопроса
                            setSharedPrefInt(
                                getString(R.string.LAST_QUESTION_POSITION_PREF),
                                -1,
                                applicationContext
                            )
                            //обновляем загрузку списка заметок
                            beginLoad()
                            if (binding.searchTextNotes.text.toString().isNotBlank()) {
                                adapter.filterData(binding.searchTextNotes.text.toString().trim())
                                checkInterface(binding.notesList.adapter!!.itemCount, binding.notesList, binding.nothingNotes)
                            }
                            //float button
                            if (binding.addFloatButton.visibility == View.INVISIBLE)
                                binding.addFloatButton.show()
                        } else {
                            Toast.makeText(
                                this@NotesActivity,
                                "Ошибка загрузки категории",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
        }
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow shows an ad, if one is due, before closing, matching onBackPressed.
            android.R.id.home -> {
                showAd()
                finish()
                return true
            }
            R.id.action_delete_notes -> {
                // getOriginalItemCount checks the stored notes, not the filtered view, so a search
                // that hides every row still allows deletion.
                if (adapter.getOriginalItemCount() == 0) {
                    Toast.makeText(
                        this@NotesActivity,
                        "Заметок нет",
                        Toast.LENGTH_SHORT
                    ).show()
                    return true
                }
                val builder = AlertDialog.Builder(this@NotesActivity, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Удалить все заметки?")
                builder.setPositiveButton("Да") { _, _ ->
                    if (applicationContext.deleteNotesByCategory(adapter.getNoteGuids().joinToString("','"))) {
                        updateAdapter()
                        Toast.makeText(
                            this@NotesActivity,
                            "Заметки удалены",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@NotesActivity,
                            "Ошибка при удалении заметок!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                dialog?.show()
                return true
            }
            R.id.action_filter_notes -> {
                openFilterCategory()
                return true
            }
            // Toggles the bottom sheet: any state other than expanded becomes expanded; expanded
            // goes back to hidden or collapsed. The hide preference is reread here on each tap.
            R.id.action_show_bottom_panel -> {
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val isCategoryPanelHide = getSharedPrefBoolean(
                    this.applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF),
                    this.applicationContext
                )
                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                else {
                    if (isCategoryPanelHide)
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    else behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                return true
            }
            R.id.action_font_notes -> {
                val fonts = arrayOf<CharSequence>(
                    getString(R.string.small_font),
                    getString(R.string.medium_font),
                    getString(R.string.large_font)
                )
                val builder = AlertDialog.Builder(this@NotesActivity, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                // The list position 0, 1 or 2 is stored as font size 1, 2 or 3. Reassigning the
                // same adapter makes the RecyclerView rebind every row, so the new size applies at
                // once.
                builder.setItems(fonts) { _, which ->
                    when (which) {
                        0 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF),
                                1,
                                this.applicationContext
                            )
                            adapter.notifyDataSetChanged()
                            binding.notesList.adapter = adapter
                        }
                        1 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF),
                                2,
                                this.applicationContext
                            )
                            adapter.notifyDataSetChanged()
                            binding.notesList.adapter = adapter
                        }
                        2 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF),
                                3,
                                this.applicationContext
                            )
                            adapter.notifyDataSetChanged()
                            binding.notesList.adapter = adapter
                        }
                    }
                }
                dialog = builder.create()
                dialog?.show()
                return true
            }
            R.id.action_help_notes -> {
                startActivity(Intent(this.applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.NOTE))
                return true
            }
             // Opens the search bar, hides the search item and asks for the keyboard only if the
             // field actually took focus.
             R.id.action_search_notes -> {
                setSearchMenuOff()
                binding.searchLayoutNotes.visibility = View.VISIBLE
                //поднимаем клавиатуру
                if (binding.searchTextNotes.requestFocus()) {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(
                        binding.searchTextNotes,
                        InputMethodManager.HIDE_IMPLICIT_ONLY
                    )
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered in onCreate for the "updateFont" local broadcast and unregistered in onDestroy.
     * It rebinds rows the same way as the font menu, and is guarded because beginLoad may not have
     * created the adapter yet.
     */
    private val updateFontReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (::adapter.isInitialized) {
                adapter.notifyDataSetChanged()
                binding.notesList.adapter = adapter
            }
        }
    }
}
