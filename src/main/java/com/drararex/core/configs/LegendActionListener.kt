package com.drararex.core.configs

import com.drararex.core.components.LegendEntry

/**
 * callback interface for legend actions
 */
interface LegendActionListener {

    /**
     * executed after legend cell get enabled
     * @param legendEntry legend data model that is enabled
     */
    fun onLegendCellEnable(legendEntry: LegendEntry?)

    /**
     * executed after legend cell get disabled
     * @param legendEntry legend data model that is disabled
     */
    fun onLegendCellDisable(legendEntry: LegendEntry?)

    /**
     * callback executed whenever legend layout changed
     */
    fun onLegendLayoutChange()
}
