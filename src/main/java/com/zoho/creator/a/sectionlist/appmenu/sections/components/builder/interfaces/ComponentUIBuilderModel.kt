package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces

import android.view.View
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout

/**
 * The row view built by a ComponentUIBuilder; swipeMenuLayout is set only for swipeable rows.
 */
open class ComponentUIBuilderModel(val itemView: View, val swipeMenuLayout: SwipeMenuLayout? = null)
