/*
 * Shows the documents tab of the main screen. It loads the documents from getAllDocs and lists
 * their names in a RecyclerView, or shows an empty-state text when there are none. A tap opens the
 * document in DocumentActivity. The blockClick flag links the tap handler and onResume: a tap sets
 * it before starting the activity, and coming back to the fragment clears it. privateContext is
 * held between onAttach and onDetach and is the first choice of getFragmentContext.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.activities.DocumentActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.MainActivity
import belvarel.vitaly.securitytestsmobilevohr.classes.DocClass
import belvarel.vitaly.securitytestsmobilevohr.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilevohr.services.getAllDocs
import belvarel.vitaly.securitytestsmobilevohr.services.getMainActivityReference

/**
 * Список документов. Нажатие на документ открывает его текст в DocumentActivity.
 */
class DocsFragment : Fragment() {

    // Set after a tap so repeated taps don't open several documents; cleared in onResume
    private var blockClick = false
    private var privateContext: Context? = null

    /**
     * Tries the attached context first, then the activity's application context, then the main
     * activity reference. The last step throws if that reference is null.
     */
    private fun getFragmentContext(): Context {
        return privateContext ?: activity?.applicationContext ?: getMainActivityReference()!!.applicationContext
    }

    private fun getFragmentActivity(): FragmentActivity {
        return activity ?: getMainActivityReference()!!
    }

    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_docs, container, false)

        val docsList = view.findViewById<RecyclerView>(R.id.docsList)
        val nothingDocs = view.findViewById<TextView>(R.id.nothingDocs)

        (getFragmentActivity() as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.DOCS)

        // список документов
        val docs = getAllDocs(getFragmentContext())
        // An empty list still gets an adapter below; only the visibility of the list and of the
        // empty-state text changes.
        if (docs.isEmpty()) {
            nothingDocs.visibility = View.VISIBLE
            docsList.visibility = View.GONE
        } else {
            nothingDocs.visibility = View.GONE
            docsList.visibility = View.VISIBLE
        }
        docsList.layoutManager = LinearLayoutManager(getFragmentContext())
        // DocAdapter calls this lambda with the tapped item. The document travels to
        // DocumentActivity as an extra, so DocClass has to fit one of the putExtra overloads, such
        // as Serializable or Parcelable.
        docsList.adapter = DocAdapter(docs) { doc ->
            if (!blockClick) {
                blockClickable()
                val intent = Intent(getFragmentContext(), DocumentActivity::class.java)
                intent.putExtra(DocumentActivity.DOCUMENT_EXTRA, doc)
                startActivity(intent)
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Returning from DocumentActivity resumes the fragment, so the next tap can open a
        // document again.
        blockClickable(false)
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
     * Адаптер списка документов
     */
    private class DocAdapter(
        private val items: List<DocClass>,
        private val onClick: (DocClass) -> Unit
    ) : RecyclerView.Adapter<DocAdapter.DocViewHolder>() {

        class DocViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val docNameText: TextView = view.findViewById(R.id.docNameText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_doc, parent, false)
            return DocViewHolder(view)
        }

        override fun onBindViewHolder(holder: DocViewHolder, position: Int) {
            val item = items[position]
            holder.docNameText.text = item.name
            // The listener is set on every bind because a recycled holder shows a different item;
            // each listener captures its own item.
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        fun newFragment(): DocsFragment {
            return DocsFragment()
        }
    }
}
