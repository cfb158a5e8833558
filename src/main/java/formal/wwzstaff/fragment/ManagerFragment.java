/*
 * Shows a store manager's dashboard: sales by category, order sales, consumption and customer
 * counts, as four charts plus summary text views. getManagerData posts the brand, store, type and
 * date range and keeps the JSON reply in shared fields. A handler then fills the views on the
 * thread that owns it. initProductChartDatas must run first because it sets xTime, the x-axis
 * labels the other three charts reuse. EventBus events carrying a new date range, or a store
 * change, start the fetch again.
 */
package formal.wwzstaff.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalvotix.activity.R;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.bean.StatisticsDate;
import formal.wwzstaff.view.BarView;
import formal.wwzstaff.view.LineView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ManagerFragment extends Fragment {

	private View view;
	private BarChart productChart;
	private LineChart customerChart;
	private BarChart saleChart;
	private LineChart consumeChart;
	private TextView project;
	private TextView product;
	private TextView meal;
	private TextView card;
	private TextView reveMum;
	private TextView storeNum;
	private TextView memberNum;
	private TextView sale;
	private TextView yearSale;
	private TextView monthSale;
	private TextView consume;
	private TextView yearConsume;
	private TextView monthConsume;
	/**
	 * The "Consume" section of the last successful reply. initProductChartDatas reads its
	 * "ListTime" array into xTime.
	 */
	private JSONObject consumeJsonObject;
	private String bDate;
	private String aDate;
	private String type;
	/**
	 * Helpers that style the line and bar charts and attach the x-axis labels. Each is called
	 * after a chart's data sets are built.
	 */
	LineView lineView = new LineView();
	BarView barView = new BarView();
	/**
	 * The whole last reply. It is written by the network callback and read later by the handler
	 * and the chart builders.
	 */
	private JSONObject json;
	/**
	 * The "Product" section of the reply, the source of the sales trend and the category totals.
	 */
	private JSONObject jsonObject;
	/**
	 * Stays null until initProductChartDatas succeeds, so the other charts get no labels if that
	 * method fails early.
	 */
	private JSONArray xTime;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_manager, container,false);

		// Must follow the inflate, because every lookup goes through view.
		initViews();
		// Default query: type "1", with the start and end dates taken from DateUtils. A
		// StatisticsDate event replaces all three.
		type = "1";
		bDate = DateUtils.getDateWithDay(-3);
		aDate = DateUtils.getCurrentDate("yyyy-MM-dd");

		// Shows the loading text until data arrives. invalidate redraws each empty chart so the
		// text appears now.
		saleChart.setNoDataText("正在加载");
		saleChart.invalidate();
		consumeChart.setNoDataText("正在加载");
		consumeChart.invalidate();
		customerChart.setNoDataText("正在加载");
		customerChart.invalidate();
		productChart.setNoDataText("正在加载");
		productChart.invalidate();

		getManagerData();
		return view;
	}
	public void initViews(){
		productChart = (BarChart)view.findViewById(R.id.productchart);
		project = (TextView)view.findViewById(R.id.projcet);
		product = (TextView)view.findViewById(R.id.product);
		meal = (TextView)view.findViewById(R.id.meal);
		card = (TextView)view.findViewById(R.id.card);

		customerChart = (LineChart)view.findViewById(R.id.customerchart);
		reveMum = (TextView)view.findViewById(R.id.revenum);
		storeNum = (TextView)view.findViewById(R.id.storenum);
		memberNum = (TextView)view.findViewById(R.id.membernum);

		saleChart = (BarChart)view.findViewById(R.id.salechart);
		sale = (TextView)view.findViewById(R.id.sale);
		yearSale = (TextView)view.findViewById(R.id.yearsale);
		monthSale = (TextView)view.findViewById(R.id.monthsale);

		consumeChart = (LineChart)view.findViewById(R.id.consumechart);
		consume = (TextView)view.findViewById(R.id.consume);
		yearConsume = (TextView)view.findViewById(R.id.yearconsume);
		monthConsume = (TextView)view.findViewById(R.id.monthconsume);
	}

	/**
	 * Draws three customer lines (reservations, members, store visits) from MemberComData. Any
	 * missing key throws, and the catch leaves the chart as it was.
	 */
	private void initCustomerChartDatas() {
		try {
			JSONObject memberComData = json.getJSONObject("MemberComData");
			JSONArray reservationList = memberComData.getJSONArray("ReservationList");
			JSONArray memberList = memberComData.getJSONArray("MemberList");
			JSONArray toStoreList = memberComData.getJSONArray("ToStoreList");
			// Clears highlight tracking from the previous data before the new sets are attached.
			customerChart.resetTracking();

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			initSingleLineChart(dataSets, reservationList,  Color.rgb(255, 196, 0));
			initSingleLineChart(dataSets, memberList,  Color.rgb(255, 68, 0));
			initSingleLineChart(dataSets, toStoreList,  Color.rgb(46, 186, 100));
			lineView.initView(getActivity(),customerChart,xTime, dataSets,false);
		} catch (Exception e) {
			Log.d( "", "");
		}

	}
	/**
	 * Adds one line data set to dataSets. A point (0,0) is put first and each value is shifted
	 * right by one, so [5, 7] becomes (0,0), (1,5), (2,7). If a value fails to parse, the catch
	 * drops the whole set and the chart draws one line fewer.
	 */
	public void initSingleLineChart(ArrayList<ILineDataSet> dataSets,JSONArray results,int color){
		try {
			ArrayList<Entry> entries = new ArrayList<Entry>();
			entries.add(new Entry(0, 0));
			for (int i = 1; i <= results.length(); i++) {
				entries.add(new Entry(i,Float.parseFloat(String.format("%s", results.get(i-1)))));
			}
			LineDataSet balanceSet = new LineDataSet(entries, "");
			balanceSet.setLineWidth(2.5f);
			balanceSet.setCircleRadius(4f);
			balanceSet.setColor(color);
			balanceSet.setCircleColor(color);
			balanceSet.setFillColor(color);
			dataSets.add(balanceSet);
		} catch (Exception e) {
		}

	}
	private void initConsumeChartDatas() {
		try {
			// This local hides the field of the same name but reads the same "Consume" section.
			JSONObject consumeJsonObject = json.getJSONObject("Consume");
			JSONArray results = consumeJsonObject.getJSONArray("TotalChart");

			consumeChart.resetTracking();

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			initSingleLineChart(dataSets, results,  Color.rgb(255, 76, 129));
			// The last argument is true for this chart and false for the customer chart. Its
			// effect lies inside LineView.
			lineView.initView(getActivity(),consumeChart,xTime, dataSets,true);
		} catch (Exception e) {
			Log.d( "", "");
		}

	}
	/**
	 * Builds four bar groups (single-service, product, course group, rechargeable card) from
	 * SaleTrend, and sets xTime for all charts. Each value is a string such as "120.5|..."; only
	 * the part before "|" is parsed, so "120.5|x" becomes 120.5. A value with no "|" makes indexOf
	 * return -1, substring throws, and nothing after that point runs, including the chart update.
	 */
	public void initProductChartDatas() {
		try {
			JSONObject productJsonObject = jsonObject.getJSONObject("SaleTrend");
			xTime = consumeJsonObject.getJSONArray("ListTime");
			JSONArray singresults = productJsonObject.getJSONArray("Sing");
			JSONArray productresults = productJsonObject.getJSONArray("Product");
			JSONArray courseGroupresults = productJsonObject.getJSONArray("CourseGroup");
			JSONArray rechargeableCardresults = productJsonObject.getJSONArray("RechargeableCard");

			ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
			if(singresults!=null&&singresults.length()>0){
				for (int i = 0; i <singresults.length(); i++) {
					yVals1.add(new BarEntry(i, Float.parseFloat(String.format("%s", singresults.get(i).toString().substring(0, singresults.get(i).toString().indexOf("|"))))));
				}
			}
			if(productresults!=null&&productresults.length()>0){
				for (int i = 0; i <productresults.length(); i++) {
					yVals2.add(new BarEntry(i, Float.parseFloat(String.format("%s", productresults.get(i).toString().substring(0, productresults.get(i).toString().indexOf("|"))))));
				}
			}
			if(courseGroupresults!=null&&courseGroupresults.length()>0){
				for (int i = 0; i <courseGroupresults.length(); i++) {
					yVals3.add(new BarEntry(i, Float.parseFloat(String.format("%s", courseGroupresults.get(i).toString().substring(0,courseGroupresults.get(i).toString().indexOf("|"))))));
				}
			}
			if(rechargeableCardresults!=null&&rechargeableCardresults.length()>0){
				for (int i = 0; i <rechargeableCardresults.length(); i++) {
					yVals4.add(new BarEntry(i, Float.parseFloat(String.format("%s", rechargeableCardresults.get(i).toString().substring(0,rechargeableCardresults.get(i).toString().indexOf("|"))))));
				}
			}

			// On a repeat load the existing sets are reused by index 0–3. This relies on the four
			// sets made by the else branch the first time.
			if (productChart.getData() != null &&
					((BarData) productChart.getData()).getDataSetCount() > 0) {
				BarDataSet set1 = (BarDataSet) ((BarData)  productChart.getData()).getDataSetByIndex(0);
				BarDataSet set2 = (BarDataSet) ((BarData)  productChart.getData()).getDataSetByIndex(1);
				BarDataSet set3 = (BarDataSet) ((BarData)  productChart.getData()).getDataSetByIndex(2);
				BarDataSet set4 = (BarDataSet) ((BarData)  productChart.getData()).getDataSetByIndex(3);
				set1.setValues(yVals1);
				set2.setValues(yVals2);
				set3.setValues(yVals3);
				set4.setValues(yVals4);
				((BarData)  productChart.getData()).notifyDataChanged();
				productChart.notifyDataSetChanged();
				productChart.invalidate();
			} else {
				BarDataSet set1 = new BarDataSet(yVals1, "");
				set1.setColor(Color.rgb(38, 224, 76));
				BarDataSet set2 = new BarDataSet(yVals2, "");
				set2.setColor(Color.rgb(242, 161, 126));
				BarDataSet set3 = new BarDataSet(yVals3, "");
				set3.setColor(Color.rgb(145, 108, 242));
				BarDataSet set4 = new BarDataSet(yVals4, "");
				set4.setColor(Color.rgb(119, 214, 234));
				BarData data = new BarData(set1,set2,set3,set4);
				// Shortens large values on the bars, for example 12000 becomes 12k.
				data.setValueFormatter(new LargeValueFormatter());
				productChart.setData(data);
				productChart.invalidate();
			}
			// The group count comes from the Sing array only, so the other three arrays are
			// expected to be the same length.
			barView.initView(getActivity(),productChart,singresults.length(),4,xTime);
		} catch (Exception e) {
			Log.d( "", "");
		}

	}
	/**
	 * Builds one bar set from Order.TotalChart. The local named consumeJsonObject holds the
	 * "Order" section here, not "Consume".
	 */
	public void initSaleChartDatas() {
		try {
			JSONObject consumeJsonObject = json.getJSONObject("Order");
			JSONArray results = consumeJsonObject.getJSONArray("TotalChart");


			ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
			if(results!=null&&results.length()>0){
				for (int i = 0; i <results.length(); i++) {
					yVals.add(new BarEntry(i, Float.parseFloat(String.format("%s", results.get(i).toString()))));
				}
			}

			if (saleChart.getData() != null &&
					((BarData) saleChart.getData()).getDataSetCount() > 0) {
				BarDataSet set = (BarDataSet) ((BarData)  saleChart.getData()).getDataSetByIndex(0);
				set.setValues(yVals);
				((BarData)  saleChart.getData()).notifyDataChanged();
				saleChart.notifyDataSetChanged();
				saleChart.invalidate();
			} else {
				BarDataSet set1 = new BarDataSet(yVals, "");
				set1.setColor(Color.rgb(255, 196, 0));
				BarData data = new BarData(set1);
				data.setValueFormatter(new LargeValueFormatter());
				saleChart.setData(data);
				saleChart.invalidate();
			}
			barView.initView(getActivity(),saleChart,results.length(),1,xTime);

		} catch (Exception e) {
			Log.d( "", "");
		}

	}
	@Override
	public void onStart() {
		super.onStart();
		// The check avoids registering twice if onStart runs again while already registered. On
		// registration the sticky MessageEvent, if any, is delivered at once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onStop() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
			// Clears every sticky event on the bus, so a storeIdChange already handled here is not
			// delivered again at the next onStart.
			EventBus.getDefault().removeAllStickyEvents();
		}
		super.onStop();
	}
	/**
	 * Takes the new date range and type from the event, then fetches again with them.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void reloadPage(StatisticsDate statisticsDate) {
		bDate = statisticsDate.bDate;
		aDate = statisticsDate.aDate;
		type = statisticsDate.type;
		getManagerData();
	}
	/**
	 * Only the "storeIdChange" name triggers a refetch. The new store id is read from preferences
	 * inside getManagerData.
	 */
	@Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
	public void reloadPage(MessageEvent messageEvent) {
		if (messageEvent.name.equals("storeIdChange")) {
			getManagerData();
		}
	}
	public void getManagerData() {
		// Store and brand come from the "staffLogin" preferences. Missing keys are sent as empty
		// strings.
		SharedPreferences preferences = getActivity().getSharedPreferences("staffLogin", 0);
		String storeId = preferences.getString("depId", "");
		String brandId = preferences.getString("brandId", "");
		OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
		FormBody body = new FormBody.Builder().add("BrandId", brandId).add("StoreId", storeId).add("Type", type).add("StartTime", bDate).add("EndTime", aDate).build();
		final String url = String.format(Constants.baseNewUrl+"/api/ReportData/index");
			// The callback does not touch views. It passes results to the handlers so all UI work
			// runs on the handlers' looper.
			okHttpUtils.postEnqueue(url, new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					// Network failure is logged with the URL and shown as a toast through the same
					// message code (222222) as a server error.
					Message message = new Message();
					message.what = 222222;
					message.obj = "网络出错，请稍后重试";
					LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
					toastHandler.sendMessage(message);

				}

				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					try {
						final String result = response.body().string();
						// Fields are assigned here before dataHandler is signalled, so the handler
						// reads this reply.
						json = new JSONObject(result);
						if (json.getBoolean("IsSuccess")) {
							jsonObject = json.getJSONObject("Product");
							consumeJsonObject = json.getJSONObject("Consume");
							Message message = new Message();
							message.what = 111111;
							dataHandler.sendMessage(message);

						} else {
							Message message = new Message();
							message.what = 222222;
							// When IsSuccess is false, the server's "Msg" text becomes the toast.
							message.obj = json.getString("Msg").toString();
							toastHandler.sendMessage(message);

						}

					} catch (JSONException e) {
						// A reply that is not valid JSON, or lacks IsSuccess or Msg, is only
						// printed. The user sees no message and the views keep their old data.
						e.printStackTrace();
					}

				}
			}, body);
	}

	/**
	 * A Handler built with no looper binds to the thread that constructs the fragment. It runs
	 * every section in order, and one exception in the shared try stops all later sections.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 111111) {
				try {
					initProductChartDatas();
					JSONArray salesCategory = jsonObject.getJSONArray("SalesCategory");
					if(salesCategory!=null){
						for (int i = 0; i < salesCategory.length(); i++) {
							// Only the four known ProductTypeName values fill a text view; other
							// categories are skipped. Totals are rounded, so 1234.5 shows as
							// "￥1235".
							JSONObject info = (JSONObject) salesCategory.opt(i);
							if (info.getString("ProductTypeName").equals("单次护理")) {
								project.setText(String.format("￥%d", Math.round(info.getDouble("TRealPayAmount"))));
							}
							if (info.getString("ProductTypeName").equals("零售商品")) {
								product.setText(String.format("￥%d", Math.round(info.getDouble("TRealPayAmount"))));
							}
							if (info.getString("ProductTypeName").equals("自由组合")) {
								meal.setText(String.format("￥%d", Math.round(info.getDouble("TRealPayAmount"))));
							}
							if (info.getString("ProductTypeName").equals("定制卡项")) {
								card.setText(String.format("￥%d", Math.round(info.getDouble("TRealPayAmount"))));
							}
						}
					}

					initSaleChartDatas();

					JSONObject orderJsonObject = json.getJSONObject("Order");
					sale.setText(String.format("￥%d", Math.round(orderJsonObject.getDouble("TotalFee"))));
					// Math.round on a double gives a long, which %d prints. A LastYearFee of 12.6
					// shows as "13%".
					yearSale.setText(String.format("%d%%", Math.round(orderJsonObject.getDouble("LastYearFee"))));
					monthSale.setText(String.format("%d%%", Math.round(orderJsonObject.getDouble("LastMonthFee"))));

					initConsumeChartDatas();

					JSONObject consumeJsonObject = json.getJSONObject("Consume");
					consume.setText(String.format("￥%d", Math.round(consumeJsonObject.getDouble("TotalFee"))));
					yearConsume.setText(String.format("%d%%", Math.round(consumeJsonObject.getDouble("LastYearFee"))));
					monthConsume.setText(String.format("%d%%", Math.round(consumeJsonObject.getDouble("LastMonthFee"))));

					initCustomerChartDatas();

					JSONObject memberTypeDataJsonObject = json.getJSONObject("MemberTypeData");
					// The counts are shown as the server's strings followed by the person unit,
					// with no rounding.
					reveMum.setText(String.format("%s人",memberTypeDataJsonObject.getString("ReservationCount")));
					memberNum.setText(String.format("%s人",memberTypeDataJsonObject.getString("MemberCount")));
					storeNum.setText(String.format("%s人",memberTypeDataJsonObject.getString("ToStoreCount")));

				} catch (Exception e) {
					Log.d( "", "");
				}

			}

		}
	};
	private Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The getActivity check skips the toast when the reply arrives after the fragment is
			// detached.
			if (msg.what == 222222 && getActivity() != null) {
				Toast.makeText(getActivity(),String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
