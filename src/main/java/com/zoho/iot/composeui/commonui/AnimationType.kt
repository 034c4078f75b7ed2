/*
 * Enumerates three animation kinds: Bounce, LazyBounce and Fade.
 */
package com.zoho.iot.composeui.commonui

enum class AnimationType {
    Bounce,
    LazyBounce,
    Fade
}
