package com.zoho.iot.dashboard_mvi

/**
 * Client of the dashboard's live data connection, as the dashboard view model holds it; the view
 * model keeps one, set before use.
 */
class KosClient
