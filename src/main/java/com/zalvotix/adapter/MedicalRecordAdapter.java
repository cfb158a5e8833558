/*
 * Lists medical records, each row showing the member's name and phone, the template name, the
 * doctor name and the time; clicks do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.MedicalRecord;

public class MedicalRecordAdapter extends BaseRecyclerViewAdapter<MedicalRecord>{

    public MedicalRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, MedicalRecord data) {
        // Name and phone are joined by a single space into one text.
        holder.setText(R.id.membername,String.format("%s %s",data.getMemberName(),data.getPhone()));
        holder.setText(R.id.templatename, data.getTemplateName());
        holder.setText(R.id.doctorname, data.getDoctorNmae());
        holder.setText(com.necer.R.id.time,data.getTime());
    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.record_item;
    }

    @Override
    protected void onItemClickListener(View view, int position, MedicalRecord data) {

    }
}
