package com.zoho.creator.framework.model.ar;

/**
 * A note placed on an AR model: its title and text, where it sits on the model and where the
 * camera looks at it from.
 */
public class ARModelAnnotation {

    private String title = "";
    private String description = "";
    private final Vector3D geometryPosition = new Vector3D();
    private final Vector3D cameraPosition = new Vector3D();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Vector3D getGeometryPosition() {
        return geometryPosition;
    }

    public Vector3D getCameraPosition() {
        return cameraPosition;
    }
}
