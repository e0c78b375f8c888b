/*
 * Binds exam categories to cards. A head category shows how many entries in allCategories name it
 * as their head, plus an arrow. Any other category shows its question count, marked as not current
 * when isActual is false. A card tap hands the bound category to the listener unchanged. setItems
 * refills the same mutable list the adapter was built with, then redraws every row.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber

/**
 * Список категорий экзамена. Головная категория показывает число своих категорий и стрелку,
 * обычная - число вопросов. Нажатие передается в listener.
 * @param allCategories - все категории, по ним считаются категории головной
 */
class ExamCategoryAdapter(
    private val categories: MutableList<CategoryClass>,
    private val allCategories: List<CategoryClass>,
    private val listener: OnCategoryClickListeners
) : RecyclerView.Adapter<ExamCategoryAdapter.ExamCategoryViewHolder>() {

    class ExamCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val examCategoryCard: CardView = view.findViewById(R.id.examCategoryCard)
        val examCategoryName: TextView = view.findViewById(R.id.examCategoryName)
        val examCategoryInfo: TextView = view.findViewById(R.id.examCategoryInfo)
        val examCategoryArrow: ImageView = view.findViewById(R.id.examCategoryArrow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamCategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_category, parent, false)
        return ExamCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExamCategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.examCategoryName.text = category.name
        if (category.isHead) {
            // Counted on each bind by scanning allCategories for headId equal to this id, so the
            // shown list plays no part. For example, three categories with headId 5 under a head
            // with id 5 give "Категорий: 3".
            val count = allCategories.count { it.headId == category.id }
            holder.examCategoryInfo.text = "Категорий: $count"
            holder.examCategoryArrow.visibility = View.VISIBLE
        } else {
            // For example, questionCount 12 gives "12 " followed by whatever
            // getQuestionCountTextByNumber returns for 12. A category with isActual false then
            // gets ", не актуальна" appended.
            var info = "${category.questionCount} ${getQuestionCountTextByNumber(category.questionCount)}"
            if (!category.isActual) info += ", не актуальна"
            holder.examCategoryInfo.text = info
            // Visibility is set in both branches because a recycled holder may still show the
            // arrow of a head category it was bound to before.
            holder.examCategoryArrow.visibility = View.GONE
        }
        holder.examCategoryCard.setOnClickListener {
            listener.onClick(category)
        }
    }

    override fun getItemCount(): Int = categories.size

    /**
     * Заменяет показываемые категории
     */
    fun setItems(items: List<CategoryClass>) {
        // Clearing and refilling keeps the constructor's list object, so whoever passed that list
        // in sees the new items in it too.
        categories.clear()
        categories.addAll(items)
        notifyDataSetChanged()
    }
}
