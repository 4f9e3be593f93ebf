/*
 * Every helper reads its image through one shared cache. load decodes a class-path image the first
 * time its path is asked for and returns that same Bitmap after that, so every view drawing the
 * image shares one bitmap. load is synchronized, so two first calls for one path decode it only
 * once.
 */
package com.lorvatix.mobile.keyboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The keyboard's images, read from the class path (/picture/*.png) and decoded once per path.
 * setImage, setDrawable and applyBackground set a view's background; setScaledImage and
 * setScaledDrawable set an ImageView's picture, scaled to width × height. A *.9.png read this
 * way has no compiled nine-patch chunk: its 1-pixel marker border is cut off and the rest stretched.
 */
public final class DrawableLoader {

    /**
     * Keyed by the path exactly as it is passed, so two spellings of one file are decoded twice.
     * Entries are never removed.
     */
    private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private DrawableLoader() {
    }

    private static synchronized Bitmap load(String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            // try-with-resources closes the stream. An IOException answers null and leaves nothing
            // cached, so the next call tries again.
            try (InputStream in = DrawableLoader.class.getResourceAsStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
            if (path.endsWith(".9.png")) {
                // Cuts one pixel off each side, so a 30×40 file gives 28×38 taken from (1,1). The
                // cut bitmap is the one that is cached.
                bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
            }
            bitmaps.put(path, bitmap);
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public static void setImage(String path, View view) {
        // Each call makes a new BitmapDrawable over the cached Bitmap, stretched to the view's
        // size as its background.
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), load(path)));
    }

    public static void setDrawable(String path, View view) {
        setImage(path, view);
    }

    public static void applyBackground(String path, View view) {
        setImage(path, view);
    }

    public static void setScaledImage(String path, ImageView view, int width, int height) {
        // Scales to the given size with filtering on. The cached bitmap keeps its own size for
        // other callers.
        view.setImageBitmap(Bitmap.createScaledBitmap(load(path), width, height, true));
    }

    public static void setScaledDrawable(String path, ImageView view, int width, int height) {
        setScaledImage(path, view, width, height);
    }
}
