/*
 * Declares an empty interface that gives its implementers a shared supertype.
 */
package com.zoho.iot.characters

interface TopLevelDestinations
