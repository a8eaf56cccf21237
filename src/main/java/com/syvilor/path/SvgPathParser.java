/*
 * Turns an SVG path data string into an android.graphics.Path by walking it one command letter at
 * a time and calling the matching Path method. A PathDataReader holds the read position, supplies
 * each numeric argument and skips whitespace between commands. The loop keeps the current point,
 * the start of the current subpath and the last cubic control point. Relative commands, H and V, z
 * and the smooth S/s curves all take their coordinates from that shared state.
 */
package com.syvilor.path;

import android.graphics.Path;

public class SvgPathParser {

    /**
     * Works in a single pass with no lookahead. Each iteration reads one command character,
     * consumes that command's fixed number of arguments, then updates the tracked points before
     * the next command reads them.
     */
    private static Path parsePathData(String pathData) {
        int length = pathData.length();

        // The reader starts at index 0, and the loop below reads its position directly, so the
        // loop and the reader share one cursor.
        PathDataReader reader = new PathDataReader(pathData, 0);
        reader.skipWhitespace();

        Path path = new Path();
        // The current point starts at the origin, so a leading relative m is measured from (0,0).
        float lastX = 0f;
        float lastY = 0f;
        // last control point, reflected by 'S'/'s'
        float lastX1 = 0f;
        float lastY1 = 0f;
        // start of the current subpath, where z returns to
        float startX = 0f;
        float startY = 0f;

        // Ends once the shared position reaches the string length. An empty string never enters
        // the loop and returns an empty Path.
        while (reader.position < length) {
            char cmd = pathData.charAt(reader.position);
            // Steps past the command letter first, so the following nextFloat calls start at the
            // command's arguments.
            reader.advance();
            // Reset for every command. Only C, c, S and s set it, which keeps their second control
            // point for the command that follows.
            boolean wasCurve = false;

            switch (cmd) {
                case 'M': {
                    float x = reader.nextFloat();
                    float y = reader.nextFloat();
                    path.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    startX = x;
                    startY = y;
                }
                break;

                case 'm': {
                    float dx = reader.nextFloat();
                    float dy = reader.nextFloat();
                    path.rMoveTo(dx, dy);
                    // Keeps the absolute point alongside rMoveTo, so H, V, S and z can still use
                    // absolute values. For example, from (10,5), m 3 4 gives (13,9), which also
                    // becomes the subpath start.
                    lastX += dx;
                    lastY += dy;
                    startX = lastX;
                    startY = lastY;
                }
                break;

                case 'L': {
                    float x = reader.nextFloat();
                    float y = reader.nextFloat();
                    path.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;

                case 'l': {
                    float dx = reader.nextFloat();
                    float dy = reader.nextFloat();
                    path.rLineTo(dx, dy);
                    lastX += dx;
                    lastY += dy;
                }
                break;

                case 'H': {
                    float x = reader.nextFloat();
                    // H keeps the current y, so lastY must already hold an absolute value here.
                    path.lineTo(x, lastY);
                    lastX = x;
                }
                break;

                case 'h': {
                    float dx = reader.nextFloat();
                    path.rLineTo(dx, 0f);
                    lastX += dx;
                }
                break;

                case 'V': {
                    float y = reader.nextFloat();
                    path.lineTo(lastX, y);
                    lastY = y;
                }
                break;

                case 'v': {
                    float dy = reader.nextFloat();
                    path.rLineTo(0f, dy);
                    lastY += dy;
                }
                break;

                case 'C': {
                    float x1 = reader.nextFloat();
                    float y1 = reader.nextFloat();
                    float x2 = reader.nextFloat();
                    float y2 = reader.nextFloat();
                    float x = reader.nextFloat();
                    float y = reader.nextFloat();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastX1 = x2;
                    lastY1 = y2;
                    lastX = x;
                    lastY = y;
                    wasCurve = true;
                }
                break;

                case 'c': {
                    float dx1 = reader.nextFloat();
                    float dy1 = reader.nextFloat();
                    float dx2 = reader.nextFloat();
                    float dy2 = reader.nextFloat();
                    float dx = reader.nextFloat();
                    float dy = reader.nextFloat();
                    // All three offsets, both control points included, are measured from the point
                    // before this segment. That is why lastX/lastY are overwritten only after
                    // every point has been computed.
                    path.cubicTo(dx1 + lastX, dy1 + lastY, dx2 + lastX, dy2 + lastY, dx + lastX, dy + lastY);
                    // Stored as an absolute point, so a following S/s can reflect it whether this
                    // curve was relative or absolute.
                    lastX1 = dx2 + lastX;
                    lastY1 = dy2 + lastY;
                    lastX = dx + lastX;
                    lastY = dy + lastY;
                    wasCurve = true;
                }
                break;

                case 'S': {
                    float x2 = reader.nextFloat();
                    float y2 = reader.nextFloat();
                    float x = reader.nextFloat();
                    float y = reader.nextFloat();
                    // The first control point is the previous second control point mirrored
                    // through the current point. With current (10,0) and previous control (6,2),
                    // it is (14,-2).
                    path.cubicTo(lastX * 2f - lastX1, lastY * 2f - lastY1, x2, y2, x, y);
                    lastX1 = x2;
                    lastY1 = y2;
                    lastX = x;
                    lastY = y;
                    wasCurve = true;
                }
                break;
                case 's': {
                    float dx2 = reader.nextFloat();
                    float dy2 = reader.nextFloat();
                    float dx = reader.nextFloat();
                    float dy = reader.nextFloat();
                    // Uses the same reflection as S; only the second control point and the end
                    // point are offsets from the current point.
                    path.cubicTo(lastX * 2f - lastX1, lastY * 2f - lastY1, dx2 + lastX, dy2 + lastY, dx + lastX, dy + lastY);
                    lastX1 = dx2 + lastX;
                    lastY1 = dy2 + lastY;
                    lastX = dx + lastX;
                    lastY = dy + lastY;
                    wasCurve = true;
                }
                break;

                case 'Z':
                case 'z':
                    path.close();
                    // After a close the current point returns to the subpath start. For example,
                    // after M 2 3 l 5 0 z, a following l 1 1 ends at (3,4).
                    lastX = startX;
                    lastY = startY;
                    break;
            }
            
            // without a preceding curve the reflected control point is the current point
            if (!wasCurve) {
                // After L 4 4, a following S therefore gets (2*4-4, 2*4-4) = (4,4) as its first
                // control point.
                lastY1 = lastY;
                lastX1 = lastX;
            }
            
            // Consuming whitespace here makes the next charAt land on a command letter, and lets
            // trailing whitespace end the loop.
            reader.skipWhitespace();
        }
        
        return path;
    }


    /**
     * Delegates straight to the private parser, so each call builds a new Path.
     */
    public static Path parse(String pathData) {
        return parsePathData(pathData);
    }
}
