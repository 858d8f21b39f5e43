package com.quarario.tecmypeapp.Activities.Impresion;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmaps as ESC/POS raster images.
 */
public class PrintPicture {
    /**
     * The bitmap scaled to nWidth dots (rounded up to whole bytes), made black and white, as the
     * raster command GS v 0 in mode nMode (0 normal, 1 double width, 2 double height, 3 both).
     * Dark pixels print; transparent ones do not.
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, int nWidth, int nMode) {
        int width = (nWidth + 7) / 8 * 8;
        int height = Math.max(1, mBitmap.getHeight() * width / mBitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);

        int bytesPerRow = width / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) nMode;
        data[4] = (byte) (bytesPerRow % 256);
        data[5] = (byte) (bytesPerRow / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && gray < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
