/*
 * Each time the lock service hands this service work, it flips an in-memory flag and sets the
 * torch of the first listed camera to match. Destroying or stopping the service switches the torch
 * off, but only if the flag says it is on.
 */
package com.fenverix.desktopnote.source.sys

import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import com.fenverix.desktopnote.widget.service.BaseLockService

class FlashLightService : BaseLockService() {
    var torchOn = false
    override suspend fun doWork(intent: Intent, widgetId: Int, path: String) {
        torchOn = !torchOn
        setTorch(torchOn)
    }

    fun turnOffTorch() {
        if (torchOn) {
            torchOn = false
            setTorch(false)
        }
    }

    fun setTorch(enabled: Boolean) {
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        try {
            // Always uses the first camera id. A CameraAccessException is only printed, and the
            // flag keeps its new value.
            val cameraId = cameraManager.cameraIdList[0]
            cameraManager.setTorchMode(cameraId, enabled)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        turnOffTorch()
        super.onDestroy()
    }

    override fun stopService(name: Intent?): Boolean {
        turnOffTorch()
        return super.stopService(name)
    }
}
