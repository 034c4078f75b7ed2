package com.zoho.charts.model.highlights.PolyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon for point-in-polygon tests on touched regions.
 */
public class Polygon {

    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    /**
     * Even-odd (ray casting) test; a polygon of fewer than three vertices holds no point.
     */
    public boolean contains(Point point) {
        if (vertices.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        /**
         * Adds a quadratic curve from the last vertex, flattened into short line segments.
         */
        public Builder addCurve(QuadPoint curve) {
            if (vertices.isEmpty()) {
                return addVertex(new Point(curve.x, curve.y));
            }
            Point start = vertices.get(vertices.size() - 1);
            int steps = 16;
            for (int i = 1; i <= steps; i++) {
                float t = (float) i / steps;
                float u = 1 - t;
                vertices.add(new Point(u * u * start.x + 2 * u * t * curve.controlX + t * t * curve.x,
                        u * u * start.y + 2 * u * t * curve.controlY + t * t * curve.y));
            }
            return this;
        }

        /**
         * Ends the ring; the even-odd test already joins the last vertex to the first.
         */
        public Builder close() {
            return this;
        }

        public void reset() {
            vertices.clear();
        }

        public Polygon build() {
            return new Polygon(new ArrayList<>(vertices));
        }
    }
}
