// Plain stand-in for the camera recorder library, which drives a camera device: it takes the
// settings BaseScanActivity gives it and opens no camera.
package com.daasuu.camerarecorder

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.Surface

enum class LensFacing { FRONT, BACK }

interface CameraRecordListener {
    fun onGetFlashSupport(supportFlash: Boolean)
    fun onRecordComplete()
    fun onRecordStart()
    fun onError(exception: Exception)
    fun onCameraThreadFinish()
}

class CameraRecorder {
    fun changeManualFocusPoint(x: Float, y: Float, viewWidth: Int, viewHeight: Int) {}

    fun stop() {}

    /**
     * Empty here; the library's release shuts the camera down.
     */
    fun release() {}
}

class CameraRecorderBuilder(activity: Activity, glSurfaceView: GLSurfaceView?) {
    fun cameraRecordListener(listener: CameraRecordListener) = this

    fun cameraSize(width: Int, height: Int) = this

    fun lensFacing(lensFacing: LensFacing) = this

    fun subSurface(surface: Surface?) = this

    fun cameraTemplateType(templateType: Int) = this

    fun cameraAFMode(afMode: Int) = this

    fun build() = CameraRecorder()
}
