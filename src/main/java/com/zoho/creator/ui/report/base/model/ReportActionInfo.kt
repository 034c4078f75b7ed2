package com.zoho.creator.ui.report.base.model

//actionInfo interface

interface ReportActionInfo
