/*
 * Shows training stages as rows: a bold stage number, the best result, a bulleted list of themes,
 * and lock and saved-test marks. Every visual state, including the faded alpha of a blocked stage,
 * is set both ways on each bind, because holders are reused between blocked and open stages. The
 * row tap and the list button both pass the bound StageClass: the tap to the constructor listener,
 * the button to the optional listListener.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.StageClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnStageClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML

/**
 * Список этапов обучения: номер, лучший результат, темы, отметки "заблокирован" и "есть
 * сохраненный тест". Нажатие на этап - listener (тест), кнопка списка - листенер списка вопросов.
 */
class StageAdapter(
    private var stages: List<StageClass>,
    private val context: Context,
    private val listener: OnStageClickListeners
) : RecyclerView.Adapter<StageAdapter.StageViewHolder>() {

    /**
     * Optional; a list-button tap does nothing while it is null.
     */
    private var listListener: OnStageClickListeners? = null

    class StageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stageText: TextView = view.findViewById(R.id.stageNumText)
        val resultText: TextView = view.findViewById(R.id.stageResultText)
        val themesText: TextView = view.findViewById(R.id.stageThemesText)
        val lockImage: ImageView = view.findViewById(R.id.stageLockImage)
        val saveImage: ImageView = view.findViewById(R.id.stageSaveImage)
        val listButton: View = view.findViewById(R.id.stageListButton)
    }

    fun setOnListClickListener(listener: OnStageClickListeners) {
        listListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stage, parent, false)
        return StageViewHolder(view)
    }

    override fun onBindViewHolder(holder: StageViewHolder, position: Int) {
        val stage = stages[position]
        val textSize = getTextSizeSetting(context)
        holder.stageText.textSize = textSize
        holder.stageText.setTextViewHTML("<b>${stage.num}-й этап</b>")
        // A best result below zero means the stage has not been passed yet.
        val resultText = if (stage.bestResult < 0) "нет" else "${stage.bestResult}%"
        // Zero counts as a result: bestResult 0 shows "0%", 85 shows "85%", and -1 shows "нет".
        holder.resultText.setTextViewHTML("Лучший результат: <b>$resultText</b>")
        if (stage.themes.isEmpty()) {
            holder.themesText.visibility = View.GONE
        } else {
            holder.themesText.visibility = View.VISIBLE
            // Two themes "A" and "B" give "• A" and "• B" on separate lines. An empty list hides
            // the view instead of leaving a blank line.
            holder.themesText.text = stage.themes.joinToString("\n") { "• ${it.name}" }
        }
        holder.lockImage.visibility = if (stage.isBlock) View.VISIBLE else View.GONE
        holder.saveImage.visibility = if (stage.isSaveTestExist) View.VISIBLE else View.GONE
        // A blocked stage is drawn faded; a tap still reaches the listener, which explains why.
        holder.itemView.alpha = if (stage.isBlock) 0.6f else 1f
        holder.itemView.setOnClickListener {
            listener.onClick(stage)
        }
        holder.listButton.setOnClickListener {
            listListener?.onClick(stage)
        }
    }

    override fun getItemCount(): Int = stages.size

    fun clear() {
        // A new empty list is assigned, leaving the list passed to the constructor untouched.
        // There is no other way to change the stages after construction.
        stages = mutableListOf()
        notifyDataSetChanged()
    }
}
