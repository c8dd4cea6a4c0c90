/*
 * Runs a camera-based code scanner for subclasses that supply a layout and onScanResult. Once
 * camera permission is granted, it picks a resolution, builds a GL preview with tap-to-focus and a
 * YUV ImageReader, then starts a CameraRecorder that draws into both. Each reader frame is decoded
 * in a coroutine, with at most one decode in flight, and the text is posted to LiveData. The
 * main-thread observer drops repeats, plays feedback, and either hands known schemes to the scheme
 * dispatcher or calls onScanResult. startRecording relies on setupPreview having already assigned
 * glPreview and imageReader, which runOnUiThread guarantees only when it is called on the main
 * thread.
 */
package feedback

import android.Manifest
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.MutableLiveData
import com.daasuu.camerarecorder.CameraRecordListener
import com.daasuu.camerarecorder.CameraRecorder
import com.daasuu.camerarecorder.CameraRecorderBuilder
import com.daasuu.camerarecorder.LensFacing
import com.fshows.android.stark.scheme.SchemeDispatcher
import com.fshows.android.stark.utils.FsLogUtil
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.annotations.ImmersionBarStyle
import com.tbruyelle.rxpermissions2.RxPermissions
import app.DialogLauncher
import app.SdkUtils
import app.isConfirmButton
import callback.ViewCallback
import dialog.AlertDialogParams
import camera.permission.CameraUtil
import camera.scan.ImageReaderAnalyzer
import listener.BaseActivity
import view.TouchGLSurfaceView
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Subclasses pass their layout, which must contain vg_camera_preview and iv_scanner, and receive
 * each new decoded text through onScanResult.
 */
abstract class BaseScanActivity(@LayoutRes layoutId: Int) : BaseActivity(layoutId) {
    private val displayMetrics = DisplayMetrics()
    private val rxPermission by lazy { RxPermissions(this) }
    private val cameraManager by lazy { getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    private var previewContainer: FrameLayout? = null
    private var glPreview: TouchGLSurfaceView? = null
    private var imageReader: ImageReader? = null
    /** 扫描线图标 */
    private var scannerImage: AppCompatImageView? = null
    var cameraRecorder: CameraRecorder? = null
        private set
    private val scanModuleName: String by lazy {
        intent.getStringExtra("EXTRA.MODULE_NAME") ?: SdkUtils.getString(R.string.scan_code)
    }

    /**
     * Default capture size, used until chooseBestResolution overwrites both dimensions after
     * permission is granted.
     */
    private var cameraWidth: Int = 720

    private var cameraHeight: Int = 1280

    private var lensFacing: LensFacing = LensFacing.BACK
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob())

    @Volatile
    private var lastScanTime: Long = Long.MIN_VALUE
    private val decoder by lazy { ImageReaderAnalyzer.DecoderProvider.getDecoder() }
    private val feedbackPlayer by lazy { FeedbackPlayer(this) }

