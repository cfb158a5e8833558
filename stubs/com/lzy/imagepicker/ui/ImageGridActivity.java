// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker, not served): the members this app calls.
// The gallery is on the device; this plain picker returns the image items it is handed
// (extra ImagePicker.EXTRA_RESULT_ITEMS) with RESULT_CODE_ITEMS, or cancels when it has none.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;

import java.io.Serializable;
import java.util.List;

public class ImageGridActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable items = getIntent().getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        if (items instanceof List && !((List<?>) items).isEmpty()) {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
