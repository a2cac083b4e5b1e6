/*
 * Runs clip work on the IO dispatcher and reports it to observers through three LiveData fields.
 * runProgress polls a playing MediaPlayer and signals once it passes endPosition. saveAudio needs
 * videoPath set first, and posts a ClipInfo built from the source path, an extracted audio track
 * or a ClipEngine result. A cancelled flag, cleared by each save and set by cancel, keeps
 * abandoned results from being posted.
 */
package com.fenverix.desktopnote.source.video

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import clip.ClipEngine
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoClipViewModel : BaseViewModel() {
    private val clipEngine by lazy {
        ClipEngine()
    }
    private val videoDataUtil by lazy {
        VideoDataUtil()
    }
    private val tag = "VideoClipViewModel"

    val finishedLiveData = MutableLiveData<Boolean>()
    val positionLiveData = MutableLiveData<Long>()
    val resultLiveData = MutableLiveData<ClipInfo>()

    var videoPath = ""
    var endPosition = 0L
    /**
     * Checked only after the background work returns, so cancel stops the post, not the work
     * itself.
     */
    private var cancelled = false


    fun cancel(cancelUtil: Boolean, cancelEngine: Boolean) {
        cancelled = true
        // Only one target is cancelled; the engine wins when both flags are true.
        if (cancelEngine) {
            clipEngine.cancel()
        }else if (cancelUtil) {
            videoDataUtil.cancelled = true
        }
    }

    fun runProgress(mediaPlayer: MediaPlayer) {
        viewModelScope.launch(Dispatchers.IO) {
            while (mediaPlayer.isPlaying) {
                positionLiveData.postValue(mediaPlayer.currentPosition.toLong())
                // The first poll past endPosition posts finished and ends the loop, so it is
                // posted at most once per call.
                if (mediaPlayer.currentPosition > endPosition) {
                    finishedLiveData.postValue(true)
                    break
                }
                delay(30)
            }
        }
    }

    fun saveAudio(process: Boolean, isSaveAsVideo: Boolean, start: Long, end: Long) {
        cancelled = false
        if (videoPath.isEmpty()) {
            return
        }
        if (!process) {
            if (cancelled) {
                return
            }
            resultLiveData.postValue(ClipInfo(videoPath, start, end))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            if (!isSaveAsVideo) {
                videoDataUtil.cancelled = false
                // With no audio track the path is empty; times are rebased, so 2000 to 5000
                // becomes 0 to 3000.
                val path = videoDataUtil.extractAudio(videoPath, start, end) ?: ""
                if (cancelled) {
                    return@launch
                }
                val videoInfo = ClipInfo(path, 0L, end - start, "")
                resultLiveData.postValue(videoInfo)
            }else {
                // The pair's first value becomes the albumId and its second the output path.
                val pair = clipEngine.clip(videoPath, false, start)
                if (cancelled) {
                    return@launch
                }
                val videoInfo = ClipInfo(pair.second, 0L, end - start, pair.first)
                resultLiveData.postValue(videoInfo)
            }
        }
    }


}
