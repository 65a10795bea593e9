/*
 * Loads an image from a content Uri as a bitmap fitted to a requested size, turning portrait
 * images by 90 degrees so the long edge runs across. The stream is read twice: a bounds-only pass
 * gives the dimensions, which calcInSampleSize turns into a power-of-two subsample, and a second
 * pass decodes the reduced pixels. A Matrix then rotates and scales uniformly so the result fits
 * within widthReq by heightReq.
 */
package asia.remix.library;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MyImage {

    static final String TAG = "MyImage";

    public static Bitmap getBitmapSimilar(ContentResolver contentResolver, Uri uri, int widthReq, int heightReq) throws FileNotFoundException, IOException {
        // Defaults to RGB_565, two bytes per pixel.
        return getBitmapSimilar(contentResolver, uri, widthReq, heightReq, Bitmap.Config.RGB_565);
    }

    public static Bitmap getBitmapSimilar(ContentResolver contentResolver, Uri uri, int widthReq, int heightReq, Bitmap.Config inPreferredConfig) throws FileNotFoundException, IOException {
        Bitmap result = null;
        InputStream stream = null;
        Bitmap bitmapSrc = null;
        Log.d(TAG, "★" + uri.toString());
        // A zero size is rejected before any stream is opened.
        if (0 == widthReq || 0 == heightReq) {
            throw new IllegalArgumentException(String.format("must 0 < %dx%d", widthReq, heightReq));
        }
        try {
            stream = contentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = inPreferredConfig;

            //サイズ取得
            BitmapFactory.decodeStream(stream, null, options);
            // The bounds pass consumes the stream, so it is reopened for the real decode.
            stream.close();
            //リサイズ
            options.inSampleSize = calcInSampleSize(options, widthReq, heightReq);
            options.inJustDecodeBounds = false;
            stream = contentResolver.openInputStream(uri);
            bitmapSrc = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            // decodeStream gives null when the data cannot be decoded, and the caller gets null
            // too.
            if (null == bitmapSrc) {
                Log.d(TAG, "★null==bitmapSrc");
                return null;
            }
            //位置とサイズを揃える
            Matrix matrix = new Matrix();

            float widthScale, heightScale;
            if (bitmapSrc.getWidth() < bitmapSrc.getHeight()) {
                Log.d(TAG, "★縦長→-90度回転");
                // The scales are swapped because the source height becomes the width after
                // rotation; a 600x800 source with a 400x300 request gives 400/800 and 300/600,
                // both 0.5, so the result is 400x300.
                widthScale = (float) widthReq / bitmapSrc.getHeight();
                heightScale = (float) heightReq / bitmapSrc.getWidth();

                matrix.setRotate(90, bitmapSrc.getWidth() / 2, bitmapSrc.getHeight() / 2);
            } else {
                Log.d(TAG, "★横長のまま");
                widthScale = (float) widthReq / bitmapSrc.getWidth();
                heightScale = (float) heightReq / bitmapSrc.getHeight();
            }
            // Taking the smaller scale for both axes keeps the aspect ratio and keeps both sides
            // within the request.
            matrix.preScale(Math.min(widthScale, heightScale), Math.min(widthScale, heightScale));
            result = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
            Log.d(TAG, String.format("★%dx%d←%dx%d", result.getWidth(), result.getHeight(), bitmapSrc.getWidth(), bitmapSrc.getHeight()));
        } finally {
            // Closes the stream when decoding threw before the explicit close.
            if (null != stream) {

                stream.close();
            }
            // createBitmap hands back the source itself when nothing is scaled or turned.
            if (null != bitmapSrc && bitmapSrc != result && Bitmap.Config.RGB_565 != bitmapSrc.getConfig()) {
                bitmapSrc.recycle();
            }
        }

        return result;
    }

    /**
     * Treats the long side as width, then doubles the sample size while half the chosen side still
     * covers the request; 4000x3000 with 800x600 gives ratios 5 and 5, halfSide 1500 and reqSide
     * 600, so the loop goes 1, 2, 4 and decodes about 1000x750.
     */
    static int calcInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // リクエストが0の場合
        if (0 == reqHeight || 0 == reqWidth) {
            return 1;
        }
        // 画像サイズを取得する（長辺を幅とする）
        int width;
        int height;
        if (options.outWidth < options.outHeight) {
            width = options.outHeight;
            height = options.outWidth;
        } else {
            width = options.outWidth;
            height = options.outHeight;
        }
        // サイズがリクエストより小さければ何もしない
        if (width < reqWidth || height < reqHeight) {
            return 1;
        }

        // 比率の小さい辺で計算
        int halfSide;
        int reqSide;
        // Integer division, so the side with the smaller whole-number ratio sets the limit.
        if (width / reqWidth < height / reqHeight) {
            halfSide = width / 2;
            reqSide = reqWidth;
        } else {
            halfSide = height / 2;
            reqSide = reqHeight;
        }

        // リサイズ比を計算
        int inSampleSize = 1;
        while (reqSide <= halfSide / inSampleSize) {
            inSampleSize *= 2;
        }
        Log.d(TAG, String.format("★%dx%d←元%dx%d", reqWidth, reqHeight, options.outWidth, options.outHeight));
        Log.d(TAG, String.format("★%dx%d←1/%d 一次処理", options.outWidth / inSampleSize, options.outHeight / inSampleSize, inSampleSize));
        return inSampleSize;
    }
}
