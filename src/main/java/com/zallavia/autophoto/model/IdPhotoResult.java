package com.zallavia.autophoto.model;

/**
 * The cut service's result.
 */
public class IdPhotoResult {
    private String file_name;

    public String getFile_name() {
        return file_name;
    }
}
