package com.zoho.charts.plot.handlers;

/**
 * Binds an axis tap to its handler; a disabled listener or one without a handler does nothing.
 */
public class AxisEventListener {
    public AxisEventHandler handler;
    private boolean enable = true;

    public boolean isEnable() {
        return enable && handler != null;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
