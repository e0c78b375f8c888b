/*
 * Shows every category the user may pick as one scrolling list in a bottom sheet. It loads the
 * categories and drops the outdated ones unless the preference allows them, then sorts them and
 * flattens them into rows. A head category that has children becomes a bold title row followed by
 * its indented children. CategoryAdapter binds those rows and marks the current category. A tap on
 * a selectable row dismisses the sheet, then passes that category to the listener given through
 * the setter.
 */
package belvarel.vitaly.securitytestsmobilevohr.widgets

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.CategoryNotFixedKey
import belvarel.vitaly.securitytestsmobilevohr.services.CategoryNumKey
import belvarel.vitaly.securitytestsmobilevohr.services.getAllCategories
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean

/**
 * Нижняя панель выбора категории тестов. Категории сгруппированы по головным категориям,
 * текущая категория отмечена. Устаревшие (неактуальные) категории показываются только при
 * включенной настройке OLD_CATEGORY_PREF.
 * Listener задается после show(), поэтому он хранится в поле и читается в момент нажатия.
 */
class CategoryFilterDialog : BottomSheetDialogFragment() {

    /**
     * Null until setOnChooseCategoryClickListeners is called. A tap while it is null still
     * dismisses the sheet, but nobody is told.
     */
    private var onChooseCategoryClickListeners: OnCategoryClickListeners? = null

    fun setOnChooseCategoryClickListeners(listener: OnCategoryClickListeners) {
        onChooseCategoryClickListeners = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_category_filter, container, false)
        val context = requireContext()

        val currentCategory = getCurrentCategory(context)
        // Actual categories always pass the filter below. Outdated ones pass only when this flag
        // is true.
        val isOldShow = getSharedPrefBoolean(getString(R.string.OLD_CATEGORY_PREF), context)
        // compareBy orders by the first key and uses the second key only to break ties.
        val categories = getAllCategories(context)
            .filter { it.isActual || isOldShow }
            .sortedWith(compareBy(CategoryNotFixedKey, CategoryNumKey))

        // строки списка: головная категория с подкатегориями идет заголовком группы
        val rows = mutableListOf<CategoryRow>()
        // Holds only heads that survived the filter. A child whose head was filtered out is
        // therefore not skipped, and it shows as a plain top-level row.
        val headIds = categories.filter { it.isHead }.map { it.id }
        categories.forEach { category ->
            // подкатегории добавляются вместе со своей головной категорией
            if (!category.isHead && headIds.contains(category.headId)) return@forEach
            // Children keep the sorted order. Example: head A (id 1) with B and C (headId 1) gives
            // rows A title, B child, C child. Head D with no children gives one plain, selectable
            // row.
            val children = if (category.isHead) categories.filter { !it.isHead && it.headId == category.id } else emptyList()
            if (children.isNotEmpty()) {
                rows.add(CategoryRow(category, isTitle = true, isChild = false))
                children.forEach { rows.add(CategoryRow(it, isTitle = false, isChild = true)) }
            } else {
                rows.add(CategoryRow(category, isTitle = false, isChild = false))
            }
        }

        val categoryList = view.findViewById<RecyclerView>(R.id.categoryList)
        categoryList.layoutManager = LinearLayoutManager(context)
        categoryList.adapter = CategoryAdapter(rows, currentCategory.guid) { category ->
            val listener = onChooseCategoryClickListeners
            // The listener is copied to a local first and called only after dismiss.
            dismiss()
            listener?.onClick(category)
        }
        // прокрутка к текущей категории
        val currentPosition = rows.indexOfFirst { !it.isTitle && it.category.guid == currentCategory.guid }
        // indexOfFirst returns -1 when the current category is not in the list, for example an
        // outdated one with the preference off. Position 0 needs no scroll because the list
        // already starts there.
        if (currentPosition > 0) categoryList.scrollToPosition(currentPosition)

        return view
    }

    /**
     * Title rows are group headers that cannot be picked. Child rows are indented further.
     */
    private class CategoryRow(val category: CategoryClass, val isTitle: Boolean, val isChild: Boolean)

    /**
     * Адаптер списка категорий
     */
    private class CategoryAdapter(
        private val items: List<CategoryRow>,
        private val currentGuid: String,
        private val onClick: (CategoryClass) -> Unit
    ) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

        /**
         * Looks up the three views once per holder, so binding does not search the layout again.
         */
        class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val categoryNameText: TextView = view.findViewById(R.id.categoryNameText)
            val categoryCountText: TextView = view.findViewById(R.id.categoryCountText)
            val categoryCheckImage: ImageView = view.findViewById(R.id.categoryCheckImage)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
            return CategoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val row = items[position]
            val category = row.category
            val context = holder.itemView.context
            // The dp value is converted to pixels. At density 2.0 a child row gets 64 px and other
            // rows get 32 px. Only the left padding changes.
            val padding = (context.resources.displayMetrics.density * if (row.isChild) 32 else 16).toInt()
            holder.itemView.setPadding(padding, holder.itemView.paddingTop, holder.itemView.paddingRight, holder.itemView.paddingBottom)
            // Outdated categories keep their name with a suffix, so they can still be told apart
            // when the preference shows them.
            holder.categoryNameText.text = if (category.isActual) category.name else "${category.name} (устарела)"
            if (row.isTitle) {
                // заголовок группы не выбирается
                holder.categoryNameText.setTypeface(null, Typeface.BOLD)
                holder.categoryNameText.setTextColor(ContextCompat.getColor(context, R.color.secondTextColor))
                holder.categoryCountText.visibility = View.GONE
                holder.categoryCheckImage.visibility = View.GONE
                // Holders are recycled. A view last bound as a selectable row would otherwise keep
                // its click listener and stay clickable.
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
            } else {
                // The typeface, colour and visibility are reset here for the same reason: a
                // recycled title row left them bold, grey and hidden.
                holder.categoryNameText.setTypeface(null, Typeface.NORMAL)
                holder.categoryNameText.setTextColor(ContextCompat.getColor(context, R.color.textColor))
                holder.categoryCountText.visibility = View.VISIBLE
                holder.categoryCountText.text =
                    "${category.questionCount} ${getQuestionCountTextByNumber(category.questionCount)}"
                // INVISIBLE rather than GONE keeps the mark's space, so names and counts line up
                // on every row.
                holder.categoryCheckImage.visibility =
                    if (category.guid == currentGuid) View.VISIBLE else View.INVISIBLE
                // Setting a click listener also makes the view clickable again after it was used
                // as a title.
                holder.itemView.setOnClickListener { onClick(category) }
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * The dialog takes no arguments. The listener is set through the setter.
         */
        fun newDialog(): CategoryFilterDialog {
            return CategoryFilterDialog()
        }
    }
}
