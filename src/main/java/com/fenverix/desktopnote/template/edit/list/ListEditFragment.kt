/*
 * Edits the list-layout element held by the base tool fragment. Four buttons show its item count,
 * column count, column spacing and row spacing, and a fifth opens a template picker. Each number
 * button opens an input dialog whose confirmed text is parsed, stored on the element, echoed into
 * that button's label, and followed by resetPreview. The template picker instead copies a loaded
 * template's elements, row items and cell-derived size into the element before the same preview
 * reset.
 */
package com.fenverix.desktopnote.template.edit.list

import android.widget.TextView
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.view.BaseToolFragment
import app.media.TemplateHelper
import app.card.model.ListLayout
import app.ui.RoundRectGlowDrawable
import app.widget2.WidgetHelper

class ListEditFragment  : BaseToolFragment<ListLayout>() {
    override fun getLayoutRes() = R.layout.fragment_list_edit

    /**
     * Returns the base fragment's element itself, so every assignment below acts on the edited
     * ListLayout object.
     */
    private fun getViewModel() = element

    private fun showTemplateListDialog() {
        TemplateListFragment {
            // The picker hands back the chosen TemplateInfo, and its path is reloaded through
            // TemplateHelper. A null result skips the copy step but still reaches resetPreview.
            val info = TemplateHelper.loadTemplate(it.path)
            info?.let {
                getViewModel().setElements(info.elements)
                getViewModel().rowItems = info.freeWidget.elementInfoList
                // itemHeight takes the element's own current height, not a value from the
                // template.
                getViewModel().itemHeight = getViewModel().height


                // The template's grid size in cells (row, column) is converted to a width and
                // height pair, which becomes the element's origin size.
                val size = WidgetHelper.cellsToSizeF(info.row, info.column)
                getViewModel().originW = size.width
                getViewModel().originH = size.height
            }
            resetPreview()
        }.show(childFragmentManager, "showTemplateListDialog")
    }

    override fun initViews() {
        super.initViews()
        // Each button gets the same rounded glow background in the strong colour with radius 12.
        requireView().findViewById<TextView>(R.id.btn_select_item).background =
            RoundRectGlowDrawable(getColor2(R.color.strong), 12f)


        requireView().findViewById<TextView>(R.id.btn_select_item).setOnClickListener {
            onSelectItemClick()
        }

        requireView().findViewById<TextView>(R.id.btn_count).apply {
            background = RoundRectGlowDrawable(getColor2(R.color.strong), 12f)
            // Labels start from the element's current values, so a count of 5 shows as "列表数目[5]".
            text = "列表数目" + "[${getViewModel().count}]"
        }.setOnClickListener {
            onCountClick()
        }


        requireView().findViewById<TextView>(R.id.btn_column).apply {
            background = RoundRectGlowDrawable(getColor2(R.color.strong), 12f)
            text = "列表列数" + "[${getViewModel().column}]"
        }.setOnClickListener {
            onColumnClick()
        }


        requireView().findViewById<TextView>(R.id.btn_padding_h).apply {
            background = RoundRectGlowDrawable(getColor2(R.color.strong), 12f)
            text = "列间距" + "[${getViewModel().paddingH}]"
        }.setOnClickListener {
            onColumnSpacingClick()
        }


        requireView().findViewById<TextView>(R.id.btn_padding_v).apply {
            background = RoundRectGlowDrawable(getColor2(R.color.strong), 12f)
            text = "行间距" + "[${getViewModel().paddingV}]"
        }.setOnClickListener {
            onRowSpacingClick()
        }
    }

    private fun onSelectItemClick() {
        showTemplateListDialog()
    }

    private fun onCountClick() {
        // inputType 2 is Android's number input class. Non-integer text such as "2.5" makes
        // toIntOrNull return null, so return@confirm leaves the count, label and preview
        // untouched.
        InputTextDialog("输入数目", inputType = 2, onConfirm = confirm@{
            getViewModel().count = it.toIntOrNull() ?: return@confirm
            requireView().findViewById<TextView>(R.id.btn_count)?.apply {
                // The label echoes the raw typed text, so input "05" stores 5 but shows "[05]".
                text = "列表数目" + "[${it}]"
            }
            resetPreview()
        }).show(childFragmentManager, "btn_count")
    }
    private fun onColumnClick() {
        InputTextDialog("输入列数", inputType = 2, onConfirm = confirm@{
            // Same flow as the count dialog: only text that parses as an integer changes the
            // column count and refreshes the preview.
            getViewModel().column = it.toIntOrNull() ?: return@confirm
            requireView().findViewById<TextView>(R.id.btn_column)?.apply {
                text = "列表列数" + "[${it}]"
            }
            resetPreview()
        }).show(childFragmentManager, "btn_count")
    }
    private fun onColumnSpacingClick() {
        InputTextDialog("输入列间距", inputType = 2, onConfirm = confirm@{
            // Spacing values accept decimals: "2.5" stores 2.5f, while unparsable text is ignored
            // in the same way as above.
            getViewModel().paddingH = it.toFloatOrNull() ?: return@confirm
            requireView().findViewById<TextView>(R.id.btn_padding_h)?.apply {
                text = "列间距" + "[${it}]"
            }
            resetPreview()
        }).show(childFragmentManager, "btn_count")
    }
    private fun onRowSpacingClick() {
        InputTextDialog("输入行间距", inputType = 2, onConfirm = confirm@{
            getViewModel().paddingV = it.toFloatOrNull() ?: return@confirm
            requireView().findViewById<TextView>(R.id.btn_padding_v)?.apply {
                text = "行间距" + "[${it}]"
            }
            resetPreview()
        }).show(childFragmentManager, "btn_count")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
