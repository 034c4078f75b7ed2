/*
 * Holds one AR model: its identity and file keys, fixed at construction, and its render details
 * (markers, camera position, annotations), which are set later and tracked by
 * renderDetailsFetchRequired. clone gives a copy with its own lists and camera vector, though the
 * marker and annotation objects inside them are shared. writeToParcel and CREATOR must keep the
 * same field order. Optional vectors carry a presence int of 0 or 1, and the annotation list
 * carries a count of -1 for null.
 */
package com.zoho.creator.framework.model.ar;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D model of an AR set: its files, markers, camera position and annotations. It is also the
 * value an AR field holds.
 */
public class ARModel extends FormFieldValue implements Parcelable {

    private final String name;
    private final String modelId;
    private final String modelFileKey;
    private final String modelFileUrl;
    private final String thumbnailFileKey;
    private final boolean hasAnnotations;
    /**
     * Starts empty, not null, because writeToParcel and clone read and copy it directly, so it has
     * to stay non-null.
     */
    private List<ARMarker> markers = new ArrayList<>();
    private Vector3D cameraPosition = null;
    /**
     * Null means the annotations are not known yet, which is not the same as an empty list; the
     * parcel keeps that difference by writing -1 as the count.
     */
    private List<ARModelAnnotation> annotations = null;
    // Render details (annotations, camera position) are fetched separately until they are in.
    public boolean renderDetailsFetchRequired = true;
    private String relatedRecordId = "";

    public ARModel(String name, String modelId, String modelFileKey, String modelFileUrl, String thumbnailFileKey, boolean hasAnnotations) {
        this.name = name;
        this.modelId = modelId;
        this.modelFileKey = modelFileKey;
        this.modelFileUrl = modelFileUrl;
        this.thumbnailFileKey = thumbnailFileKey;
        this.hasAnnotations = hasAnnotations;
    }

    public String getName() {
        return name;
    }

    /** The model's id (its model id). */
    public String getId() {
        return modelId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelFileKey() {
        return modelFileKey;
    }

    public String getModelFileUrl() {
        return modelFileUrl;
    }

    public String getThumbnailFileKey() {
        return thumbnailFileKey;
    }

    public boolean getHasAnnotations() {
        return hasAnnotations;
    }

    public List<ARMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<ARMarker> markers) {
        this.markers = markers;
    }

    public Vector3D getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(Vector3D cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public List<ARModelAnnotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<ARModelAnnotation> annotations) {
        this.annotations = annotations;
    }

    public boolean isRenderDetailsFetchRequired() {
        return renderDetailsFetchRequired;
    }

    public void setRenderDetailsFetchRequired(boolean renderDetailsFetchRequired) {
        this.renderDetailsFetchRequired = renderDetailsFetchRequired;
    }

    public String getRelatedRecordId() {
        return relatedRecordId;
    }

    public void setRelatedRecordId(String relatedRecordId) {
        this.relatedRecordId = relatedRecordId;
    }

    /**
     * Copies field by field. A model with two markers and camera (1,2,3) yields a copy with its
     * own two-element list and its own Vector3D (1,2,3), while the annotation objects stay shared
     * with the original.
     */
    public ARModel clone() {
        ARModel copy = new ARModel(name, modelId, modelFileKey, modelFileUrl, thumbnailFileKey, hasAnnotations);
        copy.markers = new ArrayList<>(markers);
        copy.cameraPosition = cameraPosition == null ? null : cameraPosition.copy();
        copy.annotations = annotations == null ? null : new ArrayList<>(annotations);
        copy.renderDetailsFetchRequired = renderDetailsFetchRequired;
        copy.relatedRecordId = relatedRecordId;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the read order in createFromParcel: five strings, hasAnnotations as 1 or
     * 0, the marker count and keys, the camera vector, the annotation count (or -1) with each
     * annotation, the fetch flag, then relatedRecordId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(modelId);
        dest.writeString(modelFileKey);
        dest.writeString(modelFileUrl);
        dest.writeString(thumbnailFileKey);
        dest.writeInt(hasAnnotations ? 1 : 0);
        dest.writeInt(markers.size());
        for (ARMarker marker : markers) {
            dest.writeString(marker.getMarkerFileKey());
        }
        writeVector(dest, cameraPosition);
        dest.writeInt(annotations == null ? -1 : annotations.size());
        if (annotations != null) {
            for (ARModelAnnotation annotation : annotations) {
                dest.writeString(annotation.getTitle());
                dest.writeString(annotation.getDescription());
                writeVector(dest, annotation.getGeometryPosition());
                writeVector(dest, annotation.getCameraPosition());
            }
        }
        dest.writeInt(renderDetailsFetchRequired ? 1 : 0);
        dest.writeString(relatedRecordId);
    }

    /**
     * Writes a presence int, 0 for null, and then x, y and z only when the vector is present;
     * readVector expects exactly this layout.
     */
    private static void writeVector(Parcel dest, Vector3D vector) {
        dest.writeInt(vector == null ? 0 : 1);
        if (vector != null) {
            dest.writeFloat(vector.x);
            dest.writeFloat(vector.y);
            dest.writeFloat(vector.z);
        }
    }

    /**
     * Fills the passed vector in place when there is one, else makes a new one; when the presence
     * int is 0 it reads nothing more and returns null.
     */
    private static Vector3D readVector(Parcel in, Vector3D into) {
        if (in.readInt() == 0) {
            return null;
        }
        Vector3D vector = into == null ? new Vector3D() : into;
        vector.x = in.readFloat();
        vector.y = in.readFloat();
        vector.z = in.readFloat();
        return vector;
    }

    public static final Creator<ARModel> CREATOR = new Creator<ARModel>() {
        @Override
        public ARModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five strings and the flag are read in
            // the order writeToParcel wrote them.
            ARModel model = new ARModel(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() == 1);
            int markerCount = in.readInt();
            for (int i = 0; i < markerCount; i++) {
                model.markers.add(new ARMarker(in.readString()));
            }
            model.cameraPosition = readVector(in, null);
            int annotationCount = in.readInt();
            // A count of -1 leaves annotations null; a count of 0 or more makes a list, even an
            // empty one.
            if (annotationCount >= 0) {
                model.annotations = new ArrayList<>();
                for (int i = 0; i < annotationCount; i++) {
                    ARModelAnnotation annotation = new ARModelAnnotation();
                    annotation.setTitle(in.readString());
                    annotation.setDescription(in.readString());
                    // The annotation's own vectors are filled in place, so the return value can be
                    // ignored; when nothing was written they keep their default of (0,0,0).
                    readVector(in, annotation.getGeometryPosition());
                    readVector(in, annotation.getCameraPosition());
                    model.annotations.add(annotation);
                }
            }
            model.renderDetailsFetchRequired = in.readInt() == 1;
            model.relatedRecordId = in.readString();
            return model;
        }

        @Override
        public ARModel[] newArray(int size) {
            return new ARModel[size];
        }
    };
}
