/*
 * A report condition that also carries rule-evaluation state: its result, whether it was checked,
 * and its index in a parsed string.
 */
package com.zoho.creator.framework.model.components.form.rules

import com.zoho.creator.framework.model.components.report.ZCCondition

class ZCRuleCondition : ZCCondition {
    var result = false
    var isChecked = false
    var indexInParseString = -1

    constructor(value: String, operator: Int) : super(value, operator)
}
