/*
 * Lets the user view, edit, add and delete the saved colors, shown as swatches backed by
 * ColorEditViewModel. The view model's colorList feeds the adapter with one extra "#FFFFFF" entry
 * at the end, which is drawn as the add button. Tapping a swatch opens a dialog: confirm updates
 * that color and cancel deletes it. Tapping the last entry opens a dialog that adds a color.
 * Leaving the screen first asks the view model to save, and the activity only really closes after
 * saveFlag reports back.
 */
package com.fenverix.desktopnote.color

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R

class ColorEditActivity : BaseActivity() {
    private val viewModel: ColorEditViewModel by lazy {
        getViewModel(ColorEditViewModel::class.java)
    }

    private val adapter by lazy { BaseAdapter<String>(R.layout.item_btn_rect) }
    /**
     * Stays false until saveFlag fires, so the first back press starts a save instead of closing
     * the screen.
     */
    private var isSave = false
    override fun getLayoutId(): Int {
        return R.layout.activity_color_editctivity
    }

    override fun initView() {
        super.initView()
        adapter.setOnBindListener { list, view: View, i ->
            val color = list[i]
            val tvColor = view.findViewById<TextView>(R.id.tv_name)
            // The last item is the "add" button rather than a color
            if (i != list.size - 1) {
                tvColor.text = color
                tvColor.setTextColor(ColorUtil.setColorAlpha("#2D2D2D", 200))
                // Color.parseColor throws on a string it cannot read, so every real entry must be
                // a valid code; entries edited or added here pass the view model's checkColor
                // first.
                tvColor.background = ColorDrawable(Color.parseColor(color), 20f).apply {
                    addBorder()
                }
            } else {
                tvColor.text = "添加"
                tvColor.setTextColor(getColor(R.color.strong))
                tvColor.background = ColorDrawable(Color.WHITE, 20f).apply {
                    addBorder()
                }
            }
            view.setOnClickListener {
                if (i != list.size - 1) {
                    // Both dialog actions send the item's index, which lines up with the view
                    // model's list because the placeholder is only appended at the end.
                    InputTextDialog(
                        "修改颜色码",
                        color,
                        "请输入八位合法的RGB颜色码 例如：#ffffff",
                        confirm = {
                            viewModel.updateColor(i, it)
                        },
                        cancel = {
                            viewModel.deleteColor(i)
                        })
                        .show(supportFragmentManager, "updateColor")
                } else {
                    // This dialog is prefilled with the placeholder's "#FFFFFF" text and has no
                    // cancel action, so dismissing it changes nothing.
                    InputTextDialog(
                        "输入颜色码",
                        color,
                        "请输入八位合法的RGB颜色码 例如：#ffffff",
                        confirm = {
                            viewModel.addColor(it)
                        }).show(supportFragmentManager, "addColor")
                }

            }
        }
        findViewById<RecyclerView>(R.id.rv_color_list).let {
            it.adapter = adapter
            it.layoutManager = CenterLayoutManager(this, 2)
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onObserve() {
        super.onObserve()
        viewModel.tips.observe(this, Observer {
            toast(it)
        })
        // Fires on any posted value; the toast tells a failed save from a done one, and the screen
        // exits either way.
        viewModel.saveFlag.observe(this, Observer {
            toast(if (it == true) "保存成功" else "保存失败")
            isSave = true
            onBackPressed()
        })
        viewModel.colorList.observe(this, Observer {
            // `+` builds a new list, so the view model's list never holds the placeholder; with 10
            // colors the adapter gets 11 items and index 10 is the add button.
            adapter.replaceAll(it + "#FFFFFF")
        })
        // Loading starts only after the observers above are registered, so the posted list reaches
        // the adapter.
        viewModel.loadColorList()
    }

    override fun onBackPressed() {
        // Trace: first press calls saveColor, then saveFlag's observer sets isSave and calls
        // onBackPressed again, which now reaches super and closes the screen.
        if (!isSave) {
            viewModel.saveColor()
        } else {
            super.onBackPressed()
        }
    }
}
