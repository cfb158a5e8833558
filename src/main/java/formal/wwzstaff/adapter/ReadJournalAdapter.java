/*
 * Binds read-journal records to RecyclerView rows, each showing the submitter's avatar, a
 * "name的template" title, the submit time and a multi-line key/value summary. The constructor reads
 * the file URL prefix once from the "staffLogin" preferences, and bindData uses it to build avatar
 * URLs.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.necer.R;
import com.squareup.picasso.Picasso;

import formal.wwzstaff.bean.ReadJournal;
import formal.wwzstaff.bean.ReadJournalItem;

import org.kymjs.chat.widget.CircleImageView;

public class ReadJournalAdapter extends BaseRecyclerViewAdapter<ReadJournal> {

    private Context mContext;
    private SharedPreferences preferences;
    private String ftpFileUrl;


    public ReadJournalAdapter(Context context) {
        super(context);
        this.mContext = context;
        preferences = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Read only once here, so later changes to this preference are not seen by an existing
        // adapter.
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
    }


    @Override
    protected void onItemClickListener(View view, int position, ReadJournal data) {


    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, ReadJournal data) {

        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.image);
        // getEmployeeFace() must not be null, since isEmpty() is called on it directly.
        if (!data.getEmployeeFace().isEmpty()) {
            // The prefix and face path are joined with no separator added between them.
            Picasso.with(mContext).load(String.format("%s%s", ftpFileUrl, data.getEmployeeFace())).into(circleImageView);
        } else {
            circleImageView.setImageResource(com.zalvotix.activity.R.drawable.usericon);
        }

        holder.setText(com.zalvotix.activity.R.id.name, String.format("%s的%s", data.getEmployeeName(), data.getTempleteName()));
        holder.setText(R.id.time, data.getSubmitTime());
        StringBuilder stringBuilder = new StringBuilder();
        if (data.getList() != null && data.getList().size() > 0) {
            // Items of type 9 are left out of the summary text
            for (int i = 0; i < data.getList().size(); i++) {
                Log.e("list======", data.getList() + "");
                ReadJournalItem item = (ReadJournalItem) data.getList().get(i);
                // Items with a null type are skipped; a non-numeric type makes parseInt throw
                // NumberFormatException.
                if (item.getType() != null && Integer.parseInt(item.getType()) != 9) {
                    // Each kept item adds one "key：value" line, so non-empty text ends with a
                    // newline.
                    stringBuilder.append(item.getKey() + "：" + item.getValue());
                    stringBuilder.append("\n");
                }
            }
        }
        holder.setText(com.zalvotix.activity.R.id.content, stringBuilder.toString());

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        // Every view type uses this same row layout.
        return com.zalvotix.activity.R.layout.fragment_read_log_list;
    }
}
