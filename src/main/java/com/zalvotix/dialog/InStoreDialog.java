/*
 * Confirms that a member with a reservation has arrived at the store. The dialog shows the
 * reservation's date, time, staff, room and product from its arguments, and confirming posts the
 * reservation together with the logged-in user's ids to the ArrivalStore endpoint. The network
 * callbacks never touch views; they wrap the outcome in a Message for the handler. On success the
 * handler toasts, posts a sticky arrivalStoreSuccess event and dismisses; on failure it re-enables
 * the confirm button and toasts the reason. The button stays disabled from the click until an
 * answer is handled, so one tap sends one request.
 */
package com.zalvotix.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 预约会员确认到店
 */
public class InStoreDialog extends DialogFragment {
    private View v;
    /**
     * Kept as a field because the handler must re-enable it after a failed request.
     */
    private Button confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns; requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.dialog_in_store, container, false);
        // Final so the confirm listener can pass the same Bundle on. arrivalStore reads other keys
        // from it: the request sends startTime and endTime, while the text shown here uses the
        // time key.
        final Bundle args = getArguments();
        ((TextView) v.findViewById(R.id.instoretime)).setText(args.getString("selectDate") + " " + args.getString("time"));
        ((TextView) v.findViewById(R.id.instorebea)).setText(args.getString("employeeName"));
        ((TextView) v.findViewById(R.id.instoreroom)).setText(args.getString("roomName"));
        ((TextView) v.findViewById(R.id.instorecontent)).setText(args.getString("productName"));
        v.findViewById(R.id.instorecancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm = (Button) v.findViewById(R.id.instoreconfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a second tap before the answer cannot send a duplicate
                // arrival. Only a failure message turns it back on; success closes the dialog
                // instead.
                confirm.setEnabled(false);
                arrivalStore(args);
            }
        });
        return v;
    }

    /**
     * The store id comes from the host activity's intent, not from the arguments, and
     * String.valueOf turns a missing extra into the text null. Brand id and user id become strings
     * by concatenation.
     */
    public void arrivalStore(Bundle args) {
        UserInfo user = new MyDBHelper(getActivity()).getUserInfo(getActivity());
        FormBody body = new FormBody.Builder()
                .add("BrandId", user.getBrandId() + "")
                .add("StoreId", String.valueOf(getActivity().getIntent().getStringExtra("storeId")))
                .add("ReservationId", args.getString("reveId"))
                .add("MemberId", args.getString("memberId"))
                .add("Date", args.getString("selectDate"))
                .add("StartTime", args.getString("startTime"))
                .add("EndTime", args.getString("endTime"))
                .add("EmployeeId", args.getString("employeeId"))
                .add("RoomId", args.getString("roomId"))
                .add("LoginUserId", user.getId() + "")
                .add("LoginUserName", user.getLoginName())
                .build();
        final String url = Constants.baseUrl + "/api/ReservationStaff/ArrivalStore";
        OkHttpUtils.getInstance().postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 222222 is the failure code the handler checks, and obj carries the text it
                // toasts. The exception and the URL are logged as well.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                try {
                    // Success needs IsSuccess to be true, and false shows the server's Msg. An
                    // unreadable body or a missing key throws: for example, an HTML error page
                    // fails JSON parsing and falls to the generic network text.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getBoolean("IsSuccess")) {
                        message.what = 111111;
                    } else {
                        message.what = 222222;
                        message.obj = jsonObject.getString("Msg");
                    }
                } catch (Exception e) {
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                }
                // Sent in every branch, so the button is always restored or the dialog closed.
                handler.sendMessage(message);
            }
        }, body);
    }

    /**
     * Built together with the fragment, so it handles messages on that thread's looper; the OkHttp
     * callbacks reach the views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                // The fragment may have been detached while the request ran, so the toast and
                // dismiss happen only while it is still attached. The sticky event is posted
                // either way and still reaches subscribers that register later.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "确认到店成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new MessageEvent("arrivalStoreSuccess", ""));
                if (getActivity() != null)
                    dismiss();
            } else if (msg.what == 222222) {
                confirm.setEnabled(true);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
