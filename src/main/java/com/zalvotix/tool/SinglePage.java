/*
 * Holds one page's data: its elements (an empty list at first), a background drawable and a
 * fragment, both null until set.
 */
package com.zalvotix.tool;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SinglePage {
    public List<SingleElement> mElementsList = new ArrayList<>();
    public Drawable mBackground;
    public Fragment mCustomFragment;
}
