package com.zoho.maps.zmaps_bean.model;

/**
 * Holds the resource ids used to style a marker cluster icon. The text theme starts as null until
 * it is set.
 */
public class ZClusterIconProperties {

    /**
     * Drawable resource for the icon background.
     *
     * @return Drawable resource for the icon background.
     */
    public Integer getClusterIconBackgroundRes() {
        return clusterIconBackgroundRes;
    }

    /**
     * Set icon background.
     *
     * @param clusterIconBackgroundRes Drawable resource for the icon background.
     */
    public void setClusterIconBackgroundRes(Integer clusterIconBackgroundRes) {
        this.clusterIconBackgroundRes = clusterIconBackgroundRes;
    }

    /**
     * Theme resource for the icon text.
     *
     * @return Theme resource for the icon text.
     */
    public Integer getClusterIconTextThemeRes() {
        return clusterIconTextThemeRes;
    }

    /**
     * Set icon text theme.
     *
     * @param textThemeRes Theme resource for the icon text.
     */
    public void setClusterIconTextThemeRes(int textThemeRes) {
        // The primitive int is autoboxed, so this setter cannot clear the value back to null.
        clusterIconTextThemeRes =textThemeRes;
    }

    private Integer clusterIconBackgroundRes ;
    private Integer clusterIconTextThemeRes;


    /**
     * Creates an instance of ZClusterIconProperties.
     *
     * @param clusterIconBackgroundRes The drawable resource for the icon background.
     */
    public  ZClusterIconProperties(Integer clusterIconBackgroundRes){
        this.clusterIconBackgroundRes = clusterIconBackgroundRes;
    }


}
