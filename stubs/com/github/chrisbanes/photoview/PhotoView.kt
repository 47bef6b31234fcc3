// Stand-in for PhotoView (not served here): an ImageView that keeps the whole image in view and
// zooms by double tap between 1x and 3x.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var scale = 1f
        private set

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Only double tap zooms here; pinch does nothing, unlike PhotoView.
            scale = if (scale > 1f) 1f else 3f
            scaleType = if (scale > 1f) ScaleType.MATRIX else ScaleType.FIT_CENTER
            imageMatrix = Matrix().apply { setScale(scale, scale, e.x, e.y) }
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent) = detector.onTouchEvent(event) || super.onTouchEvent(event)
}
