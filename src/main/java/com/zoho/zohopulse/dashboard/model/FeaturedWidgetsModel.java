/*
 * Android Parcelable holder for one dashboard widget: its id, name, type string and int type,
 * slide, featured and enable flags, a page index and a list of quick-link entries. writeToParcel
 * flattens the fields in a fixed order and readFromParcel reads them back in that same order, so
 * the two methods must change together. Instances are built only through the parcel constructor,
 * which CREATOR calls, and the setters adjust fields afterwards.
 */
package com.zoho.zohopulse.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.ArrayList;

public class FeaturedWidgetsModel implements Parcelable {

    String widgetId,widgetName,widgetType;
    /**
     * pageIndex starts at -1, and that value survives only when the constructor gets a null
     * parcel; any parcel that is read overwrites it.
     */
    int wType,pageIndex=-1;
    /**
     * isEnable is written to and read from the parcel after pageIndex.
     */
    boolean isSlideWidget,isFeaturedWidget,isEnable;
    ArrayList<QuickLinksDashboardModel> quickLinksModelArrayList;

    /**
     * The only constructor takes all state from the parcel, so an object comes from CREATOR or
     * from a caller holding a parcel in the layout writeToParcel produces.
     */
    public FeaturedWidgetsModel(Parcel source){
        readFromParcel(source);
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public int getwType() {
        return wType;
    }

    public void setwType(int wType) {
        this.wType = wType;
    }

    public boolean isSlideWidget() {
        return isSlideWidget;
    }

    public void setSlideWidget(boolean slideWidget) {
        isSlideWidget = slideWidget;
    }

    public boolean isFeaturedWidget() {
        return isFeaturedWidget;
    }

    public void setFeaturedWidget(boolean featuredWidget) {
        isFeaturedWidget = featuredWidget;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public ArrayList<QuickLinksDashboardModel> getQuickLinksModelArrayList() {
        return quickLinksModelArrayList;
    }

    public void setQuickLinksModelArrayList(ArrayList<QuickLinksDashboardModel> quickLinksModelArrayList) {
        this.quickLinksModelArrayList = quickLinksModelArrayList;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcels are read by position, not by name: this sequence of three strings, five ints and
        // the list is mirrored step by step in readFromParcel.
        parcel.writeString(widgetId);
        parcel.writeString(widgetName);
        parcel.writeString(widgetType);
        parcel.writeInt(wType);
        // Each boolean goes out as an int of 1 or 0 and is read back as true for any non-zero int.
        parcel.writeInt((byte)(isSlideWidget ? 1 : 0));
        parcel.writeInt((byte)(isFeaturedWidget ? 1 : 0));
        parcel.writeInt(pageIndex);
        parcel.writeInt((byte)(isEnable ? 1 : 0));
        // Each quick link is flattened by its own writeToParcel and rebuilt with
        // QuickLinksDashboardModel.CREATOR.
        parcel.writeTypedList(quickLinksModelArrayList);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public FeaturedWidgetsModel createFromParcel(Parcel in) {
            return new FeaturedWidgetsModel(in);
        }

        public FeaturedWidgetsModel[] newArray(int size) {
            return new FeaturedWidgetsModel[size];
        }
    };

    /**
     * Read errors are caught and printed, so a short or mismatched parcel leaves the fields read
     * so far set and the rest at their prior values.
     */
    public void readFromParcel(Parcel in) {
        try {
            if(in!=null) {
                widgetId = in.readString();
                widgetName = in.readString();
                widgetType = in.readString();
                wType = in.readInt();
                isSlideWidget = in.readInt() != 0;
                isFeaturedWidget = in.readInt() != 0;
                pageIndex = in.readInt();
                isEnable = in.readInt() != 0;
                // A new list is made on every read because readTypedList fills the list it is
                // handed.
                quickLinksModelArrayList = new ArrayList();
                in.readTypedList(quickLinksModelArrayList, QuickLinksDashboardModel.CREATOR);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
