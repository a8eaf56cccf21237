/*
 * Draws ten digit pictures, each clipped to a shape path, at fixed layout points, and reports
 * which one the user taps. configure must run first. It sets the picture type, computes the ten
 * points, loads source pictures from files or bundled resources, loads the shape path and builds
 * the shaped bitmaps kept in drawBitmaps. onDraw scales each built bitmap into its cell through
 * drawMatrix, and redraws every 100 ms until a build has set ready. A touch down picks the digit
 * under the finger, and the following touch up passes its label to the DigitListener; a failed
 * rebuild is retried through ShapeViewHandler.
 */
package com.zennolix.theme.dpicture.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.zennolix.theme.circle.kongfutea.R;
import com.zennolix.theme.dpicture.base.common.ImageUtils;
import com.zennolix.theme.dpicture.base.common.ThemeConstants;
import com.zennolix.theme.dpicture.base.common.ScreenMetrics;
import com.zennolix.theme.dpicture.base.common.ShapePathLoader;

import java.io.File;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class LockStylePictureShapeView extends View {
    /**
     * Static, so every instance shares it; counts failed rebuilds so at most 10 retries are queued
     * before it resets to 0.
     */
    private static int retryCount;
    /**
     * ARGB_4444 when density is above 2, else ARGB_8888; used for each shaped bitmap built per
     * digit.
     */
    private Bitmap.Config bitmapConfig;
    private int bitmapHeight;
    private Paint bitmapPaint;
    private int bitmapWidth;
    private float cellHeight;
    private float cellWidth;
    private int color;
    private Context context;
    private float density;
    private Paint borderPaint;
    private DigitListener digitListener;
    /**
     * Top-left corner of each digit's cell, indexed by digit; filled by computePoints only for
     * picture types 4, 5 and 2.
     */
    private Point[] digitPoints;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Reused for every digit: onDraw rebuilds it from setTranslate before each drawDigit call, and
     * drawDigit draws with whatever it then holds.
     */
    private final Matrix drawMatrix;
    private boolean hapticEnabled;
    private float hitScale;
    private int pictureType;
    private boolean maskEnabled;
    private ScreenMetrics metrics;
    /**
     * Set to false while buildDigitBitmap runs and to true when one completes; onDraw draws
     * nothing until it is true.
     */
    private boolean ready;
    private float scale;
    /**
     * -1 means no digit is selected; otherwise an index into digitPoints and digitLabels.
     */
    private int selectedIndex;
    private Path shapePath;
    private float strokeWidth;
    /**
     * Source pictures keyed "0" to "9"; drawBitmaps holds the shaped, bordered results built from
     * them under the same keys.
     */
    private HashMap<String, Bitmap> digitBitmaps;
    private HashMap<String, Bitmap> drawBitmaps;
    private String[] digitLabels;
    private String[] digitNames;
    private float textBaseline;
    private Paint textPaint;
    private float textSize;
    private boolean touchEnabled;
    private boolean showBorder;
    private boolean showText;
    private float cornerRadius;
    private int borderAlpha;
    private int viewWidth;
    public int viewHeight;
    BitmapFactory.Options decodeOptions;
    private Handler reloadHandler;

    public LockStylePictureShapeView(Context context) {
        this(context, null);
    }

    public LockStylePictureShapeView(Context context, AttributeSet set) {
        super(context, set);

        drawMatrix = new Matrix();
        bitmapPaint = new Paint();
        textPaint = new Paint();
        selectedIndex = -1;
        digitLabels = new String[10];
        digitNames = new String[10];
        touchEnabled = true;
        hitScale = 0.8F;
        textSize = 30F;
        scale = 1.0F;
        showText = false;
        maskEnabled = false;
        showBorder = false;
        hapticEnabled = false;
        strokeWidth = 15F;
        digitBitmaps = new HashMap<>();
        drawBitmaps = new HashMap<>();
        digitPoints = new Point[10];
        reloadHandler = new ShapeViewHandler(this);
        this.context = context.getApplicationContext();
        metrics = ScreenMetrics.getInstance(this.context);
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        setClickable(true);
        // Replaces the 30F default with the dimension resource before textPaint is configured.
        textSize = this.context.getResources().getDimension(R.dimen.shape_digit_size);
        strokeWidth = 5F * metrics.density;

        // Source bitmaps are built at 1.5 column widths and drawn into cells of 0.6 column widths;
        // with columnWidth 100, a bitmap is 150 px, a cell 60 px and the view 330 by 360 px.
        bitmapWidth = (int) (metrics.columnWidth * 1.5f);
        bitmapHeight = bitmapWidth;

        cellWidth = metrics.columnWidth * 3 / 5;
        cellHeight = cellWidth;

        viewWidth = (int) (cellWidth * 5.5f);
        viewHeight = (int) (cellWidth * 6.0f);

        color = -1;
        showText = false;
        maskEnabled = false;
        shapePath = new Path();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        Paint.FontMetrics fontmetrics = textPaint.getFontMetrics();
        // Offset from the text centre to its baseline, so text drawn at y + textBaseline is
        // vertically centred on y; with ascent -28 and bottom 8 it is (8 + 28) / 2 - 8 = 10.
        textBaseline = (fontmetrics.bottom - fontmetrics.ascent) / 2.0F - fontmetrics.bottom;
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        // DST_OVER paints the stroke behind what is already drawn, so in buildDigitBitmap it only
        // shows where the shaped picture left transparent pixels, outside the shape's edge.
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        borderPaint.setStrokeWidth(strokeWidth);
        // Clears no flags and adds anti-aliasing and bitmap filtering to every draw on a canvas
        // that uses it.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapConfig = metrics.density > 2.0F ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;

    }

    /**
     * pictureType must be set before computePoints and loadDigitBitmaps, and the colour, border
     * alpha and shape path before rebuildDigitBitmaps, because all of them are baked into the
     * built bitmaps.
     */
    public void configure(int type, int shapeId, boolean showText, boolean maskEnabled, boolean showBorder, int color, int borderAlpha, float scale) {
        pictureType = type;
        this.showText = showText;
        this.maskEnabled = maskEnabled;
        this.showBorder = showBorder;
        this.borderAlpha = borderAlpha;
        this.scale = scale;
        computePoints();
        setColor(color);
        fillDigitLabels();
        loadDigitBitmaps();
        updateBorderPaint();
        setShapePath(shapeId);
        rebuildDigitBitmaps();
    }

    /**
     * Any other type leaves digitPoints as it was.
     */
    private void computePoints() {
        switch (pictureType) {
            case 4:
                for (int i = 0; i < 10; i++) {
                    digitPoints[i] = ImageUtils.getLayoutPoint2(i, viewWidth, viewHeight, (int) cellWidth, (int) cellHeight);
                }

                break;
            case 5:
                for (int i = 0; i < 10; i++) {
                    digitPoints[i] = ImageUtils.getLayoutPoint1(i, viewWidth, viewHeight, (int) cellWidth, (int) cellHeight);
                }

                break;
            case 2:
                for (int i = 0; i < 10; i++) {
                    digitPoints[i] = ImageUtils.getLayoutPoint3(i, viewWidth, viewHeight, (int) cellWidth, (int) cellHeight);
                }

                break;
        }
    }

    /**
     * Border alpha is baked into the built bitmaps, so they are rebuilt at once.
     */
    public void setBorderAlph(int alpha) {
        borderAlpha = alpha;
        updateBorderPaint();
        rebuildDigitBitmaps();
    }

    /**
     * Changes only the paints; the built bitmaps show the new colour after the next rebuild.
     */
    public void setColor(int newColor) {
        color = newColor;
        textPaint.setColor(newColor);
        updateBorderPaint();
    }

    /**
     * Scale is applied through drawMatrix at draw time, so no rebuild is needed.
     */
    public void setScale(float newScale) {
        scale = newScale;
        invalidate();
    }

    private void updateBorderPaint() {
        borderPaint.setColor(color);
        // Runs after setColor, so the colour's own alpha is replaced by the border alpha.
        borderPaint.setAlpha(borderAlpha);
    }

    /**
     * The path is sized to bitmapWidth by bitmapHeight, the same bounds used for each built
     * bitmap.
     */
    private void setShapePath(int shapeId) {
        shapePath.rewind();
        shapePath = ShapePathLoader.getShapePath(getContext(), shapeId, bitmapWidth, bitmapHeight);
    }


    /**
     * A digit whose load throws keeps its previous entry; an OutOfMemoryError retries with the
     * bundled resource, and any failure of that is swallowed too.
     */
    private void loadDigitBitmaps() {
        for (int i = 0; i < 10; i++) {
            try {
                try {
                    Bitmap bitmap = loadDigitBitmap(String.valueOf(i));
                    digitBitmaps.put(String.valueOf(i), bitmap);
                } catch (Exception ignored) {
                } catch (OutOfMemoryError outOfMemoryError) {
                    // fall back to the bundled digit resource
                    Bitmap bitmap = decodeDigitResource(i);
                    digitBitmaps.put(String.valueOf(i), bitmap);
                }
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }

    }

    /**
     * From KitKat on the default decode config is used; below it decodeOptions requests ARGB_4444.
     * resourceIds is indexed by digit.
     */
    private Bitmap decodeDigitResource(int i) {
        Bitmap bitmap;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            bitmap = BitmapFactory.decodeResource(getResources(), ThemeConstants.resourceIds[i]);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), ThemeConstants.resourceIds[i], decodeOptions);
        }
        return bitmap;
    }

    /**
     * Uses the picture file for the current type when it exists and decodes, otherwise the bundled
     * resource.
     * digit must parse as an int from 0 to 9.
     */
    private Bitmap loadDigitBitmap(String digit) {
        String path = "";
        switch (pictureType) {
            case 4:
                path = ImageUtils.getLnImagePath(context, digit);
                break;
            case 5:
                path = ImageUtils.getCnImagePath(context, digit);
                break;
            case 2:
                path = ImageUtils.getPnImagePath(context, digit);
                break;
        }
        Bitmap bitmap = null;
        if (new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            bitmap = decodeDigitResource(Integer.parseInt(digit));
        }
        return bitmap;
    }

    public void setOnLDigitListener(DigitListener listener) {
        digitListener = listener;
    }

    /**
     * Only called with selectedIndex already set to a valid index.
     */
    private void notifySelected() {
        if (digitListener != null) {
            digitListener.onDigitSelected(digitLabels[selectedIndex]);
        }
    }

    public void clearSelection() {
        selectedIndex = -1;
        invalidate();
    }

    private void fillDigitLabels() {
        for (int i = 0; i < 10; i++) {
            digitLabels[i] = String.valueOf(i);
        }

    }

    /**
     * Ignores the parent's measure specs; the size is fixed by the constructor.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     * hapticEnabled is false unless changed; the flags make the feedback ignore both view and
     * system haptic settings.
     */
    private int selectDigitAt(float x, float y) {
        int i = findDigitIndex(x, y);
        if (i != -1) {
            selectedIndex = i;
            if (hapticEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            return selectedIndex;
        } else
            return -1;
    }

    // Hit area is a centred square of hitScale times the cell size; the last matching digit wins.
    private int findDigitIndex(float x, float y) {
        // Both axes use cellHeight: with cellHeight 60 and hitScale 0.8 the square is 48 px inset
        // by 6, so for a cell at (100, 200) x must lie strictly between 106 and 154 and y between
        // 206 and 254.
        float hitSize = cellHeight * hitScale;
        float markerAndKeypadMargins = (cellHeight - hitSize) / 2.0F;
        int i = -1;
        for (int index = 0; index < 10; index++) {
            Point point = digitPoints[index];

            if (x > point.x + markerAndKeypadMargins && x < point.x + markerAndKeypadMargins + hitSize && y > point.y + markerAndKeypadMargins && y < point.y + markerAndKeypadMargins + hitSize) {
                i = index;
            }
        }

        return i;
    }


    /**
     * getAction is compared unmasked, so moves and extra-finger pointer actions fall to default
     * and return false, as does every event while touch or the view is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (touchEnabled && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleTouchDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                    handleTouchUp(event);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    clearSelection();
                    break;

                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Reports the digit chosen on touch down wherever the finger lifts; an up with no selection
     * does nothing.
     */
    private void handleTouchUp(MotionEvent event) {
        if (selectedIndex != -1) {
            notifySelected();
            invalidate();
        }
    }

    /**
     * Clearing first makes a miss leave selectedIndex at -1; only the hit cell's rectangle is
     * invalidated.
     */
    private void handleTouchDown(MotionEvent event) {
        clearSelection();

        int index = selectDigitAt(event.getX(), event.getY());
        if (index != -1) {
            float x = digitPoints[index].x;
            float y = digitPoints[index].y;
            invalidate((int) x, (int) y, (int) (x + this.cellWidth), (int) (y + this.cellHeight));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (ready) {
            canvas.setDrawFilter(drawFilter);
            bitmapPaint.reset();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setXfermode(null);

            // The matrix maps bitmap pixel p to point + offset + centre + scale * (p - centre).
            // With bitmap 150, cell 60 and scale 1, the ratio is 0.4 and the offset -45, so p = 0
            // lands at the cell's corner and p = 150 at 60 px.
            float ratioX = cellWidth / (bitmapWidth * 1f);
            float scaleX = scale * ratioX;
            float ratioY = cellHeight / (bitmapHeight * 1f);
            float scaleY = scale * ratioY;
            int offsetX = (int) ((cellWidth - bitmapWidth) / 2.0F);
            int offsetY = (int) ((cellHeight - bitmapHeight) / 2.0F);
            cornerRadius = cellWidth / 4.0F;
            for (int i = 0; i < 10; i++) {
                drawMatrix.setTranslate(digitPoints[i].x + offsetX, digitPoints[i].y + offsetY);
                drawMatrix.preTranslate(bitmapWidth / 2, bitmapHeight / 2);
                drawMatrix.preScale(scaleX, scaleY);
                drawMatrix.preTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
                drawDigit(canvas, digitPoints[i], digitLabels[i], i);
            }

        } else {
            // Keeps polling every 100 ms until a build sets ready.
            postInvalidateDelayed(100L);
        }
    }

    /**
     * A missing or recycled bitmap is rebuilt once, and the digit is skipped if that fails;
     * exceptions are swallowed so the rest of the onDraw loop still runs.
     */
    private void drawDigit(Canvas canvas, Point point, String label, int i) {
        try {
            Bitmap bitmap = drawBitmaps.get(label);
            if (bitmap == null || bitmap.isRecycled()) {
                buildDigitBitmap(i);
                bitmap = drawBitmaps.get(label);
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
            }
            Bitmap shown;
            if (maskEnabled) {
                // With the mask on, a shadowed copy is made on every draw rather than cached.
                shown = ImageUtils.createShadowBitmap(bitmap, bitmap.getHeight(), bitmap.getWidth(), 0xff000000, (int) (3F * density), 1.0F, 3F);
            } else {
                shown = bitmap;
            }
            canvas.drawBitmap(shown, drawMatrix, bitmapPaint);

        } catch (Exception ignored) {
        }
    }

    /**
     * Old bitmaps are recycled before each rebuild; a recycled one left in drawBitmaps is rebuilt
     * by drawDigit. Any exception queues message 1, which ShapeViewHandler turns into another call
     * here after 50 ms.
     */
    public void rebuildDigitBitmaps() {
        try {
            for (int i = 0; i < 10; i++) {
                Bitmap bitmap = drawBitmaps.get(String.valueOf(i));
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                buildDigitBitmap(i);
            }

            invalidate();
        } catch (Exception e) {
            retryCount++;
            if (retryCount <= 10) {
                reloadHandler.sendEmptyMessageDelayed(1, 50L);
            } else {
                retryCount = 0;
            }
        }
    }

    /**
     * Catches only OutOfMemoryError; other exceptions reach rebuildDigitBitmaps. After an
     * OutOfMemoryError no entry is stored and ready stays false.
     */
    private void buildDigitBitmap(int i) {
        try {
            ready = false;
            int width = bitmapWidth;
            int height = bitmapHeight;
            Bitmap bitmap = ImageUtils.scaleBitmap(digitBitmaps.get(String.valueOf(i)), width, height);

            Bitmap bitmapTarget = Bitmap.createBitmap(width, height, bitmapConfig);
            Canvas canvas = new Canvas(bitmapTarget);
            canvas.setDrawFilter(drawFilter);
            // The PathShape's standard size equals the bounds, so path coordinates map one to one
            // onto bitmapTarget; the CLAMP shader fills the shape with the scaled picture.
            ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(shapePath, width, height));
            BitmapShader bitmapShader = new BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.setBounds(0, 0, width, height);
            shapeDrawable.draw(canvas);

            if (showBorder) {
                canvas.drawPath(shapePath, borderPaint);

            }
            if (showText) {
                float x = (bitmapWidth / 2);
                // Bitmaps are square, so bitmapWidth serves as the vertical centre too.
                float y = (bitmapWidth / 2);
                canvas.drawText(digitLabels[i], x, y + textBaseline, textPaint);
            }
            // The shader's pixels are already drawn into bitmapTarget, so the scaled bitmap is no
            // longer needed.
            recycleBitmap(bitmap);
            drawBitmaps.put(String.valueOf(i), bitmapTarget);
            ready = true;
        } catch (OutOfMemoryError outOfMemoryError) {
            return;
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * Writes each built bitmap, PNG-compressed, into the app's external pictures directory, named
     * by the type's prefix and the digit; other types get an empty prefix.
     */
    public void saveDigitBitmaps() {
        String maskType = "";
        switch (pictureType) {
            case 4:
                maskType = "lnin_mask_";
                break;
            case 5:
                maskType = "cnin_mask_";
                break;
            case 2:
                maskType = "pnin_mask_";
                break;
        }

        for (int j = 0; j < 10; j++) {
            String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + maskType + j + ".jpg";
            ImageUtils.saveBitmap(path, drawBitmaps.get(String.valueOf(j)), Bitmap.CompressFormat.PNG);
        }
    }
}
