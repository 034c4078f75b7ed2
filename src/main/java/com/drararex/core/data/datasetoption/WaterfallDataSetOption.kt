package com.drararex.core.data.datasetoption

import com.drararex.core.color.Color

/**
 * Each color stays null until it is set.
 */
class WaterfallDataSetOption: IDataSetOption() {
    var fallingCategoriesColor: Color? = null
    var risingCategoriesColor: Color? = null
    /** Cascade are summarizing values. Like a + b + c + d */
    var cascadeCategoriesColor: Color? = null
}
