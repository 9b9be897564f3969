package com.zalmefen.connect.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a reference code as a Code 128 barcode.
 */
public final class BarcodeGenerator {
    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;

    private final String code;
    private final Callback callback;

    public interface Callback {
        /**
         * Receives the barcode, or null when the code cannot be encoded.
         */
        void onBarcodeGenerated(Bitmap bitmap);
    }

    public BarcodeGenerator(String code, Callback callback) {
        this.code = code;
        this.callback = callback;
    }

    /**
     * Encodes the code and hands the result to the callback on the calling thread. Code 128 takes
     * ASCII only, so other characters give null.
     */
    public void generate() {
        Bitmap bitmap = null;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, WIDTH, HEIGHT);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        callback.onBarcodeGenerated(bitmap);
    }
}
