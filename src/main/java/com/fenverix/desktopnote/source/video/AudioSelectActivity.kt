/*
 * Lists audio files and hands the chosen one to VideoClipActivity for trimming, then returns the
 * trimmed path and range to its own caller. The view model loads the list on an IO coroutine and
 * posts it to LiveData, which the activity observes to fill the adapter. A row tap or a non-empty
 * key_media_path extra starts the clip screen for a result. onActivityResult turns that result
 * into this activity's own RESULT_OK intent and closes.
 */
package com.fenverix.desktopnote.source.video

import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.desktopnote.R
import com.example.libui.gone
import media.MediaInfo

class AudioSelectActivity : BaseActivity() {

    private val viewModel by lazy { getViewModel(AudioSelectViewModel::class.java) }

    private val adapter by lazy { BaseAdapter<MediaInfo>(R.layout.item_text)}

    override fun getLayoutId(): Int { return R.layout.activity_audio_select }

    override fun initView() {
        super.initView()
        // Each row shows the media name, and tapping it sends that file's path to the clip screen,
        // so the list stays open underneath until a result comes back.
        adapter.setBindListener { dataSource, holder, position ->
            val info = dataSource[position]
            holder.findViewById<TextView>(R.id.tv_content).let { itemView ->
                itemView.text = info.name
                itemView.setOnClickListener {
                    startVideoClip(info.path)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_audio).run {
            layoutManager = LinearLayoutManager(this@AudioSelectActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = this@AudioSelectActivity.adapter
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
        // A caller that already knows the file skips the list: a non-null, non-empty path goes
        // straight to the clip screen, while the list still loads behind it.
        val path = intent.getStringExtra("key_media_path")
        if (path != null && path.isNotEmpty()) {
            startVideoClip(path)
        }
    }

    override fun initData() {
        super.initData()
        viewModel.run {
            // Observing before loadAudios means the posted list is not missed; the progress bar is
            // hidden on the first delivery, even if the list is empty.
            audioList.observe(this@AudioSelectActivity) {
                findViewById<ProgressBar>(R.id.progress_bar_media).gone()
                adapter.replaceData(it)
            }
            loadAudios()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither requestCode nor resultCode is checked here; any returned intent carrying
        // key_music_path ends this screen, and missing time extras arrive as -1.
        data?.run {
            val audioPath = getStringExtra("key_music_path")
            if (audioPath != null) {
                finishWithResult(audioPath,
                    getLongExtra("key_start_time", -1),
                    getLongExtra("key_end_time", -1)
                )
            }
        }
    }

    fun startVideoClip(srcPath: String) {
        // The clip screen is told the source is not video and that nothing should be saved as
        // video; 1842 is the request code passed back to onActivityResult.
        startActivityForResult(Intent(this, VideoClipActivity::class.java).apply {
            putExtra("key_video_path", srcPath)
            putExtra("key_src_is_video", false)
            putExtra("key_is_save_video", false)
        }, 1842)
    }

    /**
     * Passes the path back under key_media_path, the same key this screen accepts as input, and
     * closes through onBackPressed so the result set just before it is delivered.
     */
    fun finishWithResult(audioPath: String, startTime: Long, endTime: Long) {
        val intent = Intent().apply {
            putExtra("key_media_path", audioPath)
            putExtra("key_start_time", startTime)
            putExtra("key_end_time", endTime)
        }
        setResult(RESULT_OK, intent)
        onBackPressed()
    }
}
