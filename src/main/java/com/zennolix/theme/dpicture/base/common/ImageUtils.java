/*
 * Static helpers for package queries, saving and scaling bitmaps, drawing drop shadows, and
 * choosing fixed slot positions for items on a screen. The methods share no state; the only field
 * is a name string. The three layout methods each map a slot index from 0 to 10 to a pixel point,
 * using screen and item sizes. Each one uses a different arrangement.
 */
package com.zennolix.theme.dpicture.base.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {

	private static final String tag = ImageUtils.class.getSimpleName();

	/**
	 * Any exception from the lookup, such as the package not being found, counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {
			return false;
		}

		return true;

	}

	/**
	 * Returns -1 when the lookup throws, for example when the package is absent; the stack trace
	 * is printed and the error is not passed on.
	 */
	public static int getPackageVersionCode(Context context, String packageName) {
		int versionCode = -1;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;

	}

	/**
	 * Writes at full quality (100) and creates the file first if it is missing. Errors are not
	 * reported to the caller. Once the stream has opened, the finally block recycles the bitmap
	 * whether or not compression succeeded, so the caller must not draw it afterwards. If opening
	 * failed, the bitmap stays alive.
	 */
	public static void saveBitmap(String path, Bitmap bitmap, CompressFormat format) {

		OutputStream os = null;

		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			bitmap.compress(format, 100, os);
		} catch (Exception e) {

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Throwable e) {

				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
			}
		}
	}

	/**
	 * Each axis is scaled on its own, so the aspect ratio can change: a 200x100 source sized to
	 * 100x100 gets factors 0.5 and 1.0. The final true asks for filtered sampling.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		float scaleWidth = (float) newWidth / srcWidth;

		float scaleHeight = (float) newHeight / srcHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, true);

	}

	/**
	 * Slot 0 is centred, slots 1 to 9 sit around it at fixed multiples of the item size, and slot
	 * 10 sits near the bottom-right corner; any other type leaves (0,0). screenWidth / 2 is
	 * divided as an integer before the float multiply. Example with a 540x960 screen and a 100x100
	 * item: case 0 gives x = 270 - 50 = 220 and y = 480 - 50 = 430.
	 */
	public static Point getLayoutPoint1(int type, int screenWidth, int screenHeight, int itemWidth, int itemHeight) {

		Point point = new Point();
		switch (type) {

			case 0:

				point.x = screenWidth / 2 - itemWidth / 2;

				point.y = screenHeight / 2 - itemHeight / 2;

				break;
			case 1:

				point.x = (int) (screenWidth / 2 + itemWidth * 0.4f);

				point.y = (int) (itemWidth * 0.5);

				break;
			case 2:

				point.x = (int) (screenWidth / 2 + itemWidth * 1.5f);

				point.y = (int) (itemHeight * 1.4f);

				break;

			case 3:

				point.x = (int) (screenWidth / 2 + itemWidth * 1.6f);

				point.y = (int) (screenHeight / 2 - itemHeight * 0.2f);

				break;

			case 4:

				point.x = (int) (screenWidth / 2 + itemWidth * 0.8f);

				point.y = (int) (screenHeight / 2 + itemHeight * 1.2f);

				break;

			case 5:

				point.x = (int) (screenWidth / 2 - itemWidth * 0.7f);

				point.y = (int) (screenHeight / 2 + itemHeight * 1.6f);

				break;

			case 6:

				point.x = (int) (screenWidth / 2 - itemWidth * 2.1f);

				point.y = (int) (screenHeight / 2 + itemHeight * 1.0f);

				break;

			case 7:

				point.x = (int) (screenWidth / 2 - itemWidth * 2.6f);

				point.y = (int) (screenHeight / 2 - itemHeight * 0.4f);

				break;
			case 8:

				point.x = (int) (screenWidth / 2 - itemWidth * 2.2f);

				point.y = (int) (itemHeight * 1.2f);

				break;
			case 9:

				point.x = (int) (screenWidth / 2 - itemWidth * 1.0f);

				point.y = (int) (itemWidth * 0.35);

				break;

			case 10:

				point.x = (int) (screenWidth - itemWidth * 1.2f);

				point.y = (int) (screenHeight - itemHeight * 0.9f);
				break;

			default:
		}
		return point;

	}

	/**
	 * Slots run along the top and both sides, case 5 is centred near the bottom, and case 10 lands
	 * at 90% of the free space. For example, a 540x960 screen and a 100x100 item give case 10 the
	 * point ((540-100)*0.9, (960-100)*0.9) = (396, 774). Unknown types give (0,0).
	 */
	public static Point getLayoutPoint2(int type, int screenWidth, int screenHeight, int itemWidth, int itemHeight) {

		Point point = new Point();
		switch (type) {
			case 0:
				point.x = screenWidth / 2 - itemWidth / 2;
				point.y = (int) (itemHeight * 0.8f);
				break;
			case 1:
				point.x = (int) (screenWidth / 2 + itemWidth * 0.7);
				point.y = (int) (itemHeight * 0.3f);
				break;
			case 2:
				point.x = (int) (screenWidth - itemWidth * 1.2f);
				point.y = (int) (itemHeight * 1.3f);
				break;
			case 3:
				point.x = (int) (screenWidth - itemWidth * 1.35f);
				point.y = (int) (itemHeight * 2.55f);
				break;
			case 4:
				point.x = (int) (screenWidth - itemWidth * 2.2f);
				point.y = (int) (itemHeight * 3.6f);
				break;
			case 5:
				point.x = screenWidth / 2 - itemWidth / 2;
				point.y = (int) (screenHeight - itemHeight * 1.6f);
				break;
			case 6:
				point.x = (int) (itemWidth * 1.2f);
				point.y = (int) (itemHeight * 3.6f);
				break;
			case 7:
				point.x = (int) (itemWidth * 0.35f);
				point.y = (int) (itemHeight * 2.55f);
				break;
			case 8:
				point.x = (int) (itemWidth * 0.2f);
				point.y = (int) (itemHeight * 1.3f);
				break;
			case 9:
				point.x = (int) (screenWidth / 2 - itemWidth * 1.7f);
				point.y = (int) (itemHeight * 0.3f);
				break;
			case 10:
				point.x = (int) ((screenWidth - itemWidth) * 0.9f);
				point.y = (int) ((screenHeight - itemHeight) * 0.9f);
				break;
			default:
		}
		return point;

	}

	/**
	 * Places slots on a grid of 3 columns and 4 rows. Columns sit at 1.5, 3 and 4.5 gaps plus 0, 1
	 * or 2 item widths. Cases 1-3, 4-6 and 7-9 fill rows one to three, and cases 0 and 10 take the
	 * middle and right places of row four.
	 */
	public static Point getLayoutPoint3(int type, int screenWidth, int screenHeight, int itemWidth,
			int itemHeight) {

		Point point = new Point();
		// Each gap is half the spare space in one cell. Example: a 540x960 screen and a 100x160
		// item give xGap = (180-100)/2 = 40 and yGap = (240-160)/2 = 40, so case 2 is (120+100,
		// 40) = (220, 40). An item larger than a cell makes the gaps negative.
		int xGap = (screenWidth / 3 - itemWidth) / 2;
		int yGap = (screenHeight / 4 - itemHeight) / 2;
		switch (type) {
			case 0:
				point.x = xGap * 3 + itemWidth;
				point.y = (int) (itemHeight * 3 + yGap * 7f);
				break;
			case 1:
				point.x = (int) (xGap * 1.5f);
				point.y = (int) (yGap * 1.0f);
				break;
			case 2:
				point.x = (int) (xGap * 3.0f + itemWidth);
				point.y = (int) (yGap * 1.0f);
				break;
			case 3:
				point.x = (int) (xGap * 4.5f + itemWidth * 2);
				point.y = (int) (yGap * 1.0f);
				break;
			case 4:
				point.x = (int) (xGap * 1.5f);
				point.y = (int) (itemHeight + yGap * 3.0f);
				break;
			case 5:
				point.x = xGap * 3 + itemWidth;
				point.y = (int) (itemHeight + yGap * 3.0f);
				break;
			case 6:
				point.x = (int) (xGap * 4.5f + itemWidth * 2);
				point.y = (int) (itemHeight + yGap * 3.0f);
				break;
			case 7:
				point.x = (int) (xGap * 1.5f);
				point.y = (int) (itemHeight * 2 + yGap * 5.0f);
				break;
			case 8:
				point.x = xGap * 3 + itemWidth;
				point.y = (int) (itemHeight * 2 + yGap * 5.0f);
				break;
			case 9:
				point.x = (int) (xGap * 4.5f + itemWidth * 2);
				point.y = (int) (itemHeight * 2 + yGap * 5.0f);
				break;
			case 10:
				point.x = (int) (xGap * 4.5f + itemWidth * 2);
				point.y = (int) (itemHeight * 3 + yGap * 7f);
				break;
			default:
		}
		return point;

	}

	/**
	 * The three path builders differ only in their file-name prefix; each yields
	 * dataDir/<prefix>name.jpg inside the app's data directory.
	 */
	public static String getCnImagePath(Context context, String name) {
		return context.getApplicationInfo().dataDir + File.separator + "cnin_" + name + ".jpg";
	}

	public static String getLnImagePath(Context context, String name) {
		return context.getApplicationInfo().dataDir + File.separator + "lnin_" + name + ".jpg";
	}

	public static String getPnImagePath(Context context, String name) {
		return context.getApplicationInfo().dataDir + File.separator + "pnin_" + name + ".jpg";
	}

	/**
	 * shadowHeight comes before shadowWidth. The result is a new ARGB_8888 bitmap of that size. It
	 * holds the source, fitted and centred with its aspect ratio kept inside the area shrunk by
	 * the offsets, with a tinted, blurred shadow shifted by the offsets behind it. The source
	 * itself is not recycled here.
	 */
	public static Bitmap createShadowBitmap(Bitmap shadowSrc, int shadowHeight, int shadowWidth,
			int shadowColor, int shadowBlurRadius, float shadowOffsetX, float shadowOffsetY) {

		Bitmap shadowBitmap = null;

		try {

			// ALPHA_8 keeps only coverage; colour comes later from the paint when this mask is
			// drawn.
			shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Config.ALPHA_8);

			Matrix scaleToFit = new Matrix();

			RectF src = new RectF(0, 0, shadowSrc.getWidth(), shadowSrc.getHeight());

			RectF dst = new RectF(0, 0, shadowWidth - shadowOffsetX, shadowHeight
					- shadowOffsetY);

			scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

			Matrix dropShadow = new Matrix(scaleToFit);

			dropShadow.postTranslate(shadowOffsetX, shadowOffsetY);

			Canvas maskCanvas = new Canvas(shadowBitmap);

			Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			maskCanvas.drawBitmap(shadowSrc, scaleToFit, maskPaint);
			// With SRC_OUT, the shifted copy survives only where the first, unshifted drawing left
			// the mask transparent. The mask therefore keeps only the part of the shadow that the
			// image will not cover.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

			maskCanvas.drawBitmap(shadowSrc, dropShadow, maskPaint);
			BlurMaskFilter filter = new BlurMaskFilter(shadowBlurRadius, BlurMaskFilter.Blur.NORMAL);
			// reset clears the SRC_OUT mode before the paint is reused to tint and blur the mask.
			maskPaint.reset();
			maskPaint.setAntiAlias(true);
			maskPaint.setColor(shadowColor);
			maskPaint.setMaskFilter(filter);
			maskPaint.setFilterBitmap(true);

			Bitmap ret = Bitmap.createBitmap(shadowWidth, shadowHeight, Config.ARGB_8888);

			Canvas retCanvas = new Canvas(ret);

			retCanvas.drawBitmap(shadowBitmap, 0, 0, maskPaint);
			// The source is drawn last, unshifted and with no paint, so it sits above the shadow.
			retCanvas.drawBitmap(shadowSrc, scaleToFit, null);

			shadowBitmap.recycle();
			// Reusing shadowSrc as the result lets one return statement serve both the success
			// path and the catch paths.
			shadowSrc = ret;

		} catch (Exception e) {
			// On failure the source bitmap is returned unchanged.

		} catch (OutOfMemoryError e) {
			// On failure the source bitmap is returned unchanged.

		}

		return shadowSrc;

	}
}
