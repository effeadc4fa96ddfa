/*
 * Holds the list of picked images and a count, shared between the picker launcher and the preview
 * screen.
 */
package com.pelmevik.bosch.common.plugin.selectphoto;

import java.io.Serializable;
import java.util.ArrayList;

public class Bimp implements Serializable {

    public int max = 0;
    public ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表

}
