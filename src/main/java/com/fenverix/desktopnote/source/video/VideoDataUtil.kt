/*
 * Copies a time range of one track into an MPEG-4 file, and saves still frames from GIFs and
 * videos as images. extractAudio runs openExtractor, which selects the first matching track, then
 * writeClip, which copies raw samples without re-encoding and releases the extractor. Both frame
 * grabbers step through at most five seconds, reuse any file already at ClipEngine.framePath and
 * stop once cancelled is set. Nothing here clears that flag, so the caller must reset it.
 */
package com.fenverix.desktopnote.source.video

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Movie
import android.graphics.PorterDuff
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.util.Size
import androidx.annotation.WorkerThread
import clip.ClipEngine
import app.helper.FileUtil
import app.helper.logInfo
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.min

class VideoDataUtil {

    private val tag = "VideoDataUtil"
    /**
     * Read between frames by both frame loops; extractAudio and writeClip ignore it.
     */
    var cancelled = false



    private fun selectTrack(extractor: MediaExtractor, mine: String): MediaFormat? {
        var format: MediaFormat? = null
        // Picks the first track whose MIME type contains the substring, so "audio" matches
        // "audio/mp4a-latm"; format is overwritten on each check and so ends on the matched track.
        val index = (0 until extractor.trackCount).firstOrNull { index ->
            format = extractor.getTrackFormat(index)
            val mime = format!!.getString(MediaFormat.KEY_MIME)
            logInfo("mimeType: " + mime, tag)
            mime != null && mime.contains(mine)

        } ?: -1
        // With no tracks format stays null; with no match index is -1 while format holds the last
        // track's, and both cases return null.
        if (format == null || index < 0) {
            return null
        }
        logInfo("targetIndex: $index", tag)
        // Selecting the track makes later readSampleData calls return only its samples.
        extractor.selectTrack(index)
        return format
    }

    private fun openExtractor(path: String, mine: String): DecodeInfo? {
        val extractor = MediaExtractor()
        extractor.setDataSource(path)
        val mediaFormat = selectTrack(extractor, mine) ?: return null
        return DecodeInfo(extractor, mediaFormat)
    }

    @SuppressLint("WrongConstant")
    private fun writeClip(
        outputPath: String,
        extractor: MediaExtractor,
        format: MediaFormat,
        startTimeUs: Long,
        endTimeUs: Long
    ) {
        logInfo("clip time: [$startTimeUs, $endTimeUs, outPutPath:$outputPath", tag)
        var frameCount = 0

        // The track must be added before start, and samples may be written only after it.
        val videoMuxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val writeVideoTrackIndex = videoMuxer.addTrack(format)
        videoMuxer.start()
        val videoBufferInfo = MediaCodec.BufferInfo()

        val videoSampleTime = extractor.sampleFlags
        // Every sample is read into this one 500 KB buffer.
        val inputBuffer = ByteBuffer.allocate(500 * 1024)


        // Seeking back to a sync sample means output can begin before startTimeUs; timestamps keep
        // their source values rather than starting at zero.
        extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        while (true) {
            val sampleSize = extractor.readSampleData(inputBuffer, 0)
            // The end test uses the previous sample's time (0 before the first), so the first
            // sample past the end is still written, clamped: with end 3,000,000 a sample at
            // 3,020,000 is written at 3,000,000, and the next pass stops.
            if (sampleSize != -1 && videoBufferInfo.presentationTimeUs < endTimeUs) {
                videoBufferInfo.offset = 0
                videoBufferInfo.size = sampleSize
                videoBufferInfo.flags = extractor.sampleFlags
                videoBufferInfo.presentationTimeUs = extractor.sampleTime
                if (videoBufferInfo.presentationTimeUs > endTimeUs) {
                    videoBufferInfo.presentationTimeUs = endTimeUs
                }
                frameCount++
                videoMuxer.writeSampleData(writeVideoTrackIndex, inputBuffer, videoBufferInfo)
                logInfo("write=" + videoBufferInfo.presentationTimeUs, tag)
                extractor.advance()
            } else {
                break
            }
        }
        logInfo("frameCount=$frameCount", tag)
        // Releasing here means the DecodeInfo it came from cannot be read again.
        extractor.release()
        videoMuxer.stop()
        videoMuxer.release()
    }

    fun extractAudio(videoPath: String, startTime: Long, endTime: Long): String? {
        val decodeInfo = openExtractor(videoPath, "audio") ?: return null
        val outputPath = FileUtil.instance
            .getAudioDir() + File.separator + "audio_${System.currentTimeMillis()}.mp3"

        writeClip(
            outputPath,
            decodeInfo.extractor,
            decodeInfo.mediaFormat,
            startTime * 1000,
            endTime * 1000
        )
        return outputPath
    }

