/*
 * Describes one route to draw: its origin, destination and waypoint markers, the source and style
 * of the route line, waypoint icon and color choices, and descriptive values such as name, times,
 * counts and totals. The two main constructors take the line either as an encoded polyline string
 * or as a list of Location points. They copy the marker size from RouteOptions and give the origin
 * and destination default drawables when these lack an icon. getRouteShape turns whichever line
 * source is present into a polyline shape styled from RouteOptions. Custom serialization writes
 * the transient Location list as parcel bytes, since Location is not Serializable.
 */
package com.zoho.maps.zmaps_bean.routing;

import android.location.Location;

import com.zoho.maps.zmaps_bean.R;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;

import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * RouteObject is a bean which is used for creating the route between origin, destination & waypoints with different routing mode.
 */
public class RouteObject implements Serializable {

    /**
     * The id also serves as the prefix of the shape id built in getRouteShape.
     */
    private String id;
    private ZMarker origin;
    private ZMarker destination;
    private ArrayList<ZMarker> waypointsList;
    /**
     * Holds the last shape built or assigned; getRouteShape overwrites it whenever a polyline
     * string or a non-empty coordinate list is present.
     */
    private ZMapsShape routeShape = null;
    private String currency;
    private String meeting_time_type;
    private String createdTime;
    private String name;
    private String startDate;
    private String startTimeStr;
    private String endTimeStr;
    private int count;
    private int totalMeetingDuration;
    private int stopsCount;
    private int viewType;
    private long meeting_start_secs;
    private boolean isPhotoAvailable;
    private boolean routeAvailable;
    /**
     * These flags start false and are set to true by the matching custom waypoint setters, so
     * while they are false, customWaypointIcon's 0 and customWaypointColor's null are unset
     * values.
     */
    private boolean isSetCustomWaypointIcon = false;
    private boolean isSetCustomWaypointClr = false;
    private String customWaypointColor;
    /**
     * totalDistance is a double while totalDuration is a long; both read 0 until set.
     */
    private double totalDistance;
    private long totalDuration;
    private int customWaypointIcon;
    /**
     * Null until one of the setCustomWaypointIcon overloads runs.
     */
    private ZMarker.ZMarkerIconType customWaypointIconType;
    /**
     * These are Android drawable resource ids; the origin and destination ids are assigned to
     * markers that lack an icon at construction.
     */
    private int defaultWaypointIcon = R.drawable.zm_map_route_marker_waypoint;
    private int defaultOriginMarker = R.drawable.zm_map_route_marker_origin;
    private int defaultDestinationMarker = R.drawable.zm_map_route_marker_destination;
    /**
     * These two defaults have getters but no setters, so they keep these values.
     */
    private String defaultWaypointTextColor = "#ffffff";
    private String defaultWaypointColor = "#398BF7";
    private String customWaypointTextColor;
    private int customWaypointTextSize;
    private long createdBy;
    /**
     * Copied from RouteOptions once in the constructors, so later changes to the options' marker
     * size do not show here; setMarkerSize changes it instead.
     */
    private int markerSize;
    private RouteOptions routeOptions;
    /**
     * Marked transient because Location is Parcelable rather than Serializable; writeObject and
     * readObject carry the list by hand.
     */
    private transient ArrayList<Location> coordinatesArray;
    /**
     * When this is non-null, getRouteShape uses it ahead of coordinatesArray.
     */
    private String routePolylineString;

    /**
     * No-argument form leaves routeOptions null, so getRouteShape applies no styling.
     */
    public RouteObject() {
    }

    /**
     * routeOptions must be non-null, because its marker size is read here and a null throws
     * NullPointerException. An origin or destination that already has an icon keeps it; only a
     * missing icon is replaced, and null markers are skipped.
     */
    public RouteObject(String id, ZMarker origin, ZMarker destination, ArrayList<ZMarker> waypointsList, RouteOptions routeOptions, String routePolylineString) {
        this.id = id;
        this.origin = origin;
        this.destination = destination;
        this.waypointsList = waypointsList;
        this.routeOptions = routeOptions;
        this.routePolylineString = routePolylineString;
        markerSize = routeOptions.routeMarkerSize;

        // The default icon is set on the marker object that was passed in, so the caller's ZMarker
        // is changed too.
        if (this.origin != null && this.origin.getIcon() == null) {
            this.origin.setIcon(defaultOriginMarker, ZMarker.ZMarkerIconType.Drawable);
        }
        if (this.destination != null && this.destination.getIcon() == null) {
            this.destination.setIcon(defaultDestinationMarker, ZMarker.ZMarkerIconType.Drawable);
        }
    }

