// Stand-in for an analytics service that can't be had here: it records and sends nothing.
package com.stats.tracker;

import android.content.Context;

public class StatsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
