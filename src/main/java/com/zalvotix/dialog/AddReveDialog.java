/*
 * Creates or edits one reservation in a dialog. The arguments give either a comma-separated slot
 * for a new booking or a JSON detail for an existing one, and both paths fill the date, start,
 * length and ids. Start times and lengths are offered in steps of the section size, placed so the
 * current values are on the grid. Confirm posts the form, and the response reaches handler, which
 * posts a "reveList" MessageEvent and dismisses on success or re-enables confirm with a toast on
 * failure.
 */
package com.zalvotix.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 新建或修改预约：看板长按空格（"addReve"）或修改、认领交来的 EditDetail；
 * 预约人由 SearchReveDialog 选（request 2），开始时间按 resourceTimeSection 分段，保存成功后看板刷新（"reveList"）
 */
public class AddReveDialog extends DialogFragment {
    private View v;
    private Button confirm;
    private TextView member;
    private Spinner startTime;
    private Spinner timeLength;
    private String date;
    /**
     * Stays "0" on the addReve path; an edit takes ReservationId from the JSON.
     */
    private String reservationId = "0";
    /**
     * Ids start empty and are sent as empty strings when not set; on the addReve path only one of
     * employeeId and roomId is filled.
     */
    private String memberId = "";
    private String employeeId = "";
    private String roomId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.dialog_add_reve, container, false);
        Bundle args = getArguments();
        // section is the slot size in minutes and must parse as an int; the default length is one
        // section.
        int section = Integer.parseInt(args.getString("resourceTimeSection"));
        String start;
        String length = String.valueOf(section);
        if (args.getString("addReve") != null) {
            //日期,资源名,开始时间,资源id,资源类型（1 美容师，2 房间）
            String[] reve = args.getString("addReve").split(",");
            date = reve[0];
            ((TextView) v.findViewById(R.id.reveinfo)).setText(reve[0] + " " + reve[1]);
            start = reve[2];
            // Type "1" fills employeeId; any other value fills roomId.
            if (reve[4].equals("1")) {
                employeeId = reve[3];
            } else {
                roomId = reve[3];
            }
        } else {
            JSONObject edit = new JSONObject();
            // A parse failure leaves an empty JSONObject, so every optString falls back to its
            // default.
            try {
                edit = new JSONObject(args.getString("editDetail"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            date = args.getString("selectTime", DateUtils.getCurrentDate("yyyy-MM-dd"));
            ((TextView) v.findViewById(R.id.reveinfo)).setText(String.format("%s %s %s %s", date, edit.optString("EmployeeName"), edit.optString("Room"), edit.optString("ProductName")));
            start = edit.optString("StartTime");
            // Length comes from reveTimeLength, or else from EndTime minus StartTime: 09:30 to
            // 11:00 gives 660 - 570 = 90 minutes.
            length = args.getString("reveTimeLength", String.valueOf(minutes(edit.optString("EndTime")) - minutes(start)));
            reservationId = edit.optString("ReservationId", "0");
            memberId = edit.optString("MemberId");
            employeeId = edit.optString("EmployeeId");
            roomId = edit.optString("RoomId");
        }
        //按 resourceTimeSection 分段，含原开始时间与时长
        List<String> starts = new ArrayList<String>();
        // Starting at start mod section puts the original start on the list: with section 30 and
        // start 09:45, 585 % 30 = 15 gives 00:15, 00:45, ..., 09:45, ..., 23:45.
        for (int m = minutes(start) % section; m < 24 * 60; m += section) {
            starts.add(String.format("%02d:%02d", m / 60, m % 60));
        }
        List<String> lengths = new ArrayList<String>();
        // (length - 1) % section + 1 is the smallest value from 1 to section in step with length,
        // so length itself appears: 90 with section 30 gives 30, 60, 90, ..., 1440, and 45 gives
        // 15, 45, 75, ...; 1440 is included.
        for (int m = (Integer.parseInt(length) - 1) % section + 1; m <= 24 * 60; m += section) {
            lengths.add(String.valueOf(m));
        }
        startTime = (Spinner) v.findViewById(R.id.revestart);
        startTime.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, starts));
        // indexOf needs the exact zero-padded "HH:mm" text that the loop above generates.
        startTime.setSelection(starts.indexOf(start));
        timeLength = (Spinner) v.findViewById(R.id.revelength);
        timeLength.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lengths));
        timeLength.setSelection(lengths.indexOf(length));
        member = (TextView) v.findViewById(R.id.revemember);
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchReveDialog searchReveDialog = new SearchReveDialog();
                // Request code 2 ties the search result back to onActivityResult here.
                searchReveDialog.setTargetFragment(AddReveDialog.this, 2);
                searchReveDialog.show(getFragmentManager(), "SearchReveDialog");
            }
        });
        confirm = (Button) v.findViewById(R.id.reveconfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm stays disabled until handler reports a failure, so one tap sends one
                // request.
                confirm.setEnabled(false);
                saveReve();
            }
        });
        return v;
    }

    //"HH:mm" 折成分钟
    private int minutes(String time) {
        return Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2 with RESULT_OK replaces the member id and the name shown.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            memberId = data.getStringExtra("searchReveId");
            member.setText(data.getStringExtra("searchReveName"));
        }
    }

    public void saveReve() {
        UserInfo user = new MyDBHelper(getActivity()).getUserInfo(getActivity());
        // End is the start in minutes plus the chosen length, written back as HH:mm: 09:30 with 90
        // gives 660, "11:00".
        int end = minutes((String) startTime.getSelectedItem()) + Integer.parseInt((String) timeLength.getSelectedItem());
        FormBody body = new FormBody.Builder()
                .add("BrandId", user.getBrandId() + "")
                .add("StoreId", String.valueOf(getActivity().getIntent().getStringExtra("storeId")))
                .add("ReservationId", reservationId)
                .add("MemberId", memberId)
                .add("Date", date)
                .add("StartTime", (String) startTime.getSelectedItem())
                .add("EndTime", String.format("%02d:%02d", end / 60, end % 60))
                .add("EmployeeId", employeeId)
                .add("RoomId", roomId)
                .add("LoginUserId", user.getId() + "")
                .add("LoginUserName", user.getLoginName())
                .build();
        final String url = Constants.baseUrl + "/api/ReservationStaff/SaveReservation";
        // The callback hands its result to handler as a Message: what 111111 on success, or 222222
        // with the text to show in obj.
        OkHttpUtils.getInstance().postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                    // Any exception while reading or parsing the body, including a missing
                    // IsSuccess, becomes the generic network message.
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
                handler.sendMessage(message);
            }
        }, body);
    }

    /**
     * Created with the looper of the thread that builds this dialog, so the UI work below runs
     * there whichever thread the callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                EventBus.getDefault().post(new MessageEvent("reveList", ""));
                dismiss();
            } else if (msg.what == 222222 && getActivity() != null) {
                confirm.setEnabled(true);
                Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
