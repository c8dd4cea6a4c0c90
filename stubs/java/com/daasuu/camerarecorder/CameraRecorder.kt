// Plain stand-in for the camera recorder library, which drives a camera device: it keeps the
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

class CameraRecorder(val listener: CameraRecordListener?, val width: Int, val height: Int, val subSurface: Surface?) {
    var released = false
        private set

    fun changeManualFocusPoint(x: Float, y: Float, viewWidth: Int, viewHeight: Int) {}

    fun stop() {}

    fun release() {
        released = true
    }
}

class CameraRecorderBuilder(private val activity: Activity, private val glSurfaceView: GLSurfaceView?) {
    private var listener: CameraRecordListener? = null
    private var width = 720
    private var height = 1280
    private var subSurface: Surface? = null

    fun cameraRecordListener(listener: CameraRecordListener) = apply { this.listener = listener }

    fun cameraSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

    fun lensFacing(lensFacing: LensFacing) = this

    fun subSurface(surface: Surface?) = apply { subSurface = surface }

    fun cameraTemplateType(templateType: Int) = this

    fun cameraAFMode(afMode: Int) = this

    fun build() = CameraRecorder(listener, width, height, subSurface)
}
