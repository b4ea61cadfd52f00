/*
 * Read-only order record filled from server JSON and exposing getters only. When read through
 * JsonCallback, ConvertUtils maps keys such as order_sn or pay_status onto these fields. It is
 * Serializable, so it can be put into an Intent or a Bundle.
 */
package com.zallavia.autophoto.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * Used as the list row id to open the order details.
     */
    private long id;
    private String title;
    private String orderSn;
    /**
     * The order list shows 0 as unpaid and any other value as paid.
     */
    private int payStatus;
    private double amount;
    private int quantity;
    private String receiver;
    private String linkPhone;
    private String address;
    private boolean urgent;
    private String shippingName;
    private String shippingCode;
    private String createTime;
    private String photoName;
    private String photoNameWm;
    private String downloadUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public double getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getAddress() {
        return address;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public String getShippingName() {
        return shippingName;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getPhotoNameWm() {
        return photoNameWm;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
