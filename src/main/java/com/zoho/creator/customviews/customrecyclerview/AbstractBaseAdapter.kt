/*
 * Declares an empty abstract base for RecyclerView adapters that adds no behaviour.
 */
package com.zoho.creator.customviews.customrecyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractBaseAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {}
