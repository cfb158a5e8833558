// Stand-in for the PictureSelector library (com.luck.picture.lib, no served version fits): the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofVideo() {
        return 2;
    }
}
