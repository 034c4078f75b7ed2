/*
 * Outcome of a recording; count, path and name are filled only on success.
 */
package com.zoho.creator.ui.form.audio

class AudioResult constructor(val status : Int) {

    var decreasecount = 0
    var targetFilePath : String = ""
    var fileName : String = ""

    companion object{
        const val SUCCESS = 100
        const val FAILED = 10
    }
}
