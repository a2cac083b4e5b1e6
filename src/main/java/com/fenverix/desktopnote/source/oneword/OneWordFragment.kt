/*
 * Shows the OneWords list from OneWordViewModel in a RecyclerView and opens OneWordEditDialog to
 * add, edit or delete entries. initEvents and refresh ask the view model to load, and initData
 * observes oneWords to fill the adapter and show the empty tip. Add creates a new item, and item
 * taps edit the bound item in place, with changes passed to the view model. onTextChanged forwards
 * search text to the same view model.
 */
package com.fenverix.desktopnote.source.oneword

import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.data.model.OneWords
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.example.libui.setVisible
import refresh.Refreshable

class OneWordFragment(
    private val onItemClick: ((Int) -> Unit)? = null
) : BaseFragment(), Refreshable {

    /**
     * The view model is obtained through getActivityViewModel and created on first use.
     */
    private val viewModel by lazy {
        getActivityViewModel(OneWordViewModel::class.java)
    }

    private val adapter by lazy {
        BaseAdapter<OneWords>(R.layout.item_one_word)
    }

    companion object {

    }

    override fun getLayoutRes(): Int = R.layout.fragment_one_word

    override fun refresh() {
        viewModel.loadOneWord()
    }

    override fun initEvents() {
        super.initEvents()
        viewModel.loadOneWord()
    }

    override fun initViews() {
        super.initViews()
        fun onAddClick(view: View) {
            val dialog = OneWordEditDialog(
                OneWords(creator = "custom"),
                { oneWords -> viewModel.addOneWords(oneWords) }
            )
            dialog.show(childFragmentManager, "add_one_word")
        }

        requireView().findViewById<CardView>(R.id.cv_add).setOnClickListener { onAddClick(it) }
        // The bind listener runs for each row that is shown and sets a new click listener each
        // time, so each listener uses the position and item of its latest bind.
        adapter.setBindListener { list, view, position ->
            val contentView = view.findViewById<TextView>(R.id.oneWordContent)
            val fromView = view.findViewById<TextView>(R.id.oneWordAuthor)
            val data = list[position]
            contentView.text = data.text
            fromView.text = data.from.toString()
            
            view.setOnClickListener { v ->
                val dialog = OneWordEditDialog(data, { updatedOneWord ->
                    viewModel.updateOneWords(updatedOneWord)
                    // The dialog has already changed data in place, so refreshing that one row
                    // shows the edit without reloading the list.
                    adapter.notifyItemChanged(position)
                    // onItemClick fires only after a confirmed edit, with the row position, and
                    // not when a row is added or deleted.
                    onItemClick?.invoke(position)
                }, { deletedOneWord ->
                    viewModel.deleteOneWords(deletedOneWord)
                })
                dialog.show(childFragmentManager, "edit_one_word")
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvOneWord).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvOneWord).adapter = adapter
    }

    override fun initData() {
        super.initData()
        // Each emitted list replaces the adapter data. The empty tip is shown only when the list
        // is empty.
        viewModel.oneWords.observe(this, Observer { list ->
            adapter.replaceData(list)
            requireView().findViewById<LinearLayout>(R.id.ll_empty_tips).setVisible(list.isEmpty())
        })
    }

    fun onTextChanged(editable: Editable?) {
        // A null Editable is ignored. Any other text, including an empty string, is sent to
        // searchOneWord.
        if (editable == null) return
        viewModel.searchOneWord(editable.toString())
    }
}
