package com.zoho.creator.framework.utils

import java.io.Reader
import java.nio.charset.Charset

/**
 * Reads the characters of a reader as the bytes of the named charset, encoding while it is read.
 */
class ReaderInputStream(reader: Reader, charsetName: String) :
    org.apache.commons.io.input.ReaderInputStream(reader, Charset.forName(charsetName))
