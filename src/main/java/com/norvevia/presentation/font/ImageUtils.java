/*
 * Static helpers for image files: writing a bitmap as JPEG, decoding a file at reduced size,
 * making uniquely named files in the app's external files directory, turning a file or content Uri
 * into a filesystem path, reading a bitmap through the content resolver, and copying a URL's bytes
 * into a new file. decodeSampledBitmap relies on calculateInSampleSize, and downloadToFile relies
 * on createImageFile for its target file. No state is kept between calls.
 */
package com.norvevia.presentation.font;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvevia.util.DateFormats;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImageUtils {

    /** Saves bitmap to a file */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath, Context context)
            throws IOException {
        // The stream is opened before the try, so a failed open has nothing to close; once it is
        // open, the finally block closes it even when compress or flush throws.
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /** Creates a scaled bitmap from a path */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Calculate scale of image when decoding to bitmap */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        // Sampling applies only when a dimension exceeds its target. Each ratio is rounded and the
        // smaller one is kept. For a 3000 wide by 4000 high image and a 1000x1000 target, the
        // height ratio is 4 and the width ratio is 3, so 3 is used. If one side is under half its
        // target, its ratio rounds to 0, which BitmapFactory treats like 1.
        if (options.outHeight > height || options.outWidth > width) {
            inSampleSize = Math.round((float) options.outHeight / (float) height);
            int imgRatio = Math.round((float) options.outWidth / (float) width);
            if (inSampleSize >= imgRatio) {
                inSampleSize = imgRatio;
            }
        }
        return inSampleSize;
    }

    /** Create new image file */
    public static File createImageFile(Context context, String ext) {
        // The name joins a timestamp, an underscore, a random UUID and the extension, so two calls
        // in the same second still differ. Only the File object is made here; nothing is written
        // yet.
        final String fileName = DateFormats.formatNow("yyyy-MM-dd_HH-mm-ss").concat("_").concat(UUID.randomUUID().toString()).concat(".").concat(ext);
        final String path = context.getExternalFilesDir(null).getAbsolutePath();
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        return new File(path, fileName);
    }

    /** Get real path from uri */
    public static String resolveUriPath(Context context, Uri uri) {
        final String path;
        // A file: Uri already carries the path; any other scheme is looked up in the MediaStore
        // DATA column of the first row the content resolver returns.
        if (uri.getScheme().equalsIgnoreCase("file")) {
            path = uri.getPath();
        } else {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    /** Returns the absolute path of the image */
    public static String getPathFromUri(Context context, Uri uri) {

        final String path;

        // Resolves the path the same way as resolveUriPath: a file: Uri's own path, otherwise the
        // DATA column of the first returned row.
        if (uri.getScheme().equalsIgnoreCase("file")) {
            path = uri.getPath();
        } else {

            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }

    /** Creates bitmap through uri */
    public static Bitmap loadBitmapFromUri(Context context, String imgPath) {
        Bitmap newBitmap = null;
        // imgPath is parsed as a Uri and opened read-only through the content resolver; a null
        // path or an open that throws leaves the result null.
        if (imgPath != null) {
            ContentResolver resolver = context.getContentResolver();
            FileInputStream stream = null;
            try {
                stream = resolver.openAssetFileDescriptor(Uri.parse(imgPath), "r").createInputStream();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
            if (stream != null) {
                newBitmap = BitmapFactory.decodeStream(stream);
                // Closing the stream closes its file descriptor too.
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return newBitmap;
    }

    /**
     * Returns the filesize as mb
     */
    public static long getFileSizeMb(String filePath) {
        File file = new File(filePath);
        // Integer division truncates to whole mebibytes: 1,572,864 bytes gives 1, and anything
        // under 1,048,576 bytes gives 0.
        return file.length() / (1024 * 1024);
    }

    /** Downloads the url into a new jpg file, returns null on failure */
    public static File downloadToFile(Context context, String url) {

        // The target is named before downloading; on an IOException the method returns null, and
        // the finally block still closes whichever streams were opened.
        File targetFile = ImageUtils.createImageFile(context, "jpg");

        InputStream input = null;
        FileOutputStream output = null;

        try {
            URL fileUrl = new URL(url);
            fileUrl.openConnection();

            // Bytes are copied in 1024-byte chunks until read returns -1; count bounds each write
            // because the last chunk is usually shorter.
            input = new BufferedInputStream(fileUrl.openStream(), 1024);
            output = new FileOutputStream(targetFile);

            byte data[] = new byte[1024];
            int count;

            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }

        return targetFile;
    }
}
