package belvarel.vitaly.securitytestsmobilevohr.services

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Форма слова после числа: 1 вопрос, 2 вопроса, 5 вопросов
 */
private fun getNumberText(number: Int, one: String, few: String, many: String): String {
    val hundred = abs(number) % 100
    val ten = hundred % 10
    return when {
        hundred in 11..14 -> many
        ten == 1 -> one
        ten in 2..4 -> few
        else -> many
    }
}

/**
 * "вопрос", "вопроса" или "вопросов" для количества
 */
fun getQuestionCountTextByNumber(number: Int): String = getNumberText(number, "вопрос", "вопроса", "вопросов")

/**
 * Слово "вопрос" для итога "Всего N ..."
 */
fun getQuestionTextByNumber(number: Int): String = getQuestionCountTextByNumber(number)

/**
 * "ошибка", "ошибки" или "ошибок" для количества
 */
fun getErrorTextByNumber(number: Int): String = getNumberText(number, "ошибка", "ошибки", "ошибок")

/**
 * Время в виде "мм:сс", от часа - "ч:мм:сс"; отрицательное время считается нулем
 */
fun getSecondToTimeString(second: Int): String {
    val value = if (second < 0) 0 else second
    val hours = value / 3600
    val minutes = value % 3600 / 60
    val seconds = value % 60
    return if (hours > 0) String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
    else String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
}

/**
 * Округление до places знаков после запятой; NaN и бесконечность возвращаются как есть
 */
fun round(value: Double, places: Int): Double {
    if (value.isNaN() || value.isInfinite()) return value
    return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
}

/**
 * Процент текстом, например 25.4 -> "25%"
 */
fun Double.setPercentText(): String = (if (isNaN() || isInfinite()) 0 else roundToInt()).toString() + "%"

/**
 * Процент успешных от общего количества, 0 при пустой статистике
 */
fun StatisticClass.getStatisticPercent(): Double = if (count == 0) 0.0 else accept * 100.0 / count

/**
 * Текст с HTML-разметкой
 */
fun TextView.setTextViewHTML(text: String) {
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Текст с HTML-разметкой, картинками и ссылками. Картинка <img src> берется из drawable по имени
 * (src без пути и расширения) или из assets по пути (можно с file:///android_asset/), по ширине
 * текста не больше его ширины.
 */
fun TextView.setTextViewHTMLWithImage(text: String, context: Context) {
    val textView = this
    val imageGetter = Html.ImageGetter { source ->
        val drawable: Drawable? = try {
            if (!source.contains('/') && !source.contains('.')) {
                val id = context.resources.getIdentifier(source, "drawable", context.packageName)
                if (id != 0) ContextCompat.getDrawable(context, id) else null
            } else {
                context.assets.open(source.removePrefix("file:///android_asset/")).use {
                    Drawable.createFromStream(it, source)
                }
            }
        } catch (e: Exception) {
            null
        }
        if (drawable == null) {
            ColorDrawable(Color.TRANSPARENT).apply { setBounds(0, 0, 0, 0) }
        } else {
            val maxWidth = (textView.width - textView.paddingLeft - textView.paddingRight)
                .takeIf { it > 0 } ?: context.resources.displayMetrics.widthPixels
            var width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else maxWidth
            var height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else textView.lineHeight
            if (width > maxWidth) {
                height = height * maxWidth / width
                width = maxWidth
            }
            drawable.setBounds(0, 0, width, height)
            drawable
        }
    }
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Параметры строки панели статистики: во всю ширину, с отступами, шрифт из настроек, жирный при isBold
 */
fun TextView.setParams(activity: Activity, isBold: Boolean = false) {
    val margin = (activity.resources.displayMetrics.density * 4).roundToInt()
    layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply { setMargins(0, margin, 0, margin) }
    textSize = getTextSizeSetting(activity.applicationContext)
    setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
}
