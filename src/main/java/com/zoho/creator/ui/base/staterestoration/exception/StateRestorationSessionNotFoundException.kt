/*
 * Session exception without a message, built only through its no-argument constructor.
 */
package com.zoho.creator.ui.base.staterestoration.exception

class StateRestorationSessionNotFoundException : StateRestorationSessionException {

    constructor() : super()
}
