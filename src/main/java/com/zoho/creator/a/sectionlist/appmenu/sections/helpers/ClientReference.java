package com.zoho.creator.a.sectionlist.appmenu.sections.helpers;

/**
 * The row a component was bound to; the view holders implement it through RecyclerView.ViewHolder.
 */
public interface ClientReference {
    int getBindingAdapterPosition();
}
