// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker, not served): the members this app calls.
package com.lzy.imagepicker;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
}
