/*
 * Shows a caller-owned mutable list of tickets in a RecyclerView, one item_ticket row per entry.
 * onCreateViewHolder inflates a row and keeps its views in the holder, and onBindViewHolder fills
 * them from the ticket at that position and sends a card tap to the listener. The list is held by
 * reference, so clear empties the caller's list too.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.TicketClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnTicketClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber

/**
 * Список билетов категории: номер, количество вопросов, лучший результат и отметка сохраненного
 * теста. Нажатие на билет передается в listener.
 */
class TicketAdapter(
    private val tickets: MutableList<TicketClass>,
    private val context: Context,
    private val listener: OnTicketClickListeners
) : RecyclerView.Adapter<TicketAdapter.TicketViewHolder>() {

    /**
     * findViewById runs once per inflated row, and rebinding a recycled row reuses these
     * references.
     */
    class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ticketCard: CardView = view.findViewById(R.id.ticketCard)
        val ticketNumText: TextView = view.findViewById(R.id.ticketNumText)
        val ticketCountText: TextView = view.findViewById(R.id.ticketCountText)
        val ticketPercentText: TextView = view.findViewById(R.id.ticketPercentText)
        val ticketSaveImage: ImageView = view.findViewById(R.id.ticketSaveImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout_ attributes take effect.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ticket, parent, false)
        return TicketViewHolder(view)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val ticket = tickets[position]
        holder.ticketNumText.text = "Билет ${ticket.num}"
        holder.ticketCountText.text = "${ticket.questionCount} ${getQuestionCountTextByNumber(ticket.questionCount)}"
        // Отрицательный процент - билет еще не решали
        holder.ticketPercentText.text =
            if (ticket.percent < 0) "Лучший результат: нет" else "Лучший результат: ${ticket.percent}%"
        // GONE rather than INVISIBLE, so the icon takes no room when there is no save.
        holder.ticketSaveImage.visibility = if (ticket.isSaveExist) View.VISIBLE else View.GONE
        // This is set again on every bind because holders are recycled; the lambda captures this
        // ticket, so a tap reports the row now shown.
        holder.ticketCard.setOnClickListener {
            listener.onClick(ticket)
        }
    }

    override fun getItemCount(): Int = tickets.size

    /**
     * Случайный билет из списка
     */
    fun getRandom(): TicketClass = tickets.random()

    /**
     * Очищает список перед загрузкой билетов заново
     */
    fun clear() {
        // The size is read before clearing, because afterwards it is 0; with 5 tickets this
        // reports positions 0 to 4 as removed.
        val size = tickets.size
        tickets.clear()
        notifyItemRangeRemoved(0, size)
    }
}
