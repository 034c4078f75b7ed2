package com.zoho.apptics.crash

import java.io.ByteArrayOutputStream

/**
 * Collects a printed stack trace; bytes past StackTrace.MAX_STACK_TRACE_LENGTH are dropped so a
 * deep trace cannot grow the crash record without bound.
 */
internal class StackTraceBuffer : ByteArrayOutputStream() {
    @Synchronized
    override fun write(b: ByteArray, off: Int, len: Int) {
        val room = StackTrace.MAX_STACK_TRACE_LENGTH - size()
        if (room > 0) super.write(b, off, minOf(len, room))
    }
}
