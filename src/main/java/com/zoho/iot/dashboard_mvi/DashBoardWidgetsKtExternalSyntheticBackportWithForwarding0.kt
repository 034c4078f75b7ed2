package com.zoho.iot.dashboard_mvi
