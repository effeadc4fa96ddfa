// Stand-in for multiple-images-selector's PhotoViewAttacher (library not served): holds the tap listener type only.
package com.zfdang.multiple_images_selector.imagezoom;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
