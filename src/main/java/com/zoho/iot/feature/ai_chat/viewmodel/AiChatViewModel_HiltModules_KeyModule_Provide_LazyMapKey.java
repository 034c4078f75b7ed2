/*
 * Gives the KeyModule entry's class key as a string, alongside an unassigned static
 * AiChatViewModel field.
 */
package com.zoho.iot.feature.ai_chat.viewmodel;

public final class AiChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.feature.ai_chat.viewmodel.AiChatViewModel";

  static AiChatViewModel keepFieldType;
}
