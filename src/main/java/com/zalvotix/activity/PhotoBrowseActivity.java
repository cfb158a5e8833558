/*
 * Full-screen image viewer that takes a list of image strings and a start index from the intent
 * and shows each in a zoomable PhotoView page. Strings containing "http" are loaded with Picasso
 * as URLs. Any other string is treated as a local file path and loaded only if the file exists;
 * otherwise that page stays blank. Tapping an image finishes the activity.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.widget.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览
 */
public class PhotoBrowseActivity extends BaseActivity {


    private List<String> mList;
    private SamplePagerAdapter samplePagerAdapter ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉系统顶部菜单
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature request comes before setContentView, where Android requires window
        // features to be set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_browse);

        ViewPager mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mList = new ArrayList<>();
        // The "mList" extra is expected to be a serializable List<String>; the cast is unchecked.
        mList = (List<String>) getIntent().getSerializableExtra("mList");
        samplePagerAdapter = new SamplePagerAdapter(mList,PhotoBrowseActivity.this);
        mViewPager.setAdapter(samplePagerAdapter);
        // Starts on the "pos" extra, or page 0 if it is absent.
        mViewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));

    }

    /**
     * A static class, so it has no outer reference; the context passed in must be an Activity,
     * because a tap casts it to one in order to finish it.
     */
    static class SamplePagerAdapter extends PagerAdapter {
        private List<String> mList;
        private Context mContent;

        SamplePagerAdapter(List<String> list,Context context) {
            this.mList = list;
            this.mContent = context;

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            //创建ImageView并设置图片
            PhotoView photoView = new PhotoView(container.getContext());
            // The substring test matches "https" and any string with "http" anywhere in it,
            // including a local path.
            if (mList.get(position).contains("http")){
                Picasso.with(mContent)
                        .load(mList.get(position))
                        .into(photoView);
            } else {
                File file = new File(mList.get(position));
                if (file.exists()){
                    // fit and centerInside scale the local image to the view's size. The URL
                    // branch loads without them.
                    Picasso.with(mContent)
                            .load(file)
                            .fit()
                            .centerInside()
                            .into(photoView);
                }
            }

            //点击图片关闭浏览
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((Activity)mContent).finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;

        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == o;
        }
    }
}
