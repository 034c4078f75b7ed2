/*
 * Draws ZClusterModal items and their clusters on a GoogleMap as advanced markers. A single item
 * uses its own icon, title and snippet, and any group of two or more is drawn as a cluster. With
 * the ZMarkersOption constructor, cluster icons come from the default renderer, colored by
 * getColor from a size-threshold map. With the ZClusterIconProperties constructor, IconGenerator
 * builds cluster icons from a scaled background bitmap and an inflated text view showing the
 * count. Whether zClusterIconProperties is null decides which path every cluster takes.
 */
package com.zoho.maps.gmaps_sdk.modal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.AdvancedMarker;
import com.google.android.gms.maps.model.AdvancedMarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultAdvancedMarkersClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.R;
import com.zoho.maps.zmaps_bean.model.ZClusterIconProperties;
import com.zoho.maps.zmaps_bean.model.ZMarkersOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class ZClusterRenderer extends DefaultAdvancedMarkersClusterRenderer<ZClusterModal> {

    private final IconGenerator mIconGenerator;
    private final ImageView mImageView;
    private final int mDimension;
    private final GoogleMap gMap;
    private ClusterManager<ZClusterModal> mClusterManager;
    private static final float ZOOM_THRESHOLD = 12.0f;
    private Context mContext;
    /**
     * Keys are upper bounds on cluster size and values are ARGB colors; getColor picks the
     * smallest key at or above the size.
     */
    private HashMap<Integer, Integer> customClusterColors = new HashMap<>();
    private ZClusterIconProperties zClusterIconProperties;

    private Float oldZoom ;
    private Float zoom = 15.0f;
    private String tag = "ZMarker-ZClusterRenderer";

    public ZClusterRenderer (Context context, GoogleMap map, ClusterManager<ZClusterModal> clusterManager, ZMarkersOption zMarkersOption) {
        super(context,map,clusterManager);
        gMap = map;
        mIconGenerator = new IconGenerator(context);
        mImageView = new ImageView(context);
        mDimension = (int) context.getResources().getDimension(R.dimen.zm_marker_size);
        mContext = context;
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
        mIconGenerator.setBackground(makeClusterBackground());
        mIconGenerator.setContentView(mImageView);

        // A null or empty range falls back to three thresholds: 20, 100 and 500.
        if(zMarkersOption.getClusterColorRange() == null ||zMarkersOption.getClusterColorRange().size() ==0) {
            customClusterColors.put(20, Color.parseColor("#2D8EFF"));
            customClusterColors.put(100, Color.parseColor("#F77814"));
            customClusterColors.put(500, Color.parseColor("#F03333"));

        }else{
            // The caller's map object itself is stored, so later changes to it change cluster
            // colors.
            customClusterColors = zMarkersOption.getClusterColorRange();
        }


    }

    /**
     * zClusterIconProperties must be non-null, since its background resource is read straight
     * away. Being non-null also switches every cluster to generated icons.
     */
    public ZClusterRenderer(Context context, GoogleMap map, ClusterManager<ZClusterModal> clusterManager, ZClusterIconProperties zClusterIconProperties) {
        super(context,map,clusterManager);
        gMap = map;
        mIconGenerator = new IconGenerator(context);
        mImageView = new ImageView(context);
        mDimension = (int) context.getResources().getDimension(R.dimen.zm_marker_size);
        mContext = context;
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
        this.zClusterIconProperties = zClusterIconProperties;
        int backgroundRes = zClusterIconProperties.getClusterIconBackgroundRes();
        // This must come after the field is assigned, because setCustomClusterBackground reads the
        // text theme from zClusterIconProperties.
        setCustomClusterBackground(backgroundRes);

    }



    private Drawable makeClusterBackground() {
        ShapeDrawable mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        // An alpha of 00 makes the circle fully transparent, so only the content view shows.
        mColoredCircleBackground.getPaint().setColor(Color.parseColor("#00FFFFFF"));
        return mColoredCircleBackground;
    }
    @Override
    protected void onBeforeClusterItemRendered(ZClusterModal item, AdvancedMarkerOptions markerOptions) {
        // The item's icon is cast without a check; any non-BitmapDescriptor value set through
        // setIcon throws ClassCastException here.
        markerOptions.icon(getClusterItemIcon(item))
                .title(item.getTitle())
                .snippet(item.getSnippet());
    }

    private BitmapDescriptor getClusterItemIcon(ZClusterModal item){
        return (BitmapDescriptor) item.getIcon();
    }

    private BitmapDescriptor getCustomClusterIcon(int clusterSize) {
        // makeIcon writes the count into the content view's amu_text TextView, which is why the
        // custom layout uses that id. It produces a new bitmap on every call.
        final Bitmap iconBitmap = mIconGenerator.makeIcon(String.valueOf(clusterSize));
        return BitmapDescriptorFactory.fromBitmap(iconBitmap);
    }


    @Override
    protected void onClusterItemUpdated(ZClusterModal item, Marker marker) {
        super.onClusterItemUpdated(item, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<ZClusterModal> cluster, AdvancedMarkerOptions markerOptions) {
        if(zClusterIconProperties != null){
            markerOptions.icon(getCustomClusterIcon(cluster.getSize()));
        }else{
            super.onBeforeClusterRendered(cluster, markerOptions);
        }
    }


    @Override
    protected void onClusterUpdated(Cluster<ZClusterModal> cluster, AdvancedMarker marker) {
        if(zClusterIconProperties != null){
            marker.setIcon(getCustomClusterIcon(cluster.getSize()));
        }else{
            super.onClusterUpdated(cluster, marker);
        }

    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<ZClusterModal> cluster) {
        // Any group of two or more items is drawn as a cluster at every zoom level, and single
        // items are drawn as themselves.
        return cluster.getSize() > 1 ;
    }

    @Override
    public int getColor(int clusterSize) {
        int defaultClusterColor = 0;
        if(customClusterColors.keySet().size() != 0){
            Set<Integer> keySet = customClusterColors.keySet();
            ArrayList<Integer> listOfKeys = new ArrayList<Integer>(keySet);
            Collections.sort(listOfKeys);
            for (int threshold : listOfKeys) {
                    if (clusterSize <= threshold) {
                        int clusterColor = customClusterColors.get(threshold);

                        return clusterColor;

                    } else {
                        defaultClusterColor = customClusterColors.get(listOfKeys.get(listOfKeys.size() - 1));
                    }

            }
        }

        return defaultClusterColor;
    }

    private void setCustomClusterBackground(int iconBackgroundRes){

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconBackgroundRes );
        // The background is always scaled to 120×120 pixels, whatever the screen density.
        bitmap = Bitmap.createScaledBitmap(bitmap, 120,120, true);
        mIconGenerator.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View multiProfile = inflater.inflate(com.zoho.maps.gmaps_sdk.R.layout.custom_cluster_view, null, false);
        TextView clusterText = multiProfile.findViewById(com.zoho.maps.gmaps_sdk.R.id.amu_text);
        // The padding is in raw pixels: 33 on the left and 10 at the bottom, placing the count
        // within the scaled background.
        clusterText.setPadding(33,0,0,10);

        Integer iconTextStyle = zClusterIconProperties.getClusterIconTextThemeRes();
        if(iconTextStyle != null){
            clusterText.setTextAppearance(iconTextStyle);
        }else{
            ZMapsLogger.d(tag,"Cluster icon text properties not set");
        }
        // The inflated layout replaces the image view as the content, so makeIcon renders this
        // layout over the bitmap background.
        mIconGenerator.setContentView(multiProfile);

    }
}
