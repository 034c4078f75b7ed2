package com.drararex.core.data.plotoption

/**
 * Inherits all bubble options and adds only the choice of layout.
 */
class PackedBubblePlotOption : BubblePlotOptions() {
    /**
     * Circle packing is the default layout; FLAT is used only when chosen.
     */
    var packMode: PackMode = PackMode.PACK

    enum class PackMode {

        /**
         * circle packing mode
         */
        PACK,

        /**
         * arrange linear mode
         */
        FLAT
    }
}
