/*
 * Contract for objects that supply a chart and the JS files a loader must load.
 */
package com.drararex.core.js

import com.drararex.core.viz.ZChart

interface JSDataManager {

    fun getChart(): ZChart
    fun getJsFilesToBeLoaded(): ArrayList<String>
}
