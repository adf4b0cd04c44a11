/*
 * Stand-in for JniBitmapHolder (com.jni.bitmap_operations, AndroidJniBitmapOperations), which is
 * not served: it keeps the bitmap's ARGB pixels in a ByteBuffer, as the native library does, and
 * does the rotations and flips on them in Java instead of in native code.
 */
package com.jni.bitmap_operations;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class JniBitmapHolder {
    /**
     * The stored pixels, one ARGB int each, row by row; null when nothing is stored.
     */
    public ByteBuffer _handler;

    private int width;
    private int height;

    public JniBitmapHolder() {
    }

    public void storeBitmap(final Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        store(pixels, w, h);
    }

    public void rotateBitmapCcw90() {
        if (_handler == null) {
            return;
        }
        final int[] src = pixels();
        final int[] dst = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[(width - 1 - x) * height + y] = src[y * width + x];
            }
        }
        store(dst, height, width);
    }

    public void rotateBitmapCw90() {
        if (_handler == null) {
            return;
        }
        final int[] src = pixels();
        final int[] dst = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[x * height + (height - 1 - y)] = src[y * width + x];
            }
        }
        store(dst, height, width);
    }

    public void rotateBitmap180() {
        if (_handler == null) {
            return;
        }
        final int[] src = pixels();
        final int[] dst = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            dst[src.length - 1 - i] = src[i];
        }
        store(dst, width, height);
    }

    /**
     * Unlike the library's native method, which works on the buffer it is passed, this stub
     * ignores handler and flips the pixels it has stored.
     */
    public void jniFlipBitmapHorizontal(final ByteBuffer handler) {
        final int[] src = pixels();
        final int[] dst = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[y * width + (width - 1 - x)] = src[y * width + x];
            }
        }
        store(dst, width, height);
    }

    /**
     * handler is ignored here too, and the stored pixels are flipped.
     */
    public void jniFlipBitmapVertical(final ByteBuffer handler) {
        final int[] src = pixels();
        final int[] dst = new int[src.length];
        for (int y = 0; y < height; y++) {
            System.arraycopy(src, y * width, dst, (height - 1 - y) * width, width);
        }
        store(dst, width, height);
    }

    public Bitmap getBitmap() {
        if (_handler == null) {
            return null;
        }
        return Bitmap.createBitmap(pixels(), width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmapAndFree() {
        final Bitmap bitmap = getBitmap();
        freeBitmap();
        return bitmap;
    }

    /**
     * Only drops the reference for the garbage collector, whereas the library frees the native
     * memory holding the pixels.
     */
    public void freeBitmap() {
        _handler = null;
    }

    private int[] pixels() {
        final int[] pixels = new int[width * height];
        _handler.asIntBuffer().get(pixels);
        return pixels;
    }

    private void store(final int[] pixels, final int w, final int h) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4);
        buffer.asIntBuffer().put(pixels);
        _handler = buffer;
        width = w;
        height = h;
    }
}
