/*
 * Full-screen pager for browsing images, local paths or http URLs, with deletion of the current
 * image. Two lists are kept at matching indexes: mList holds the display sources and is shared
 * with the adapter, and arrayList holds network URLs split from the semicolon-joined networkUrl
 * extra. Confirming a delete removes the same index from both lists, rebuilds the URL string and
 * posts a sticky deletePhoto event carrying the caller's outViewPosition. The screen closes when
 * no images remain or when a photo is tapped.
 */
package formal.wwzstaff.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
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
    private List<String> mList;
    private SamplePagerAdapter samplePagerAdapter;
    private Button deletePhoto;
    private Integer position;
    private Button cancel;
    private Button confirm;
    private BaseDialog dialog;
    private List arrayList;
    private String mValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_delete_browse);
        final ViewPager viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        deletePhoto = (Button) findViewById(R.id.delete);
        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Captures the page index at tap time; the confirm dialog removes this index from
                // both lists.
                position = viewPager.getCurrentItem();
                confirmDialog();
            }
        });
        // 获取传递过来的所有图片资源
        mList = new ArrayList<String>();
        mList = getIntent().getStringArrayListExtra("mList");
        mValue = getIntent().getStringExtra("networkUrl");
        // split drops trailing empty pieces, so "a;b;" yields [a, b]; the result is copied into an
        // ArrayList because the fixed-size Arrays.asList view cannot be removed from.
        List list = Arrays.asList(mValue.split(";"));
        arrayList = new ArrayList(list);

        // The adapter holds this same list object, so removals from mList are what it shows after
        // notifyDataSetChanged.
        samplePagerAdapter = new SamplePagerAdapter(mList, this);
        viewPager.setAdapter(samplePagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * 删除单张照片Dialog
     */
    public void confirmDialog() {
        dialog = BaseDialog.showCommonDialog(this,R.layout.remove_photo_dialog, Gravity.CENTER);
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
                // Removal is by value: with repeated paths, the first equal entry is removed.
                mList.remove(mList.get(position));
                String outViewPosition = getIntent().getStringExtra("outViewPosition");
                samplePagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                // 删除网络图片
                arrayList.remove(arrayList.get(position));
                // Rebuilds the string with a semicolon after each URL, so [a, b] gives "a;b;";
                // when nothing is left, the marker 无 is sent instead.
                StringBuilder stringBuilder = new StringBuilder();
                String imgUrls = "";
                if (arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        stringBuilder.append(String.format("%s", arrayList.get(i)));
                        stringBuilder.append(";");
                    }
                    imgUrls = stringBuilder.toString();
                }
                if (arrayList.size() == 0) {
                    imgUrls = "无";
                }
                // The event tag packs three comma-separated parts, deletePhoto, the
                // caller-supplied outViewPosition and the URL string; the remaining mList travels
                // as the payload.
                EventBus.getDefault().postSticky(new ListData("deletePhoto," + outViewPosition + "," + imgUrls, mList));
                // Closes once the last image is deleted, since an empty pager has nothing to show.
                if (mList.size() == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Builds one PhotoView per page; ViewPager creates and destroys pages as the user swipes.
     */
    static class SamplePagerAdapter extends PagerAdapter {
        private List<String> mList;
        private Context mContent;

        SamplePagerAdapter(List<String> mList, Context context) {
            this.mList = mList;
            this.mContent = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            //如果其中的一条是网络图片
            if (mList.get(position).contains("http")) {
                Picasso.with(mContent).load(mList.get(position)).into(photoView);
            } else {
                if (new File(mList.get(position)).exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(mList.get(position));
                    photoView.setImageBitmap(bm);
                }
            }
            // Tapping an image closes the whole activity, so the context passed in must be an
            // Activity.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((Activity) mContent).finish();
                }
            });
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so a
            // deleted image's page does not stay visible.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
