package com.zalvotix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvotix.activity.R;
import com.zalvotix.bean.LogSpinner;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.dialog.AddReveDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 今日页的门店一侧：门店各功能页的容器
 * 门店功能宫格 StoreManageFragment；预约看板 TodayReveFragment 与预约认领 ReveClaimFragment 从所在 Activity 的 intent 读取 storeId
 */
public class StoreFragment extends Fragment {
    private View view;
    private SharedPreferences preferences;
    private TodayReveFragment todayReveFragment;
    private ReveClaimFragment reveClaimFragment;
    private Bundle reveArgs = new Bundle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_store, container, false);
        // storeId and storeName live in this "staffLogin" file, and storePick writes them here.
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        storeData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child manager restores its fragments after recreation, so adding unconditionally
        // would stack a second StoreManageFragment.
        if (getChildFragmentManager().findFragmentById(R.id.storemanage) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.storemanage, new StoreManageFragment()).commit();
        }
        showReve();
    }

    //预约看板和预约认领：按当前门店重新加载
    public void showReve() {
        // This must run before the boards are created, because they read storeId from this intent.
        // storeIdChange also compares against this value to decide whether to reload.
        getActivity().getIntent().putExtra("storeId", preferences.getString("storeId", ""));
        // The boards live in the Activity's platform FragmentManager, not in this fragment's child
        // manager. That is why they are removed by hand here and in onDestroyView.
        android.app.FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        // Old boards are removed in the same transaction as the new ones are added, so a container
        // never holds two at once.
        removeReve(transaction);
        todayReveFragment = new TodayReveFragment();
        reveClaimFragment = new ReveClaimFragment();
        transaction.add(R.id.todayreve, todayReveFragment);
        transaction.add(R.id.reveclaim, reveClaimFragment);
        // This can be reached from event callbacks after state is saved. Losing the transaction is
        // tolerated because the next showReve rebuilds both boards.
        transaction.commitAllowingStateLoss();
    }

    private void removeReve(android.app.FragmentTransaction transaction) {
        if (todayReveFragment != null) {
            transaction.remove(todayReveFragment);
        }
        if (reveClaimFragment != null) {
            transaction.remove(reveClaimFragment);
        }
        // The fields are cleared at once. Every caller commits the transaction straight after.
        todayReveFragment = null;
        reveClaimFragment = null;
    }

    @Override
    public void onDestroyView() {
        //页面被 ViewPager 回收时一并移除；Activity 销毁时它们随之销毁
        if (!getActivity().isDestroyed()) {
            android.app.FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            removeReve(transaction);
            transaction.commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means sticky events posted while stopped are delivered on return.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    //门店列表（NewTodayFragment 缓存后供 SelectStoreDialog 选择）和未读消息数
    public void storeData() {
        UserInfo user = new MyDBHelper(getActivity()).getUserInfo(getActivity());
        // brandId and loginUserId go into the query unencoded.
        final String url = String.format(Constants.baseUrl + "/api/ReservationStaff/GetStoreList?brandId=%s&loginUserId=%s", user.getBrandId(), user.getId());
        OkHttpUtils.getInstance().getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // When IsSuccess is false or the body does not parse, nothing is posted, and
                    // the store list and unread count keep their old values.
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message message = new Message();
                        message.what = 111111;
                        message.obj = jsonObject.getJSONArray("List");
                        message.arg1 = jsonObject.getInt("MessageCount");
                        storeHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the result onto the main thread before posting. The raw JSONArray is the event that
     * store-list subscribers receive.
     */
    private Handler storeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                EventBus.getDefault().post(new MessageEvent("messageCount", String.valueOf(msg.arg1)));
                EventBus.getDefault().post((JSONArray) msg.obj);
            }
        }
    };

    //SelectStoreDialog 选中的门店
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void storePick(LogSpinner logSpinner) {
        // The sticky pick is removed so it is not applied again on the next onStart.
        EventBus.getDefault().removeStickyEvent(logSpinner);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("storeId", logSpinner.getSpinnerId());
        editor.putString("storeName", logSpinner.getSpinnerText());
        editor.commit();
        // Every MessageEvent subscriber receives this, including storeIdChange below. addReve
        // ignores it because the name does not match.
        EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "storeIdChange"));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void storeIdChange(MessageEvent event) {
        if ("storeIdChange".equals(event.password)) {
            EventBus.getDefault().removeStickyEvent(event);
            // Reloads only when the saved store differs from the one the boards were built with.
            if (!preferences.getString("storeId", "").equals(getActivity().getIntent().getStringExtra("storeId"))) {
                showReve();
            }
        }
    }

    //预约编辑：看板长按空格（addReve）新建；记下看板的时段、日期与所修改预约的时长
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void addReve(MessageEvent event) {
        // These context values are left sticky. They collect in reveArgs and are copied into every
        // editor opened afterwards.
        if (event.name.equals("resourceTimeSection") || event.name.equals("selectTime") || event.name.equals("reveTimeLength")) {
            reveArgs.putString(event.name, event.password);
        } else if (event.name.equals("addReve")) {
            // Removed so the same empty slot does not reopen the editor after the next onStart.
            EventBus.getDefault().removeStickyEvent(event);
            showReveEditor("addReve", event.password);
        }
    }

    //预约编辑：看板的修改和认领后交来的 EditDetail
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void editReve(JSONObject editDetail) {
        EventBus.getDefault().removeStickyEvent(editDetail);
        showReveEditor("editDetail", editDetail.toString());
        // This runs after the copy in showReveEditor, so a board-supplied length applies to this
        // one edit only.
        reveArgs.remove("reveTimeLength");
    }

    private void showReveEditor(String key, String value) {
        // A copy, so later changes to reveArgs do not reach an open dialog's arguments.
        Bundle args = new Bundle(reveArgs);
        args.putString(key, value);
        AddReveDialog dialog = new AddReveDialog();
        dialog.setArguments(args);
        // AddReveDialog is a platform DialogFragment, so it needs the Activity's platform manager,
        // not the support one.
        dialog.show(getActivity().getFragmentManager(), "AddReveDialog");
    }
}
