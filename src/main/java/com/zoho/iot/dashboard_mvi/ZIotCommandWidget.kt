package com.zoho.iot.dashboard_mvi

/**
 * Empty marker interface: any type implementing it can be carried by ZIotCommandMetaData.Success.
 */
sealed interface ZIotCommandWidget {
    /*
    * Command Widget
    * For all Command Widget import this.
    * MetaData
    * Value State
    * */
}
