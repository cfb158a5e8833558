/*
 * Runs a screen for composing a photo post with one title shared by several uploaded images.
 * Picked images arrive as sticky EventBus events and are shown in a three-column grid whose first
 * tile is an add-image button. Uploaded URLs arrive the same way. Tapping a photo opens
 * PhotoBrowseDeleteActivity, and the deletions made there come back as another sticky event that
 * rebuilds the grid and the URL list. Publishing pairs the title with each URL, posts the pairs as
 * a sticky "publishPhoto" event, then closes the screen.
 */
package com.zalvotix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.R;
import com.zalvotix.adapter.CommentImageAdapter;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class AddCommentActivity extends ImageActivity
{

    private CommentImageAdapter imageAdapter;
    private RecyclerView recyclerView;
    private TextView contnet;
    private ImageView back;
    private TextView righttitle;
    /**
     * Uploaded image URLs as strings, filled by "imageUrl" events and replaced wholesale by
     * "deletePhoto" events.
     */
    private List imageUrlList;
    private List imageAndTitleList;
    private ProgressDialog waitingDialog;
    /**
     * Adapter data for the grid: index 0 is always the add-image drawable id, and picked images
     * follow it.
     */
    private List pathList;
    /**
     * The same picked images without the placeholder, sent whole to the photo browser.
     */
    private List bigImageList;

    public AddCommentActivity()
    {
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        imageUrlList = new ArrayList();
        imageAndTitleList = new ArrayList();
        pathList = new ArrayList();
        bigImageList = new ArrayList();
        initViews();
        // Added before the adapter is built, so grid position 0 is the add tile that the click
        // handler checks for.
        pathList.add(Integer.valueOf(R.drawable.addimage));
        setImageRecyclerview();
    }

    public void initViews()
    {
        contnet = (TextView)findViewById(R.id.content);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v)
            {
                finish();
            }
        });
        righttitle = (TextView)findViewById(R.id.righttitle);
        righttitle.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v)
            {
                if(imageUrlList == null || imageUrlList.size() == 0)
                    Toast.makeText(AddCommentActivity.this, "\u8BF7\u4E0A\u4F20\u56FE\u7247", Toast.LENGTH_SHORT).show();
                // Publishing happens only in the else branch, which needs both a non-empty title
                // and at least one URL; failing either check only shows a toast.
                if(contnet.getText().toString().isEmpty() || contnet.getText().toString() == null)
                    Toast.makeText(AddCommentActivity.this, "\u8BF7\u7ED9\u56FE\u7247\u52A0\u4E00\u4E2A\u6807\u9898\u5427", Toast.LENGTH_SHORT).show();
                else if(imageUrlList != null && imageUrlList.size() > 0)
                {
                    for(int i = 0; i < imageUrlList.size(); i++)
                    {
                        // Every URL gets its own event with the same title; with title "T" and
                        // URLs [a, b], the list ends as (T,a), (T,b).
                        MessageEvent messageEvent = new MessageEvent(contnet.getText().toString(), imageUrlList.get(i).toString());
                        imageAndTitleList.add(messageEvent);
                        // Each sticky post replaces the previous one of the same type, so the last
                        // post carries every pair.
                        EventBus.getDefault().postSticky(new ListData("publishPhoto", imageAndTitleList));
                    }

                    finish();
                }
            }
        });
    }

    public void onStart()
    {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, so the check prevents
        // registering twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void onStop()
    {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
            // Clears every sticky event on the default bus, so old "imageUrl" or "selectPhoto"
            // events are not delivered again the next time it registers.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Sticky, so the last MessageEvent posted before registration is delivered at once, on the
     * main thread where dialogs can be touched; name picks the action, and for "imageUrl" password
     * holds the URL.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void showPhotoDialog(MessageEvent message)
    {
        if(message.name.equals("showImage"))
            show();
        if(message.name.equals("imageUrl"))
        {
            if(imageUrlList.size() > 0)
            {
                for(int i = 0; i < imageUrlList.size(); i++)
                    if(imageUrlList.get(i).equals(Integer.valueOf(R.drawable.addimage)))
                        imageUrlList.remove(i);

            }
            // Formatting with "%s" stores the value as a String.
            imageUrlList.add(String.format("%s", message.password));
        }
        if(message.name.equals("showLoading"))
            showWaitingDialog();
        if(message.name.equals("endLoading") && waitingDialog != null)
            waitingDialog.dismiss();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectList(ListData listData)
    {
        if(listData.identify.equals("selectPhoto"))
        {
            // Appended after the existing items, which keeps the placeholder at index 0.
            pathList.addAll(listData.list);
            bigImageList.addAll(listData.list);
            setImageRecyclerview();
        }
        // identify holds comma-separated fields; the third is the remaining URLs joined by ';' or
        // a marker meaning none, so "deletePhoto,x,a;b" gives [a, b].
        if(listData.identify.contains("deletePhoto"))
        {
            // Copied, so inserting the placeholder into pathList does not change bigImageList,
            // which shares listData.list.
            pathList = new ArrayList(listData.list);
            bigImageList = listData.list;
            List s = Arrays.asList(listData.identify.split(","));
            if(((String)s.get(2)).equals("\u65E0"))
                imageUrlList.clear();
            else
                // copied into a resizable list so later uploads can still be added
                imageUrlList = new ArrayList(Arrays.asList(((String)s.get(2)).split(";")));
            pathList.add(0, Integer.valueOf(R.drawable.addimage));
            setImageRecyclerview();
        }
    }

    private void showWaitingDialog()
    {
        // Built once and reused; it cannot be cancelled, so only an "endLoading" event dismisses
        // it.
        if(waitingDialog == null)
        {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage("\u6B63\u5728\u4E0A\u4F20\u56FE\u7247");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
            waitingDialog.show();
            return;
        } else
        {
            waitingDialog.show();
            return;
        }
    }

    public void setImageRecyclerview()
    {
        recyclerView = (RecyclerView)findViewById(R.id.list);
        // Each call builds a new adapter over the current pathList rather than notifying the old
        // one.
        imageAdapter = new CommentImageAdapter(this, pathList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position)
            {
                // Position 0 is the add-image tile, which opens the inherited show() picker
                // instead of the browser.
                if(position == 0)
                {
                    show();
                    return;
                }
                Intent intent = new Intent(AddCommentActivity.this, PhotoBrowseDeleteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mList", (Serializable)bigImageList);
                // The position counts the placeholder, so the first photo is sent as "1".
                bundle.putString("outViewPosition", "" + position);
                StringBuilder sb = new StringBuilder();
                // Each URL is followed by ';', e.g. [a, b] gives "a;b;", the same format read back
                // from "deletePhoto".
                for(int i = 0; i < imageUrlList.size(); i++)
                {
                    sb.append(String.format("%s", imageUrlList.get(i)));
                    sb.append(";");
                }

                bundle.putString("networkUrl", sb.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
