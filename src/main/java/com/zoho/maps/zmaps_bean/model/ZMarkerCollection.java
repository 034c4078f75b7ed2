/*
 * Groups markers under a collection ID with a shared ZMarkersOption and stores them in a HashMap
 * keyed by marker ID. setMarkers, which the constructor also uses, rebuilds the map from a list,
 * and getMarkers returns a new list of the map's values.
 */
package com.zoho.maps.zmaps_bean.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ZMarkerCollection {
    String collectionId;
    ZMarkersOption zMarkersOption;
    HashMap<String, ZMarker> zMarkerHashMap = null;


    /**
     * A null marker list throws NullPointerException inside setMarkers.
     */
    public ZMarkerCollection(String collectionId, ArrayList<ZMarker> zMarkers, ZMarkersOption zMarkersOption) {
        this.collectionId = collectionId;
        this.zMarkersOption= zMarkersOption;
        setMarkers(zMarkers);
    }

    public HashMap<String, ZMarker> getMarkerIdVsObjectMap() {
        return zMarkerHashMap;
    }

    public void setMarkerIdVsObjectMap(HashMap<String, ZMarker> zMarkerHashMap) {
        this.zMarkerHashMap = zMarkerHashMap;
    }


    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public ZMarkersOption getMarkersOption() {
        return zMarkersOption;
    }

    public void setMarkersOption(ZMarkersOption zMarkersOption) {
        this.zMarkersOption = zMarkersOption;
    }

    /**
     * Discards the previous map; markers with equal IDs collapse to the last one, so [A "1", B
     * "1", C null] leaves two entries, B and C.
     */
    public void setMarkers(ArrayList<ZMarker> zMarkers){
        zMarkerHashMap = new HashMap<>();
        for(ZMarker zMarker : zMarkers){
            zMarkerHashMap.put(zMarker.getMarkerId(), zMarker);
        }
    }

    /**
     * Returns a fresh list in HashMap order rather than input order; adding to it does not change
     * the collection, but the ZMarker objects themselves are shared.
     */
    public ArrayList<ZMarker> getMarkers(){
        return new ArrayList<>(this.zMarkerHashMap.values());
    }

}
