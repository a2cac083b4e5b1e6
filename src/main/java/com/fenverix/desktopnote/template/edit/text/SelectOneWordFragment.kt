/*
 * Presents a bottom dialog where the user picks a sentence source, previews one loaded sentence,
 * and decides whether its text or its author becomes the result. Each source button, and the
 * hidden local-list child fragment, routes into onSelect, which loads a sentence off the main
 * thread into currentWord and then redraws the preview. The two type buttons only flip
 * config.textType. On confirm that flag decides which part of currentWord is copied into config,
 * along with the last sourceType, before the callback receives it.
 */
package com.fenverix.desktopnote.template.edit.text

import android.graphics.Color
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.card.model.TextElement
import app.oneword.OneWordLoader
import app.ui.RoundRectGlowDrawable

import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.oneword.OneWordFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.example.libui.hide
import com.example.libui.show
import com.example.libui.showIf

/**
 * 一言来源选择器
 */
class SelectOneWordFragment(
    private val onSelected: ((TextElement) -> Unit)? = null
) : BaseDialogFragment() {

    /**
     * Holds the source code passed to the loader by the latest onSelect call. Starting at 2
     * matches the first list entry and the initial onSelect(2), so confirming without tapping
     * anything reports source 2.
     */
    private var sourceType: Int = 2

    // 当前展示的一言
    private var currentWord: Triple<String, String, String> =
        Triple("句子来源网络", "作者", "")

    // 选择结果
    private var config = TextElement(textType = 11)

    private val accentColor by lazy {
        Color.parseColor("#9B69F8")
    }

    /**
     * Resolved lazily because resources can only be read once the fragment has a context.
     */
    private val dimColor by lazy {
        resources.getColor(R.color.black_30p)
    }

    override fun getLayoutId(): Int = R.layout.dialog_select_one_word

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initViews() {
        super.initViews()

        // 初始化 UI
        val tvTypeContent = requireView().findViewById<TextView>(R.id.tv_type_content)
        tvTypeContent.setRoundBackground(accentColor)
        val tvTypeAuthor = requireView().findViewById<TextView>(R.id.tv_type_author)
        tvTypeAuthor.setRoundBackground(dimColor)
        val tvConfirm = requireView().findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setTextColor(accentColor)
        requireView().findViewById<TextView>(R.id.tv_content).setTextColor(Color.BLACK)
        requireView().findViewById<TextView>(R.id.tv_author).setTextColor(Color.BLACK)

        // 初始化数据
        onSelect(2)
        requireView().findViewById<TextView>(R.id.tv_setting_tip).text = "文本取值"

        // 设置点击事件
        tvConfirm.setOnClickListener {
            // textType 11 takes the sentence and 12 takes the author. For example, with
            // currentWord ("句子来源网络", "作者", "") and textType 12, content becomes "作者". The third
            // element is never written into config.
            val text = if (config.textType == 11) currentWord.first else currentWord.second
            config.content = text
            config.sourceType = sourceType
            onSelected?.invoke(config)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // Switching between text and author only moves the highlight and sets the flag. Nothing is
        // reloaded, so confirm uses the same currentWord.
        tvTypeContent.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_type_content).setRoundBackground(accentColor)
            requireView().findViewById<TextView>(R.id.tv_type_author).setRoundBackground(dimColor)
            config.textType = 11
        }
        tvTypeAuthor.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_type_author).setRoundBackground(accentColor)
            requireView().findViewById<TextView>(R.id.tv_type_content).setRoundBackground(dimColor)
            config.textType = 12
        }

        setupSourceList()
    }

    private val sourceNames = listOf("一言1", "一言2", "古诗词", "本地自定义")
    private var selectedSource: String = sourceNames[0]

    private fun setupSourceList() {
        // 加入本地自定义句子选择器
        val oneWordFragment = OneWordFragment() { word -> onSelect(1, word) }
        // The local-list fragment is added once and hidden. It becomes visible only while "本地自定义"
        // is the selected source, and its callback reloads with type 1 and the picked position.
        childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, oneWordFragment, OneWordFragment::class.java.simpleName)
            hide(oneWordFragment)
        }.commit()

        // 加入按钮列表
        val adapter = BaseAdapter<String>(R.layout.item_btn_select).apply {
            setBindListener { datas, view, i ->
                val source = datas[i]

                val btn = view.findViewById<TextView>(R.id.btn_select)
                btn.text = source
                // Only the button whose name equals selectedSource gets the accent colour. Calling
                // notifyDataSetChanged after a tap rebinds every row, which moves the highlight.
                btn.setRoundBackground(if (source == selectedSource) accentColor else dimColor)

                view.setOnClickListener {
                    selectedSource = source
                    // 判断是否需要显示本地自定义句子
                    childFragmentManager.beginTransaction().let {
                        if (source == "本地自定义") {
                            it.show(oneWordFragment)
                        } else {
                            it.hide(oneWordFragment)
                        }
                    }.commit()
                    // 选择数据
                    when(i) {
                        // List index maps to loader type as 0→2, 1→3, 2→4 and 3→1, so the order of
                        // sourceNames must stay in step with this when.
                        0 -> onSelect(2)
                        1 -> onSelect(3)
                        2 -> onSelect(4)
                        3 -> onSelect(1)
                    }
                    // 更新列表
                    this.notifyDataSetChanged()
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_source).apply {
            this.adapter = adapter
            LinearLayoutManager(this@SelectOneWordFragment.context).apply { orientation = LinearLayoutManager.HORIZONTAL }.also {
                layoutManager = it
            }
        }.also {
            adapter.replaceData(sourceNames)
        }
    }

    private fun onSelect(type: Int, pos: Int? = null) {
        sourceType = type
        // 切换一言
        requireView().findViewById<ProgressBar>(R.id.progress_load_one_word).show()
        // Each call builds its own scope and earlier loads are not cancelled. If calls overlap,
        // whichever load finishes last leaves its sentence in currentWord.
        val job = Job()
        val scope = CoroutineScope(job + Dispatchers.IO)
        scope.launch {
            // On failure the previous currentWord is kept, and it is still shown afterwards so the
            // spinner gets hidden.
            runCatching {
                currentWord = OneWordLoader.loadOneWord(type, pos).run { Triple(text, author, dynasty) }
            }.onFailure { it.printStackTrace() }
            launch(Dispatchers.Main) {
                // After a 100 ms pause the preview is refreshed only if the fragment still has a
                // view, because showWord calls requireView, which throws once the view is gone.
                delay(100)
                // 更新一言
                if (view != null) showWord()
                // Once the preview is handled, this one-off scope is cancelled. Nothing else ties
                // it to the fragment lifecycle.
                job.cancel()
                scope.cancel()
            }
        }
    }

    private fun showWord() {
        requireView().findViewById<ProgressBar>(R.id.progress_load_one_word).hide()
        requireView().findViewById<TextView>(R.id.tv_content).text = currentWord.first
        // The author is shown after a dash prefix, and the line is hidden when the author is
        // empty.
        requireView().findViewById<TextView>(R.id.tv_author).text = "——${currentWord.second}"
        requireView().findViewById<TextView>(R.id.tv_author).showIf(currentWord.second.isNotEmpty())
    }

    private fun TextView.setRoundBackground(bgColor: Int) {
        background = RoundRectGlowDrawable(bgColor, 10f)
    }
}
