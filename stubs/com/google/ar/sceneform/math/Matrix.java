// Stand-in for Sceneform's Matrix (com.google.ar.sceneform, not served): a column-major 4x4 matrix.
package com.google.ar.sceneform.math;

public class Matrix {
    public final float[] data = new float[16];

    public Matrix() {
        data[0] = data[5] = data[10] = data[15] = 1f;
    }

    /** Translation, rotation and scale in one matrix. */
    public static Matrix compose(Vector3 translation, Quaternion rotation, Vector3 scale) {
        Matrix m = new Matrix();
        Vector3 xAxis = Quaternion.rotateVector(rotation, Vector3.right()).scaled(scale.x);
        Vector3 yAxis = Quaternion.rotateVector(rotation, Vector3.up()).scaled(scale.y);
        Vector3 zAxis = Quaternion.rotateVector(rotation, new Vector3(0f, 0f, 1f)).scaled(scale.z);
        m.data[0] = xAxis.x; m.data[1] = xAxis.y; m.data[2] = xAxis.z; m.data[3] = 0f;
        m.data[4] = yAxis.x; m.data[5] = yAxis.y; m.data[6] = yAxis.z; m.data[7] = 0f;
        m.data[8] = zAxis.x; m.data[9] = zAxis.y; m.data[10] = zAxis.z; m.data[11] = 0f;
        m.data[12] = translation.x; m.data[13] = translation.y; m.data[14] = translation.z; m.data[15] = 1f;
        return m;
    }
}
