/*
 * Works in two passes: tokenize splits the string into one-letter command tokens and number
 * strings, then parsePath walks the tokens keeping the current point, the subpath start and the
 * last control point, and issues moveTo, lineTo, cubicTo, quadTo and close on a new DataPathShape.
 * Lowercase commands add the current point to every coordinate they read.
 */
package com.zoho.charts.plot.utils;

import com.zoho.charts.shape.DataPathShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SVG path data (M, L, H, V, C, S, Q, T and Z commands, absolute or relative) into the path
 * commands of a DataPathShape. Arcs (A) are drawn as straight lines to their end points.
 */
public class SVGPathParser {

    /**
     * parsePath keeps all of its state in locals, so the one shared instance carries nothing from
     * one call to the next.
     */
    private static final SVGPathParser INSTANCE = new SVGPathParser();

    public static SVGPathParser getInstance() {
        return INSTANCE;
    }

    public DataPathShape parsePath(String path) {
        DataPathShape shape = new DataPathShape();
        List<String> tokens = tokenize(path);
        // Starting as M makes a path that begins with numbers read as a move.
        char command = 'M';
        float x = 0, y = 0, startX = 0, startY = 0, lastControlX = 0, lastControlY = 0;
        // The command of the last segment, which S and T check before reflecting a control point.
        char previous = ' ';
        int i = 0;
        while (i < tokens.size()) {
            String token = tokens.get(i);
            // A number token keeps the current command, so "L 1 2 3 4" draws two lines.
            if (Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                i++;
                if (command == 'Z' || command == 'z') {
                    // Closing returns the current point to the subpath start, so a following
                    // relative command is measured from there; Z reads no numbers, hence the
                    // continue.
                    shape.close();
                    x = startX;
                    y = startY;
                    previous = command;
                    continue;
                }
            }
            boolean relative = Character.isLowerCase(command);
            // At (10, 5) the relative "l 3 4" adds this base and lands on (13, 9), while "L 3 4"
            // uses a zero base.
            float baseX = relative ? x : 0, baseY = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    shape.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // further pairs after a move are lines
                    command = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    shape.lineTo(x, y);
                    break;
                case 'H':
                    x = baseX + number(tokens, i++);
                    shape.lineTo(x, y);
                    break;
                case 'V':
                    y = (relative ? y : 0) + number(tokens, i++);
                    shape.lineTo(x, y);
                    break;
                case 'C': {
                    float c1x = baseX + number(tokens, i++), c1y = baseY + number(tokens, i++);
                    float c2x = baseX + number(tokens, i++), c2y = baseY + number(tokens, i++);
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    // The end point is passed first, then the two control points; the second
                    // control is kept for a following S.
                    shape.cubicTo(x, y, c1x, c1y, c2x, c2y);
                    lastControlX = c2x;
                    lastControlY = c2y;
                    break;
                }
                case 'S': {
                    // After C or S the first control mirrors the last control about the current
                    // point: at (10, 10) with last control (8, 6) it is (12, 14); otherwise it is
                    // the current point.
                    boolean afterCubic = "CcSs".indexOf(previous) >= 0;
                    float c1x = afterCubic ? 2 * x - lastControlX : x, c1y = afterCubic ? 2 * y - lastControlY : y;
                    float c2x = baseX + number(tokens, i++), c2y = baseY + number(tokens, i++);
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    shape.cubicTo(x, y, c1x, c1y, c2x, c2y);
                    lastControlX = c2x;
                    lastControlY = c2y;
                    break;
                }
                case 'Q': {
                    float cx = baseX + number(tokens, i++), cy = baseY + number(tokens, i++);
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    shape.quadTo(x, y, cx, cy);
                    lastControlX = cx;
                    lastControlY = cy;
                    break;
                }
                case 'T': {
                    // Same mirroring for quadratics; because the mirrored control is stored below,
                    // a run of T commands keeps reflecting.
                    boolean afterQuad = "QqTt".indexOf(previous) >= 0;
                    float cx = afterQuad ? 2 * x - lastControlX : x, cy = afterQuad ? 2 * y - lastControlY : y;
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    shape.quadTo(x, y, cx, cy);
                    lastControlX = cx;
                    lastControlY = cy;
                    break;
                }
                case 'A':
                    // Skips the radii, the x rotation and the two flags, reading only the end
                    // point.
                    i += 5;
                    x = baseX + number(tokens, i++);
                    y = baseY + number(tokens, i++);
                    shape.lineTo(x, y);
                    break;
                default:
                    // an unknown command: skip its number
                    i++;
            }
            // Set after every segment, implicit repeats included.
            previous = command;
        }
        return shape;
    }

    /**
     * Malformed text throws NumberFormatException from Float.parseFloat, and a command short of
     * numbers runs past the list and throws IndexOutOfBoundsException.
     */
    private static float number(List<String> tokens, int index) {
        return Float.parseFloat(tokens.get(index));
    }

    /**
     * Splits the path into command letters and numbers ("10-5" and "1.5.5" hold two numbers each).
     */
    private static List<String> tokenize(String path) {
        List<String> tokens = new ArrayList<>();
        StringBuilder number = new StringBuilder();
        boolean hasDot = false;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // A sign right after e or E belongs to the exponent, so "1e-5" stays one token.
            boolean exponentSign = (c == '-' || c == '+') && number.length() > 0
                    && (number.charAt(number.length() - 1) == 'e' || number.charAt(number.length() - 1) == 'E');
            // An e only joins a number already started; on its own it falls to the letter branch
            // and becomes a command token.
            if (Character.isDigit(c) || exponentSign || c == 'e' && number.length() > 0 || c == 'E' && number.length() > 0) {
                number.append(c);
            } else if (c == '.') {
                // A second dot ends the number and starts the next one with the dot, and hasDot
                // stays set for it.
                if (hasDot) {
                    tokens.add(number.toString());
                    number.setLength(0);
                }
                number.append(c);
                hasDot = true;
            } else if (c == '-' || c == '+') {
                if (number.length() > 0) {
                    tokens.add(number.toString());
                    number.setLength(0);
                }
                number.append(c);
                hasDot = false;
            } else {
                // Spaces, commas and other separators only end the pending number; letters alone
                // become tokens.
                if (number.length() > 0) {
                    tokens.add(number.toString());
                    number.setLength(0);
                }
                hasDot = false;
                if (Character.isLetter(c)) {
                    tokens.add(String.valueOf(c));
                }
            }
        }
        if (number.length() > 0) {
            tokens.add(number.toString());
        }
        return tokens;
    }
}
