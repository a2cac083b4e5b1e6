/*
 * Shows notes in a two-column grid fed by NoteViewModel's noteList. Each card shows the note
 * title, its body rendered from HTML, and its background colour with the view model's corner
 * setting. A tap follows the note's deep link, or, when the fragment was built with onSelected,
 * passes the note's template path to that callback instead. The list reloads on resume and when a
 * search ends; a search first converts the typed text to HTML, then asks the view model to filter.
 */
package com.fenverix.desktopnote.note

import android.text.Editable
import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.search.ISearchAction
import deeplink.DeepLinkUtil

class NoteFragment(private val onSelected: ((path:String)->Unit)? = null): BaseFragment(), ISearchAction {
    override fun getLayoutRes() = R.layout.fragment_note

    companion object {
        const val COLUMN = 2
    }

    /**
     * Filled only by replaceData, called from the noteList observer set up in initData.
     */
    private val noteAdapter = BaseAdapter<NoteItem>(R.layout.item_note)
    private val viewModel by lazy {
        getFragmentViewModel(NoteViewModel::class.java)
    }

    override fun initViews() {
        super.initViews()
        noteAdapter.setBindListener { list, view, position: Int ->
            val item = list[position]
            val noteTitle = view.findViewById<TextView>(R.id.note_title)
            val noteText = view.findViewById<TextView>(R.id.note_text)
            val noteLayout = view.findViewById<LinearLayout>(R.id.note_body)

            noteTitle.text = item.title
            noteText.text = Html.fromHtml(item.htmlText, Html.FROM_HTML_MODE_COMPACT)
            // The corner value is read from the view model each time a card is bound.
            noteLayout.background = ColorDrawable(item.backgroundColor, viewModel.getCorner())

            view.setOnClickListener {
                if (onSelected == null) {
                    // 执行跳转
                    context?.let { it1 -> DeepLinkUtil.getPendingIntent(item.deeplink, it1, 0)?.send() }
                } else {
                    // 用于选择笔记模板
                    onSelected.invoke(item.path)
                }
            }
        }

        // The !! throws if the fragment's view does not exist yet when initViews runs.
        view!!.findViewById<RecyclerView>(R.id.rvNote).layoutManager = CenterLayoutManager(requireContext(), COLUMN)
        view!!.findViewById<RecyclerView>(R.id.rvNote).adapter = noteAdapter
    }

    override fun initData() {
        super.initData()
        // Because the fragment is the lifecycle owner, every later noteList update, including
        // search results, replaces the grid's data.
        viewModel.noteList.observe(this) {
            noteAdapter.replaceData(it)
        }
        viewModel.loadNoteList()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which also replaces any search results that are showing.
        viewModel.loadNoteList()
    }

    override fun search(keyWord: Editable) {
        if (keyWord == null) return
        // The keyword is converted to HTML markup, the same form as the htmlText bodies, before
        // the view model searches.
        val searchText = Html.toHtml(keyWord)
        viewModel.search(searchText)
    }

    override fun exitSearch() {
        viewModel.loadNoteList()
    }
}
