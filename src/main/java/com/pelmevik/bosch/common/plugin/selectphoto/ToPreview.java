/*
 * Routes a tap on a picked-photo grid cell. The cell just past the last picked image opens the
 * multi-image selector for a result, and any other cell opens the preview screen at that index.
 * The selector gets the current picks as a list of file paths. The preview gets the Bimp through
 * the static PhotoPreviewActivity.BIMPS map under the caller's key.
 */
package com.pelmevik.bosch.common.plugin.selectphoto;

import android.app.Fragment;
import android.content.Intent;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class ToPreview {

    /**
     * Request code the calling fragment receives back when the selector returns.
     */
    public static final int REQUEST_PREVIEW = 21;

    public static void start(Fragment fragment, int position, int maxImageNumber, int minImageSize, boolean show, Bimp bimp, String key) {
        // A position equal to the list size means the add cell after the last image.
        if (position == bimp.tempSelectBitmap.size()) {
            Intent intent = new Intent(fragment.getActivity(), ImagesSelectorActivity.class);
            intent.putExtra("selector_max_image_number", maxImageNumber);
            intent.putExtra("selector_min_image_size", minImageSize);
            intent.putExtra("selector_show_camera", show);
            intent.putStringArrayListExtra("selector_initial_selected_list",getPhotoList(bimp));
            fragment.startActivityForResult(intent, REQUEST_PREVIEW);
        } else {
            Intent intent = new Intent(fragment.getActivity(), PhotoPreviewActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            intent.putExtra("from", key);
            // The Bimp goes into a static map instead of the Intent. The same key is sent as the
            // "from" extra so the receiver can find it there.
            PhotoPreviewActivity.BIMPS.put(key, bimp);
            fragment.startActivity(intent);
        }

    }

    /**
     * Converts each item to a local path in list order. URL items map to their cached file by the
     * name after the last slash, the same rule getBitmap uses.
     */
    private static ArrayList<String> getPhotoList(Bimp bimp){
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < bimp.tempSelectBitmap.size(); i++) {
            ImageItem item = bimp.tempSelectBitmap.get(i);

            if(item.isUrl()){
                paths.add("/data/data/com.pelmevik.bosch/cache/"+item.imagePath.substring(item.imagePath.lastIndexOf("/")+1));
            }else {
                paths.add(item.getImagePath());
            }
        }
        return paths;
    }

}
