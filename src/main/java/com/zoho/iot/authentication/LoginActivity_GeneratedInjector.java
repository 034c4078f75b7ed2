/*
 * Single entry point through which a LoginActivity receives its injected dependencies.
 */
package com.zoho.iot.authentication;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