    /**
     * Works like the string form, except that the line comes from a list of Location points.
     * routePolylineString stays null, so getRouteShape uses these points when the list is
     * non-empty.
     */
    public RouteObject(String id, ZMarker origin, ZMarker destination, ArrayList<ZMarker> waypointsList, RouteOptions routeOptions,
                       ArrayList<Location> coordinatesArray) {
        this.id = id;
        this.origin = origin;
        this.destination = destination;
        this.waypointsList = waypointsList;
        this.routeOptions = routeOptions;
        this.coordinatesArray = coordinatesArray;
        markerSize = routeOptions.routeMarkerSize;
        if (this.origin != null && this.origin.getIcon() == null) {
            this.origin.setIcon(defaultOriginMarker, ZMarker.ZMarkerIconType.Drawable);
        }
        if (this.destination != null && this.destination.getIcon() == null) {
            this.destination.setIcon(defaultDestinationMarker, ZMarker.ZMarkerIconType.Drawable);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ZMarker getOrigin() {
        return origin;
    }

    public void setOrigin(ZMarker origin) {
        this.origin = origin;
    }

    public ZMarker getDestination() {
        return destination;
    }

    public void setDestination(ZMarker destination) {
        this.destination = destination;
    }

    public ArrayList<ZMarker> getWaypointsList() {
        return waypointsList;
    }

    public void setWaypointsList(ArrayList<ZMarker> waypointsList) {
        this.waypointsList = waypointsList;
    }

    public ZMapsShape getRouteShape() {
        // For example, with id "r1" and a polyline string, a new POLYLINE shape named "r1_Shape"
        // is built. With no string and a null or empty list, the earlier routeShape, which may be
        // null, is returned unchanged apart from styling.
        if (this.routePolylineString != null) {
            this.routeShape = new ZMapsShape(id + "_Shape", ZMapsShape.ZMapsShapeType.POLYLINE, routePolylineString);
        } else if (coordinatesArray != null && !coordinatesArray.isEmpty()) {
            this.routeShape = new ZMapsShape(id + "_Shape", ZMapsShape.ZMapsShapeType.POLYLINE, coordinatesArray);
        }
        // Styling comes from routeOptions each time, when set, so changes made to the options
        // later are picked up on the next call.
        if (this.routeShape != null && routeOptions != null) {
            this.routeShape.setStrokeColor(routeOptions.routeLineColor);
            this.routeShape.setStrokeWidth(routeOptions.routeLineWidth);
        }
        return routeShape;
    }

    /**
     * Stores a ready shape, but the next getRouteShape call replaces it if a polyline string or a
     * non-empty coordinate list is set.
     */
    public void setRouteShape(ZMapsShape routeShape) {
        this.routeShape = routeShape;
    }

    /**
     * These two overloads only record the source; the shape is built on the next getRouteShape
     * call, and the string form wins if both are set.
     */
    public void setRouteShape(ArrayList<Location> coordinatesArray) {
        this.coordinatesArray = coordinatesArray;
    }

    public void setRouteShape(String routePolylineString) {
        this.routePolylineString = routePolylineString;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMeeting_time_type() {
        return meeting_time_type;
    }

    public void setMeeting_time_type(String meeting_time_type) {
        this.meeting_time_type = meeting_time_type;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalMeetingDuration() {
        return totalMeetingDuration;
    }

    public void setTotalMeetingDuration(int totalMeetingDuration) {
        this.totalMeetingDuration = totalMeetingDuration;
    }

    public int getStopsCount() {
        return stopsCount;
    }

    public void setStopsCount(int stopsCount) {
        this.stopsCount = stopsCount;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getMeeting_start_secs() {
        return meeting_start_secs;
    }

    public void setMeeting_start_secs(long meeting_start_secs) {
        this.meeting_start_secs = meeting_start_secs;
    }

    public boolean isPhotoAvailable() {
        return isPhotoAvailable;
    }

    public void setPhotoAvailable(boolean photoAvailable) {
        isPhotoAvailable = photoAvailable;
    }

    public boolean isRouteAvailable() {
        return routeAvailable;
    }

    public void setRouteAvailable(boolean routeAvailable) {
        this.routeAvailable = routeAvailable;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public boolean isSetCustomWaypointIcon() {
        return isSetCustomWaypointIcon;
    }

    /**
     * Changes the flag alone and leaves the stored icon and type as they were.
     */
    public void setSetCustomWaypointIcon(boolean setCustomWaypointIcon) {
        isSetCustomWaypointIcon = setCustomWaypointIcon;
    }

    public boolean isSetCustomWaypointClr() {
        return isSetCustomWaypointClr;
    }

    public void setSetCustomWaypointClr(boolean setCustomWaypointClr) {
        isSetCustomWaypointClr = setCustomWaypointClr;
    }

    public int getCustomWaypointIcon() {
        return customWaypointIcon;
    }

    /**
     * Set marker Icon for waypointMarkers.
     *
     * @param idOrName Icon to be used for the waypoint markers.
     * @param iconType Type of the given icon.
     */
    public void setCustomWaypointIcon(int idOrName, ZMarker.ZMarkerIconType iconType) {
        // Each overload of this setter overwrites the icon and its type and raises the flag; the
        // text color and size keep their old values unless the longer overloads are used.
        this.isSetCustomWaypointIcon = true;
        this.customWaypointIcon = idOrName;
        this.customWaypointIconType = iconType;
    }

    public String getCustomWaypointColor() {
        return customWaypointColor;
    }

    /**
     * Set marker Icon color for waypointMarkers.
     *
     * @param customWaypointColor Color with which the marker needs to be colored.
     */
    public void setCustomWaypointColor(String customWaypointColor) {
        // The flag is raised here even when the color passed is null, so isSetCustomWaypointClr
        // then reads true.
        this.isSetCustomWaypointClr = true;
        this.customWaypointColor = customWaypointColor;
    }

    public int getDefaultWaypointIcon() {
        return defaultWaypointIcon;
    }

    public void setDefaultWaypointIcon(int defaultWaypointIcon) {
        this.defaultWaypointIcon = defaultWaypointIcon;
    }

    public String getCustomWaypointTextColor() {
        return customWaypointTextColor;
    }

    public void setCustomWaypointTextColor(String customWaypointTextColor) {
        this.customWaypointTextColor = customWaypointTextColor;
    }

    public int getCustomWaypointTextSize() {
        return customWaypointTextSize;
    }

    public void setCustomWaypointTextSize(int customWaypointTextSize) {
        this.customWaypointTextSize = customWaypointTextSize;
    }

    /**
     * Set marker Icon and its text color for waypointMarkers.
     *
     * @param idOrName          Icon to be used for the waypoint markers.
     * @param iconType          Type of the given icon.
     * @param customWaypointTextColor Color with which the waypoint icon text needs to be displayed.
     */
    public void setCustomWaypointIcon(int idOrName, ZMarker.ZMarkerIconType iconType, String customWaypointTextColor) {
        this.isSetCustomWaypointIcon = true;
        this.customWaypointIcon = idOrName;
        this.customWaypointTextColor = customWaypointTextColor;
        this.customWaypointIconType = iconType;
    }

    /**
     * Set marker Icon, its text size and text color for waypointMarkers.
     *
     * @param idOrName          Icon to be used for the waypoint markers.
     * @param iconType          Type of the given icon.
     * @param customWaypointTextColor Color with which the waypoint icon text needs to be displayed.
     * @param customWaypointTextSize  Size of waypoint icon text needs to be displayed.
     */
    public void setCustomWaypointIcon(int idOrName, ZMarker.ZMarkerIconType iconType, String customWaypointTextColor, int customWaypointTextSize) {
        this.isSetCustomWaypointIcon = true;
        this.customWaypointIcon = idOrName;
        this.customWaypointTextColor = customWaypointTextColor;
        this.customWaypointTextSize = customWaypointTextSize;
        this.customWaypointIconType = iconType;
    }

    public ZMarker.ZMarkerIconType getCustomWaypointIconType() {
        return customWaypointIconType;
    }

    public String getDefaultWaypointTextColor() {
        return defaultWaypointTextColor;
    }

    public String getDefaultWaypointColor() {
        return defaultWaypointColor;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    /**
     * Java serialization calls this in place of the default write, because coordinatesArray is
     * transient.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The non-transient fields are written first, and readObject must read in the same order:
        // the fields, then a count, then one entry per point.
        out.defaultWriteObject();
        // A count of -1 marks a null list, distinct from 0 for an empty one, so readObject can
        // restore either case.
        out.writeInt(coordinatesArray == null ? -1 : coordinatesArray.size());
        if (coordinatesArray == null) {
            return;
        }
        for (Location location : coordinatesArray) {
            // A null Location is written as a null byte array, so the list keeps its length and
            // positions.
            byte[] bytes = null;
            if (location != null) {
                // Each Location is flattened into an Android Parcel and its raw bytes are written;
                // the parcel is recycled after use to return it to the pool.
                Parcel parcel = Parcel.obtain();
                location.writeToParcel(parcel, 0);
                bytes = parcel.marshall();
                parcel.recycle();
            }
            out.writeObject(bytes);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        // A negative count means the list was null when written, so coordinatesArray is left null.
        if (size < 0) {
            return;
        }
        // The list is sized to the count read, and entries are appended in the order they were
        // written.
        coordinatesArray = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            byte[] bytes = (byte[]) in.readObject();
            Location location = null;
            if (bytes != null) {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // Unmarshalling leaves the read position at the end, so it is reset to 0 before
                // Location.CREATOR reads from the start.
                parcel.setDataPosition(0);
                location = Location.CREATOR.createFromParcel(parcel);
                parcel.recycle();
            }
            // Null entries are added too, so the restored list matches the written size.
            coordinatesArray.add(location);
        }
    }
}
