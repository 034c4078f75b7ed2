/*
 * Adds nothing, so it carries only the inherited state and touch points.
 */
package com.drararex.core.recognizer

class TapEventRecognizer : EventRecognizer() {

}
