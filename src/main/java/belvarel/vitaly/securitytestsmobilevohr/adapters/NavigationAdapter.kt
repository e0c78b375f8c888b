/*
 * Builds the fixed main-menu entries and shows them in a list. getNavigationItems fixes both the
 * order on screen and the numeric id each entry carries. The adapter draws an entry either as a
 * muted, untappable group title or as a tappable row with an icon. A tap passes the whole
 * NavigationClass of the row to the listener. The item list is only read, never changed, so the
 * adapter has no methods that notify about changes.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.NavigationClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnNavigationClickListeners

/**
 * Пункты главного меню. Номера совпадают с теми, что обрабатывает MainActivity:
 * 1..10 - разделы, -1..-4 - сервисные пункты, 0 - заголовок группы (нажатие ничего не делает).
 */
fun getNavigationItems(): MutableList<NavigationClass> {
    // List order, not the id, sets the position on screen: id 10 appears second, and every entry
    // after the title has a negative id.
    return mutableListOf(
        NavigationClass(1, "Экзамен", R.drawable.svg_clock),
        NavigationClass(10, "Билеты", R.drawable.svg_check),
        NavigationClass(2, "Список вопросов", R.drawable.svg_docs),
        NavigationClass(3, "Обучение", R.drawable.svg_educate),
        NavigationClass(4, "Тест по темам", R.drawable.svg_filter),
        NavigationClass(5, "Марафон", R.drawable.svg_runner),
        NavigationClass(6, "Поиск", R.drawable.svg_search),
        NavigationClass(7, "Избранное", R.drawable.svg_star),
        NavigationClass(8, "Работа над ошибками", R.drawable.svg_close),
        NavigationClass(9, "Заметки", R.drawable.svg_note),
        NavigationClass(0, "Сервис", isTitle = true),
        NavigationClass(-1, "Настройки", R.drawable.svg_settings),
        NavigationClass(-2, "Оценить приложение", R.drawable.svg_like),
        NavigationClass(-3, "Другие приложения", R.drawable.svg_apps),
        NavigationClass(-4, "Отключить рекламу", R.drawable.svg_lock)
    )
}

/**
 * Адаптер списка главного меню. Нажатие на пункт (кроме заголовка группы) передается в listener.
 */
class NavigationAdapter(
    private val items: List<NavigationClass>,
    private val context: Context,
    private val listener: OnNavigationClickListeners
) : RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder>() {

    class NavigationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val navigationImage: ImageView = view.findViewById(R.id.navigationImage)
        val navigationText: TextView = view.findViewById(R.id.navigationText)
        val navigationDivider: View = view.findViewById(R.id.navigationDivider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_navigation, parent, false)
        return NavigationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        val item = items[position]
        holder.navigationText.text = item.name
        if (item.isTitle) {
            // заголовок группы: разделитель сверху, приглушенный текст, без иконки и нажатия
            holder.navigationDivider.visibility = View.VISIBLE
            holder.navigationImage.visibility = View.GONE
            holder.navigationText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.secondTextColor))
            // Removing the listener and turning off clickability is needed because the holder may
            // have shown a normal row before. The setOnClickListener call in the other branch
            // makes the view clickable again when the holder is reused for a normal row.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        } else {
            holder.navigationDivider.visibility = View.GONE
            // The color is reset here because a recycled holder may still carry the muted title
            // color.
            holder.navigationText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textColor))
            // An icon value of 0 is treated as no icon.
            if (item.icon != 0) {
                holder.navigationImage.visibility = View.VISIBLE
                // Drawables are loaded with the adapter's context, while colors use the row's own
                // context.
                holder.navigationImage.setImageDrawable(ContextCompat.getDrawable(context, item.icon))
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space, so the text lines up with the
                // rows that have icons.
                holder.navigationImage.visibility = View.INVISIBLE
            }
            holder.itemView.setOnClickListener {
                listener.onClick(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
