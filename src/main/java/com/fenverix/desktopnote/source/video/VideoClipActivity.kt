/*
 * Plays a media file in a MediaPlayer drawn on a SurfaceView and lets the user pick a time range
 * with one of two slider views, then hands that range to the view model for export. Paths wait in
 * a queue, and each surfaceCreated or enqueueVideo call takes one path, resets the player and
 * prepares it asynchronously. The prepared callback sizes the surface, seeks, sets up the slider
 * for the current mode and starts playback. Three intent flags choose the mode, the dialog label
 * and the slider used, and playState is shared by the pause button, player callbacks and LiveData
 * observers. A result from the view model sets the activity result with the output path and range,
 * then leaves the screen.
 */
package com.fenverix.desktopnote.source.video

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.helper.FileUtil
import app.helper.IntentLogger
import app.helper.logDebug
import app.helper.logInfo
import app.helper.showToast
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.util.MediaType
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.view.ProgressBarDialog
import java.util.LinkedList
import java.util.Queue
import com.example.libui.hide
import com.example.libui.setVisible
import com.example.libui.show

class VideoClipActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_video_clip

    private val logTag = "VideoClipActivity_Log"
    /**
     * When the extra is absent nothing is queued at start, and the player waits for a path from
     * onActivityResult.
     */
    private val videoPath: String? by lazy { intent.getStringExtra("key_video_path") }

    /**
     * Defaults to true, so without the extra the display is attached and the play icon stays
     * hidden.
     */
    private val isSrcVideo by lazy { intent.getBooleanExtra("key_src_is_video", true) }
    private val isSaveVideo by lazy {
        intent.getBooleanExtra("key_is_save_video", false)
    }

    private val viewModel: VideoClipViewModel by lazy { getViewModel(VideoClipViewModel::class.java) }
    private val mediaPlayer = MediaPlayer()
    /**
     * FIFO of paths waiting to play; initView and enqueueVideo add to it, and prepareNext removes
     * one path per call.
     */
    private val pendingPaths: Queue<String> = LinkedList()

    private var playState = PlayState.INIT
    /**
     * Built once on first use, so the label is fixed by the flags at that moment; the save-video
     * flag wins over the source flag, and cancelling forwards both flags to the view model.
     */
    private val progressDialog: ProgressBarDialog by lazy {
        ProgressBarDialog(
            when {
                isSaveVideo -> "正在生成Gif"
                isSrcVideo -> "正在提取音频"
                else -> "正在生成语音"
            }
        ) {
            viewModel.cancel(isSrcVideo, isSaveVideo)
        }
    }
    /**
     * Set and cleared by the surface callbacks; while false, enqueueVideo only queues and
     * surfaceCreated later prepares the path.
     */
    private var surfaceReady = false

    /**
     * Looks the view up again on every access; both view types implement ClipProgressCallback, so
     * seeking, saving and progress code works in either mode.
     */
    private val sliderView: ClipProgressCallback
        get() = if (isSaveVideo) {
            findViewById<ClipVideoView>(R.id.slider_view_video)
        } else {
            findViewById<ClipVideoSliderView>(R.id.slider_view)
        }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_exit).setOnClickListener {
            onBackPressed()
        }
        // Stays disabled until a slider setup reads a nonzero duration.
        findViewById<TextView>(R.id.btn_ok).isEnabled = false
        findViewById<TextView>(R.id.btn_ok).text = if (isSrcVideo && !isSaveVideo) "提取音频" else "完成"
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // Pauses first so playback is not running during export; first and second of the
            // selected value are passed as the range start and end.
            pausePlayback()
            progressDialog.show(supportFragmentManager, "saveDialog")
            viewModel.saveAudio(
                isSrcVideo,
                isSaveVideo,
                sliderView.getSelectedValue().first,
                sliderView.getSelectedValue().second
            )
        }
        findViewById<FrameLayout>(R.id.fl_pause).setOnClickListener {
            logInfo("playState=" + playState, logTag)
            // PAUSE resumes, COMPLETE restarts from the range start, and any other state calls
            // pausePlayback, which does nothing unless the player is actually playing.
            when (playState) {
                PlayState.PAUSE -> startPlayback()
                PlayState.COMPLETE -> {
                    seekToPosition(sliderView.getSelectedValue().first)
                    startPlayback()
                }
                else -> pausePlayback()
            }
        }
        // Only queued here; preparing waits until the surface exists.
        videoPath?.let {
            pendingPaths.offer(it)
        }

        setupPlayerCallbacks()
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.resultLiveData.observe(this, {
            progressDialog.dismiss()
            // An empty output path counts as failure; onBackPressed below runs in both branches.
            if (it.outputPath.isEmpty()) {
                setResult(RESULT_CANCELED)
                showToast("保存失败")
                if (!IntentLogger.instance.isLogEnabled()) {
                    finish()
                }
            } else {
                val intent = Intent()
                intent.putExtra("key_music_path", it.outputPath)
                intent.putExtra("key_output_gif_album_id", it.albumId)
                intent.putExtra("key_start_time", it.start)
                intent.putExtra("key_end_time", it.end)
                setResult(RESULT_OK, intent)
                showToast("保存成功")
            }
            onBackPressed()
        })
        viewModel.finishedLiveData.observe(this, {
            // Marking COMPLETE makes the next tap seek back to the range start before playing.
            pausePlayback()
            playState = PlayState.COMPLETE
        })
        viewModel.positionLiveData.observe(this, {
            sliderView.setProgress({
                val maxProgress = sliderView.getSelectedValue().second
                // Snaps a position within 50 ms of the range end to the end, e.g. end 10000 and
                // position 9960 gives 10000, while 9900 stays 9900.
                if (maxProgress - it < 50L) {
                    maxProgress
                } else {
                    it
                }
            }())
        })
    }

    private fun setupPlayerCallbacks() {
        val surfaceView = findViewById<SurfaceView>(R.id.surface_view)
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                logInfo("surfaceCreated", logTag)
                surfaceReady = true
                // Also resumes playback when the queue is empty and the state is PAUSE, as after
                // returning from onStop.
                prepareNext()
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceReady = false
                logInfo("surfaceDestroyed", logTag)
            }

        })
        mediaPlayer.apply {
            // All setup after prepareAsync runs from here, once the video size and duration are
            // known.
            setOnPreparedListener {
                fitSurfaceToVideo(it.videoWidth, it.videoHeight)
            }
            setOnErrorListener { _, what, extra ->
                logInfo("播放出错：$what $extra", logTag)
                playState = PlayState.ERROR
                (sliderView as? View)?.hide()
                findViewById<TextView>(R.id.btn_ok).isEnabled = false;
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            setOnCompletionListener {
                playState = PlayState.COMPLETE
                findViewById<ImageView>(R.id.iv_pause).show()
                findViewById<ImageView>(R.id.iv_pause).setImageResource(R.drawable.ic_pause)
                logInfo("播放完成", logTag)
            }
            setOnSeekCompleteListener {
                logInfo("移动完成" + it.currentPosition, logTag)
            }
        }
    }

    /**
     * Scales the video to fit inside the container keeping its aspect ratio. Example: container
     * 1080x1920, video 1920x1080 gives heightRatio 1.78; 1920 x 1.78 exceeds 1080, so widthRatio
     * 0.5625 is used and the surface becomes 1080x607.
     */
    private fun fitSurfaceToVideo(videoWidth: Int, videoHeight: Int) {
        val containerWidth = findViewById<FrameLayout>(R.id.fl_video_container).measuredWidth
        val containerHeight = findViewById<FrameLayout>(R.id.fl_video_container).measuredHeight
        val widthRatio = containerWidth.toFloat() / videoWidth
        val heightRatio = containerHeight.toFloat() / videoHeight
        // Use the width ratio when scaling by height would overflow the container width
        val resizeRatio = if (videoWidth * heightRatio > containerWidth) {
            widthRatio
        } else {
            heightRatio
        }
        val surfaceView = findViewById<SurfaceView>(R.id.surface_view)
        val lp = findViewById<SurfaceView>(R.id.surface_view).layoutParams
        lp.width = (resizeRatio * videoWidth).toInt()
        lp.height = (resizeRatio * videoHeight).toInt()
        logInfo(
            "[${containerWidth}. ${containerHeight}] " +
                    "[${videoWidth}, ${videoHeight}] [${lp.width}, ${lp.height}]", logTag
        )
        surfaceView.layoutParams = lp
        // seekToPosition raises 0 to the slider's current selected start.
        seekToPosition(0)
        if (isSaveVideo) {
            setupVideoSlider()
        } else {
            setupSliderView()
        }
        startPlayback()
    }

    private fun enqueueVideo(path: String) {
        logInfo("选中$path", logTag)
        val surfaceView = findViewById<SurfaceView>(R.id.surface_view)
        pendingPaths.offer(path)
        logInfo("holder is created:${surfaceReady} ${surfaceView.holder.isCreating}", logTag)
        // Prepares at once only when the surface exists; otherwise surfaceCreated polls the queue.
        if (surfaceReady) {
            prepareNext()
        }
    }

    private fun startPlayback() {
        logInfo("开始播放", logTag)
        val flPause = findViewById<FrameLayout>(R.id.fl_pause)
        flPause.show()
        val ivPause = findViewById<ImageView>(R.id.iv_pause)
        // The icon shows only for a non-video source.
        ivPause.setVisible(!isSrcVideo)
        ivPause.setImageResource(R.drawable.ic_play)
        mediaPlayer.start()
        playState = PlayState.PLAYING
        // Called on every start so the view model can report positions for the player.
        viewModel.runProgress(mediaPlayer)
    }


    private fun prepareNext() {
        logInfo("startPrepare", logTag)
        if (isSrcVideo) {
            logInfo("setDisplay", logTag)
            // Only video sources get a display; other sources play without one.
            mediaPlayer.setDisplay(findViewById<SurfaceView>(R.id.surface_view).holder)
        }
        pendingPaths.poll()?.let { path ->
            try {
                // reset lets setDataSource run on a player that already held a file; any exception
                // is logged and that path is dropped from the queue.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(path)
                mediaPlayer.prepareAsync()
                // Set only when the preceding calls did not throw.
                viewModel.videoPath = path
            } catch (e: Throwable) {
                logDebug(e.message.toString(), logTag)
                e.printStackTrace()
            }
        } ?: if (playState == PlayState.PAUSE) startPlayback() else Unit
    }

    private fun setupSliderView() {
        // Duration in milliseconds; zero keeps the OK button disabled.
        val duration = mediaPlayer.duration.toLong()
        val sliderView = findViewById<ClipVideoSliderView>(R.id.slider_view)
        sliderView.show()
        findViewById<TextView>(R.id.btn_ok).isEnabled = duration != 0L;
        // Selects the whole clip; after a drag the new end goes to the view model, and playback
        // restarts from the new start.
        findViewById<ClipVideoSliderView>(R.id.slider_view)
            .setRange(0L, duration, 0L, duration)
            .setOnFinishListener {
                logInfo("滑动区间[${it.first}, ${it.second}]", logTag)
                viewModel.endPosition = it.second
                seekToPosition(it.first)
                startPlayback()
            }
            .refresh()
        // The end stays the full duration until the user drags.
        viewModel.endPosition = duration
    }

    private fun setupVideoSlider() {
        val duration = mediaPlayer.duration.toLong()
        val sliderView = findViewById<ClipVideoView>(R.id.slider_view_video)
        sliderView.show()
        findViewById<TextView>(R.id.btn_ok).isEnabled = duration != 0L
        findViewById<ClipVideoView>(R.id.slider_view_video)
            .setRange(5000, duration)
            .setBarColor(getColor(R.color.strong_30p).toLong())
            .setOnFinishListener {
                logInfo("滑动区间[${it.first}, ${it.second}]", logTag)
                viewModel.endPosition = it.second
                seekToPosition(it.first)
                startPlayback()
            }.refresh()
        // The end starts at 5000 ms whatever the clip's duration.
        viewModel.endPosition = 5000L
    }

    private fun pausePlayback() {
        // Acts only while playing, so repeated calls or calls in other states leave playState
        // unchanged.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            playState = PlayState.PAUSE
            findViewById<ImageView>(R.id.iv_pause).show()
            findViewById<ImageView>(R.id.iv_pause).setImageResource(R.drawable.ic_pause)
        }
    }

    private fun seekToPosition(position: Long) {
        // Clamps the target up to the selected start, e.g. start 3000 and position 1000 seek to
        // 3000; SEEK_CLOSEST goes to the nearest frame, not a sync frame.
        val to = if (position >= sliderView.getSelectedValue().first) position else {
            sliderView.getSelectedValue().first
        }
        logInfo("seek to $position $to", logTag)
        mediaPlayer.seekTo(to, MediaPlayer.SEEK_CLOSEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 1211 carries a path extra; any other OK result with a data URI is turned
        // into a path by FileUtil, and anything else shows a toast.
        if (requestCode == 1211 && resultCode == Activity.RESULT_OK) {
            intent?.getStringExtra("key_media_path")?.let {
                enqueueVideo(it)
            }
        } else if (resultCode == Activity.RESULT_OK && intent?.data != null) {
            val uri = intent.data!!
            val path = FileUtil.instance.getPathFromUri(uri, MediaType.VIDEO)
            enqueueVideo(path)
        } else {
            showToast("没有选中视频")
        }
    }

    override fun onDestroy() {
        // After release the player cannot be used again, so this runs before the base teardown.
        mediaPlayer.stop()
        mediaPlayer.release()
        super.onDestroy()
    }

    companion object {}

    override fun onStop() {
        // Leaves playState as PAUSE if it was playing, which lets surfaceCreated resume on return.
        pausePlayback()
        super.onStop()
    }
}
