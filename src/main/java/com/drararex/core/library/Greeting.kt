/*
 * Builds a greeting string that embeds the current platform description.
 */
package com.drararex.core.library

class Greeting {
    fun greeting(): String {
        return "Hello, ${Platform().platform}!"
    }
}
