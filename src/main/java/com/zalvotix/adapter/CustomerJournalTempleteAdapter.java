/*
 * Binds journal template entries to rows of a RecyclerView, choosing one of six row kinds from
 * each entry's type string. getItemViewType maps the type string to a view type,
 * inflaterItemLayout maps that to a layout, and bindData fills the row and wires its inputs. Text
 * edits are written straight back into the bound CustomerJournalTemplete through TextWatchers.
 * Clicks that need a picker or another action are posted as sticky EventBus MessageEvents carrying
 * the row position as a string. Image rows get a nested horizontal list from setImageRecyclerview,
 * which shares the recyclerView and imageAdapter fields with bindData.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.PhotoBrowseDeleteActivity;
import com.zalvotix.activity.R;
import com.zalvotix.bean.CustomerJournalTemplete;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 客户日志模版Adapter
 */
public class CustomerJournalTempleteAdapter extends BaseRecyclerViewAdapter<CustomerJournalTemplete> {

	private Context mContext;
	/**
	 * Points at the nested list of the row most recently bound; bindData assigns it before calling
	 * setImageRecyclerview, which reads it, so that order must be kept.
	 */
	private RecyclerView recyclerView;
	/**
	 * Replaced on every setImageRecyclerview call, so the notifyDataSetChanged calls in bindData
	 * reach the adapter just built for the current row.
	 */
	private ImageAdapter imageAdapter;

	/**
	 * Internal view type codes produced by getItemViewType and turned into layouts by
	 * inflaterItemLayout; they differ from the entry type strings they are derived from.
	 */
	private static final int TYPENUMBER = 0;//数字编辑
	private static final int TYPETEXT = 1;//文本编辑
	private static final int TYPESPINNER = 2;//选择项
	private static final int TYPEIMAGE = 3;//图片
	private static final int TYPEFIX = 4;//固定的
	private static final int TYPESALECONSUME = 5;//消费和销售

