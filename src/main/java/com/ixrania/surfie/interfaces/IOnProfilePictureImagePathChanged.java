package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;

/**
 * Callbacks of ProfilePictureHelper: the picked picture's path, then the upload's outcome. The
 * failure status is null on a network error or a picture file that cannot be read.
 */
public interface IOnProfilePictureImagePathChanged {
    void onProfilePictureImagePathChanged(String path);

    void onProfilePictureChangeSuccess(UploadChildImageResponse response);

    void onProfilePictureChangeFailure(StatusResponseEntity status);
}
