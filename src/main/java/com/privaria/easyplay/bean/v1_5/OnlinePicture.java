package com.privaria.easyplay.bean.v1_5;

import java.io.Serializable;

/**
 * A screenshot of an Application. The address is used as the image URL as it is.
 */
public class OnlinePicture implements Serializable {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
