/*
 * Gson target for the return-bike answer: error code and order id, no setters.
 */
package com.welvivia.entitys;

/**
 * 还车请求的结果 (tzzbike/doreturn)
 */
public class LockEntity {

    private int errorcode;
    private String orderid;

    public int getErrorcode() {
        return errorcode;
    }

    public String getOrderid() {
        return orderid;
    }
}
