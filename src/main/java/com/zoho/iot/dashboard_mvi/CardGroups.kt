package com.zoho.iot.dashboard_mvi

/*
 * The half-card view of a record's overview dashboard: which widgets are drawn half width and how
 * the widget list is grouped for it (deviceList's OverviewDashboardComposable draws the groups).
 */

/** Widget styles of the cards that are drawn half width, two to a row. */
private val HALF_CARD_STYLES = setOf("simple_card", "simple_card_with_icon")

private fun ZIotWidget.isHalfCard(): Boolean = this is ZIotCardData && widgetStyle in HALF_CARD_STYLES

/**
 * Groups the dashboard's widgets for the half-card view: consecutive simple and icon cards are
 * paired into a [CardGroup.Split] (a lone one at the end of a run stays a split of one), every
 * other widget stands in a [CardGroup.Full] of its own; the order is kept.
 */
fun List<ZIotWidget>.groupCards(): List<CardGroup> {
    val groups = mutableListOf<CardGroup>()
    val pending = mutableListOf<ZIotWidget>()
    fun flush() {
        if (pending.isNotEmpty()) {
            groups.add(CardGroup.Split(pending.toList()))
            pending.clear()
        }
    }
    for (widget in this) {
        if (widget.isHalfCard()) {
            pending.add(widget)
            if (pending.size == 2) flush()
        } else {
            flush()
            groups.add(CardGroup.Full(widget))
        }
    }
    flush()
    return groups
}
