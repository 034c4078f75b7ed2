package com.zoho.charts.plot.legend;

import android.view.View;

/**
 * Receives the tapped legend cell; the cell's tag holds its entry's label.
 */
public interface OnItemClickListener {
    void OnItemClick(View view);
}
