/*
 * Shows the editable color list and lets the user add, change or remove colors through a text
 * dialog, then saves the list on leaving. In initData the observers are registered before
 * loadColorList runs, so the list the view model posts reaches updateColorList and then the
 * adapter. Each dialog confirm or delete calls the view model, which changes colorList; the
 * observer then rebinds the adapter. Leaving takes two passes through onBackPressed: the first
 * pass starts saveColor, and the saveResult observer sets saved and calls onBackPressed again,
 * which then closes the screen.
 */
package com.fenverix.desktopnote.source.color

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helper.ColorUtils
import app.helper.showToast as toast
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R

class ColorEditActivity : BaseActivity() {

    private val viewModel by lazy {
        createViewModel(ColorEditViewModel::class.java)
    }

    private val adapter by lazy { BaseAdapter<String>(R.layout.item_color_edit) }

    override fun getLayoutId(): Int = R.layout.activity_color_editctivity
    override fun initView() {
        super.initView()
        // The binder gets the whole list and a position. Position 0 is drawn as the add entry on
        // white. Every other entry uses its own string both as its label and, through
        // Color.parseColor, as its background, so every stored entry must parse as a color.
        adapter.setBindListener { list, itemView, index ->
            val unit = list[index]
            val tv = itemView.findViewById<TextView>(R.id.tv_name)
            tv.also {
                // The first item is the "add" entry, the rest are colors
                if (index == 0) {
                    it.text = "添加"
                    it.setTextColor(getColor(R.color.strong))
                    it.background = RoundRectGlowDrawable(Color.WHITE, 20f).apply {
                        addBorder()
                    }
                } else {
                    it.text = unit
                    it.setTextColor(ColorUtils.parseColorWithAlpha("#2D2D2D", 200))
                    it.background = RoundRectGlowDrawable(Color.parseColor(unit), 20f).apply {
                        addBorder()
                    }
                }
            }

            // A click at index 0 opens the add dialog, prefilled with that entry's "#FFFFFF". A
            // click at any other index opens the edit dialog with a delete action for that
            // position.
            itemView.setOnClickListener {
                showColorDialog(index != 0, unit, this, index, it)
            }
        }
        findViewById<RecyclerView>(R.id.rv_color_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_color_list).layoutManager = CenterLayoutManager(this, 2)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(::onBackClick)
    }

    override fun initData() {
        super.initData()
        // These observers must be in place before loadColorList is called, or the posted list
        // would have nothing to update.
        viewModel.getMessageLiveData().observe(this, ::showToast)
        viewModel.saveResult.observe(this, ::handleSaveResult)
        viewModel.colorList.observe(this, ::updateColorList)
        viewModel.loadColorList()
    }

    private fun showColorDialog(
        isEdit: Boolean,
        unit: String,
        colorEditActivity: ColorEditActivity,
        index: Int,
        view: View
    ) {
        if (isEdit) {
            InputTextDialog(
                title = "修改颜色码",
                text = unit,
                hintText = "请输入八位合法的RGB颜色码 例如：#ffffff",
                onConfirm = { text ->
                    viewModel.updateColor(index, text)
                },
                onDelete = {
                    viewModel.removeColor(index)
                }
            ).show(
                colorEditActivity.supportFragmentManager,
                "updateColor"
            )
        } else {
            InputTextDialog(
                title = "输入颜色码",
                text = unit,
                hintText = "请输入八位合法的RGB颜色码 例如：#ffffff",
                onConfirm = { text ->
                    viewModel.addColor(text)
                }
            ).show(
                colorEditActivity.supportFragmentManager,
                "addColor"
            )
        }
    }

    /**
     * Either result, true or false, sets saved, so the repeated onBackPressed call reaches super
     * and the screen closes.
     */
    private fun handleSaveResult(it: Boolean?) {
        toast(if (it == true) "保存成功" else "保存失败")
        saved = true
        onBackPressed()
    }

    fun updateColorList(list: MutableList<String>) {
        adapter.replaceData(list)
    }

    /**
     * The back button is wired to this method, so it goes through the same save-then-leave path as
     * the system back action.
     */
    fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun showToast(msg: String) {
        toast(msg)
    }

    /**
     * Stays false until a save result has arrived, and decides whether back saves first or leaves.
     */
    private var saved = false

    // Saves the colors first; leaves once the save result has arrived
    override fun onBackPressed() {
        if (!saved) {
            viewModel.saveColor()
        } else {
            super.onBackPressed()
        }
    }
}
