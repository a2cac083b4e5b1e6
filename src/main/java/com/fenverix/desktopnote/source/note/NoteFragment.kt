/*
 * Shows the stored notes as a two-column grid of cards, each drawn with the note's own text and
 * background colors and its HTML body. Rows are filled through the adapter's bindView callback,
 * and the list comes from the view model's LiveData, which is reloaded in initData, onResume and
 * onRefresh. A tap either passes the note's path to the supplied callback or starts a service for
 * the note's element. Deleting asks for confirmation first, then removes the file and the row and
 * updates widgets.
 */
package com.fenverix.desktopnote.source.note

import android.text.Editable
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import drawable.RoundRectDrawable
import launcher.ServiceLauncher
import listener.RefreshListener
import model.NoteInfo
import updater.WidgetUpdater
import util.ColorUtils
import util.FileUtils

class NoteFragment(private val onNoteSelected: ((path: String) -> Unit)? = null) : BaseFragment(), RefreshListener {

  private val adapter = BaseAdapter<NoteInfo>(R.layout.item_note)
  private val viewModel by lazy { createViewModel(NoteViewModel::class.java) }

  override fun getLayoutId() = R.layout.fragment_note

  override fun initView() {
    super.initView()
    // The binder runs for every bound row and sets the listeners again each time, so they use that
    // row's current noteInfo and position.
    adapter.bindView { data, itemView, position ->
      val noteInfo = data[position]
      val tvTitle: TextView = itemView.findViewById(R.id.note_title)
      val tvText: TextView = itemView.findViewById(R.id.note_text)
      val mView = itemView.findViewById<View>(R.id.note_body)
      val deleteView: TextView = itemView.findViewById(R.id.tv_delete_note)
      tvTitle.text = noteInfo.title
      tvTitle.setTextColor(noteInfo.textColor)
      // Note text is stored as HTML and rendered here with compact mode.
      tvText.text = Html.fromHtml(noteInfo.text, Html.FROM_HTML_MODE_COMPACT)
      tvText.setTextColor(noteInfo.textColor)
      mView.background = RoundRectDrawable(noteInfo.bgColor, viewModel.getCornerRadius())
      itemView.setOnClickListener {
        // If onNoteSelected is null the safe call gives null and the launcher branch runs. If it
        // is set, invoke returns Unit, which is non-null, so the launcher is skipped. A detached
        // fragment has no context, and then a tap does nothing.
        onNoteSelected?.invoke(noteInfo.path) ?: context?.let { ctx ->
          ServiceLauncher.start(noteInfo.elementId, ctx)
        }
      }
      deleteView.setOnClickListener {
        showDeleteConfirm(noteInfo.path, position)
      }
      // Alpha 180 out of 255 makes the delete label dimmer than the note text.
      deleteView.setTextColor(ColorUtils.withAlpha(noteInfo.textColor, 180))
    }
    requireView().findViewById<RecyclerView>(R.id.rvNote).layoutManager =
      CenterLayoutManager(activity, 2)
    requireView().findViewById<RecyclerView>(R.id.rvNote).adapter = this@NoteFragment.adapter
  }

  override fun initData() {
    super.initData()
    // Each posted list, whether full or filtered, replaces the adapter data.
    viewModel.getNotesLiveData().observe(this, Observer {
      adapter.setData(it)
    })
    viewModel.refreshNotes()
  }

  override fun onRefresh() {
    viewModel.refreshNotes()
  }

  /**
   * The row is removed locally without a reload, and widgets are updated afterwards so they stop
   * showing the deleted file.
   */
  private fun deleteNote(path: String, position: Int) {
    FileUtils.delete(path)
    adapter.removeItem(position)
    WidgetUpdater.updateWidgets()
  }

  fun onSearchTextChanged(editable: Editable?) {
    if (editable == null) return
    // Html.toHtml writes characters above ASCII as numeric entities such as "&#...;", which
    // filterNotes pulls out. A plain ASCII query has no entity, so every note is shown.
    val text = Html.toHtml(editable)
    viewModel.filterNotes(text)
  }

  private fun showDeleteConfirm(path: String, position: Int) {
    TextConfirmDialog("确认删除", "如果桌面存在组件正在使用该数据，该组件将会失效并且删除的数据不可恢复!", {
      deleteNote(path, position)
    }).show(childFragmentManager, "showDeleteNoteDialog")
  }

  override fun onResume() {
    super.onResume()
    viewModel.refreshNotes()
  }
}
