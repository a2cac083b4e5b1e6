/*
 * Binds a widget whose first element's tap runs the torch service, taps it through TapRig and
 * watches the shadow camera's torch mode. A first tap turns the torch on and a second turns it
 * off. A tap made while no camera exists stops the foreground service, and a later tap, once a
 * camera is added, still reaches setTorchMode.
 */
package com.fenverix.desktopnote.source.sys

import android.hardware.camera2.CameraManager
import app.card.model.ActionClick
import app.media.TemplateHelper
import app.widget2.WidgetRig
import app.widget2.WidgetRig.context
import com.fenverix.desktopnote.widget.service.TapRig
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FlashLightServiceTest {
    private val rig = TapRig()

    @Test
    fun theTorchActionTurnsTheTorchOnThenOff() {
        val cameras = shadowOf(context.getSystemService(CameraManager::class.java))
        // Camera 0 is added with default characteristics, so the service has a camera to switch.
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val template = TemplateHelper.createTemplate()
        // the quick action "打开手电筒" of the click editor
        template.elements = template.elements.apply { this[0].actionClick = ActionClick("打开手电筒", "flash_light_service") }
        // bind returns the widget id that tap targets.
        val id = WidgetRig.bind(template)
        // the camera has no torch state until the first setTorchMode
        val torchOn = { runCatching { cameras.getTorchMode("0") }.getOrDefault(false) }

        // Element 0 is the one given the torch action.
        rig.tap(id, 0)
        WidgetRig.waitFor { torchOn() }
        rig.tap(id, 0)
        WidgetRig.waitFor { !torchOn() }
        // After the second tap the torch is off, not just unread.
        assertFalse(torchOn())
    }

    @Test
    fun aTapThatFailedDoesNotBlockTheNextOne() {
        val cameras = shadowOf(context.getSystemService(CameraManager::class.java))
        val template = TemplateHelper.createTemplate()
        template.elements = template.elements.apply { this[0].actionClick = ActionClick("打开手电筒", "flash_light_service") }
        val id = WidgetRig.bind(template)
        // no camera yet: the first tap fails
        val service = rig.tap(id, 0)
        // tap returns the service it started; stopping its foreground marks the failed tap as
        // finished.
        WidgetRig.waitFor { shadowOf(service).isForegroundStopped }
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        rig.tap(id, 0)
        // getTorchMode stops throwing once setTorchMode has run on camera 0, so this shows the
        // second tap got through.
        WidgetRig.waitFor { runCatching { cameras.getTorchMode("0") }.isSuccess }
    }
}
