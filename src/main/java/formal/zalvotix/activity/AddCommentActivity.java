/*
 * Lets the user pick images and give them one title, then sends the result out over EventBus when
 * the title bar's right text is tapped. Image selection, upload progress and deletion arrive as
 * sticky EventBus events. The sticky handlers fill three lists: grid paths, full-size paths and
 * uploaded URLs. The grid is rebuilt from these lists after each change. Tapping the right title
 * posts one title-and-URL pair per uploaded image as a sticky "publishPhoto" ListData, then closes
 * the screen.
 */
package formal.zalvotix.activity;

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
import com.zalvotix.activity.R;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.zalvotix.adapter.CommentImageAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class AddCommentActivity extends ImageActivity {

    private ImageView back;
    private TextView rightTitle;
    private TextView content;
    private RecyclerView recyclerView;
    private CommentImageAdapter imageAdapter;
    /**
     * Grid contents: index 0 holds the add-image drawable id as the add tile, and picked paths
     * follow it.
     */
    private List pathList;
    /**
     * Same paths as pathList but without the add tile, so grid position p shows element p-1.
     */
    private List bigImageList;
    /**
     * Uploaded image addresses, each stored as the String produced from an "imageUrl" event.
     */
    private List imageUrlList;
    private List imageAndTitleList;
    private ProgressDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        // The lists must exist before initViews and the grid adapter read them.
        imageUrlList = new ArrayList();
        imageAndTitleList = new ArrayList();
        pathList = new ArrayList();
        bigImageList = new ArrayList();
        initViews();
        // Placing the drawable first is what makes grid position 0 the add tile.
        pathList.add(R.drawable.addimage);
        setImageRecyclerview();
    }

    public void initViews() {
        content = (TextView) findViewById(R.id.content);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTitle = (TextView) findViewById(R.id.righttitle);
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This warning does not return, so an empty title is still reported and the
                // activity simply stays open.
                if (imageUrlList == null || imageUrlList.size() == 0) {
                    Toast.makeText(AddCommentActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                }
                if (content.getText().toString().isEmpty() || content.getText().toString() == null) {
                    Toast.makeText(AddCommentActivity.this, "请给图片加一个标题吧", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (imageUrlList != null && imageUrlList.size() > 0) {
                    // The sticky post repeats with the growing list, and EventBus keeps only the
                    // latest sticky event per class, so subscribers end up with every pair.
                    for (int i = 0; i < imageUrlList.size(); i++) {
                        MessageEvent mMessageEvent = new MessageEvent(content.getText().toString(), imageUrlList.get(i).toString());
                        imageAndTitleList.add(mMessageEvent);
                        EventBus.getDefault().postSticky(new ListData("publishPhoto", imageAndTitleList));
                    }
                    finish();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky subscribers get the latest sticky event of each type as soon as they register
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clearing sticky events stops the same selection or URL from being delivered again on
            // the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void showPhotoDialog(MessageEvent event) {
        // A MessageEvent's name picks the action, and for "imageUrl" its password field carries
        // the address.
        if (event.name.equals("showImage")) {
            show();
        }

        if (event.name.equals("imageUrl")) {
            if (imageUrlList.size() > 0) {
                for (int i = 0; i < imageUrlList.size(); i++) {
                    if (imageUrlList.get(i).equals(R.drawable.addimage)) {
                        imageUrlList.remove(i);
                    }
                }
            }
            imageUrlList.add(String.format("%s", event.password));
        }

        if (event.name.equals("showLoading")) {
            showWaitingDialog();
        }

        if (event.name.equals("endLoading")) {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectList(ListData msgEvent) {

        if (msgEvent.identify.equals("selectPhoto")) {
            pathList.addAll(msgEvent.list);
            bigImageList.addAll(msgEvent.list);
            setImageRecyclerview();
        }

        if (msgEvent.identify.contains("deletePhoto")) {
            // The event's own list becomes the grid list. bigImageList is copied before the add
            // tile is inserted, so it never contains that tile.
            pathList = msgEvent.list;
            bigImageList = new ArrayList(msgEvent.list);
            // identify 的第三段为剩余的图片地址，以;分隔，没有时为"无"
            List deleteList = Arrays.asList(msgEvent.identify.split(","));
            if (deleteList.get(2).equals("无")) {
                imageUrlList.clear();
            } else {
                // For example, a third field of "a.jpg;b.jpg" gives the list [a.jpg, b.jpg].
                imageUrlList = new ArrayList(Arrays.asList(((String) deleteList.get(2)).split(";")));
            }
            pathList.add(0, R.drawable.addimage);
            setImageRecyclerview();
        }
    }


    private void showWaitingDialog() {
        // The dialog is created once and reused, and being non-cancelable it closes only on an
        // "endLoading" event.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage("正在上传图片");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
            waitingDialog.show();
        } else {
            waitingDialog.show();
        }
    }

    public void setImageRecyclerview() {

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // A new adapter is built over the current pathList on each call, so a replaced list is
        // picked up.
        imageAdapter = new CommentImageAdapter(this, pathList);
        recyclerView.setHasFixedSize(true);
        // Three columns, laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Position 0 is the add tile and calls the inherited show(); any other position
                // opens the browse-and-delete screen.
                if (position == 0) {
                    show();
                } else {
                    Intent intent = new Intent(AddCommentActivity.this, PhotoBrowseDeleteActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b = new Bundle();
                    b.putSerializable("mList", (Serializable) bigImageList);
                    // The raw grid position is passed as a string; it still counts the add tile.
                    b.putString("outViewPosition", position + "");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < imageUrlList.size(); i++) {
                        sb.append(String.format("%s", imageUrlList.get(i)));
                        // Each address is followed by ';'. For example, [a, b] becomes "a;b;", and
                        // an empty list gives "".
                        sb.append(";");
                    }
                    b.putString("networkUrl", sb.toString());
                    intent.putExtras(b);
                    startActivity(intent);
                }

            }
        });
    }

}
