/*
 * Shows one tab of other apps. newFragment puts the tab number into the arguments. onCreateView
 * reads it back and hands the matching list from getProducts to ProductAdapter. A tap on a row
 * reaches openMarket through an OnProductClickListeners object. openMarket first tries the store
 * app's market: link. If starting that throws, it opens the store web page for the same package
 * name.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.ProductClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnProductClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.getProductActivityReference

/**
 * Страница списка приложений автора (вкладки ProductActivity: 0 - тесты, 1 - законы, 2 - ПДД).
 * Нажатие на приложение открывает его страницу в магазине Google Play.
 */
class ProductFragment : Fragment() {

    private var privateContext: Context? = null

    private fun getFragmentContext(): Context {
        // Tries the attached context, then the activity's application context, then the product
        // activity reference, which throws if it is null.
        return privateContext ?: activity?.applicationContext ?: getProductActivityReference()!!.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_product, container, false)

        // A missing bundle or a missing key both give tab 0.
        val position = arguments?.getInt(POSITION_EXTRA, 0) ?: 0

        val productList = view.findViewById<RecyclerView>(R.id.productList)
        productList.layoutManager = LinearLayoutManager(getFragmentContext())
        // The anonymous listener only forwards the tapped product to openMarket.
        productList.adapter = ProductAdapter(getProducts(position), object : OnProductClickListeners {
            override fun onClick(productClass: ProductClass) {
                openMarket(productClass)
            }
        })

        return view
    }

    /**
     * Приложения автора для вкладки
     */
    private fun getProducts(position: Int): List<ProductClass> {
        // Tab 1 yields three apps and tab 2 yields two. 0 and every other number fall to the else
        // branch with three apps, so no tab number leaves the list empty.
        return when (position) {
            1 -> listOf(
                ProductClass(
                    "Закон об оружии",
                    "Текст федерального закона «Об оружии» с поиском и закладками",
                    "com.example.weaponlaw"
                ),
                ProductClass(
                    "Закон о частной охранной деятельности",
                    "Текст закона о частной детективной и охранной деятельности",
                    "com.example.privatesecuritylaw"
                ),
                ProductClass(
                    "КоАП РФ",
                    "Кодекс об административных правонарушениях с поиском по статьям",
                    "com.example.koaprf"
                )
            )
            2 -> listOf(
                ProductClass(
                    "ПДД РФ",
                    "Справочник по правилам дорожного движения с дорожными знаками",
                    "ru.takeitsoft.pdd"
                ),
                ProductClass(
                    "Билеты ПДД",
                    "Экзаменационные билеты по ПДД категорий A, B, C, D",
                    "com.example.pddtickets"
                )
            )
            else -> listOf(
                ProductClass(
                    "Охрана труда тесты",
                    "Тесты по охране труда для подготовки к проверке знаний",
                    "com.example.labortests"
                ),
                ProductClass(
                    "Пожарная безопасность тесты",
                    "Тесты пожарно-технического минимума",
                    "com.example.firetests"
                ),
                ProductClass(
                    "Электробезопасность тесты",
                    "Тесты для подготовки к экзамену по электробезопасности",
                    "com.example.electrotests"
                )
            )
        }
    }

    private fun openMarket(productClass: ProductClass) {
        // Only packageName goes into the link; name and description are used just for the list
        // rows.
        val uri = Uri.parse("market://details?id=${productClass.packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // Without a store app the market: link can't be opened, so the web page is opened instead.
        try {
            startActivity(goToMarket)
        } catch (e: Exception) {
            // The fallback is a plain view intent for the web page and carries none of the flags
            // set above.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${productClass.packageName}")
                )
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    override fun onDetach() {
        super.onDetach()
        privateContext = null
    }

    /**
     * Адаптер списка приложений
     */
    private class ProductAdapter(
        private val items: List<ProductClass>,
        private val listener: OnProductClickListeners
    ) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

        class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val productNameText: TextView = view.findViewById(R.id.productNameText)
            val productDescriptionText: TextView = view.findViewById(R.id.productDescriptionText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
            return ProductViewHolder(view)
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val item = items[position]
            holder.productNameText.text = item.name
            holder.productDescriptionText.text = item.description
            // The listener is set on each bind so a recycled holder reports the item it shows now.
            holder.itemView.setOnClickListener { listener.onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Key shared by newFragment and onCreateView; both must use it for the tab number to
         * arrive.
         */
        private const val POSITION_EXTRA = "POSITION_EXTRA"

        /**
         * Passing the tab through arguments, not a constructor, lets the fragment manager recreate
         * the fragment with the same tab.
         */
        fun newFragment(position: Int): ProductFragment {
            val fragment = ProductFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION_EXTRA, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
