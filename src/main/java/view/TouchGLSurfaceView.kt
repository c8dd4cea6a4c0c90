/*
 * Makes a GLSurfaceView its own touch listener and passes only ACTION_DOWN, with the view's width
 * and height, to an optional callback.
 */
package view

import android.app.Application
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class TouchGLSurfaceView @JvmOverloads constructor(
  context: Application?, attrs: AttributeSet? = null
) : GLSurfaceView(
  context, attrs
), View.OnTouchListener {

  var touchListener: TouchCallback? = null

  init {
    setOnTouchListener(this)
  }

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    // Every path returns false, so the event is never consumed and the view's own touch handling
    // still runs.
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN ->{
        touchListener?.onTouchAt(event, v.width, v.height)
      }
      else -> return false
    }
    return false
  }

  interface TouchCallback {
    /**
     * Gets the view's width and height; the touch position is read from event.
     */
    fun onTouchAt(event: MotionEvent?, viewWidth: Int, viewHeight: Int)
  }

}
