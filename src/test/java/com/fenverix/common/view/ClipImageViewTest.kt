/*
 * Lays a ClipImageView out at given sizes with a 300 by 100 red bitmap and checks the PNG that
 * saveClippedImage writes. The saved size follows the frame, and with autoScale the longer side is
 * capped at 512 pixels while the ratio is kept. A view with no image refuses to save.
 */
package com.fenverix.common.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClipImageViewTest {
    /**
     * Lazy, so the activity is built inside the running test.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    private fun frame(w: Int, h: Int) = ClipImageView(activity, null).apply {
        setImageBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        // Exact measure specs followed by layout give the view its final size without a window,
        // and the crop takes its size from that.
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    @Test
    fun theCropIsTheFrameFilledAndScaledDownOnlyWhenAsked() {
        val out = File(activity.filesDir, "clip.png").path

        // the image fills the frame (centre crop), so the saved crop is the frame's size and colour
        frame(200, 200).saveClippedImage(out, false)
        BitmapFactory.decodeFile(out).run {
            assertEquals(200 to 200, width to height)
            assertEquals(Color.RED, getPixel(100, 100))
        }
        // with autoScale the longer side is brought down to 512 px, the shape kept
        frame(1024, 768).saveClippedImage(out, true)
        BitmapFactory.decodeFile(out).run { assertEquals(512 to 384, width to height) }
        // a frame already small enough is not enlarged
        frame(100, 50).saveClippedImage(out, true)
        // 100 by 50 is below 512 on both sides, so autoScale leaves the size as it is.
        BitmapFactory.decodeFile(out).run { assertEquals(100 to 50, width to height) }
    }

    @Test(expected = IllegalStateException::class)
    fun nothingToCropIsRefused() {
        // No bitmap was ever set, so there is nothing to crop and the call throws
        // IllegalStateException.
        ClipImageView(activity, null).saveClippedImage(File(activity.filesDir, "none.png").path, false)
    }
}
