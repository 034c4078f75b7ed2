/*
 * Base contract for the module helpers here, giving a module's unique code, sign-out callback and
 * state-restoration helper.
 */
package com.zoho.creator.ui.base.interfaces;

import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper;

public interface ModuleHelper{
    String getModuleUniqueCode();
    SignOutCallbackForModule getModuleSignOutHelper();
    //InterFace to maintain StateRestorationModuleHelper in DataTypeModules
    StateRestorationModuleHelper getStateRestorationModuleHelperImpl();

}
