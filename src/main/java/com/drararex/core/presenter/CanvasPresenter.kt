package com.drararex.core.presenter

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Holds a single shared canvas and paint for the whole process, so every chart drawing here shares
 * this state.
 */
class CanvasPresenter {
  companion object {
    var plotCanvas: Canvas? = null
    var paint = Paint()

  }
}
