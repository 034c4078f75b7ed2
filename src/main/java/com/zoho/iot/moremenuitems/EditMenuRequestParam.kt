/*
 * Request body that nests the tree data under a "trees" field.
 */
package com.zoho.iot.moremenuitems

import androidx.annotation.Keep

@Keep
data class EditMenuRequestParam(val trees: TreeData)
