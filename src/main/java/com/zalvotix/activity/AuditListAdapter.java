/*
 * Shows each Audit in an approval row. A tap on the row's select button posts a sticky EventBus
 * Audit, which AuditActivity receives to open the bill screen.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.BaseViewHolder;
import com.zalvotix.bean.Audit;

import de.greenrobot.event.EventBus;

public class AuditListAdapter extends BaseRecyclerViewAdapter<Audit> {

    private Context mContext;

    public AuditListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    // 返回一个布局资源的id,把具体的布局与适配器绑定
    @Override
    protected int inflaterItemLayout(int viewType) {

        return R.layout.activity_audit_item;
    }

    // 当controller中调用adapter.notifyDataSetChanged方法 后，
    // 在页面数据显示到item上之前，这个方法会调用，并且会返回bean类对象，里面包含了showView显示的数据，直接调用on...方法使用就ok
    @Override
    protected void bindData(BaseViewHolder holder, int position,
                            Audit audit) {//item的数据显示出来之前,把对应单条的数据传进来
        // %s prints a null getter result as the text null. The memberid view gets the member name,
        // and membername gets " /" plus the member number.
        holder.setText(R.id.memberid, String.format("%s", audit.getMemberName()));
        holder.setText(R.id.membername, String.format(" /%s", audit.getMemberNo()));
        holder.setText(R.id.productname, String.format("%s", audit.getProductName()));
        holder.setText(R.id.orderprice, String.format("%s", audit.getOrderPrice()));
        holder.setText(R.id.auditperson, String.format("%s", audit.getAuditPerson()));
        holder.setText(R.id.createtime, String.format("%s", audit.getCreateTime()));
        holder.setText(R.id.audittime, String.format("%s", audit.getAuditTime()));
        TextView select = (TextView) holder.getView(R.id.selectaudit);//验证的按钮
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three fields AuditActivity copies into its intent are sent. The event
                // stays on the bus until AuditActivity's onStop clears sticky events.
                EventBus.getDefault().postSticky(new Audit(audit.getOrderId(),audit.getMemberId(),audit.getMemberName()));
            }
        });
    }

    // 每个item要处理的逻辑
    @Override
    protected void onItemClickListener(View v, int pos, Audit data) {
    }

}
