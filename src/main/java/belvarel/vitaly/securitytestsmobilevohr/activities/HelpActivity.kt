/*
 * Shows a help text loaded from the app's assets under a toolbar, and lets the user change its
 * font size. onCreate reads the HelpEnum passed under HELP_EXTRA and uses it to choose the toolbar
 * title, the subtitle and the asset file. It then applies the stored text size before it hands the
 * text to helpTextView. The options menu opens a size dialog that saves the choice, resizes the
 * text here and broadcasts "updateFont". The dialog is kept in a field so that onDestroy can
 * dismiss it.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.IOException

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityHelpBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTMLWithImage

class HelpActivity : AppCompatActivity() {

    companion object{
        /**
         * Intent extra key: callers must put a HelpEnum under it, because onCreate casts the extra
         * to a non-null HelpEnum and the cast throws if the extra is missing.
         */
        const val HELP_EXTRA = "HELP_EXTRA"
    }

    private lateinit var binding : ActivityHelpBinding
    private lateinit var helpEnum : HelpEnum
    /**
     * Null until the font menu item is first used; it is held so that onDestroy can dismiss a
     * dialog that is still showing.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding){

            //full screen set
            if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
                supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }

            //get help type from intent
            helpEnum = intent.getSerializableExtra(HELP_EXTRA) as HelpEnum

            //supportActionBar
            setSupportActionBar(toolBarHelp)
            // This setup runs later on the toolbar's message queue, after setSupportActionBar has
            // installed the bar. HelpEnum.NEW gets one title and no subtitle; every other value
            // gets the other title, with its enumTag as the subtitle.
            toolBarHelp.post{
                supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.title = if(helpEnum == HelpEnum.NEW) "Что нового" else "О разделе"

                //subtitle as enum text
                if(helpEnum != HelpEnum.NEW) supportActionBar!!.subtitle = helpEnum.enumTag.toString()
            }

            //helpEnum files, the error text stays if loading fails
            var inputText = "ошибка загрузки"
            try {
                val asset = applicationContext.assets
                // The path is "help/" followed by the enum's enumPath. An IOException from open or
                // read skips the rest of the block, so inputText keeps its fallback value.
                val inputStream = asset.open("help/${helpEnum.enumPath}")

                // get file
                val sizeOfTheFile = inputStream.available()
                // The whole file is read into one buffer sized by available(), then decoded as
                // UTF-8 below.
                val buffer = ByteArray(sizeOfTheFile)
                inputStream.read(buffer)
                inputStream.close()

                // text to text view
                inputText = String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
            }

            //set textSize from shared preferences
            helpTextView.textSize = getTextSizeSetting(applicationContext)

            //tag settings
            helpTextView.setTextViewHTMLWithImage(inputText, applicationContext)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated help_menu show in the toolbar.
        menuInflater.inflate(R.menu.help_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            // The Up arrow only finishes this activity, which returns to whatever launched it.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_help_font -> {

                //dialog with fonts arr
                //save chosen size, apply it here and broadcast the update
                val fonts = arrayOf(getString(R.string.small_font), getString(R.string.medium_font), getString(R.string.large_font))
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle )
                builder.setTitle("Выберите размер")
                builder.setItems(fonts) { _, i ->
                    when(i){
                        // Item index i maps to a stored FONT_PREF value one higher. For example,
                        // picking the second item (i = 1) saves 2 and applies MEDIUM_TEXT_SIZE to
                        // the text shown here.
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            binding.helpTextView.textSize = resources.getInteger(R.integer.SMALL_TEXT_SIZE).toFloat()
                            // Only receivers registered with LocalBroadcastManager in this process
                            // for the "updateFont" action get this intent, so other screens can
                            // re-read the saved size.
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFont"))
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            binding.helpTextView.textSize = resources.getInteger(R.integer.MEDIUM_TEXT_SIZE).toFloat()
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFont"))
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            binding.helpTextView.textSize = resources.getInteger(R.integer.LARGE_TEXT_SIZE).toFloat()
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFont"))
                        }
                    }
                }
                // Stored before show so that onDestroy can reach the dialog that is on screen.
                dialog = builder.create()
                dialog?.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving the activity's window.
        dialog?.dismiss()
    }
}
