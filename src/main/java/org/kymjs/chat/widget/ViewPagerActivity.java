package org.kymjs.chat.widget;

import com.zalvotix.activity.PhotoBrowseActivity;

/**
 * 网页里点开的图片：用 PhotoBrowseActivity 浏览（Bundle "mList"）
 */
public class ViewPagerActivity extends PhotoBrowseActivity {
}
