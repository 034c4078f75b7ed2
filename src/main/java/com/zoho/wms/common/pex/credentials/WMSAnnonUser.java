/*
 * Creates a credential of type 4 from a single password.
 */
package com.zoho.wms.common.pex.credentials;

public class WMSAnnonUser extends PEXCredentials {
   
  public WMSAnnonUser(String password) {
    super(password,4);
  }
}
