/*
 * Keeps a read cursor over one path string and turns the text at the cursor into floats. The
 * position field is shared with the caller, which may read it to look at the next command letter
 * and move it with advance and skipWhitespace; nextFloat leaves it just past the number it
 * returned.
 */
package com.syvilor.path;

/**
 * Reads numbers out of SVG path data for SvgPathParser. Numbers may be signed, have a fraction and
 * an exponent, and are separated by whitespace, commas, or only by a sign or a second decimal
 * point: "10-5" is 10 and -5, ".5.5" is 0.5 and 0.5.
 */
class PathDataReader {

    private final String data;
    /**
     * Package-private so the caller can compare it with the string length; nextFloat never reads
     * past the end.
     */
    int position;

    PathDataReader(String data, int position) {
        this.data = data;
        this.position = position;
    }

    void advance() {
        position++;
    }

    void skipWhitespace() {
        while (position < data.length() && Character.isWhitespace(data.charAt(position))) {
            position++;
        }
    }

    /**
     * Throws NumberFormatException when no number stands at the current position.
     */
    float nextFloat() {
        while (position < data.length()
                && (Character.isWhitespace(data.charAt(position)) || data.charAt(position) == ',')) {
            position++;
        }
        int start = position;
        if (position < data.length() && isSign(data.charAt(position))) {
            position++;
        }
        boolean seenDot = false;
        boolean seenExponent = false;
        while (position < data.length()) {
            char c = data.charAt(position);
            // A second point ends the number, so ".5.5" stops before the second point and yields
            // 0.5. A point after the exponent also ends it.
            if (c == '.' && !seenDot && !seenExponent) {
                seenDot = true;
            } else if ((c == 'e' || c == 'E') && !seenExponent) {
                seenExponent = true;
                // A sign right after e or E belongs to the exponent, so "1e-3" stays one number,
                // while a sign anywhere else ends the number.
                if (position + 1 < data.length() && isSign(data.charAt(position + 1))) {
                    position++;
                }
            } else if (c < '0' || c > '9') {
                break;
            }
            position++;
        }
        // A lone sign, or an exponent with no digits such as "1e", also reaches parseFloat and
        // throws.
        return Float.parseFloat(data.substring(start, position));
    }

    private static boolean isSign(char c) {
        return c == '-' || c == '+';
    }
}
