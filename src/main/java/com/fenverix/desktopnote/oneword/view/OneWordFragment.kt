/*
 * Lists stored OneWords items and lets the user add, edit, delete and search them. The view model
 * loads or filters items and publishes them through oneWordsList, whose observer replaces the
 * whole adapter list. Edits and deletes also patch the adapter directly at the clicked row. Add
 * and edit both go through OneWordEditDialog, which is shown only while a fragment manager is
 * attached.
 */
package com.fenverix.desktopnote.oneword.view

import android.text.Editable
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.search.ISearchAction
import com.fenverix.desktopnote.oneword.viewmodel.OneWordViewModel
import com.fenverix.libmodel.model.OneWords
import kotlinx.android.synthetic.main.fragment_one_word.*
import kotlinx.android.synthetic.main.item_one_word.view.*

class OneWordFragment(val onSelect: ((Int) -> Unit)? = null) : BaseFragment(), ISearchAction {
    companion object {
        const val TAG = "OneWordFragment"
    }

    override val layoutId: Int = R.layout.fragment_one_word

    private val viewModel by lazy { getViewModel(OneWordViewModel::class.java) }

    private val adapter by lazy { BaseAdapter<OneWords>(R.layout.item_one_word) }


    override fun initView() {
        super.initView()
        btn_add.setOnClickListener {
            // New items get type custom and no delete button. The adapter itself is not changed
            // here, so the new row can only come in through the oneWordsList observer.
            fragmentManager?.let {
                OneWordEditDialog(
                    OneWords(type = "custom"),
                    { viewModel.addOneWords(it) }
                ).show(it, "add_one_word")
            }
        }
        adapter.setOnBindListener { datas, view, position ->
            val oneWordContent = view.oneWordContent
            val oneWordAuthor = view.oneWordAuthor
            val oneWord = datas[position]
            oneWordContent.text = oneWord.text
            oneWordAuthor.text = oneWord.from
            view.setOnClickListener {
                fragmentManager?.let {
                    OneWordEditDialog(
                        oneWord,
                        {
                            // The dialog has already written the new text into oneWord, so
                            // redrawing this row shows the edit. onSelect then receives the same
                            // row index.
                            viewModel.updateOneWords(it)
                            adapter.notifyItemChanged(position)
                            onSelect?.invoke(position)
                        },
                        {
                            viewModel.deleteOneWords(it)
                            // The row leaves the adapter at once, without waiting for a reloaded
                            // list.
                            adapter.removeItem(position)
                        }
                    ).show(it, "edit_one_word")
                }
            }
        }
        rvOneWord.layoutManager = LinearLayoutManager(activity)
        rvOneWord.adapter = adapter
    }

    override fun initDate() {
        super.initDate()
        viewModel.loadOneWord()
    }

    override fun onObserve() {
        super.onObserve()
        viewModel.oneWordsList.observe(this, Observer {
            adapter.replaceAll(it)
        })
    }

    override fun search(keyWord: Editable?) {
        // A null keyword does nothing. Leaving search reloads the full list in place of the
        // filtered one.
        keyWord ?: return
        viewModel.searchOneWord(keyWord.toString())
    }

    override fun exitSearch() {
        viewModel.loadOneWord()
    }
}
