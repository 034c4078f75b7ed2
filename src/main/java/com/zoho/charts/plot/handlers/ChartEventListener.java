package com.zoho.charts.plot.handlers;

/**
 * Binds a chart gesture to its handler; a disabled listener or one without a handler does nothing.
 */
public class ChartEventListener {
    public ChartEventHandler handler;
    private boolean enable = true;

    public boolean isEnable() {
        return enable && handler != null;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
