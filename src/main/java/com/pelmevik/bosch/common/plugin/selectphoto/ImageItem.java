/*
 * Wraps one picked image, either a local file path or a remote URL whose downloaded copy is looked
 * up by file name in the app cache directory. It decodes that file lazily into a downsampled
 * bitmap and keeps the result for later calls.
 */
package com.pelmevik.bosch.common.plugin.selectphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageItem {
    public String imagePath;
    private boolean isUrl;
    private Bitmap bitmap;
    public String thumbnailPath;
    public String imageId;

    public boolean isSelected = false;

    /**
     * 构造方法
     *
     * @param path 图片路径
     */
    public ImageItem(String path, boolean isUrl) {
        this.imagePath = path;
        this.isUrl = isUrl;
    }

    public Bitmap getBitmap() {
            if (bitmap == null) {
                try {
                    // For a URL, only the text after the last slash is kept and joined to the
                    // cache directory. A missing file or an IOException leaves bitmap null, so the
                    // next call tries again.
                    bitmap = revitionImageSize(isUrl?"/data/data/com.pelmevik.bosch/cache/"+imagePath.substring(imagePath.lastIndexOf("/")+1):imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        return bitmap;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public String getImagePath() {
        return imagePath;
    }


    /**
     * Reads only the image bounds first, then finds the smallest power-of-two shift that brings
     * both sides to 1000 or less, and decodes with that inSampleSize. For example, 3000x2000 needs
     * i=2 (750x500), so inSampleSize is 4. Returns null when the file does not exist.
     */
    public Bitmap revitionImageSize(String path) throws IOException {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so a fresh stream is opened for the real
            // decode.
            in.close();
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0d, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    break;
                }
                i += 1;
            }
        }
        return bitmap;
    }
}
