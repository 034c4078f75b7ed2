/*
 * Read-only box given as a center point and extents, both Point3 values.
 */
package com.zoho.creator.ar.model

class BoundingBox(val center: Point3, val extents: Point3) {
}
