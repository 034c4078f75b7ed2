package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Small state readers and restart helpers for the text card widgets.

private fun headerWithIconValueState(state: MutableState<ZIotTextCardValueState>): ZIotTextCardValueState = state.value

/**
 * Moving the read into a helper does not move the subscription. It still belongs to whichever
 * composable scope is running when this is called.
 */
private fun headerWithIconLong(state: MutableState<Long>): Long = state.value

private fun headerWithIconFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Each reader returns state.value. When called during composition, the read is recorded against
 * the calling composable's scope, so that scope recomposes when the value changes. Outside
 * composition it is a plain snapshot read with no subscription.
 */
private fun cardWithoutIconText(state: State<String>): String = state.value

private fun darkCardText(state: State<String>): String = state.value

private fun lightCardText(state: State<String>): String = state.value

private fun gradientCardText(state: State<String>): String = state.value

private fun headerCardText(state: State<String>): String = state.value

private fun cardWithIconText(state: State<String>): String = state.value

private fun darkCardWithIconText(state: State<String>): String = state.value

private fun lightCardWithIconText(state: State<String>): String = state.value

private fun gradientCardWithIconText(state: State<String>): String = state.value

private fun headerCardWithIconText(state: State<String>): String = state.value

/**
 * Each wrapper is a non-inline composable returning Unit, so it gets its own restart scope. A
 * change read inside the wrapped card can recompose from here rather than from the parent.
 */
@Composable
private fun textCardWidgetUi(card: ZIotTextCard) {
    TextCardWidgetUi(card)
}

@Composable
private fun textCardWidgetWithIconUi(icon: ZIotTextCardWithIcon) {
    TextCardWidgetWithIconUi(icon = icon)
}

@Composable
private fun textCardWidgetWithoutIconUi(icon: ZIotTextCardWithoutIcon) {
    TextCardWidgetWithoutIconUi(icon = icon)
}

@Composable
private fun cardWithoutIconDefault(icon: ZIotTextCardWithoutIcon) {
    TextCardWithoutIconDefault(icon)
}

/**
 * The string s is passed through unchanged. These wrappers add no defaults, ordering or checks of
 * their own.
 */
@Composable
private fun cardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextCardWithIconDefault(icon, s)
}

@Composable
private fun customCardDefault(data: TextCardCustomData) {
    TextCustomCardDefault(data)
}

@Composable
private fun customDarkCardDefault(data: TextCardCustomData, s: String) {
    TextCustomDarkCardDefault(data, s)
}

@Composable
private fun customGradientCardDefault(data: TextCardCustomData, s: String) {
    TextCustomGradientCardDefault(data, s)
}

@Composable
private fun customHeaderCardDefault(data: TextCardCustomData, s: String) {
    TextCustomHeaderCardDefault(data, s)
}

@Composable
private fun customLightCardDefault(data: TextCardCustomData, s: String) {
    TextCustomLightCardDefault(data, s)
}

@Composable
private fun textDarkCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextDarkCardDefault(icon, s)
}

@Composable
private fun textLightCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextLightCardDefault(icon, s)
}

@Composable
private fun textGradientCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextGradientCardDefault(icon, s)
}

@Composable
private fun textHeaderCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextHeaderCardDefault(icon, s)
}

@Composable
private fun textDarkCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextDarkCardWithIconDefault(icon, s)
}

@Composable
private fun textLightCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextLightCardWithIconDefault(icon, s)
}

@Composable
private fun textGradientCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextGradientCardWithIconDefault(icon, s)
}

@Composable
private fun textHeaderCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextHeaderCardWithIconDefault(icon, s)
}
