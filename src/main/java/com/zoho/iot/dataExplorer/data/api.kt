/*
 * Declares an empty class named api with no members or behavior.
 */
package com.zoho.iot.dataExplorer.data

class api
