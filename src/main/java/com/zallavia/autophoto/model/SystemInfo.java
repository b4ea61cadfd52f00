/*
 * Server settings record with getters only. If read through ConvertUtils, its fields take JSON
 * keys in lower case with underscores, such as service_qq or normal_photo_price.
 */
package com.zallavia.autophoto.model;

public class SystemInfo {
    private String serviceWeixin;
    private String serviceQq;
    private String servicePhone;
    private String serviceTime;
    private String appIndexTips;
    private String appIndexUrl;
    private int bwpPrice;
    private int normalPhotoPrice;
    private int clothPhotoPrice;
    /**
     * An int rather than a boolean, so the server's flag is read as a number.
     */
    private int showOtherLogin;

    public String getServiceWeixin() {
        return serviceWeixin;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getAppIndexTips() {
        return appIndexTips;
    }

    public String getAppIndexUrl() {
        return appIndexUrl;
    }

    public int getBwpPrice() {
        return bwpPrice;
    }

    public int getNormalPhotoPrice() {
        return normalPhotoPrice;
    }

    public int getClothPhotoPrice() {
        return clothPhotoPrice;
    }

    public int getShowOtherLogin() {
        return showOtherLogin;
    }
}
