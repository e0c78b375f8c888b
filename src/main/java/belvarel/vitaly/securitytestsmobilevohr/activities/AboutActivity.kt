/*
 * Shows an about screen whose cards start an email to the developer, open a rating dialog, open
 * the product list screen, or open the privacy policy or developer site by URI. onCreate inflates
 * the layout, applies full screen if the stored preference is set, configures the toolbar and
 * wires each card's click listener. The rating dialog is kept in a field so onDestroy can dismiss
 * it. Its buttons either open the store link or start a negative-feedback email.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityAboutBinding
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding
    /**
     * Holds the most recent rating dialog. Each tap on the rate card creates a new one and
     * overwrites this reference.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setup full screen mode
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // Runs only when the stored full-screen preference is true. Otherwise the window keeps
            // its normal status bar.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // setup toolbar header for menu - Block BEGIN
        setSupportActionBar(binding.toolBarAbout)
        // The action bar setup is posted so it runs after the toolbar is attached. By then
        // setSupportActionBar has made supportActionBar non-null for the !! calls below.
        binding.toolBarAbout.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "О приложении"
        }
        // BLOCK END

        // send email to developer - Block BEGIN
        binding.emailCard.setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SEND)
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_text)))
            // The subject is built by concatenating a fixed prefix, the app name and fixed version
            // text. The format call has no arguments, so the text is passed through as built.
            val subject = String.format(Locale.getDefault(), "Сообщение, " +
                    getString(R.string.app_name) + ", версия - 3.5")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // If no app can handle the chooser, a short toast is shown instead of the activity
                // failing.
                startActivity(Intent.createChooser(emailIntent, "Отправить email..."))
            } catch (exc: ActivityNotFoundException) {
                val toast = Toast.makeText(this, "Не удалось отправить email", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // BLOCK END

        // rate application - Block BEGIN
        binding.rateCard.setOnClickListener {
            likeOrNot()
        }
        // BLOCK END

        // button about another application - Block BEGIN
        binding.anotherCard.setOnClickListener {
            val intent = Intent(applicationContext, ProductActivity::class.java)
            startActivity(intent)
        }
        // BLOCK END

        // simple button to app privacy policy
        binding.privacyCard.setOnClickListener {
            // Opens the link in whichever app handles ACTION_VIEW for that URI, usually a browser.
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse(applicationContext.getString(R.string.privacy_link)))
            )
        }

        // simple button to developer site
        binding.developerCard.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse(applicationContext.getString(R.string.developer_link)))
            )
        }
    }

    private fun likeOrNot() {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Пожалуйста, оцените приложение")
        builder.setMessage("Нам очень важно Ваше мнение! " +
                "Если приложение не понравилось, напишите почему, " +
                "если приложение Вам понравилось, поставьте пожалуйста оценку")
        builder.setPositiveButton("ОЦЕНИТЬ") { _, _ ->
            val uri = Uri.parse(getString(R.string.market_link))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the opened store screen out of the history once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try { startActivity(intent) }
            catch (exc: Exception) {
                startActivity(
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.http_link))))
            }
        }
        // Repeats the email card's flow, with a subject prefix that marks the message as negative
        // feedback.
        builder.setNeutralButton("НЕ ПОНРАВИЛОСЬ") { _, _ ->

            // user not like application, try to send email
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_text)))
            val subject = String.format(Locale.getDefault(), "Приложение не понравилось, " +
                            getString(R.string.app_name) + ", версия - 3.5")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(Intent.createChooser(emailIntent, "Отправить email..."))
            } catch (exc: ActivityNotFoundException) {
                val toast = Toast.makeText(this, "Не удалось отправить email", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        dialog = builder.create()
        dialog?.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow reports android.R.id.home, and finishing the activity returns to
        // the previous screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else { super.onOptionsItemSelected(item) }
    }

    /**
     * Dismissing the dialog here keeps its window from leaking if the activity is destroyed while
     * the rating dialog is still showing.
     */
    override fun onDestroy() { super.onDestroy(); dialog?.dismiss() }
}
