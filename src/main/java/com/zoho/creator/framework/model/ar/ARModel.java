package com.zoho.creator.framework.model.ar;

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D model of an AR set: its files, markers, camera position and annotations. It is also the
 * value an AR field holds.
 */
public class ARModel extends FormFieldValue {

    private final String name;
    private final String modelId;
    private final String modelFileKey;
    private final String modelFileUrl;
    private final String thumbnailFileKey;
    private final boolean hasAnnotations;
    private List<ARMarker> markers = new ArrayList<>();
    private Vector3D cameraPosition = null;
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

    public ARModel clone() {
        ARModel copy = new ARModel(name, modelId, modelFileKey, modelFileUrl, thumbnailFileKey, hasAnnotations);
        copy.markers = new ArrayList<>(markers);
        copy.cameraPosition = cameraPosition == null ? null : cameraPosition.copy();
        copy.annotations = annotations == null ? null : new ArrayList<>(annotations);
        copy.renderDetailsFetchRequired = renderDetailsFetchRequired;
        copy.relatedRecordId = relatedRecordId;
        return copy;
    }
}
