package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a picture upload: the picture's new address.
 */
public class UploadChildImageResponse extends BaseResponse {

    @SerializedName("imageLink")
    private String mImageLink;

    public String getImageLink() {
        return mImageLink;
    }
}
