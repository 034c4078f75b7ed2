package com.zoho.creator.framework.model.ar;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of AR models; a marker set places its models on printed markers, a markerless set
 * on any surface.
 */
public class ARSet {

    public enum Type {
        MARKER_SET,
        MARKERLESS_SET
    }

    private final String name;
    private final Type type;
    private final String id;
    private List<ARModel> models = new ArrayList<>();

    public ARSet(String name, Type type, String id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public List<ARModel> getModels() {
        return models;
    }

    public void setModels(List<ARModel> models) {
        this.models = models;
    }
}
