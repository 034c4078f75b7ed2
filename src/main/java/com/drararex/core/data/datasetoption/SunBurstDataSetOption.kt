/*
 * Sunburst dataset options; only the inherited shape renderer applies.
 */
package com.drararex.core.data.datasetoption

class SunBurstDataSetOption: IDataSetOption()
