/*
 * A memberless marker interface; any type implementing it can be carried by the metadata success
 * state.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotImageCardWidget
