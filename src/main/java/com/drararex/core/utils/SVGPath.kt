/*
 * Parses an SVG path data string into a DataPathShape, appending one path object per command
 * segment. parseToDataPathShape scans the string and buffers every non-command character in
 * numberString. Each command letter calls endPreviousCommand, which turns the buffered text into
 * floats with parseNumbers, emits segments for the command that came before, and then records the
 * new command. constructPreviousCommand builds each segment with addCommand and shifts relative
 * ones by the previous point with relative. The parser state lives in fields of this singleton, so
 * parseToDataPathShape resets it before each scan.
 */
package com.drararex.core.utils

import com.drararex.core.shape.DataPathShape

object SVGPath {
    /**
     * Characters parseNumbers keeps inside a number; any other character, such as a space or
     * comma, ends the number in progress.
     */
    private const val NUMBER_SET = "-.0123456789eE"
    /**
     * Absolute or relative mode of the command whose numbers are being buffered; it is read during
     * that command's flush, so it is replaced only after the flush.
     */
    private var currentCoOrdinates = CoOrdinates.ABSOLUTE
    /**
     * Numbers each segment of the buffered command consumes: for example 2 for L, 6 for C, and 1
     * for H, V and Z.
     */
    private var incrementBy = 2
    /**
     * Starts as MOVE, so numbers that appear before any letter become absolute moves.
     */
    private var currentCommand = CommandType.MOVE
    /**
     * Raw text after the latest command letter, held until the next letter or the end of input
     * flushes it.
     */
    private val numberString = StringBuilder()
    fun parseToDataPathShape(svgCommands: String): DataPathShape {
        val dataPathShape = DataPathShape()
        // State survives between calls, so any buffer or command left from an earlier parse is
        // cleared before scanning.
        numberString.clear()
        incrementBy = 2
        currentCommand = CommandType.MOVE
        currentCoOrdinates = CoOrdinates.ABSOLUTE
        var charCode: Char
        for (i in svgCommands.indices) {
            charCode = svgCommands[i]
            when (charCode) {
                'M' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 2, CommandType.MOVE)
                'L' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 2, CommandType.LINE)
                'm' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 2, CommandType.MOVE)
                'l' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 2, CommandType.LINE)
                'v' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 1, CommandType.LINE_VERTICAL)
                'V' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 1, CommandType.LINE_VERTICAL)
                'h' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 1, CommandType.LINE_HORIZONTAL)
                'H' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 1, CommandType.LINE_HORIZONTAL)
                'Q' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 4, CommandType.QUAD_BROKEN)
                'q' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 4, CommandType.QUAD_BROKEN)
                'T' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 2, CommandType.QUAD_SMOOTH)
                't' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 2, CommandType.QUAD_SMOOTH)
                'C' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 6, CommandType.CUBE_BROKEN)
                'c' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 6, CommandType.CUBE_BROKEN)
                'S' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 4, CommandType.CUBE_SMOOTH)
                's' -> endPreviousCommand(dataPathShape, CoOrdinates.RELATIVE, 4, CommandType.CUBE_SMOOTH);
                'Z', 'z' -> endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 1, CommandType.CLOSE);
                else -> numberString.append(charCode)

            }
        }
        // Flushes the numbers after the last letter, including a trailing Z; the settings passed
        // here are not used afterwards because the next call resets them.
        endPreviousCommand(dataPathShape, CoOrdinates.ABSOLUTE, 2, CommandType.MOVE)
        return dataPathShape;

    }

    /**
     * The incrementBy parameter shadows the field. The flush below passes SVGPath.incrementBy,
     * which is still the previous command's count, and the parameter is stored only after the
     * flush.
     */
    private fun endPreviousCommand(
        dataPathShape: DataPathShape,
        coOrdinates: CoOrdinates,
        incrementBy: Int,
        commandType: CommandType
    ) {

        // Must run before currentCoOrdinates changes, because constructPreviousCommand reads it to
        // decide whether to shift the segments.
        constructPreviousCommand(
            parseNumbers(numberString.toString()),
            SVGPath.incrementBy,
            dataPathShape,
            currentCommand
        )
        this.incrementBy = incrementBy;
        this.currentCommand = commandType;
        currentCoOrdinates = coOrdinates;
        numberString.clear()
    }

    /**
     * Splits positions into groups of incrementBy numbers and appends one path object per group;
     * CLOSE appends exactly one ClosePathObject, whatever numbers follow the Z.
     */
    private fun constructPreviousCommand(
        positions: List<Float>,
        incrementBy: Int,
        dataPathShape: DataPathShape,
        commandType: CommandType
    ) {
        // Numbers that do not fill a whole group are dropped. Five numbers under L give len 4, so
        // two lines are built and the fifth number is ignored; no numbers give len 0 and add
        // nothing.
        val len = positions.size / incrementBy * incrementBy
        if (commandType == CommandType.CLOSE) {
            dataPathShape.listOfPath.add(DataPathShape.ClosePathObject())
            return
        }
        // Six slots fit the largest group (C). The array is reused across groups, but addCommand
        // reads only the first incrementBy slots for each type.
        val arr = FloatArray(6)
        for (cmdStart in 0 until len step incrementBy) {
            for (i in 0 until incrementBy) {
                arr[i] = positions[cmdStart + i]
            }
            // Each command is read against the last one appended, so relative offsets chain. From
            // M 0 0, "l 1 1 1 1" gives points (1,1) and then (2,2).
            // A close entry has no point of its own (NaN), so commands after it read the last real point.
            val previousCommand = dataPathShape.listOfPath.lastOrNull { it !is DataPathShape.ClosePathObject };
            val currentCommand = addCommand(previousCommand, commandType, arr);
            // Relative segments are built from raw offsets and then shifted by the previous point;
            // absolute ones are added as built.
            if (currentCoOrdinates == CoOrdinates.RELATIVE) {
                dataPathShape.listOfPath.add(relative(currentCommand, previousCommand));
            } else {
                dataPathShape.listOfPath.add(currentCommand);
            }
        }
    }

    /**
     * Splits the buffered text into floats; "10-5,3e-2" yields 10, -5 and 0.03. A token toFloat
     * rejects, such as "1.2.3" or a lone "-", throws NumberFormatException out of
     * parseToDataPathShape.
     */
    private fun parseNumbers(numbersString: String): List<Float> {
        val result = ArrayList<Float>();
        val currentResult = StringBuilder()
        var charCode: Char
        for (i in numbersString.indices) {
            charCode = numbersString[i];
            // a minus sign starts a new number unless it belongs to an exponent
            if (charCode == '-' && currentResult.lastOrNull() != 'E' && currentResult.lastOrNull() != 'e') {
                if (currentResult.isNotEmpty()) {
                    result.add(currentResult.toString().toFloat())
                    currentResult.clear()
                }
                currentResult.append(charCode);
            } else if (NUMBER_SET.contains(charCode)) {
                currentResult.append(charCode)
            } else if (currentResult.isNotEmpty()) {
                result.add(currentResult.toString().toFloat())
                currentResult.clear()
            }
        }
        // The last number has no separator after it, so it is flushed here.
        if (currentResult.isNotEmpty()) {
            result.add(currentResult.toString().toFloat())
        }
        return result;

    }

    /**
     * In relative mode the object holds offsets that relative shifts later, so points taken from
     * lastCommand are used only in absolute mode and default to 0 otherwise.
     */
    private fun addCommand(
        lastCommand: DataPathShape.PathObject?,
        commandType: CommandType,
        positions: FloatArray
    ): DataPathShape.PathObject {

        return when (commandType) {
            CommandType.MOVE -> DataPathShape.MovePathObject(positions[0], positions[1])
            CommandType.LINE -> DataPathShape.LinePathObject(positions[0], positions[1])
            CommandType.LINE_VERTICAL -> {
                // In relative mode x is 0, so relative turns (0, dy) into (prevX, prevY + dy). An
                // absolute V with no previous point starts at x = 0.
                val startX = if (currentCoOrdinates == CoOrdinates.ABSOLUTE && lastCommand != null) {
                    lastCommand.x
                } else {
                    0.0f
                }
                DataPathShape.LinePathObject(startX, positions[0])
            }
            CommandType.LINE_HORIZONTAL -> {
                val startY = if (currentCoOrdinates == CoOrdinates.ABSOLUTE && lastCommand != null) {
                    lastCommand.y
                } else {
                    0.0f
                }
                DataPathShape.LinePathObject(positions[0], startY)
            }
            // SVG gives the control point before the end point; here the end point (the last two
            // numbers) is passed first.
            CommandType.QUAD_BROKEN -> DataPathShape.QuadPathObject(
                positions[2],
                positions[3],
                positions[0],
                positions[1],
            )
            // The control point is derived from the previous quad command, or is the current point
            // if the previous command is not a QuadPathObject.
            CommandType.QUAD_SMOOTH -> {
                var startX = if (currentCoOrdinates == CoOrdinates.ABSOLUTE && lastCommand != null) lastCommand.x else 0.0f;
                var startY = if (currentCoOrdinates == CoOrdinates.ABSOLUTE && lastCommand != null) lastCommand.y else 0.0f;
                // Example: a previous quad ending at (10,0) with control (6,4) gives the offset
                // (4,-4). Absolute mode adds (10,0) below, and relative mode has it added by
                // relative; both give (14,-4).
                if (lastCommand is DataPathShape.QuadPathObject) {
                    // 平滑曲线的起始控制点是上一个控制点关于上一个终点的对称点
                    startX = lastCommand.x - lastCommand.controlX1;
                    startY = lastCommand.y - lastCommand.controlY1;
                    if (currentCoOrdinates == CoOrdinates.ABSOLUTE) {
                        startX += lastCommand.x
                        startY += lastCommand.y
                    }

                }
                DataPathShape.QuadPathObject(
                    positions[0],
                    positions[1],
                    startX,
                    startY
                )
            }
            // Input order is control 1, control 2, end; the end pair is passed first, then both
            // controls.
            CommandType.CUBE_BROKEN -> DataPathShape.CubicPathObject(
                positions[4],
                positions[5],
                positions[0],
                positions[1],
                positions[2],
                positions[3],
            )
            // The first control point is derived from the previous cubic command, or is the current
            // point if the previous command is not a CubicPathObject.
            CommandType.CUBE_SMOOTH -> {
                var startX = if (currentCoOrdinates == CoOrdinates.ABSOLUTE && lastCommand != null) lastCommand.x else 0.0f;
                var startY = if (currentCoOrdinates == CoOrdinates.ABSOLUTE && lastCommand != null) lastCommand.y else 0.0f;
                // Reflects the previous cubic's second control point. The given numbers here are
                // control 2, then end.
                if (lastCommand is DataPathShape.CubicPathObject) {
                    // 平滑曲线的起始控制点是上一个控制点关于上一个终点的对称点
                    startX = lastCommand.x - lastCommand.controlX2;
                    startY = lastCommand.y - lastCommand.controlY2;
                    if (currentCoOrdinates == CoOrdinates.ABSOLUTE) {
                        startX += lastCommand.x
                        startY += lastCommand.y
                    }

                }
                DataPathShape.CubicPathObject(
                    positions[2],
                    positions[3],
                    startX,
                    startY,
                    positions[0],
                    positions[1],
                )
            }
            // Not reached from constructPreviousCommand, which returns early for CLOSE.
            CommandType.CLOSE -> DataPathShape.ClosePathObject()
        }
    }

    /**
     * Shifts the end point and any control points of a freshly built object by the previous point,
     * changing it in place. With no previous point the offsets stay as they are, so a leading
     * relative m acts as absolute; other object types are returned unchanged.
     */
    private fun relative(
        original: DataPathShape.PathObject,
        relativeTo: DataPathShape.PathObject?
    ): DataPathShape.PathObject {
        if (relativeTo == null) {
            return original;
        }
        if (original is DataPathShape.LinePathObject) {
            original.x += relativeTo.x;
            original.y += relativeTo.y;
        } else if (original is DataPathShape.MovePathObject) {
            original.x += relativeTo.x;
            original.y += relativeTo.y;
        } else if (original is DataPathShape.QuadPathObject) {
            val adjust = relativeTo
            original.x += adjust.x
            original.y += adjust.y
            original.controlX1 += adjust.x
            original.controlY1 += adjust.y
        } else if (original is DataPathShape.CubicPathObject) {
            val adjust = relativeTo
            original.x += adjust.x
            original.y += adjust.y
            original.controlX1 += adjust.x
            original.controlY1 += adjust.y
            original.controlX2 += adjust.x
            original.controlY2 += adjust.y
        }
        return original;
    }

    enum class CoOrdinates {
        ABSOLUTE, RELATIVE
    }

    /**
     * Maps each command letter to its group size and object type. The SMOOTH types derive their
     * first control point from the previous segment instead of reading it.
     */
    enum class CommandType {
        MOVE, LINE, LINE_VERTICAL, LINE_HORIZONTAL, QUAD_BROKEN, //两个控制点
        QUAD_SMOOTH,
        CUBE_BROKEN, //三个控制点，,一个是终点坐标
        CUBE_SMOOTH,
        CLOSE
    }
}
