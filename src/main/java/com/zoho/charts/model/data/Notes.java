/*
 * Bundles note entries with a string-keyed map of note parsers, an enabled flag and an optional
 * tap handler. The constructor registers a DefaultNoteParser under the key "DEFAULT", so the map
 * always has that entry after construction.
 */
package com.zoho.charts.model.data;

import com.zoho.charts.plot.handlers.ChartEventHandler;
import com.zoho.charts.shape.noteGenerator.DefaultNoteParser;
import com.zoho.charts.shape.noteGenerator.INoteParser;

import java.util.HashMap;

public class Notes {
    public NoteEntry[] noteEntries;
    public HashMap<String, INoteParser> noteParser = new HashMap<>(); // always we need default parser
    public boolean isEnabled = true;
    /**
     * Stays null until setTapEventHandler is called.
     */
    public ChartEventHandler tapEventHandler = null;

    public Notes(NoteEntry[] noteEntries) {
        this.noteEntries = noteEntries;
        this.noteParser.put("DEFAULT", new DefaultNoteParser());
    }

    public void setTapEventHandler(ChartEventHandler tapEventHandler) {
        this.tapEventHandler = tapEventHandler;
    }

    public ChartEventHandler getTapEventHandler() {
        return tapEventHandler;
    }
}
