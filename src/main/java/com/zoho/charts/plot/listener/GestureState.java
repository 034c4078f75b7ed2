/*
 * Names the phase a recognized gesture is in: begun, updating or ended.
 */
package com.zoho.charts.plot.listener;

public enum GestureState {
    BEGIN,
    UPDATE,
    END
}
