// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker, not served): the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
