/*
 * Loads a picked image downscaled and shrinks it as JPEG. loadScaledBitmap reads the image bounds
 * in a first pass and picks an integer sample size from them. It then decodes in a second pass and
 * hands the result to compressBitmap, which re-encodes at falling JPEG quality until the output is
 * at most 100 KB, then decodes it back. encodeToBase64 turns a bitmap into Base64 JPEG text and
 * returns null for a null bitmap or on I/O failure.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    private final static int SIZE = 480;//裁剪后的大小

    /**
     * The content stream is opened twice because the bounds-only decode consumes it; the second
     * open reads the image from the start.
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri imgUri) throws FileNotFoundException, IOException {
        int preferWidth = SIZE;  // 照片预设宽度 (自行设定预设值)
        int preferHeight = 800; // 照片预设高度 (自行设定预设值)

        InputStream inputStream = activity.getContentResolver().openInputStream(imgUri); // 取得选取照片之 InputStream
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 设定只解析图片大小，不把照片放入内存
        options.inDither = true; // 解码时处理图片失真
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 设定解码图片的采样为ARGB_8888

        BitmapFactory.decodeStream(inputStream, null, options); // 取得照片之原始尺寸
        inputStream.close();

        int srcWidth = options.outWidth; // 照片原始宽度

        int srcHeight = options.outHeight; // 照片原始高度

        // When the stream can't be decoded as an image, both bounds stay -1 and the method returns
        // null.
        if (srcWidth == -1 || srcHeight == -1) {
            return null;
        }

        int ratio = 1;

        // The longer side decides the scale. A landscape 3000x2000 image gets ratio 3000/480 = 6,
        // and a portrait 1080x1920 image gets 1920/800 = 2. Images within the limits keep ratio 1.
        if (srcWidth > srcHeight) {
            if (srcWidth > preferWidth) {
                ratio = srcWidth / preferWidth;
            }
        } else {
            if (srcHeight > preferHeight) {
                ratio = srcHeight / preferHeight;
            }
        }
        if (ratio <= 0) {
            ratio = 1;
        }

        options.inJustDecodeBounds = false; // 解析照片并放入内存
        // An inSampleSize of n decodes about every n-th pixel in each direction, which cuts memory
        // by roughly n squared before the bitmap is built.
        options.inSampleSize = ratio;
        options.inDither = true; // 解码时处理图片失真
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 设定解码图片的采样为ARGB_8888

        inputStream = activity.getContentResolver().openInputStream(imgUri); // 取得原图片之InputStream
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options); // 解析图片并放入bitmap变数中
        inputStream.close();

        bitmap = compressBitmap(bitmap);
        return bitmap;
    }

    /**
     * 压缩bitmap，直至图片小于100K
     *
     * @param image
     * @return
     */
    public static Bitmap compressBitmap(Bitmap image) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Size is compared in whole kilobytes. A 250 KB first encoding, for example, is encoded
        // again at quality 100, then 90, 80 and so on, lowering the quality by 10 each pass until
        // the output is 100 KB or less.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality = quality - 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the JPEG bytes back gives a bitmap with the compressed quality and the same
        // pixel size.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static String encodeToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 keeps the full image detail in the Base64 text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
