/*
 * Static helpers for the overlay UI. They resolve colours through OverlayManager's context, read
 * the screen size, convert dp to pixels, parse hex colour strings and build a flat JSON object of
 * string pairs. They also make GradientDrawable backgrounds, load drawables from a URL or a zip
 * entry, and hand out panel ids. The methods stand alone, except that createRoundedBackground
 * converts its stroke width with dpToPx and toJson escapes keys with escapeJson. The only state is
 * the atomic id counter.
 */
package com.automation.assist;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

/**
 * Small helpers for the script UI: colours, sizes, JSON text and images.
 */
public class AssistHelper {
    /**
     * Starts at 0, so the first nextId returns 1. AtomicInteger keeps ids distinct when several
     * threads ask at once.
     */
    private static final AtomicInteger lastId = new AtomicInteger();

    public static int getColor(int colorId) {
        // Resolves the resource through the context held by the OverlayManager singleton, so it
        // depends on that singleton having been given a context.
        return OverlayManager.getInstance().context.getResources().getColor(colorId);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: at density 1.5, 3 dp gives 4.5, which is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * "RRGGBB" is opaque and "AARRGGBB" is taken as given; anything else throws.
     */
    public static int parseHex(String hex) {
        // Parsing comes before the length check, so text that is not hex throws
        // NumberFormatException before the IllegalArgumentException below. A long is used so that
        // eight digits above 7FFFFFFF still parse.
        long value = Long.parseLong(hex, 16);
        if (hex.length() == 6) {
            // Example: "FF8800" parses to 0xFF8800, and OR-ing the alpha byte gives 0xFFFF8800.
            return (int) value | 0xFF000000;
        }
        if (hex.length() == 8) {
            // Example: "80FF0000" parses to the long 0x80FF0000, and the cast keeps its low 32
            // bits, giving a negative int with alpha 0x80.
            return (int) value;
        }
        throw new IllegalArgumentException("color: " + hex);
    }

    /**
     * Keys are escaped; values go in as they are, since EditText text is escaped when collected.
     */
    public static String toJson(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A length above 1 means a pair already follows the opening brace, so commas go only
            // between pairs: {"a":"1","b":"2"}. An empty map gives {}.
            if (sb.length() > 1) {
                sb.append(',');
            }
            // Pairs come out in the map's iteration order.
            sb.append('"').append(escapeJson(e.getKey())).append("\":\"").append(e.getValue()).append('"');
        }
        return sb.append('}').toString();
    }

    public static String escapeJson(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        // Everything from 0x20 up, non-ASCII included, is copied unchanged.
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /** A shape of the given kind (GradientDrawable's), fill, stroke width in dp and colour, radius. */
    public static Drawable createRoundedBackground(Context context, int shape, int fillColor, int strokeWidth, int strokeColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        // Only the stroke width goes through dpToPx; the radius is passed to setCornerRadius as
        // given, in pixels.
        drawable.setStroke(dpToPx(context, strokeWidth), strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Null when the image cannot be fetched or decoded. */
    public static Drawable loadDrawableFromUrl(String url) {
        try {
            // openStream makes a blocking network connection, and Android rejects network I/O on
            // the main thread, so callers run this off it.
            InputStream in = new URL(url).openStream();
            try {
                // createFromStream yields null for data it cannot decode. The finally block closes
                // the stream even when decoding throws.
                return Drawable.createFromStream(in, url);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, a malformed URL included, is logged under tag NX and turned into null.
            Log.i("NX", "err:" + e.toString());
            return null;
        }
    }

    /** Null when the archive or the entry cannot be read. */
    public static Drawable loadZipDrawable(String zip, String entry) {
        try {
            ZipFile file = new ZipFile(zip);
            try {
                // getEntry returns null for a name that is absent, and getInputStream then throws,
                // which the catch below turns into null. The archive is closed only after decoding
                // has read the stream.
                return Drawable.createFromStream(file.getInputStream(file.getEntry(entry)), entry);
            } finally {
                file.close();
            }
        } catch (Exception e) {
            Log.i("NX", "err:" + e.toString());
            return null;
        }
    }

    /** Small increasing ids, one per panel. */
    public static int nextId() {
        // Ids are never reset or reused.
        return lastId.incrementAndGet();
    }
}
