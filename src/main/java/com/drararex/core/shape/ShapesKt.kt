/*
 * Picks a renderer by the shape's runtime type, reading ShapeRenderer's current slots at call
 * time. The first matching branch wins, and every unlisted type, markers included, falls to the
 * marker renderer.
 */
package com.drararex.core.shape

//目前shape只有下面几类，以后如果加了新类型，这里也要增加
internal fun getShapeRenderer(shape: IShape): IShapeRenderer {

   return when(shape){
       is BarShape-> ShapeRenderer.currentBarShapeRenderer
       is TextShape -> ShapeRenderer.currentTextShapeRenderer
       is ArcShape -> ShapeRenderer.currentArcShapeRenderer
       is DataPathShape -> ShapeRenderer.currentDataPathShapeRenderer
       is WhiskerShape -> ShapeRenderer.currentWhiskerShapeRenderer
       is LineShape -> ShapeRenderer.currentLineShapeRenderer
       else -> {ShapeRenderer.currentMarkerShapeRenderer}
   }


}
