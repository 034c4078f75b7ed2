/*
 * Packed-bubble options; identical to the bubble dataset options it extends.
 */
package com.drararex.core.data.datasetoption

class PackedBubbleDataSetOption: BubbleDataSetOption()
