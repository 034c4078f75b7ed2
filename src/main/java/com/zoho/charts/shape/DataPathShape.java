/*
 * Records path commands as a list of move, line, quadratic, cubic and close entries and replays
 * them into an Android Path on demand. The builder methods append entries in call order, startX
 * and startY take the first moveTo, and getPath replays from that point. getBound scans the
 * entries' end points. nextContour walks the list one move-started run at a time, using a cursor
 * that resetContour and reset rewind. Drawing goes through a replaceable renderer.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.Renderer.RendererUtils;

import java.util.ArrayList;

public class DataPathShape extends AbstractShape {
    public float startX;//the starting x position of the line.
    public float startY;//the starting y position of the line.
    /**
     * Set by close and cleared by reset; when true, getPath closes the path once more after
     * replaying every entry.
     */
    private boolean isClosedPath = false;
    /**
     * Cursor for nextContour; copy does not carry it over, so a copy starts at 0.
     */
    private int lastContourIndex = 0;
    public ArrayList<PathObject> listOfPath = new ArrayList<>();
    /**
     * True until the first moveTo, which then fixes startX and startY; reset sets it back to true.
     */
    private boolean isStartPoint = true;
    private PathEffect pathEffect = null;
    private IShapeRenderer renderer = RendererUtils.DATA_PATH_SHAPE_RENDERER;
    public DataPathShape(){

    }

    /**
     * The move recorded here becomes the first entry in the list, so getPath moves to the same
     * point twice.
     */
    public DataPathShape(float startX, float startY){
        this.startX = startX;
        this.startY = startY;
        this.moveTo(startX, startY);
    }
    public PathEffect getPathEffect() {
        return pathEffect;
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }

    public IShapeRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(IShapeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        renderer.render(this, canvas, paint);
    }

    @Override
    public RectF getBound() {
        // Throws if the list is empty. ClosePathObject entries hold 0, or NaN once they have been
        // applied, so they are skipped.
        float left = listOfPath.get(0).x;
        float top = listOfPath.get(0).y;
        float right = listOfPath.get(0).x;
        float bottom = listOfPath.get(0).y;

        // Only end points count, so curve control points can lie outside the box; the else-if is
        // enough because the box is seeded with the first entry.
        for(int i = 1; i < listOfPath.size(); i++) {
            if(listOfPath.get(i) instanceof ClosePathObject) {
                continue;
            }
            if(listOfPath.get(i).x > right) {
                right = listOfPath.get(i).x;
            }
            else if(listOfPath.get(i).x < left) {
                left = listOfPath.get(i).x;
            }

            if(listOfPath.get(i).y > bottom) {
                bottom = listOfPath.get(i).y;
            }
            else if(listOfPath.get(i).y < top) {
                top = listOfPath.get(i).y;
            }
        }

        return new RectF(left, top, right, bottom);
    }

    public void close(){
        final ClosePathObject closePathObject = new ClosePathObject();
        listOfPath.add(closePathObject);
        isClosedPath = true;
    }

    public boolean isClosedPath(){
        return isClosedPath;
    }

    /**
     * startX and startY are kept, but the next moveTo replaces them because isStartPoint is true
     * again.
     */
    public void reset() {
        listOfPath.clear();
        isClosedPath = false;
        isStartPoint = true;
        lastContourIndex = 0;
    }

    public ArrayList<PathObject> getListOfPath() {
        return listOfPath;
    }

    public void setListOfPath(ArrayList<PathObject> listOfPath) {
        this.listOfPath = listOfPath;
    }

    public void lineTo(float x, float y){
        final LinePathObject lineToPathObject = new LinePathObject(x, y);
        listOfPath.add(lineToPathObject);
    }

    public void moveTo(float x, float y){
        final MovePathObject moveToPathObject = new MovePathObject(x, y);
        listOfPath.add(moveToPathObject);
        if(isStartPoint){
            isStartPoint = false;
            this.startX = x;
            this.startY = y;
        }
    }

    /**
     * Arguments take the end point first, then the two control points: CubicPathObject stores x1,
     * y1 as the end, and apply calls Path.cubicTo(x2, y2, x3, y3, x1, y1).
     */
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3){
        final CubicPathObject cubicCurveToPathObject = new CubicPathObject(x1, y1, x2, y2, x3, y3);
        listOfPath.add(cubicCurveToPathObject);
    }

    /**
     * End point first, then the control point, the reverse of Path.quadTo: quadTo(10, 0, 5, 5)
     * bends toward 5, 5 and ends at 10, 0.
     */
    public void quadTo(float x1, float y1, float x2, float y2){
        final QuadPathObject quadCurveToPathObject = new QuadPathObject(x1, y1, x2, y2);
        listOfPath.add(quadCurveToPathObject);
    }

    /**
     * Appends to the given path without rewinding it, so pass an empty one to avoid keeping older
     * contours; replaying a ClosePathObject also sets its coordinates to NaN.
     */
    public Path getPath(Path path){
        path.moveTo(startX, startY);
        for (PathObject pathObject: listOfPath){
            pathObject.apply(path);
        }
        if(isClosedPath){
            path.close();
        }
       return path;
    }

    /**
     * Collects entries from the cursor up to, but not including, the next move. For [move, line,
     * line, move, line], successive calls return three entries, then two, then an empty list until
     * resetContour.
     */
    public ArrayList<PathObject> nextContour(){
        ArrayList<PathObject> pathObjects = new ArrayList<>();
        if(lastContourIndex < listOfPath.size()) {
            do {

                pathObjects.add(listOfPath.get(lastContourIndex++));

            } while ((lastContourIndex < listOfPath.size()) && !(listOfPath.get(lastContourIndex) instanceof MovePathObject));
            return pathObjects;
        }
        return pathObjects;
    }

    public void resetContour(){
        lastContourIndex = 0;
    }

    /**
     * Counts move entries, which equals the number of non-empty nextContour results when the list
     * starts with a move; [move, line, move] gives 2.
     */
    public int getContourSize() {
        if(listOfPath.size() == 0) {
            return 0;
        }
        int moveToCount = 0;
        for(int i = 0; i < listOfPath.size(); i++) {
            if(listOfPath.get(i) instanceof MovePathObject) {
                moveToCount++;
            }
        }
        return moveToCount;
    }

    @Override
    public DataPathShape copy() {
        final DataPathShape shape = new DataPathShape();
        super.copy(shape);
        shape.isClosedPath = isClosedPath;
        final ArrayList<PathObject> list = new ArrayList<>();
        for(PathObject object : listOfPath) {
            list.add(object.copy());
        }
        shape.listOfPath = list;
        shape.startX = startX;
        shape.startY = startY;
        shape.isStartPoint = isStartPoint;
        shape.pathEffect = pathEffect;
        shape.renderer = renderer;
        return shape;
    }

    /**
     * x and y hold the entry's end point, the only coordinates getBound reads.
     */
    public static abstract class PathObject {
        public float x;
        public float y;

        public abstract void apply(Path path);

        public abstract PathObject copy();
    }

    public static class ClosePathObject extends PathObject {

        @Override
        public void apply(Path path) {
            this.x = Float.NaN;
            this.y = Float.NaN;
            path.close();
        }

        @Override
        public PathObject copy() {
            return new ClosePathObject();
        }
    }



    public static class QuadPathObject extends PathObject {
        public float controlX1;
        public float controlY1;

        public QuadPathObject(float x, float y, float controlX1, float controlY1) {
            this.x  = x;
            this.y  = y;
            this.controlX1 = controlX1;
            this.controlY1 = controlY1;
        }

        @Override
        public void apply(Path path) {
            path.quadTo(controlX1, controlY1, x, y);
        }

        @Override
        public PathObject copy() {
            return new QuadPathObject(x, y, controlX1, controlY1);
        }
    }

    /**
     * Reuses controlX1 and controlY1 as the first control point, and is also an instance of
     * QuadPathObject.
     */
    public static class CubicPathObject extends QuadPathObject {
        public float controlX2;
        public float controlY2;

        public CubicPathObject(float x, float y, float controlX1, float controlY1, float controlX2, float controlY2) {
            super(x, y, controlX1, controlY1);
            this.controlX2 = controlX2;
            this.controlY2 = controlY2;
        }

        @Override
        public void apply(Path path) {
            path.cubicTo(controlX1, controlY1, controlX2, controlY2, x, y);
        }

        @Override
        public PathObject copy() {
            return new CubicPathObject(x, y, controlX1, controlY1, controlX2, controlY2);
        }
    }

    public static class MovePathObject extends PathObject {

        public MovePathObject(float x1, float y1) {
            this.x  = x1;
            this.y  = y1;
        }

        @Override
        public void apply(Path path) {
            path.moveTo(x, y);
        }

        @Override
        public PathObject copy() {
            return new MovePathObject(x, y);
        }
    }

    public static class LinePathObject extends PathObject {

        public LinePathObject(float x, float y) {
            this.x  = x;
            this.y  = y;
        }

        @Override
        public void apply(Path path) {
            path.lineTo(x, y);
        }

        @Override
        public PathObject copy() {
            return new LinePathObject(x, y);
        }
    }
}
