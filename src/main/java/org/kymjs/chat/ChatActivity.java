/*
 * Customer-service screen with two tabs: a waiting tab that hosts ToBeAccessedFragment in the
 * content container, and an accepted tab listing the sessions stored through InCustomerDBHelper.
 * Each accepted row starts from the stored customer and then takes the content and time of the
 * newest chat record for that openId. Tapping a row opens ConversationActivity for a result. On
 * return the list is reloaded, and on RESULT_OK ending the session is confirmed, passed to the
 * fragment and removed from the database. Between onStart and onStop the activity listens on
 * EventBus and reloads the list for matching messages.
 */
package org.kymjs.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.db.ChatRecordDBHelper;
import com.zalvotix.db.InCustomerDBHelper;
import com.zalvotix.tool.MyService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.adapter.WechatListAdapter;
import org.kymjs.chat.bean.ChatRecord;
import org.kymjs.chat.bean.Customer;
import org.kymjs.chat.bean.InCustomer;
import org.kymjs.chat.bean.MessageEvent;
import org.kymjs.chat.emoji.ToBeAccessedFragment;

/**
 * 客服：第一页待接入（ToBeAccessedFragment），第二页已接入的会话
 */
public class ChatActivity extends BaseActivity {
    /**
     * Kept so that onActivityResult can tell the fragment that a session ended.
     */
    private ToBeAccessedFragment toBeAccessedFragment;
    private TextView waitTab, acceptTab;
    private ListView acceptList;
    private View content;
    private InCustomerDBHelper inDb;
    private ChatRecordDBHelper chatDB;
    /**
     * Backs the accepted list; click positions index straight into it.
     */
    private List<Customer> inCustomers = new ArrayList<Customer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        inDb = new InCustomerDBHelper(this);
        chatDB = new ChatRecordDBHelper(this);
        waitTab = (TextView) findViewById(R.id.waittab);
        acceptTab = (TextView) findViewById(R.id.accepttab);
        acceptList = (ListView) findViewById(R.id.acceptlist);
        content = findViewById(R.id.content);
        waitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });
        acceptTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });
        acceptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChatActivity.this, ConversationActivity.class);
                // position matches inCustomers because the adapter is built over this same list in
                // showInCustomers.
                intent.putExtra("openId", inCustomers.get(position).getOpenId());
                startActivityForResult(intent, 1);
            }
        });
        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, and adding again would stack a second copy in content.
        if (savedInstanceState == null) {
            toBeAccessedFragment = new ToBeAccessedFragment();
            getFragmentManager().beginTransaction().add(R.id.content, toBeAccessedFragment).commit();
        } else {
            toBeAccessedFragment = (ToBeAccessedFragment) getFragmentManager().findFragmentById(R.id.content);
        }
        setTabSelection(0);
        startService(new Intent(this, MyService.class));
    }

    //会话页回来时刷新最新消息；在会话页点了结束会话则确认后结束
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result is, so the list shows the newest message even when the
        // conversation was closed without ending the session.
        showInCustomers();
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the returned intent must carry openId, or the dialog acts on a null id.
            final String openId = data.getStringExtra("openId");
            new AlertDialog.Builder(ChatActivity.this)
                    .setMessage("确定要结束会话吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The fragment is told first; then the row is deleted and the list is
                            // rebuilt, so the ended session disappears from the accepted tab.
                            toBeAccessedFragment.overSession(openId);
                            inDb.deleteInCustomer(openId);
                            showInCustomers();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    public void setTabSelection(int index) {
        waitTab.setSelected(index == 0);
        acceptTab.setSelected(index == 1);
        // Index 0 shows the fragment container and 1 shows the list; any other index hides both
        // and selects neither tab.
        content.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        acceptList.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        // The list is read from the database again each time the accepted tab is opened.
        if (index == 1) {
            showInCustomers();
        }
    }

    //已接入的会话，显示各自最新的一条消息
    private void showInCustomers() {
        // Cleared before refilling, because the previous adapter was built over this same list.
        inCustomers.clear();
        for (InCustomer in : inDb.getInCustomer(this)) {
            Customer customer = new Customer();
            customer.setOpenId(in.getOpenId());
            customer.setName(in.getName());
            customer.setImageId(in.getImageId());
            customer.setContent(in.getContent());
            customer.setTime(in.getTime());
            // The record at the end of this list is taken as the newest. With no records, the
            // content and time stored for the customer stay.
            List<ChatRecord> records = chatDB.getChatRecordWithOpenId(this, in.getOpenId());
            if (!records.isEmpty()) {
                ChatRecord last = records.get(records.size() - 1);
                customer.setContent(last.getContent());
                customer.setTime(last.getTime());
            }
            inCustomers.add(customer);
        }
        // A new adapter is set on every reload; the old one is not notified.
        acceptList.setAdapter(new WechatListAdapter(this, R.layout.activity_item, inCustomers));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart: events that arrive while the screen is stopped are not received, and
        // tab switches or results reload instead.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void chatMessage(MessageEvent event) {
        // Only these two event values trigger a reload; all other events are ignored.
        if (event.name.equals("MyCustomerListAndMsg") || event.password.equals("EmployeeAcceptTask")) {
            showInCustomers();
        }
    }
}
