/*
 * Immutable data classes model layout rules as nested records: each rule item pairs a primary
 * field with queries, and each query joins a criteria to the actions it lists for fields, sections
 * and subforms.
 */
package com.zoho.iot.models.records

data class LayoutRules(
    val layoutRulesItem: List<LayoutRulesItem>
){
    data class LayoutRulesItem(
        val primary_field: PrimaryField,
        val queries: List<Query>
    )

    data class PrimaryField(
        val api_name: String,
        val data_type_group: String,
        val field_label: String,
        val id: String,
        val ui_type: Int
    )

    data class Query(
        val actions: List<Action>,
        val criteria: Criteria
    )

    data class Action(
        val fields: List<Field>,
        val sections: List<Section>,
        val subforms: List<Section>,
        val type: String
    )

    data class Field(
        val api_name: String,
        val data_type_group: String,
        val field_label: String,
        val id: String,
        val ui_type: Int
    )

    data class Section(
        val name: String,
        val id: String
    )

    data class Criteria(
        val condition_text: String,
        val conditions: Conditions
    )

    /**
     * Properties with backtick names `1`, `2` and `3` are all non-nullable, so every Conditions
     * holds exactly three entries.
     */
    data class Conditions(
        val `1`: X1,
        val `2`: X1,
        val `3`: X1
    )

    data class X1(
        val comparator: String,
        val field: Field,
        val value: Any
    )

    class X2

}
