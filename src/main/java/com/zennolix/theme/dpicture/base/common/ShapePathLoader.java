/*
 * Reads shape outlines once from an asset file into a static list, then turns them into Paths
 * scaled to a requested size. Each line is split on the separator and the part after it is kept.
 * Reading stops at the first empty line or at the end of the file. getShapePath loads the list on
 * first use and scales shapes from a 120x120 design box.
 */
package com.zennolix.theme.dpicture.base.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.text.TextUtils;

import com.syvilor.path.SvgPathParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShapePathLoader {
  private static List<String> shapePaths;

  private static List<String> loadShapePaths(Context context) {
    BufferedReader reader = null;
    if (shapePaths == null)
      shapePaths = new ArrayList<>();
    try {
      // read shape path from txt
      reader = new BufferedReader(new InputStreamReader(
          context.getAssets().open("path/shape_path.txt")));
      String input;
      while (!TextUtils.isEmpty((input = reader.readLine()))) {
        String path = input.split("-->>")[1];
        shapePaths.add(path);
      }
    } catch (IOException ignored) {
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          // Do nothing...
        }
      }
    }
    return shapePaths;
  }

  public static final Path getShapePath(Context context, int theShapeIndex, int theWidth,
      int theHeight) {
    if (shapePaths == null)
      loadShapePaths(context);
    // Example: a 240x60 target gives scales of 2.0 and 0.5.
    float scaleX = theWidth / 120f;
    float scaleY = theHeight / 120f;
    Matrix matrix = new Matrix();
    matrix.reset();
    matrix.postTranslate(0, 0);
    matrix.postScale(scaleX, scaleY);
    Path path;
    // Index -1 gives a plain rectangle that needs no asset data; any other index must fall within
    // the loaded list.
    if (theShapeIndex == -1) {
      path = createRectPath(theWidth, theHeight);
    } else {
      if (shapePaths == null)
        loadShapePaths(context);
      path = SvgPathParser.parse(shapePaths.get(theShapeIndex));
      path.transform(matrix);
    }
    return path;
  }

  public static Path createRectPath(int theWidth, int theHeight) {
    Path path = new Path();
    path.moveTo(0, 0);
    path.lineTo(0, theHeight);
    path.lineTo(theWidth, theHeight);
    path.lineTo(theWidth, 0);
    path.close();
    return path;
  }

}
