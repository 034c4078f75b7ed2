/*
 * Marks one dashboard widget as loading for a newly chosen period and then has the view model
 * re-emit its widget list. The single method, update, requires the dashboard state to be Success,
 * then checks two levels of type: the widget family (chart, custom shape, card, timeline, dial,
 * image card, calendar) and, inside that family's Success metadata, the concrete widget kind. Each
 * handled kind gets its value holder set to Loading and, in all but the image string-metric card,
 * its period holder set to one shared period object. The widget is then found by id in a copy of
 * the dashboard list, the found entry's metadata is rewrapped in a new Success, and setState runs.
 * Unhandled families, kinds and metadata states fall into empty branches and change nothing.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState.Success

/**
 * Puts the given widget into its loading state for the selected period and
 * republishes the current dashboard widget list.
 */
class LoaderWidgetUpdater(
    private val periodLabel: String, private val period: String,
    private val model: DashBoardViewModel, private val aWidget: ZIotWidget
) {

    /**
     * Returns nothing. Its effects are writes into the widget's mutable holders plus, in a handled
     * branch, one setState call on the model. Calling it again for the same widget repeats the
     * same writes, so the last call's period is the one that stays on the widget. The widget state
     * is written before setState so that the re-emitted dashboard state already holds the loading
     * widget.
     */
    fun update() {
        // Built once per call, before any checks, and the same instance goes to whichever branch
        // runs, so the widget's period holder keeps this exact object. Only the label and the
        // period come from the constructor arguments; the two middle arguments are passed as empty
        // strings.
        val periodObject = PeriodObject(
            periodLabel,
            "",
            "",
            period
        )
        // Gate for the whole method. Every later `as Success` cast reads model.uiState.value again
        // and depends on it still being Success at that moment. When the dashboard is in any other
        // state, update returns without touching the widget, so its value holder keeps whatever
        // state it had.
        if (model.uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            // Dispatch on the widget family. Seven families have non-empty branches: chart, custom
            // shape, card, timeline, dial, image card and calendar. Every family listed at the end
            // of this when has an empty branch, so an alarm overview, table, text card and the
            // rest are never put into loading here.
            when (aWidget) {
                is ZIotChartData -> {
                    // The chart's metadata holder is read once and bound. Only the Success case
                    // carries a concrete chart with chartState and period holders. Error, Idle and
                    // Loading metadata reach the empty branch further down, so a chart whose
                    // metadata has not loaded is left untouched.
                    when (val chartMetaData = aWidget.data.value) {
                        is ZIotChartMetaData.Success -> {
                            // Second-level dispatch on the chart kind. EmptyChartWidget has
                            // nothing to reset. The area, column, horizontal, line, stacked,
                            // donut, pie and single-axis charts take
                            // ZIotChartValueStateForList.Loading. The Sankey and heat-map charts
                            // take ZIotChartValueState.Loading instead, so each kind's holder
                            // needs the Loading value from its own state type.
                            when (val widget = chartMetaData.data) {
                                is EmptyChartWidget -> {}
                                is ZIotAreaChartWidget -> {
                                    // Assigning .value replaces whatever state the chart held
                                    // before, such as its last data. Because this happens before
                                    // setState, the dashboard state published at the end of this
                                    // branch already refers to a chart in its loading state.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    // Stores the shared period object on the chart, so later reads
                                    // of widget.period return the label and period given to this
                                    // updater.
                                    widget.period.value = periodObject
                                    // toMutableList creates a new list that holds the same element
                                    // objects as the model's list. Replacing a slot in this copy
                                    // leaves the model's list unchanged. Writing through an
                                    // element's own holder changes that shared element, so the
                                    // model's list sees the change too.
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    // indexOfFirst returns the first position whose id equals
                                    // aWidget.id, or -1 if none does. With ids [a, b, c] and
                                    // aWidget.id equal to b the index is 1. With id z it is -1,
                                    // the rewrap is skipped, and setState below still runs. If two
                                    // entries share an id, only the first one is touched.
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        // A matching id alone does not make the entry a chart. An
                                        // entry of another family with the same id fails this
                                        // check and is written back as it was.
                                        if (data is ZIotChartData)
                                        {
                                            // Wraps the chart updated above in a new
                                            // ZIotChartMetaData.Success and stores it in the
                                            // entry's metadata holder. After this, reading the
                                            // entry's metadata leads to the same chart object, now
                                            // in Loading with the new period.
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        // Stores the entry back at its own position in the copied
                                        // list.
                                        chartData[index]=data
                                    }
                                    // setState gets a block whose receiver supplies copy.
                                    // Named-argument copy replaces only dashBoardWidgetState and
                                    // keeps every other field of the state. The new Success wraps
                                    // the list that model.uiState holds at this moment. The
                                    // metadata written above is reachable through that list
                                    // because its elements are the shared objects.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotColumnChartWidget -> {
                                    // Column charts follow the area-chart sequence step for step:
                                    // list-style Loading, period, id lookup, rewrap, setState.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    // If the widget was removed from the dashboard list after this
                                    // updater was created, the lookup gives -1. The column chart's
                                    // own holders were already set to Loading above, but no list
                                    // entry is rewrapped.
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            // The wrapper holds widget, the concrete column chart,
                                            // not aWidget. From aWidget this branch uses only its
                                            // id and its metadata read at the top.
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    // This call sits outside the index check, so the dashboard
                                    // state is re-emitted every time this branch runs, whether or
                                    // not the id was found.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotHorizontalChartWidget -> {
                                    // Horizontal charts use the same list-style Loading as the
                                    // area and column charts.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            // Replaces the metadata holder's value with a new
                                            // Success instance, even when it already held a
                                            // Success around this same horizontal chart.
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    // Re-emits the dashboard state after the horizontal chart's
                                    // holders and list entry are updated.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotLineChartWidget -> {
                                    // Line charts take the list-style Loading value as well.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            // After this write, chartData[index].data.value is
                                            // Success(widget), and widget.chartState is Loading.
                                            // Any reader that goes from the list to the line chart
                                            // sees the loading state.
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotStackedChartWidget -> {
                                    // Stacked charts share the list-style Loading value with the
                                    // other axis charts above.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    // Runs after the stacked chart's holders are set, so the
                                    // published state already contains the stacked chart in
                                    // Loading.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotDonutChartWidget -> {
                                    // Donut charts, though they have no axes, also take
                                    // ZIotChartValueStateForList.Loading, like the area chart.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    // Same first-match lookup as the other chart kinds. A donut
                                    // missing from the list still keeps its Loading state and
                                    // period from the two assignments above.
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotPieChartWidget -> {
                                    // Pie charts take the same list-style Loading as donut charts.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotSingleAxisChartWidget -> {
                                    // Single-axis charts also take the list-style Loading value.
                                    widget.chartState.value =
                                        ZIotChartValueStateForList.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotSankeyChartWidget -> {
                                    // The Sankey chart's chartState holds the plain
                                    // ZIotChartValueState type, so it gets
                                    // ZIotChartValueState.Loading rather than the list-style
                                    // variant used by the kinds above.
                                    widget.chartState.value =
                                        ZIotChartValueState.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            // The rest of the Sankey branch matches the list-style
                                            // charts. Only the Loading value assigned above is of
                                            // a different type.
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotHeatMapChartWidget -> {
                                    // Heat maps use the same plain ZIotChartValueState as the
                                    // Sankey chart.
                                    widget.chartState.value =
                                        ZIotChartValueState.Loading
                                    widget.period.value = periodObject
                                    val chartData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= chartData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=chartData[index]
                                        if (data is ZIotChartData)
                                        {
                                            data.data.value= ZIotChartMetaData.Success(widget)
                                        }
                                        chartData[index]=data
                                    }
                                    // Re-emits the dashboard after the heat map's loading state
                                    // and period are set.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                            }
                        }

                        is ZIotChartMetaData.Error, ZIotChartMetaData.Idle, ZIotChartMetaData.Loading -> {}
                    }
                }

                is ZIotCustomShapeData -> {
                    // Custom shapes keep their state under different names: customShapeData holds
                    // the value state and periodData holds the period. Only Success metadata
                    // carries a concrete shape, and the other metadata states fall into the empty
                    // branch below.
                    when (val widget = aWidget.data.value) {
                        is ZIotCustomShapeMetaData.Success -> {
                            // No new name is bound here. Each branch reaches customShapeData and
                            // periodData through Kotlin's smart cast of widget.data, which
                            // compiles only because data is a stable read-only property.
                            when (widget.data) {

                                is ZIotShapeBattery -> {
                                    // Battery, circle and tank shapes each take
                                    // ZIotCustomShapeValueState.Loading. EmptyCustomShapeWidget is
                                    // matched and left alone.
                                    widget.data.customShapeData.value =
                                        ZIotCustomShapeValueState.Loading
                                    widget.data.periodData.value = periodObject
                                    val customShapeData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    // A battery shape missing from the dashboard list gives -1. It
                                    // keeps its Loading state, but no list entry is rewrapped.
                                    val index= customShapeData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=customShapeData[index]
                                        if (data is ZIotCustomShapeData)
                                        {
                                            // Builds the new Success around widget.data, the
                                            // battery shape just put into Loading. The old Success
                                            // wrapper held in widget is not reused.
                                            data.data.value= ZIotCustomShapeMetaData.Success(data = widget.data)
                                        }
                                        customShapeData[index]=data
                                    }
                                    // Publishes the dashboard state once the battery's holders and
                                    // list entry are updated.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotShapeCircle ->{
                                    // Circle shapes go through the same steps as the battery:
                                    // Loading, period, lookup, rewrap, setState.
                                    widget.data.customShapeData.value =
                                        ZIotCustomShapeValueState.Loading
                                    widget.data.periodData.value = periodObject
                                    val customShapeData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= customShapeData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=customShapeData[index]
                                        if (data is ZIotCustomShapeData)
                                        {
                                            // Rewraps the circle shape taken from the outer
                                            // metadata. The entry is updated only when it is a
                                            // ZIotCustomShapeData with a matching id.
                                            data.data.value= ZIotCustomShapeMetaData.Success(data = widget.data)
                                        }
                                        customShapeData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotShapeTank -> {
                                    // Tank shapes get the same Loading value and shared period as
                                    // the battery and circle shapes.
                                    widget.data.customShapeData.value =
                                        ZIotCustomShapeValueState.Loading
                                    widget.data.periodData.value = periodObject
                                    val customShapeData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= customShapeData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=customShapeData[index]
                                        if (data is ZIotCustomShapeData)
                                        {
                                            data.data.value= ZIotCustomShapeMetaData.Success(data = widget.data)
                                        }
                                        customShapeData[index]=data
                                    }
                                    // Re-emits the dashboard after the tank's holders are updated.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is EmptyCustomShapeWidget -> {}
                            }
                        }

                        is ZIotCustomShapeMetaData.Error, ZIotCustomShapeMetaData.Idle, ZIotCustomShapeMetaData.Loading -> {}
                    }
                }

                is ZIotCardData -> {
                    // Card metadata is read once. The inner when binds the concrete card as
                    // cardWidget, and the rewrap below uses widget.data, which is that same
                    // object.
                    when (val widget = aWidget.data.value) {
                        is ZIotCardMetaData.Success -> {
                            // EmptyCardWidget and ZIotBusinessCard are matched and skipped, so a
                            // business card keeps its current value and period and no setState
                            // happens for it.
                            when (val cardWidget = widget.data) {
                                is EmptyCardWidget -> {}
                                is ZIotBusinessCard -> {}
                                is ZIotComparisonCardWidget -> {
                                    // Comparison cards have their own value type,
                                    // ZIotComparisonCardValueState. The icon, simple,
                                    // single-data-point, multi-data-point and assort cards below
                                    // all take ZIotCardValueState.Loading.
                                    cardWidget.cardValue.value = ZIotComparisonCardValueState.Loading
                                    // Comparison cards store the period in period, not periodData.
                                    cardWidget.period.value =
                                        periodObject
                                    val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= cardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=cardData[index]
                                        if (data is ZIotCardData)
                                        {
                                            // Stores a new Success around widget.data, the
                                            // comparison card just set to Loading.
                                            data.data.value= ZIotCardMetaData.Success(data = widget.data)
                                        }
                                        cardData[index]=data
                                    }
                                    // Re-emits the dashboard state even when the comparison card
                                    // was not found in the list.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotIconCardWidget -> {
                                    // Icon cards take the general ZIotCardValueState.Loading.
                                    cardWidget.cardValue.value =
                                        ZIotCardValueState.Loading
                                    cardWidget.period.value =
                                        periodObject
                                    val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= cardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=cardData[index]
                                        if (data is ZIotCardData)
                                        {
                                            // The rewrap happens only if the entry with this id is
                                            // a ZIotCardData. An entry of another family with the
                                            // same id is left as it was.
                                            data.data.value= ZIotCardMetaData.Success(data = widget.data)
                                        }
                                        cardData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotSimpleCardWidget -> {
                                    // Simple cards take the same Loading value and period object
                                    // as icon cards.
                                    cardWidget.cardValue.value =
                                        ZIotCardValueState.Loading
                                    cardWidget.period.value =
                                        periodObject
                                    val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= cardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=cardData[index]
                                        if (data is ZIotCardData)
                                        {
                                            // Gives the simple card's list entry a new Success
                                            // wrapper around the updated card.
                                            data.data.value= ZIotCardMetaData.Success(data = widget.data)
                                        }
                                        cardData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotSingleDataPointCardWidget -> {
                                    // Single-data-point cards take the general card Loading value.
                                    cardWidget.cardValue.value =
                                        ZIotCardValueState.Loading
                                    cardWidget.period.value =
                                        periodObject
                                    val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    // Same first-match lookup by id. A list with two entries of
                                    // this id updates only the earlier one.
                                    val index= cardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=cardData[index]
                                        if (data is ZIotCardData)
                                        {
                                            data.data.value= ZIotCardMetaData.Success(data = widget.data)
                                        }
                                        cardData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotMultiDataPointCardWidget -> {
                                    // Multi-data-point cards take the same general card Loading
                                    // value.
                                    cardWidget.cardValue.value =
                                        ZIotCardValueState.Loading
                                    cardWidget.period.value =
                                        periodObject
                                    val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= cardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=cardData[index]
                                        if (data is ZIotCardData)
                                        {
                                            data.data.value= ZIotCardMetaData.Success(data = widget.data)
                                        }
                                        cardData[index]=data
                                    }
                                    // Publishes the dashboard after the multi-data-point card's
                                    // holders change.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotAssortCardWidget -> {
                                    // Assort cards take the same general card Loading value and
                                    // shared period as the other data cards.
                                    cardWidget.cardValue.value =
                                        ZIotCardValueState.Loading
                                    cardWidget.period.value =
                                        periodObject
                                    val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= cardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=cardData[index]
                                        if (data is ZIotCardData)
                                        {
                                            data.data.value= ZIotCardMetaData.Success(data = widget.data)
                                        }
                                        cardData[index]=data
                                    }
                                    // Re-emits the dashboard after the assort card is updated.
                                    // This is the last card branch.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                            }
                        }

                        is ZIotCardMetaData.Error, ZIotCardMetaData.Idle, ZIotCardMetaData.Loading -> {}
                    }
                }

                is ZIotTimeLineData -> {
                    // Timelines whose metadata is Error, Idle or Loading are skipped, as the
                    // other widget families skip those states.
                    val widget = aWidget.data.value as? ZIotTimeLineMetaData.Success ?: return
                    // EmptyTimeLineWidget does nothing. The multiple and single timelines keep
                    // their value state in timeLineData and their period in periodData.
                    when (val cardWidget = widget.data) {
                        is EmptyTimeLineWidget -> {}
                        is MultiPleTimeLineWidget -> {
                            // Assigns TimeLineValueState.Loading, which replaces whatever value
                            // state the multiple timeline held.
                            cardWidget.timeLineData.value =
                                TimeLineValueState.Loading
                            cardWidget.periodData.value =
                                periodObject
                            val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                            val id=aWidget.id
                            val index= cardData.indexOfFirst { it.id==id }
                            if (index!=-1)
                            {
                                val data=cardData[index]
                                if (data is ZIotTimeLineData)
                                {
                                    // Rebuilds the timeline's Success around widget.data, the
                                    // timeline just put into Loading.
                                    data.data.value= ZIotTimeLineMetaData.Success(data = widget.data)
                                }
                                cardData[index]=data
                            }
                            // Re-emits the dashboard after the multiple timeline's holders are
                            // set.
                            model.setState {
                                copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                            }
                        }

                        is SingleTimeLineWidget -> {
                            // Single timelines take the same Loading value and period as multiple
                            // timelines.
                            cardWidget.timeLineData.value =
                                TimeLineValueState.Loading
                            cardWidget.periodData.value =
                                periodObject
                            val cardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                            val id=aWidget.id
                            val index= cardData.indexOfFirst { it.id==id }
                            if (index!=-1)
                            {
                                val data=cardData[index]
                                if (data is ZIotTimeLineData)
                                {
                                    data.data.value= ZIotTimeLineMetaData.Success(data = widget.data)
                                }
                                cardData[index]=data
                            }
                            // Publishes the dashboard after the single timeline is updated.
                            model.setState {
                                copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                            }
                        }
                    }
                }

                is ZIotDialsData -> {
                    // Dial metadata is read once. Only Success carries a concrete dial, and the
                    // other metadata states fall into the empty branch below.
                    when (val widget = aWidget.data.value) {
                        is ZIotDialMetaData.Success -> {
                            // EmptyDialWidget is matched and left unchanged. Every other dial kind
                            // writes dialData and periodData.
                            when (val dial = widget.data) {
                                is EmptyDialWidget -> {

                                }
                                is ZIotCircularDial -> {
                                    // Circular, full, progress, semi, solid and threshold dials
                                    // all take ZIotDialValueState.Loading. Only the multi-circular
                                    // dial takes the separate ZIotMultiDialValueState.Loading.
                                    dial.dialData.value = ZIotDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            // Rewraps widget.data, the same circular dial object
                                            // as dial, in a new ZIotDialMetaData.Success.
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotFullDial -> {
                                    // Full dials follow the circular-dial steps with the same
                                    // Loading value.
                                    dial.dialData.value = ZIotDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotMultiCircularDial -> {
                                    // The multi-circular dial's dialData holds
                                    // ZIotMultiDialValueState, so it gets that type's Loading
                                    // value.
                                    dial.dialData.value = ZIotMultiDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    // Re-emits the dashboard after the multi-circular dial is
                                    // updated.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotProgressDial -> {
                                    // Progress dials take the single-dial Loading value.
                                    dial.dialData.value = ZIotDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotSemiDial -> {
                                    // Semi dials take the single-dial Loading value.
                                    dial.dialData.value = ZIotDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotSolidDial -> {
                                    // Solid dials take the single-dial Loading value.
                                    dial.dialData.value = ZIotDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            // The rewrap needs both a matching id and an entry of
                                            // type ZIotDialsData. Otherwise the entry is written
                                            // back as it was.
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                                is ZIotThresholdDial -> {
                                    // Threshold dials take the same single-dial Loading value and
                                    // shared period as the other dials.
                                    dial.dialData.value = ZIotDialValueState.Loading
                                    dial.periodData.value = periodObject
                                    val dialData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= dialData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=dialData[index]
                                        if (data is ZIotDialsData)
                                        {
                                            data.data.value= ZIotDialMetaData.Success(data = widget.data)
                                        }
                                        dialData[index]=data
                                    }
                                    // Re-emits the dashboard after the threshold dial. This is the
                                    // last dial branch.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }
                            }
                        }

                        is ZIotDialMetaData.Error, ZIotDialMetaData.Idle, ZIotDialMetaData.Loading -> {}
                    }
                }

                is ZIotImageCardData -> {
                    // Image-card metadata is read once. Error, Idle and Loading metadata reach the
                    // empty branch below.
                    when (val widget = aWidget.data.value) {
                        is ZIotImageCardMetaData.Success -> {
                            // EmptyImageCardWidget and ZIotSimpleImageCardWidget are matched and
                            // left unchanged. The three other kinds each use a different
                            // value-state type.
                            when (val imageData = widget.data) {
                                is EmptyImageCardWidget -> {}

                                is ZIotImageComparisonCardWidget -> {
                                    // The image comparison card shares
                                    // ZIotComparisonCardValueState with the plain comparison card.
                                    imageData.cardValue.value = ZIotComparisonCardValueState.Loading
                                    imageData.period.value =
                                        periodObject
                                    val imageCardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= imageCardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=imageCardData[index]
                                        if (data is ZIotImageCardData)
                                        {
                                            // Stores a new Success around widget.data, the image
                                            // comparison card just set to Loading.
                                            data.data.value= ZIotImageCardMetaData.Success(data = widget.data)
                                        }
                                        imageCardData[index]=data
                                    }
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotImageWithMetricCardWidget -> {
                                    // The image-with-metric card takes
                                    // ZIotImageCardValueState.Loading.
                                    imageData.cardValue.value = ZIotImageCardValueState.Loading
                                    imageData.period.value =
                                        periodObject
                                    val imageCardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= imageCardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=imageCardData[index]
                                        if (data is ZIotImageCardData)
                                        {
                                            data.data.value= ZIotImageCardMetaData.Success(data = widget.data)
                                        }
                                        imageCardData[index]=data
                                    }
                                    // Re-emits the dashboard after the image-with-metric card's
                                    // holders change.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotImageWithStringMetricCardWidget -> {
                                    // This card takes ZIotTextCardValueState.Loading, and this
                                    // branch assigns no period, so the card's period holder keeps
                                    // its earlier value.
                                    imageData.cardValue.value = ZIotTextCardValueState.Loading
                                    val imageCardData = (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= imageCardData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=imageCardData[index]
                                        if (data is ZIotImageCardData)
                                        {
                                            data.data.value= ZIotImageCardMetaData.Success(data = widget.data)
                                        }
                                        imageCardData[index]=data
                                    }
                                    // Re-emits the dashboard even though only the text value state
                                    // changed for this card.
                                    model.setState {
                                        copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                                    }
                                }

                                is ZIotSimpleImageCardWidget -> {}
                            }
                        }

                        is ZIotImageCardMetaData.Error, ZIotImageCardMetaData.Idle, ZIotImageCardMetaData.Loading -> {}
                    }
                }

                is ZIotCalendarData -> {
                    // The names are reversed from the card branch: cardWidget holds the calendar
                    // metadata and widget holds the concrete calendar.
                    when (val cardWidget = aWidget.data.value) {
                        is ZIotCalendarMetaData.Success -> {
                            // EmptyCalendarWidget is matched and left unchanged. Only
                            // ZIotCalendarWidgets has calendarState and periodData.
                            when (val widget = cardWidget.data) {
                                is EmptyCalendarWidget -> {

                                }

                                is ZIotCalendarWidgets -> {
                                    // Puts the calendar into ZIotCalendarValueState.Loading before
                                    // its period is set and before the dashboard is re-emitted.
                                    widget.calendarState.value =
                                        ZIotCalendarValueState.Loading
                                    widget.periodData.value = periodObject
                                    // A new list holding the same element objects as the model's
                                    // list. Only the writes through an element's holder reach the
                                    // model's list.
                                    val calenderData =  (model.uiState.value.dashBoardWidgetState as Success).data.toMutableList()
                                    val id=aWidget.id
                                    val index= calenderData.indexOfFirst { it.id==id }
                                    if (index!=-1)
                                    {
                                        val data=calenderData[index]
                                        if (data is ZIotCalendarData)
                                        {
                                            // Rewraps cardWidget.data, the same calendar object as
                                            // widget, in a new ZIotCalendarMetaData.Success.
                                            data.data.value= ZIotCalendarMetaData.Success(data = cardWidget.data)
                                        }
                                        calenderData[index]=data
                                    }
                                }
                            }
                            // This setState sits after the inner when, so it also runs for
                            // EmptyCalendarWidget and re-emits the dashboard when no calendar
                            // holder changed. Calendar metadata in Error, Idle or Loading never
                            // reaches it.
                            model.setState {
                                copy(dashBoardWidgetState = Success(data = (model.uiState.value.dashBoardWidgetState as Success).data))
                            }
                        }
                        is ZIotCalendarMetaData.Error, ZIotCalendarMetaData.Idle, ZIotCalendarMetaData.Loading -> {}
                    }
                }

                is ZIotAlarmOverViewData -> {}
                is ZIotCommandData -> {}
                is ZIotCustomButtonData -> {}
                is ZIotMapDataCardData -> {}
                is ZIotSigmaWidgetData ->{}
                is ZIotTableData -> {}
                is ZIotTextCardData -> {}
                is ZIotTimeData -> {}
                is AccessDeniedWidget -> {}
                is EmptyWidget -> {}
                is ImageLayoutWidget -> {}
                is MissingConfigurationWidget -> {}
                is MissingInstanceWidget -> {}
            }
        }
    }
}