    fun extractGifFrames(gifPath: String, albumId: String): List<String> {
        val movie: Movie = Movie.decodeFile(gifPath)
        // A zero duration becomes 1 ms, so one frame, at time 0, is still drawn.
        val duration = if (movie.duration() == 0) 1 else movie.duration()
        val frameInterval = 50

        // One frame every 50 ms, capped at 5 s, so at most 100; a 2000 ms GIF gives times 0 to
        // 1950, 40 frames.
        val maxFrameCount = min(duration, 5000)
        val list = mutableListOf<String>()
        var frameTime = 0
        while(frameTime < maxFrameCount && !cancelled) {
            val path = ClipEngine
                .framePath(albumId, frameTime.toLong())

            // 判断是否已经截过
            if(File(path).exists()) {
                list.add(path)
                logInfo("已存在[$frameTime]", tag)
                // The step must advance for reused files too, or the loop would repeat the same
                // time.
                frameTime += frameInterval
                continue
            }
            val frameBitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(frameBitmap)
            // Each frame gets a fresh bitmap cleared to transparent before the movie draws at
            // frameTime.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            movie.setTime(frameTime)
            movie.draw(canvas, 0f, 0f)

            FileUtil.instance.saveBitmap(path, frameBitmap)
            list.add(path)
            frameTime += frameInterval
        }
        return list
    }

    @WorkerThread
    suspend fun extractVideoFrames(
        path: String, startTime: Long, albumId: String
    ): List<String> {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(path)
        val videoDuration =
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLong() ?: 0L
        val allFrameCount = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toInt() ?: 0
        var jumpTimeMs = 50L
        // without a frame count the fps is unknown, so the default step is kept
        if (videoDuration > 0 && allFrameCount > 0) {
            // For example, 300 frames in 10,000 ms is 30 fps, whose 33 ms step is raised to the 50
            // ms floor, while 50 frames give a 200 ms step.
            val fps = allFrameCount / (videoDuration / 1000f)
            jumpTimeMs = Math.max((1000 / fps).toLong(), 50)
            logInfo("fps[$fps]jumpTimeMs[$jumpTimeMs]allFrameCount[$allFrameCount]", tag)
        }


        // An unknown duration makes this 0, and then no frames are taken.
        val maxFrameTime = min(videoDuration, 5000L)

        // The start is floored to 100 ms and turned into microseconds, so 1234 ms becomes
        // 1,200,000 µs.
        var frameTime = startTime / 100 * 100 * 1000

        val list = mutableListOf<String>()
        // frames are taken from the rounded start time up to the capped duration after it
        val endFrameTime = maxFrameTime * 1000 + frameTime

        // With that start and an 8000 ms video the loop runs up to 5,000,000 + 1,200,000 =
        // 6,200,000 µs.
        while (frameTime < endFrameTime && !cancelled) {
            val path = ClipEngine.framePath(albumId, frameTime)
            if (File(path).exists()) {
                list.add(path)
                logInfo("已存在[$frameTime]", tag)
                frameTime += jumpTimeMs*1000
                continue
            }
            // OPTION_CLOSEST returns the frame nearest frameTime, not only sync frames; a null
            // frame is skipped and adds no path.
            val frame = mediaMetadataRetriever.getFrameAtTime(
                frameTime,
                MediaMetadataRetriever.OPTION_CLOSEST
            )
            if (frame == null) {
                frameTime += jumpTimeMs*1000
                continue
            }
            logInfo("抽帧[$frameTime]", tag)
            val matrix = Matrix()

            // The frame is resized by the factor ClipEngine.scaleOf gives for its size, with
            // filtering, before saving.
            val scale = ClipEngine.scaleOf(Size(frame.width, frame.height))
            matrix.postScale(scale, scale)
            val bitmap = Bitmap.createBitmap(
                frame, 0, 0, frame.width, frame.height, matrix, true
            )
            FileUtil.instance.saveBitmap(path, bitmap)
            list.add(path)
            frameTime += jumpTimeMs * 1000
        }
        logInfo("结束抽帧",tag)
        mediaMetadataRetriever.release()
        return list
    }

    /**
     * I420: YYYYYYYY UU VV    =>YUV420P
     *
     * YV12: YYYYYYYY VV UU    =>YUV420P
     *
     * NV16: YYYYYYYY UVUV     =>YUV422SP
     *
     * NV21: YYYYYYYY VUVU     =>YUV420SP
     */
    enum class ColorMode {
        /**
         * Only NV21 and I420 of the four layouts above have entries.
         */
        COLOR_FormatNV21,
        COLOR_FormatI420
    }

}
