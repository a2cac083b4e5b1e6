/*
 * Plays a template element's music clip from a widget tap. A tap on the current track toggles play
 * and pause, and a different path switches tracks. handleIntent takes the path and the start and
 * end times from the intent, or else from the element's click deep link. It then resumes or pauses
 * the single MediaPlayer, or resets it and prepares the new source asynchronously. onPrepared
 * records the track and seeks to its start. Each play or pause rewrites the album image path and
 * redraws the widget.
 */
package com.fenverix.desktopnote.widget.service

import musicplayer.PlaybackState
import android.content.Intent
import android.media.MediaPlayer
import app.card.model.Image
import app.helper.logInfo
import app.helper.showToastAsync
import app.media.TemplateHelper
import album.store.AlbumStore
import deeplink.DeepLinkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MusicPlayService : BaseWidgetService() {
    private val logTag = "MusicPlayService_Log"
    /**
     * This scope lives as long as the service and is cancelled in releaseResources, unlike the
     * per-command scope in BaseWidgetService.
     */
    private val job = kotlinx.coroutines.Job()
    private val scope = kotlinx.coroutines.CoroutineScope(job + kotlinx.coroutines.Dispatchers.IO)
    private val mediaPlayer = MediaPlayer()
    /**
     * The initial state has an empty path. The music path is never empty once the checks in
     * handleIntent pass, so the first request always takes the track-change branch.
     */
    private var currentTrack = PlaybackState(0, "", "", -1, 0, 0)

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        intent ?: return
        //当前可操作的widgetId
        val widgetInstanceId = intent.getIntExtra("app_widget_id", 0)
        val templatePath = intent.getStringExtra("template_path") ?: return
        val elementIdText = intent.getStringExtra("element_id") ?: return
        var musicPath = intent.getStringExtra("key_music_path")
        var startTimeStr = intent.getStringExtra("key_start_time")
        var endTimeStr = intent.getStringExtra("key_end_time")
        if (elementIdText.isEmpty() || templatePath.isEmpty() || widgetInstanceId == 0) {
            return
        }
        // toLong throws on non-numeric text, and BaseWidgetService catches and reports the
        // exception.
        val elementId = elementIdText.toLong()
        // Without a path in the intent, all three values are read from the deep link of the
        // element with this id. If several elements match, the last one wins.
        if (musicPath.isNullOrEmpty()) {
            val template = TemplateHelper.loadTemplate(templatePath) ?: return
            template.elements.forEach {
                if (it.elementId == elementId) {
                    val params = DeepLinkUtil.instance.parseDeepLink(it.actionClick.deeplink)
                    musicPath = params.second["key_music_path"]
                    startTimeStr = params.second["key_start_time"]
                    endTimeStr = params.second["key_end_time"]
                }
            }
        }
        if (musicPath.isNullOrEmpty() || startTimeStr.isNullOrEmpty() || endTimeStr.isNullOrEmpty()) {
            return
        }
        // The null checks above guarantee both strings here, but non-numeric text still throws.
        val startTime = startTimeStr!!.toLong()
        val endTime = endTimeStr!!.toLong()
        when (musicPath) {
            // The match is by path alone, so a tap from another widget with the same music file
            // also toggles the current playback.
            currentTrack.musicPath -> {
                if (mediaPlayer.isPlaying) {
                    logInfo("正在播放-暂停", logTag)
                    pausePlayback()
                } else {
                    logInfo("继续播放", logTag)
                    startPlayback()
                }
            }

            else -> {
                logInfo("更换曲目", logTag)
                if (mediaPlayer.isPlaying) {
                    pausePlayback()
                }
                // reset returns the player to its idle state so a new data source can be set. The
                // listeners are registered again with this request's values captured.
                mediaPlayer.reset()
                mediaPlayer.apply {
                    setOnPreparedListener { mp ->
                        onPrepared(
                            musicPath!!,
                            widgetInstanceId,
                            templatePath,
                            elementId,
                            startTime,
                            endTime,
                            mp
                        )
                    }
                    setOnErrorListener { mp, what, extra -> onError(mp, what, extra) }
                    setOnCompletionListener { mp: MediaPlayer -> onCompletion(mp) }
                    
                    try {
                        setDataSource(musicPath)
                        // Preparation finishes later in the prepared listener, so handleIntent
                        // returns before playback starts.
                        prepareAsync()
                    } catch (e: Throwable) {
                        showToastAsync("播放失败")
                    }
                }
            }
        }
    }

    private fun onPrepared(
        musicPath: String,
        widgetId: Int,
        templatePath: String,
        elementId: Long,
        startTime: Long,
        endTime: Long,
        mediaPlayer: MediaPlayer
    ) {
        logInfo("开始播放: $musicPath", logTag)
        // currentTrack changes to the new track only after preparation succeeds, so pause, seek
        // and image updates use the new track from here on.
        currentTrack = PlaybackState(
            widgetId,
            musicPath,
            templatePath,
            elementId,
            startTime,
            endTime
        )
        seekTo(startTime)
        startPlayback()
    }

    private fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        logInfo("播放出错：$what", logTag)
        showToastAsync("播放失败")
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }

    private fun onCompletion(mp: MediaPlayer) {
        logInfo("播放完成", logTag)
        pausePlayback()
    }

    private fun pausePlayback() {
        mediaPlayer.pause()
        // Pausing rewinds to the clip start, so a later resume plays the clip from its beginning,
        // not from where it stopped.
        seekTo(currentTrack.startTime)
        updateImagePath(false)
    }

    private fun releaseResources() {
        logInfo("释放资源", logTag)
        if (mediaPlayer.isPlaying) {
            updateImagePath(false)
        }
        currentTrack = PlaybackState(0, "", "", -1, 0, 0)
        mediaPlayer.stop()
        // After release the player cannot be used again, so this runs only from onDestroy.
        mediaPlayer.release()
        job.cancel()
        scope.cancel()
    }

    private fun seekTo(startTime: Long) {
        mediaPlayer.seekTo(startTime, MediaPlayer.SEEK_CLOSEST)
    }

    private fun startPlayback() {
        mediaPlayer.start()
        updateImagePath(true)
        // The loop reads the position with no delay between reads. It ends when the player stops
        // playing or when the position passes endTime. For example, with startTime 10000 and
        // endTime 25000 ms, play starts at 10 s, and once the position exceeds 25000 the clip is
        // paused and rewound to 10 s.
        scope.launch(Dispatchers.IO) {
            while (true) {
                if (mediaPlayer.isPlaying) {
                    if (mediaPlayer.currentPosition > currentTrack.endTime) {
                        pausePlayback()
                        break
                    }
                } else {
                    break
                }
            }
        }

    }

    private fun updateImagePath(playing: Boolean) {
        var template = TemplateHelper.loadTemplate(currentTrack.templatePath)?:return
        val elements = template.elements
        elements.forEach {
            if (it.elementId == currentTrack.elementId) {
                // 204 marks an image bound to an album
                if (it is Image && it.sourceType == 204) {
                    val album = AlbumStore.loadAlbum(it.albumId)
                    // pathList index 1 is shown while playing and index 0 otherwise. A missing
                    // album gives an empty path.
                    it.path = album?.pathList?.get(if (playing) 1 else 0) ?: ""
                }
            }
        }
        // The edited element list is written back into the template before it is saved.
        template.elements = elements
        TemplateHelper.saveTemplate(template)
        // The redraw runs on the service scope, so this method returns without waiting for it.
        scope.launch { helper.updateWidget(currentTrack.appWidgetId, true) }
    }

    override fun stopService(name: Intent?): Boolean {
        return super.stopService(name)
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }
}
