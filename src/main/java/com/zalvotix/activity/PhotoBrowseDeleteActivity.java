/*
 * Shows a full-screen, swipeable pager of the image paths passed in the "mList" extra, opening on
 * the page given by "outViewPosition". Entries containing "http" load through Picasso, and the
 * rest decode from local files. Delete records the current page and opens a confirm dialog.
 * Confirming removes that entry from mList and, when "networkUrl" was supplied, from the parallel
 * list built by splitting it on ';'. It then posts a sticky EventBus ListData describing the
 * deletion and closes once nothing is left. Tapping any photo finishes the activity.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.BaseDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.widget.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoBrowseDeleteActivity extends BaseActivity {

    /**
     * Holds the same mList reference as this activity, so removals made in the confirm dialog
     * appear after notifyDataSetChanged.
     */
    private SamplePagerAdapter samplePagerAdapter;
    private List<String> mList;
    private Button deletePhoto;
    //网络操作以;分隔
    private String mValue;
    /**
     * Network entries split from mValue. Only assigned when networkUrl is non-empty, and indexed
     * by the same page position as mList.
     */
    private List arrayList;
    /**
     * Page index captured when Delete is pressed and read later by the confirm listener.
     */
    private Integer position;
    private Button cancel;
    private Button confirm;
    private BaseDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_delete_browse);

        final HackyViewPager mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        deletePhoto=(Button)findViewById(R.id.delete);
        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the dialog opens, because the confirm click uses this saved index
                // rather than the pager's state at that time.
                position=mViewPager.getCurrentItem();
                confirmDialog();
            }
        });
        mList=new ArrayList<>();
        // Copied into a fresh ArrayList, so removals here do not alter the list held in the intent
        // extra.
        mList=new ArrayList<>((List<String>) getIntent().getSerializableExtra("mList"));

        samplePagerAdapter=new SamplePagerAdapter(mList,this);
        mViewPager.setAdapter(samplePagerAdapter);
        // The position arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException.
        mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("outViewPosition")));
        //viewpager 查看网络图片
        mValue = getIntent().getStringExtra("networkUrl");
        if (!mValue.equals("")) {
            // String.split drops trailing empty strings, so "a.jpg;b.jpg;" yields exactly [a.jpg,
            // b.jpg].
            List items = Arrays.asList(mValue.split(";"));
            arrayList = new ArrayList(items);
        }

    }
    static class SamplePagerAdapter extends PagerAdapter {

        private List<String> mList;
        private Context mContent;

        SamplePagerAdapter(List<String> mList,Context context) {
            this.mList=mList;
            this.mContent=context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            //判断是网络图片还是本地图片
            if(mList.get(position).contains("http")) {
                Picasso.with(mContent).load(mList.get(position)).into(photoView);
            }else {
                File file=new File(mList.get(position));
                // A local path that no longer exists leaves the page blank instead of failing.
                if(file.exists()) {
                    photoView.setImageBitmap(BitmapFactory.decodeFile(mList.get(position)));
                }
            }
            // The cast requires the adapter's context to be an Activity.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ((Activity) mContent).finish();
                }
            });

            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
         * the removed image disappears and later pages shift down.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    public void confirmDialog() {
        dialog = BaseDialog.showCommonDialog(this, R.layout.remove_photo_dialog, Gravity.CENTER);
        cancel = (Button) dialog.getView(R.id.cancal);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm = (Button) dialog.getView(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops the first equal string, so with duplicate paths an earlier
                // copy is removed even if a later one was shown.
                mList.remove(mList.get(position));
                //点击位置
                String mPosition=getIntent().getStringExtra("outViewPosition");
                samplePagerAdapter.notifyDataSetChanged();
                dialog.dismiss();

                String mStringValue="";
                //保存网络字段操作
                if (!mValue.equals("")) {
                    // Uses the same index as mList, relying on both lists being in the same order.
                    arrayList.remove(arrayList.get(position));
                    StringBuilder b = new StringBuilder();
                    if (arrayList.size()>0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            // For remaining entries [a, b] this builds "a;b;" with a trailing
                            // separator.
                            b.append(String.format("%s", arrayList.get(i)));
                            b.append(";");
                        }
                        mStringValue= b.toString();
                    }

                    //如果没有图片修改为无
                    if (arrayList.size() == 0) {
                        mStringValue = "无";
                    }
                }
                // For example, this posts "deletePhoto,2,a;b;" with the remaining list. Being
                // sticky, it also reaches a subscriber that registers afterwards.
                EventBus.getDefault().postSticky(new ListData("deletePhoto"+","+mPosition+","+mStringValue, mList));
                //如果没有图片关闭viewpager
                if (mList.size()==0) {
                    finish();
                }
            }
        });
    }

}
