/*
 * Shows a bottom-anchored dialog listing a built-in default font followed by the fonts the view
 * model loads. The key passed in decides which entry is drawn highlighted. Tapping any entry hands
 * it to the optional callback and closes the dialog. initView binds the adapter and attaches it to
 * rv_font, then starts observing and loading, so each list that arrives replaces the adapter's
 * data.
 */
package com.fenverix.desktopnote.template.edit.text

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.clouddb.bean.TypeFaceInfo
import kotlinx.android.synthetic.main.panel_font.*

class FontPanel(private val selectFontKey: String = "type_face_default", private val onFontSelected: ((TypeFaceInfo) -> Unit)? = null) : BaseDialogFragment() {

    val viewModel: FontPanelViewModel by lazy {
        ViewModelProvider(this).get(FontPanelViewModel::class.java)
    }

    private val fontAdapter = BaseAdapter<TypeFaceInfo>(R.layout.item_font_select)

    override fun getLayoutId(): Int = R.layout.panel_font

    override fun initView() {
        super.initView()

        // Runs for each bound row; selectFontKey is fixed at construction, so the highlighted
        // entry does not change while the dialog stays open.
        fontAdapter.setBindListener { list, itemView, position ->
            val font = list[position]
            itemView.findViewById<TextView>(R.id.btn_select).apply {
                text = font.name
                val primaryColor = context.getColor(R.color.strong)
                val weakColor = context.getColor(R.color.strong_30p)
                
                // The currently selected font is highlighted with a filled background
                if (font.key == selectFontKey) {
                    background = RoundRectGlowDrawable(primaryColor, 12f)
                    setTextColor(Color.WHITE)
                } else {
                    background = RoundRectGlowDrawable(weakColor, 12f)
                    setTextColor(primaryColor)
                }
            }
            // The callback runs before dismiss; with a null callback a tap only closes the dialog.
            itemView.setOnClickListener {
                onFontSelected?.invoke(font)
                dismiss()
            }
        }
        
        rv_font.layoutManager = CenterLayoutManager(requireContext(), 3)

        rv_font.adapter = fontAdapter

        observeFonts()
    }

    fun observeFonts() {
        viewModel.fontList.observe(this) { fonts ->
            val defaultFont = TypeFaceInfo().apply {
                key = "type_face_default"
                name = "默认字体"
            }
            fontAdapter.replaceData(listOf(defaultFont) + fonts)
        }
        // Registered after the observer, so the list this call posts reaches the adapter.
        viewModel.loadFontList()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
