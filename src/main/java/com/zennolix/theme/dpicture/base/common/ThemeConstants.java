/*
 * Holds the theme's background colour, RGB(102, 87, 80), and the ordered list of drawable resource
 * IDs that the theme uses.
 */
package com.zennolix.theme.dpicture.base.common;

import android.graphics.Color;

import com.zennolix.theme.circle.kongfutea.R;

public class ThemeConstants {
    public static final int backgroundColor = Color.rgb(102, 87, 80);

        public static final int[] resourceIds = {
                R.drawable.battery, R.drawable.chao_drop, R.drawable.cool_5,
                R.drawable.cool_6, R.drawable.dance, R.drawable.dump_car,
                R.drawable.eagle_wing, R.drawable.jin_wei, R.drawable.kite, R.drawable.swan
        };
}
