/*
 * Help tips for moving, rotating, zooming or annotating a model, or for moving annotations.
 */
package com.zoho.creator.ui.ar.model

enum class ARHelpTip {
    MOVE_MODEL,
    ANNOTATE_MODEL,
    ROTATE_MODEL,
    ZOOM_MODEL,
    MOVE_ANNOTATION
}
