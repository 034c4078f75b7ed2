/*
 * Interpolates between two lists of path commands for an Android animator, giving the path to draw
 * at fraction v. When both lists have the same length and the same command class at each index,
 * every coordinate of each command moves linearly from its start value to its end value. Otherwise
 * the result is a copy of the end path, so the shape jumps straight to its final form. Each call
 * reads the input commands and builds new ones into a fresh list, leaving both inputs unchanged.
 */
package com.zoho.charts.plot.utils;

import android.animation.TypeEvaluator;
import android.util.Log;

import com.zoho.charts.shape.DataPathShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyDataPathShapeEvaluator implements TypeEvaluator<List<DataPathShape.PathObject>> {

    DataPathShape dummyShape = new DataPathShape(0,0);
    @Override
    public List<DataPathShape.PathObject> evaluate(float v, List<DataPathShape.PathObject> startList, List<DataPathShape.PathObject> endList) {
        // If any step throws, the error is logged and the list built so far is returned, which can
        // then be shorter than endList.
        List<DataPathShape.PathObject> temp = new ArrayList<>(endList.size());
        try {
            // Interpolation happens only when both lists are the same length and the command at
            // each position is the same kind in both lists.
            if(startList.size() == endList.size() && sameKinds(startList, endList)){
                Iterator<DataPathShape.PathObject> startIterator = startList.iterator();
                Iterator<DataPathShape.PathObject> endIterator = endList.iterator();

                dummyShape.listOfPath.clear();

                // The two iterators advance together: each branch takes one command from each
                // list, so the nth end command is paired with the nth start command.
                while (startIterator.hasNext() && endIterator.hasNext()){
                    DataPathShape.PathObject endObj = endIterator.next();
                    if (endObj instanceof DataPathShape.LinePathObject) {

                        // The start command is of the same kind, as checked before interpolating.
                        DataPathShape.LinePathObject startObject = (DataPathShape.LinePathObject) startIterator.next();
                        DataPathShape.LinePathObject endObject = (DataPathShape.LinePathObject) endObj;
                        // Each coordinate is start + (end - start) * v; for example start x 10,
                        // end x 30 and v 0.25 give 10 + 20 * 0.25 = 15, while v 0 gives the start
                        // value and v 1 the end value.
                        float x = startObject.x + (endObject.x - startObject.x) * v;
                        float y = startObject.y + (endObject.y - startObject.y) * v;

                        temp.add(new DataPathShape.LinePathObject(x,y));

                    } else if (endObj instanceof DataPathShape.MovePathObject) {

                        DataPathShape.MovePathObject startObject = (DataPathShape.MovePathObject) startIterator.next();
                        DataPathShape.MovePathObject endObject = (DataPathShape.MovePathObject) endObj;
                        float x = startObject.x + (endObject.x - startObject.x) * v;
                        float y = startObject.y + (endObject.y - startObject.y) * v;
                        temp.add(new DataPathShape.MovePathObject(x,y));

                    } else if (endObj instanceof DataPathShape.CubicPathObject) {

                        DataPathShape.CubicPathObject startObject = (DataPathShape.CubicPathObject) startIterator.next();
                        DataPathShape.CubicPathObject endObject = (DataPathShape.CubicPathObject) endObj;
                        // Cubic commands move their end point and both control points the same
                        // way; quad commands below do the same with their single control point.
                        float x = startObject.x + (endObject.x - startObject.x) * v;
                        float y = startObject.y + (endObject.y - startObject.y) * v;
                        float controlX1 = startObject.controlX1 + (endObject.controlX1 - startObject.controlX1) * v;
                        float controlY1 = startObject.controlY1 + (endObject.controlY1 - startObject.controlY1) * v;
                        float controlX2 = startObject.controlX2 + (endObject.controlX2 - startObject.controlX2) * v;
                        float controlY2 = startObject.controlY2 + (endObject.controlY2 - startObject.controlY2) * v;
                        temp.add(new DataPathShape.CubicPathObject(x,y,controlX1,controlY1,controlX2,controlY2));

                    }
                    else if (endObj instanceof DataPathShape.QuadPathObject) {

                        DataPathShape.QuadPathObject startObject = (DataPathShape.QuadPathObject) startIterator.next();
                        DataPathShape.QuadPathObject endObject = (DataPathShape.QuadPathObject) endObj;
                        float x = startObject.x + (endObject.x - startObject.x) * v;
                        float y = startObject.y + (endObject.y - startObject.y) * v;
                        float controlX1 = startObject.controlX1 + (endObject.controlX1 - startObject.controlX1) * v;
                        float controlY1 = startObject.controlY1 + (endObject.controlY1 - startObject.controlY1) * v;
                        temp.add(new DataPathShape.QuadPathObject(x,y,controlX1,controlY1));

                    } else if (endObj instanceof DataPathShape.ClosePathObject) {

                        // A close command has no coordinates, but the start iterator must still
                        // advance to keep the two lists in step.
                        startIterator.next();
                        temp.add(new DataPathShape.ClosePathObject());

                    }
                }

            } else{
                // path structures differ, so no interpolation: copy the end path
                for(int index = 0; index < endList.size(); index++){
                    // Copies are new objects holding the end values, so the result shares no
                    // command objects with endList; commands of any other kind than these five are
                    // left out.
                    DataPathShape.PathObject endObj = endList.get(index);
                    if (endObj instanceof DataPathShape.LinePathObject) {

                        DataPathShape.LinePathObject endObject = (DataPathShape.LinePathObject) endObj;
                        temp.add(new DataPathShape.LinePathObject(endObject.x,endObject.y));

                    } else if (endObj instanceof DataPathShape.MovePathObject) {

                        DataPathShape.MovePathObject endObject = (DataPathShape.MovePathObject) endObj;
                        temp.add(new DataPathShape.MovePathObject(endObject.x,endObject.y));

                    } else if (endObj instanceof DataPathShape.CubicPathObject) {

                        DataPathShape.CubicPathObject endObject = (DataPathShape.CubicPathObject) endObj;
                        temp.add(new DataPathShape.CubicPathObject(endObject.x,endObject.y,endObject.controlX1,endObject.controlY1,endObject.controlX2,endObject.controlY2));

                    }
                    else if (endObj instanceof DataPathShape.QuadPathObject) {

                        DataPathShape.QuadPathObject endObject = (DataPathShape.QuadPathObject) endObj;
                        temp.add(new DataPathShape.QuadPathObject(endObject.x,endObject.y,endObject.controlX1,endObject.controlY1));

                    } else if (endObj instanceof DataPathShape.ClosePathObject) {

                        temp.add(new DataPathShape.ClosePathObject());

                    }
                }
            }
        }
        catch (Exception e){
            Log.e("Native Charts", "different end and start value in data path shape evaluator");
        }
        return temp;
    }

    private static boolean sameKinds(List<DataPathShape.PathObject> startList, List<DataPathShape.PathObject> endList) {
        // Indexes both lists by endList's size, which is safe only because the caller has already
        // checked that the sizes match; a null at either index counts as a match.
        for (int i = 0; i < endList.size(); i++) {
            DataPathShape.PathObject s = startList.get(i);
            DataPathShape.PathObject e = endList.get(i);
            if (s != null && e != null && s.getClass() != e.getClass()) {
                return false;
            }
        }
        return true;
    }

}
