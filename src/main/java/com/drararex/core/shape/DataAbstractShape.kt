/*
 * Base for shapes that carry caller data: a raw object, a label, a value, optional child shapes
 * and optional clip rectangles. It answers hit tests from the shape's bound. The child list is
 * created on the first add, and copy moves these fields into another instance.
 */
package com.drararex.core.shape

import com.drararex.core.utils.RectBound

/**
 * 实现常用的外部设置接口
 */
abstract class DataAbstractShape : IShape() {

    /**
     * JvmName renames these explicit accessors so their JVM signatures don't clash with the ones
     * Kotlin generates for the properties of the same name.
     */
    @JvmName("setDataFn") fun setData(value: Any?) { data = value }
    @JvmName("getDataFn") fun getData() = data
    var data: Any? = null // 图形的原数据
    @JvmName("getLabelFn") fun getLabel() = label
    var label: String = ""
    var value: Any? = 0.0
    @JvmName("setSubShapesFn") fun setSubShapes(value: MutableList<IShape>?) { subShapes = value }
    var subShapes: MutableList<IShape>? = null

    var clipRect: List<RectBound>? = null
    var clipOutRect: List<RectBound>? = null

    /**
     * shapes must be non-null. The !! throws NullPointerException, and by then an empty child list
     * may already have been created.
     */
    open fun addAllSubShape(shapes: List<IShape>?) {
        subShapes ?: run {
            subShapes = mutableListOf()
        }
        subShapes?.addAll(shapes!!)
    }

    open fun addSubShape(shape: IShape) {
        subShapes ?: run {
            subShapes = mutableListOf()
        }
        subShapes?.add(shape)
    }

    protected fun copy(dataAbstractShape: DataAbstractShape) {
        dataAbstractShape.isEnabled = this.isEnabled
        dataAbstractShape.label = this.label
        dataAbstractShape.value = this.value
        dataAbstractShape.data = this.data
        // The child list is shared by reference, not copied, so adding a child to either shape
        // changes both.
        dataAbstractShape.subShapes = this.subShapes
    }

    open fun contains(x: Float, y: Float): Boolean{
        val bound = this.getBound()
        return bound.contains(x, y)
    }

}
