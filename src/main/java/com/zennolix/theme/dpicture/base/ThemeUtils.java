/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.zennolix.theme.dpicture.base;

class ThemeUtils {
}
