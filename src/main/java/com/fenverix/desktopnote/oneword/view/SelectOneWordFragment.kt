/*
 * Shows a bottom dialog that loads a sample quote from OneWordRepository, previews it, and lets
 * the user pick a source, text type, size and color before passing a configured Text to
 * onSelected. initView builds the controls and starts a load with source type 2. Choosing an entry
 * in the horizontal source list maps its position to a source type and reloads through onSelect;
 * the last entry also shows an embedded OneWordFragment, whose callback loads by index. Each load
 * writes exampleWords, which updateExample renders and the confirm button reads. isFromApply
 * switches between showing the size and color controls and showing the text-type toggle, and it
 * also changes how the confirmed content is built.
 */
package com.fenverix.desktopnote.oneword.view

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.gone
import com.example.libui.setVisible
import com.example.libui.show
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.ColorDrawable
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.SelectAlbumFragment
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.oneword.OneWordRepository
import com.fenverix.libmodel.template.model.Text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectOneWordFragment(
    private val onSelected: ((text: Text) -> Unit)? = null,
    private val isFromApply: Boolean = false
) :
    BaseDialogFragment() {
    override fun getGravity(): Int = Gravity.BOTTOM
    override fun getLayoutId() = R.layout.dialog_select_one_word
    /**
     * Set by onSelect as soon as a load starts and copied into text.sourceType on confirm. It
     * starts at 2 to match the first load in initView.
     */
    private var wordsSource = 2
    /**
     * A single shared Text that the size, color and type listeners change in place, then handed to
     * onSelected.
     */
    var text = Text(11)
    /**
     * Holds text, author and dynastr from the last load that succeeded. A failed load leaves the
     * previous value in place.
     */
    private var exampleWords: Triple<String, String, String> =
        Triple("句子来源网络", "作者", "")

    /**
     * The order matters: the click handler maps positions 0, 1, 2 and 3 to source types 2, 3, 4
     * and 1. The last entry is also matched by its string to show the embedded fragment.
     */
    private val sourceList: List<String> = listOf(
        "一言1",
        "一言2",
        "古诗词",
        "本地自定义"
    )
    /**
     * Starts at the first entry, which matches the onSelect(2) call in initView.
     */
    private var selectSource = sourceList[0]

    /**
     * These colors are lazy because reading resources needs the fragment to be attached.
     */
    val strongColor by lazy { Color.parseColor("#9B69F8") }
    val weekColor by lazy { resources.getColor(R.color.black_30p) }


    override fun initView() {
        super.initView()
        setTextBg(requireView().findViewById(R.id.tv_type_content), strongColor)
        setTextBg(requireView().findViewById(R.id.tv_type_author), weekColor)
        requireView().findViewById<TextView>(R.id.tv_confirm).setTextColor(strongColor)
        requireView().findViewById<TextView>(R.id.tv_content).setTextColor(Color.BLACK)
        requireView().findViewById<TextView>(R.id.tv_author).setTextColor(Color.BLACK)
        onSelect(2)

        if (isFromApply) {
            requireView().findViewById<TextView>(R.id.tv_setting_tip).text = "字体大小"
        } else {
            requireView().findViewById<TextView>(R.id.tv_setting_tip).text = "文本取值"
        }

        requireView().findViewById<TextView>(R.id.tv_color_tip).setVisible(isFromApply)
        requireView().findViewById<View>(R.id.view_color).setVisible(isFromApply)
        requireView().findViewById<PullSelectorView>(R.id.psv_one_word_size).setVisible(isFromApply)
        requireView().findViewById<LinearLayout>(R.id.ll_text_type).setVisible(!isFromApply)

        // This matches the default of 20 passed to create below, so the preview and the selector
        // agree before any drag.
        text.size = 20f

        requireView().findViewById<PullSelectorView>(R.id.psv_one_word_size).apply {
            create(
                10,
                30,
                20,
                false,
                true
            ).setColor(
                resources.getColor(R.color.light),
                resources.getColor(R.color.strong_10p),
                resources.getColor(R.color.strong),
                resources.getColor(R.color.while_50p)
            ).refresh()
            // Keeps text.size and both preview TextViews in step, in dip. For example, dragging to
            // 25 sets text.size to 25f and both previews to 25dip.
            setOnChangeListener {
                text.size = it.toFloat()
                requireView().findViewById<TextView>(R.id.tv_content).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it.toFloat()
                )
                requireView().findViewById<TextView>(R.id.tv_author).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it.toFloat()
                )
            }
        }
        // The swatch starts from text.color. The picker is seeded with the current color and
        // writes the chosen one back on confirm.
        updateColor(text.color)
        requireView().findViewById<TextView>(R.id.tv_color_tip).setOnClickListener {
            ColorPickFragment().apply {
                update(text.color)
                setOnConfirmListener {
                    text.color = it
                    updateColor(it)
                }
            }.show(childFragmentManager, "tv_color_tip")
        }
        // Builds the content from the loaded example. textType 11 takes the quote and any other
        // value takes the author. In apply mode both are joined, so quote "A" and author "B" give
        // "A#B". sourceType comes from the most recent onSelect call.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            text.content =
                if (text.textType == 11) exampleWords.first else exampleWords.second

            if (isFromApply) {
                text.content = exampleWords.first + "#" + exampleWords.second
            }

            text.sourceType = wordsSource
            onSelected?.invoke(text)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // The two toggles swap highlights and set textType to 11 or 12, which the confirm handler
        // reads.
        requireView().findViewById<TextView>(R.id.tv_type_content).setOnClickListener {
            setTextBg(requireView().findViewById(R.id.tv_type_content), strongColor)
            setTextBg(requireView().findViewById(R.id.tv_type_author), weekColor)
            text.textType = 11
        }
        requireView().findViewById<TextView>(R.id.tv_type_author).setOnClickListener {
            setTextBg(requireView().findViewById(R.id.tv_type_author), strongColor)
            setTextBg(requireView().findViewById(R.id.tv_type_content), weekColor)
            text.textType = 12
        }
        initRvSource()
    }

    /**
     * Color.parseColor throws IllegalArgumentException if colorStr cannot be parsed.
     */
    fun updateColor(colorStr: String) {
        requireView().findViewById<View>(R.id.view_color).background =
            ColorDrawable(Color.parseColor(colorStr), 10f)
                .apply { addBorder() }
    }

    private fun initRvSource() {
        // Picks from this fragment load with source type 1 and the chosen index.
        val oneWordFragment = OneWordFragment{
            onSelect(1, it)
        }
        // The fragment is added once and starts hidden. Later clicks only show or hide it.
        childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, oneWordFragment, SelectAlbumFragment::class.java.simpleName)
            hide(oneWordFragment)
        }.commit()

        val adapter = BaseAdapter<String>(R.layout.item_btn_select)
        // Highlights the entry equal to selectSource and dims the others.
        adapter.setOnBindListener { list, itemView, position ->
            val item = list[position]
            itemView.findViewById<TextView>(R.id.btn_select).apply {
                text = item
                setTextBg(this, if (item == selectSource) strongColor else weekColor)
            }
            // notifyDataSetChanged below rebinds every entry so the old highlight is cleared.
            itemView.setOnClickListener {
                selectSource = item
                childFragmentManager.beginTransaction().apply {
                    if (item == "本地自定义") show(oneWordFragment) else hide(oneWordFragment)
                }.commit()
                // list position -> words source type
                when (position) {
                    0 -> onSelect(2)
                    1 -> onSelect(3)
                    2 -> onSelect(4)
                    3 -> onSelect(1)
                }
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_source).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@SelectOneWordFragment.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
        adapter.replaceAll(sourceList)
    }

    /**
     * Uses a private IO scope per call. If the load throws, the error is printed and exampleWords
     * keeps its old value. The UI update then runs on Main after a 100ms delay, only while the
     * view still exists, and the scope is cancelled afterwards.
     */
    private fun onSelect(sourceType: Int, index: Int? = null) {
        wordsSource = sourceType
        requireView().findViewById<ProgressBar>(R.id.progress_load_one_word).show()
        val job = Job()
        val scope = CoroutineScope(job + Dispatchers.IO)
        scope.launch {
            try {
                val oneWord = OneWordRepository.loadOneWord(sourceType, index)
                exampleWords = Triple(oneWord.text, oneWord.author, oneWord.dynastr)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            launch(Dispatchers.Main) {
                delay(100)
                if (view != null) updateExample()
                job.cancel()
                scope.cancel()
            }
        }
    }

    /**
     * Touches views, so it must run on the main thread. The author line gets a dash prefix and is
     * hidden when the author is empty.
     */
    fun updateExample() {
        requireView().findViewById<ProgressBar>(R.id.progress_load_one_word).gone()
        requireView().findViewById<TextView>(R.id.tv_content).text = exampleWords.first
        requireView().findViewById<TextView>(R.id.tv_author).text = "——" + exampleWords.second
        requireView().findViewById<TextView>(R.id.tv_author).setVisible(exampleWords.second.isNotEmpty())
    }

    /**
     * Uses the same 10f second argument as the color swatch in updateColor.
     */
    private fun setTextBg(textView: TextView, color: Int) {
        textView.background = ColorDrawable(color, 10f)
    }
}
