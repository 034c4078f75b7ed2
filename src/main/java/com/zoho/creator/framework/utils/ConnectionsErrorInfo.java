/*
 * A Parcelable holder for the parts of a connection error: application, title, component and
 * connection list, plus a form access type that starts at 1. The constructor sets the first four.
 * Only the connection list and the access type can change afterwards. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel stores values by position, not by
 * name.
 */
package com.zoho.creator.framework.utils;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.connection.ZCConnection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a connection error carries (as the exception's extra error info): the application and
 * component whose request failed, the error title and the connections that need attention.
 */
public class ConnectionsErrorInfo implements Parcelable {

    private final ZCApplication zcApplication;
    private final String title;
    private final ZCComponent zcComponent;
    private ArrayList<ZCConnection> connectionList;
    // Access type of the failed form request (1 add, 2 edit ...); the error response carries none.
    private int formAccessType = 1;

    public ConnectionsErrorInfo(ZCApplication zcApplication, String title, ZCComponent zcComponent, ArrayList<ZCConnection> connectionList) {
        this.zcApplication = zcApplication;
        this.title = title;
        this.zcComponent = zcComponent;
        this.connectionList = connectionList;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one method without
     * the other shifts every later field. A list written as null comes back as null.
     */
    protected ConnectionsErrorInfo(Parcel in) {
        // Uses each type's own class loader so that the nested parcelables can be created.
        zcApplication = in.readParcelable(ZCApplication.class.getClassLoader());
        title = in.readString();
        zcComponent = in.readParcelable(ZCComponent.class.getClassLoader());
        connectionList = in.createTypedArrayList(ZCConnection.CREATOR);
        formAccessType = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Creator<ConnectionsErrorInfo> CREATOR = new Creator<ConnectionsErrorInfo>() {
        @Override
        public ConnectionsErrorInfo createFromParcel(Parcel in) {
            return new ConnectionsErrorInfo(in);
        }

        @Override
        public ConnectionsErrorInfo[] newArray(int size) {
            return new ConnectionsErrorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(zcApplication, flags);
        dest.writeString(title);
        dest.writeParcelable(zcComponent, flags);
        // The list is written as typed entries, so it has to be read back with
        // ZCConnection.CREATOR, as the Parcel constructor does.
        dest.writeTypedList(connectionList);
        // Written last to match the last read in the Parcel constructor.
        dest.writeInt(formAccessType);
    }

    public ZCApplication getZcApplication() {
        return zcApplication;
    }

    public String getTitle() {
        return title;
    }

    public ZCComponent getZcComponent() {
        return zcComponent;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this error info.
     */
    public ArrayList<ZCConnection> getConnectionList() {
        return connectionList;
    }

    public void setConnectionList(ArrayList<ZCConnection> connectionList) {
        this.connectionList = connectionList;
    }

    public int getFormAccessType() {
        return formAccessType;
    }

    public void setFormAccessType(int formAccessType) {
        this.formAccessType = formAccessType;
    }
}
