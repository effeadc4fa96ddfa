/*
 * Holds one image for display, mapping any path that starts with "http" to its cached file name.
 * It decodes the bitmap on demand and decodes it again if the held bitmap was recycled.
 */
package com.pelmevik.bosch.common.plugin.showphoto;

import android.graphics.Bitmap;

import com.pelmevik.bosch.common.util.UtilFunction;

public class ImageItem {
    private Bitmap bitmap;
    private String path;	//文件路径


    public ImageItem(String path) {
        if(path.startsWith("http"))this.path="/data/data/com.pelmevik.bosch/cache/"+path.substring(path.lastIndexOf("/")+1);
        else this.path=path;
    }

    public Bitmap getBitmap() {
        if (bitmap == null||bitmap.isRecycled()) {
            bitmap=UtilFunction.revitionImageSize(path);
        }
        return bitmap;
    }

    /**
     * Returns the held bitmap without decoding, so the result may be null or recycled.
     */
    public Bitmap onlyGetBitmap(){return bitmap;}


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    

}