    @Volatile
    protected var cameraReady: Boolean = true
    /** 正在处理其他画面 */
    private val processing = AtomicBoolean(false)
    private val scanResult = MutableLiveData<String>()
    /**
     * Holds the last text that was delivered, so a code held in front of the camera is not
     * reported on every frame.
     */
    private val lastResult = AtomicReference<String>()
    private val scannerAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.anim_scanner).apply {
            setAnimationListener(BlinkAnimationListener(this@BaseScanActivity))
        }
    }

    final override fun getStatusBarMode(): Int = ImmersionBarStyle.FullScreenTransparent

    final override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen)

        super.onCreate(savedInstanceState)
    }

    @CallSuper
    override fun initViews() {
        previewContainer = findViewById(R.id.vg_camera_preview)
        scannerImage = findViewById(R.id.iv_scanner)
        // Permission is requested on every initViews. On grant, the resolution is chosen before
        // the recorder is built; on denial, a toast is shown and the screen closes.
        permissionRequester
            .setFuncName(scanModuleName).requestCameraPermission()
            .subscribe {
                if (it) {
                    chooseBestResolution()
                    startRecording()
                } else {
                    SdkUtils.showToast("未获得相机权限，请打开后重试")
                    finish()
                }
            }
            .addDisposable()
    }

    @CallSuper
    final override fun initData() {
        scanResult.observe(this) {
            if (SdkUtils.isDebuggable()) {
                if (it.isNotEmpty()) {
                    FsLogUtil.info(":= NovaOpenGlScanActivity", "ScanResult:$it")
                }
            }
            // getAndSet both compares with and records the previous text. For example, if A is
            // delivered at t=0 and A keeps being decoded, the frame at t=1000 falls into the else
            // branch and resets lastResult to empty. The next A, say at t=1030, is then delivered
            // again.
            if (it.isNotEmpty() && it != lastResult.getAndSet(it)) {
                lastScanTime = System.currentTimeMillis()
                runCatching {
                    feedbackPlayer.playFeedback()
                }
                // handleScheme returns true when the dispatcher consumed the text; only unconsumed
                // text reaches the subclass.
                if (handleScheme(it).not()) {
                    onScanResult(it)
                }
            } else {
                // 未识别到新结果时，超过1秒则重置
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - lastScanTime) >= 1000L) {
                    lastResult.set("")
                    lastScanTime = currentTimeMillis
                }
            }
        }
    }

    final override fun onStart() {
        super.onStart()
        // The recorder exists only after permission was granted and startRecording ran, so the
        // scan-line animation is not started on a screen without a camera.
        if (cameraRecorder != null) {
            scannerImage?.startAnimation(scannerAnimation)
        }
    }

    final override fun onStop() {
        super.onStop()
        scannerImage?.animation?.cancel()
    }

    final override fun onResume() {
        super.onResume()
        // A new recorder is built on every resume. The first resume may come before permission is
        // granted, in which case startRecording returns at its permission check.
        startRecording()
    }

    final override fun onDestroy() {
        // The recorder is stopped and released before the preview view is removed and before the
        // reader whose surface it draws into is closed.
        feedbackPlayer.close()
        glPreview?.onPause()
        cameraRecorder?.apply {
            stop()
            release()
            cameraRecorder = null
        }
        glPreview?.apply {
            previewContainer?.removeView(this)
            glPreview = null
        }
        imageReader?.close()
        imageReader = null
        super.onDestroy()
    }

    private fun startRecording() {
        if (permissionRequester.hasPermissions(scanModuleName, Manifest.permission.CAMERA).not()) return
        // A recorder from an earlier call is stopped and released before it is replaced.
        cameraRecorder?.apply {
            stop()
            release()
        }
        setupCameraView()
        // subSurface makes the camera feed the ImageReader alongside the GL preview, which is how
        // frames reach onImageAvailable.
        cameraRecorder = CameraRecorderBuilder(this, glPreview)
            .cameraRecordListener(recordListener)
            .cameraSize(cameraWidth, cameraHeight)
            .lensFacing(lensFacing)
            .subSurface(imageReader?.surface)
            .cameraTemplateType(CameraDevice.TEMPLATE_PREVIEW)
            .cameraAFMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            .build()
        scannerImage?.startAnimation(scannerAnimation)
    }

    private fun setupCameraView() {
        FsLogUtil.info(":= NovaOpenGlScanActivity", "setupCameraView ${cameraWidth} x $cameraHeight")
        runOnUiThread { setupPreview() }
    }

    private fun chooseBestResolution() {
        val size = CameraUtil.getBestCameraSize(this)
        FsLogUtil.info(":= NovaOpenGlScanActivity", "BEST CAMERA RESOLUTION: ${size.width} x ${size.height}")
        cameraWidth = size.width
        cameraHeight = size.height
    }

    private fun setupPreview() {
        previewContainer?.apply {
            // Dropping all children discards the previous preview before a new one is attached, so
            // repeated starts do not stack surfaces.
            removeAllViews()
            val touch = TouchGLSurfaceView(application).also {
                it.touchListener = object : TouchGLSurfaceView.TouchCallback {
                    override fun onTouchAt(event: MotionEvent?, viewWidth: Int, viewHeight: Int) {
                        val recorder = cameraRecorder
                        // Taps that arrive before a recorder exists are ignored.
                        if (event == null || recorder == null) return
                        recorder.changeManualFocusPoint(event.x, event.y, viewWidth, viewHeight)
                    }
                }
            }
            addView(touch, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            this@BaseScanActivity.glPreview = touch

            // 宽高互换，创建竖向的图像读取器
            FsLogUtil.debug(":= NovaOpenGlScanActivity", "cameraWidth: $cameraWidth cameraHeight: $cameraHeight")
            // With the defaults of 720 x 1280, the reader is created 1280 wide and 720 high. At
            // most three images can be held at once.
            val reader = ImageReader.newInstance(cameraHeight, cameraWidth, ImageFormat.YUV_420_888, 3)
            // With a null handler, the listener runs on the looper of the calling thread, here the
            // main thread.
            reader.setOnImageAvailableListener({ onImageAvailable(it) }, null)
            // The old reader is closed only after the new one is ready, so imageReader never
            // points at a closed reader.
            imageReader?.close()
            imageReader = reader
        }
    }

    private fun onImageAvailable(reader: ImageReader) {
        scope.launch(Dispatchers.IO) {
            // 相机未就绪，或者正在处理其他画面，都关闭图像
            if (cameraReady.not() || !processing.compareAndSet(false, true)) {
                try {
                    reader.acquireLatestImage()?.close()
                } catch (ignore: Throwable) {
                }
                return@launch
            }
            // A failed decode posts an empty string, so the observer still runs its one-second
            // reset branch.
            val result = decoder.decodeLatestImage(reader) ?: ""
            scanResult.postValue(result)
            // Clearing the flag after posting lets the next frame start a decode.
            processing.set(false)
        }
    }

    private fun handleScheme(resultText: String): Boolean {
        // The prefix match ignores case, so a scheme written in upper case is dispatched as well.
        return if (resultText.lowercase().startsWith("fubei://") || resultText.lowercase().startsWith("hk-nova://")) {
            SchemeDispatcher.getInstance().onNewScheme(this, resultText)
        } else false
    }

    private val recordListener = object : CameraRecordListener {
        // Any camera error shows an alert, and confirming it closes the screen.
        override fun onError(exception: Exception) {
            AlertDialogParams.create(this@BaseScanActivity)
                .apply {
                    setMessage("相机错误，请稍后重试")
                    setConfirmText("确定")
                    setOnClickListener(object : ViewCallback {
                        override fun onViewEvent(view: View, args: String) {
                            if (view.isConfirmButton()) {
                                finish()
                            }
                        }
                    })
                }
                .also { DialogLauncher.showAlertDialog(this@BaseScanActivity, it) }
        }

        override fun onCameraThreadFinish() {
        }

        override fun onRecordComplete() {
        }

        override fun onRecordStart() {
        }

        override fun onGetFlashSupport(supportFlash: Boolean) {
        }
    }

    abstract fun onScanResult(resultText: String)

    companion object {
        // Exposes the private scan-line view to code outside this class.
        @JvmStatic
        fun getScannerImage(host: BaseScanActivity) = host.scannerImage
    }
}
