package com.zoho.creator.framework.api

/**
 * Represents web API version supported by current version.
 *
 */
enum class APILayerVersion {
  /**
   * Represents deprecated version of web APIs.
   */
  DEPRECATED,

  /**
   * Represents api layers of version v1.0.3
   */
  V1_0_3,

  /**
   * Represents api layers of version v1.0.4
   */
  V1_0_4,

  /**
   * Represents api layers of version v1.0.5
   */
  V1_0_5,

  /**
   * Represents api layers of version v2.0.0
   */
  V2_0_0,

  /**
   * Represents API layer for version >= v2.2.0
   */
  V2_2_0,

  /**
   * Represents API layer for version >= v2.3.0
   */
  V2_3_0,

  /**
   * Represents API layer for version >= v2.4.0
   */
  V2_4_0,

  /**
   * Represents latest API version.
   */
  LATEST

}
