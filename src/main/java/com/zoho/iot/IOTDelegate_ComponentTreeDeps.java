/*
 * Declares an empty final class with no members, state or behaviour.
 */
package com.zoho.iot;

public final class IOTDelegate_ComponentTreeDeps {
}
