/*
 * Holds the file name and relative converted-file path that IndexModel maps from an upload reply
 * and turns into a full URL.
 */
package com.pelmevik.bosch.index.bean;

import java.io.Serializable;

public class UploadFile implements Serializable {
    private String convertfileurl;
    private String fileName;

    public String getConvertfileurl() {
        return convertfileurl;
    }

    public void setConvertfileurl(String convertfileurl) {
        this.convertfileurl = convertfileurl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