	public CustomerJournalTempleteAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void bindData(BaseViewHolder holder, final int outViewPosition, final CustomerJournalTemplete itemData) {

		final TextView requireicon = holder.getView(R.id.requireicon);
		if(itemData.getRequire()){//是否必填字段
			requireicon.setVisibility(View.VISIBLE);
		}else {
			requireicon.setVisibility(View.INVISIBLE);
		}


		holder.setText(R.id.title, itemData.getTitle());

		final Button btnValue = holder.getView(R.id.btnvalue);
		final Button imageSelect = holder.getView(R.id.imageselect);

		final EditText numberValue = holder.getView(R.id.numbervalue);
		final EditText value = holder.getView(R.id.value);
		final EditText saleorconsumecontent = holder.getView(R.id.saleorconsumecontent);

		// Kept in the shared field so setImageRecyclerview can attach its adapter to this row's
		// nested list.
		recyclerView = holder.getView(R.id.list);
		//复用的输入框需先移除之前绑定的TextWatcher，再设置文本
		switch (holder.getItemViewType()) {
			case TYPETEXT:
				// The watcher from an earlier bind is stored as a tag keyed by the view's own id.
				// Removing it before setText stops the old watcher from copying this entry's text
				// into the entry the recycled view showed before.
				if(value.getTag(R.id.value) != null && value.getTag(R.id.value) instanceof TextWatcher){
					value.removeTextChangedListener((TextWatcher) value.getTag(R.id.value));
				}

				value.setText(itemData.getValue());

				TextWatcher tw = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.toString()!=null){
							// Each edit is stored in the entry at once, so the data stays current
							// after the row scrolls off screen.
							itemData.setValue(s.toString());
						}
					}
				};

				value.addTextChangedListener(tw);
				value.setTag(R.id.value, tw);

				break;
			case TYPENUMBER:
				if(numberValue.getTag(R.id.numbervalue) != null && numberValue.getTag(R.id.numbervalue) instanceof TextWatcher){
					numberValue.removeTextChangedListener((TextWatcher) numberValue.getTag(R.id.numbervalue));
				}

				// Concatenating with an empty string turns the value into text, so a null value is
				// shown as the text "null" instead of throwing.
				numberValue.setText(itemData.getValue() + "");

				TextWatcher tw2 = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.toString()!=null){
							itemData.setValue(s.toString());
						}
					}
				};

				numberValue.addTextChangedListener(tw2);
				numberValue.setTag(R.id.numbervalue, tw2);
				break;
			case TYPESPINNER:

				//设置Button按钮的文本显示
				//判断itemData.getValue()是否为空的时候，点击类型为单选或者多选会取出空指针异常
				if (itemData.getValue()!=null){
					// Only the second comma-separated part is shown: "a,b" shows "b". A value
					// without a comma leaves the button text as it is.
					List<String> list = Arrays.asList(itemData.getValue().split(","));
					if (list.size() > 1){
						btnValue.setText(list.get(1));
					}
				}

				// The click only posts a sticky showSpinner event with this row's position, so a
				// subscriber can find the entry in the list.
				btnValue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//通知弹出选择框
						EventBus.getDefault().postSticky(new MessageEvent("showSpinner", "" + outViewPosition));
					}
				});
				break;
			case TYPEIMAGE:

				// Hidden first so a recycled row shows no images unless this entry has some.
				recyclerView.setVisibility(View.GONE);

				//回调弹出图片选择框
				imageSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().postSticky(new MessageEvent("showImage", "" + outViewPosition));
					}
				});

				// Paths in getImagePathList take priority; the value string is read only when that
				// list exists but is empty.
				if (itemData.getImagePathList()!=null){
					setImageRecyclerview(itemData.getImagePathList(), outViewPosition, itemData.getValue());

					if (itemData.getImagePathList().size()>0){
						recyclerView.setVisibility(View.VISIBLE);
						imageAdapter.notifyDataSetChanged();
					}else {
						recyclerView.setVisibility(View.GONE);

						// 网络图片
						//调度已有数据
						if (itemData.getValue()==null||itemData.getValue().equals("")){
							// A null or empty value leaves the nested list hidden and ends
							// bindData for this row.
							return;
						}

						// The value holds image addresses separated by semicolons, so "a;b" yields
						// two entries. A value like ";" splits to an empty list and keeps the
						// nested list hidden.
						List<String> list = Arrays.asList(itemData.getValue().split(";"));
						setImageRecyclerview(list, outViewPosition, itemData.getValue());


						if (list.size()>0){
							recyclerView.setVisibility(View.VISIBLE);
							imageAdapter.notifyDataSetChanged();
						}else {
							recyclerView.setVisibility(View.GONE);
						}
					}
				}

				break;
			case TYPEFIX:
				break;
			case TYPESALECONSUME:

				final LinearLayout customerinfoli = holder.getView(R.id.customerinfoli);
				final TextView membername = holder.getView(R.id.membername);
				final TextView memberno = holder.getView(R.id.memberno);
				final RelativeLayout titlerl = holder.getView(R.id.titlerl);

				// A null or empty member id hides the member block; otherwise the member's name
				// and number are shown.
				if (itemData.getMemberId()==null||itemData.getMemberId().equals("")){
					customerinfoli.setVisibility(View.GONE);
				}else {
					customerinfoli.setVisibility(View.VISIBLE);
					//设置会员name
					membername.setText(itemData.getMemberName());
					//设置会员No
					memberno.setText(itemData.getMemberNo());
				}

				//回调弹框
				LinearLayout selectcustomerli = holder.getView(R.id.selectcustomerli);
				selectcustomerli.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().postSticky(new MessageEvent("selectCustomerClick", "" + outViewPosition));
					}
				});

				//设置内容输入框


				if(saleorconsumecontent.getTag(R.id.saleorconsumecontent) != null && saleorconsumecontent.getTag(R.id.saleorconsumecontent) instanceof TextWatcher){
					saleorconsumecontent.removeTextChangedListener((TextWatcher) saleorconsumecontent.getTag(R.id.saleorconsumecontent));
				}

				saleorconsumecontent.setText(itemData.getContent());

				// Unlike the other watchers, this one writes to the entry's content, not its
				// value.
				TextWatcher tw3 = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.toString()!=null){
							itemData.setContent(s.toString());
						}
					}
				};

				saleorconsumecontent.addTextChangedListener(tw3);
				saleorconsumecontent.setTag(R.id.saleorconsumecontent, tw3);


				//回调添加销售或消费日志
				Button add = holder.getView(R.id.add);
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().postSticky(new MessageEvent("addSaleOrConsumeLog", "" + outViewPosition));
					}
				});

				//是否显示标题
				if (itemData.getShowTitle()){
					titlerl.setVisibility(View.VISIBLE);
				}else {
					titlerl.setVisibility(View.GONE);
				}


				//回调删除销售或消费日志
				Button remove = holder.getView(R.id.remove);
				//是否显示删除按钮
				if (!itemData.getShowTitle()){
					remove.setVisibility(View.VISIBLE);
					remove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventBus.getDefault().postSticky(new MessageEvent("removeSaleOrConsumeLog", "" + outViewPosition));
						}
					});
				}else {
					// Clearing the listener keeps a recycled, hidden button from posting a remove
					// for its earlier row.
					remove.setOnClickListener(null);
					remove.setVisibility(View.GONE);
				}

				saleorconsumecontent.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

                        // On the down event the parent is told not to intercept, so the content
                        // box can scroll its own text inside the list; the up event hands the
                        // gesture back.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }

						// Returning false still lets the EditText handle the touch for focus,
						// cursor and scrolling.
						return false;
					}
				});

				break;
		}

	}

	/**
	 * 展示图片
	 * @param list
	 * @param outViewPosition
	 */
	public void setImageRecyclerview(final List list, final int outViewPosition, final String value) {
		//默认隐藏
		recyclerView.setVisibility(View.GONE);

		// A new adapter is built over the given list on every call. The list stays hidden
		// afterwards, so the caller must make it visible.
		imageAdapter = new ImageAdapter(mContext, list);
		imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				//跳转图片浏览器
				Intent intent = new Intent(mContext, PhotoBrowseDeleteActivity.class);
				// Needed because mContext may not be an Activity, and Android requires a new task
				// when an activity is started from a non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Bundle bundle = new Bundle();
				//图片集合
				bundle.putSerializable("mList", (Serializable) list);
				//外层适配器的position
				bundle.putString("outViewPosition", "" + outViewPosition);

				//网络图片地址
				bundle.putString("networkUrl", value);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		LinearLayoutManager imageLinearLayoutManager = new LinearLayoutManager(mContext);
		imageLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(imageLinearLayoutManager);
		recyclerView.setAdapter(imageAdapter);
	}

	@Override
	public int getItemViewType(int position) {
		// Type strings are compared with equals. Any type not listed, for example "7", falls
		// through to TYPEFIX.
		CustomerJournalTemplete customerJournalTemplete = realDatas.get(position);

		if (customerJournalTemplete.getType().equals("1")){//数字编辑
			return TYPENUMBER;
		}else if (customerJournalTemplete.getType().equals("3")){//文本编辑
			return TYPETEXT;
		}else if (customerJournalTemplete.getType().equals("6")){//选择项
			return TYPESPINNER;
		}else if (customerJournalTemplete.getType().equals("9")){//图片
			return TYPEIMAGE;
		}else if (customerJournalTemplete.getType().equals("11")
                ||customerJournalTemplete.getType().equals("12")){//消费和销售
			return TYPESALECONSUME;
		}

		return TYPEFIX;

	}

	@Override
	protected int inflaterItemLayout(int viewType) {
		if (viewType == TYPETEXT){
			return R.layout.activity_write_log_detail_item;
		} else if (viewType == TYPENUMBER) {
			return R.layout.activity_write_log_detail_item_num;
		} else if (viewType == TYPESPINNER) {
			return R.layout.activity_write_log_detail_item_btn;
		} else if (viewType == TYPEIMAGE) {
			return R.layout.activity_write_log_detail_item_image;
		} else if (viewType == TYPESALECONSUME) {
			return R.layout.activity_write_log_detail_item_sale_consume;
		}
		// TYPEFIX and any other code reuse the text layout. For example, type "12" maps to
		// TYPESALECONSUME and the sale/consume layout above, while type "7" maps to TYPEFIX and
		// ends here.
		return R.layout.activity_write_log_detail_item;
	}

	/**
	 * Row clicks do nothing; each row reacts only through its own buttons and inputs.
	 */
	@Override
	protected void onItemClickListener(View v, int position, CustomerJournalTemplete customerTen) {
	}

}
