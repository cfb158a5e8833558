/*
 * Drives TransferOrderActivity under Robolectric against canned TestServer replies. The test loads
 * a member's old orders, picks one item, submits, and then checks the results the screen leaves as
 * sticky EventBus events when it closes. Before each test, setUp calls TestServer.reset and then
 * login. The Transfer reply is registered before setup() because the activity's request for it is
 * checked right after the activity is built.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalvotix.TestServer;
import com.zalvotix.bean.SelectConsume;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TransferOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\"}");
    }

    /** BillDetailActivity's "transferOrderClick": pick an old order's item, its balance goes back as the transfer amount. */
    @Test
    public void anOldBalancePickedGoesBackToTheBill() throws Exception {
        // The reply holds one order, D100, with one item whose line Id is 901. The item's Price is
        // 100, and the order's ConsumedAmount is 100 while its Balance is 200. The expected
        // amount, 100.00, matches the 100 values and not the 200 balance.
        TestServer.answer("/api/pad/Order/Transfer", "{\"IsSuccess\":true,\"Orders\":[{\"NO\":\"D100\",\"OrderTimeStr\":\"2026-01-02\","
                + "\"Debt\":\"0\",\"TypeName\":\"开单\",\"PaiedAmount\":\"300\",\"ConsumedAmount\":\"100\",\"Balance\":\"200\",\"ListItem\":[{"
                + "\"wm_product\":{\"Id\":\"61\",\"NO\":\"P61\",\"Name\":\"补水护理\",\"Type\":\"1\"},\"TimesConsumed\":\"1\",\"Times\":\"3\","
                + "\"OrUnlimited\":false,\"OrderId\":\"900\",\"Id\":\"901\",\"ProductId\":\"61\",\"OrderNo\":\"D100\",\"Price\":\"100\","
                + "\"WorthTypeName\":\"次\",\"Balance\":\"200\"}]}],"
                + "\"ListTaoCan\":[],\"ListChongZhi\":[],\"ListHuLi\":[],\"ListShangPing\":[],\"ListZengSong\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferOrderActivity.class);
        intent.putExtra("memberId", "88");
        // The screen starts from an amount of 0.00 and an empty list of earlier picks, so 100.00
        // after one pick comes from that pick alone.
        intent.putExtra("selectTransferAmount", "0.00");
        intent.putExtra("list", new ArrayList<SelectConsume>());
        TransferOrderActivity activity = Robolectric.buildActivity(TransferOrderActivity.class, intent).setup().get();
        // memberId=88 comes from the intent. brandId=50865 is expected even though the login JSON
        // here does not carry it.
        assertTrue(TestServer.request("/api/pad/Order/Transfer").getPath().contains("brandId=50865&memberId=88"));

        // For one order with one item, two rows are awaited, and the select button is pressed on
        // the second row.
        activity.findViewById(R.id.add).performClick();
        final RecyclerView orders = (RecyclerView) activity.findViewById(R.id.categorylist);
        TestServer.until(() -> orders.getChildCount() == 2);
        orders.getChildAt(1).findViewById(R.id.select).performClick();
        final RecyclerView picked = (RecyclerView) activity.findViewById(R.id.list);
        TestServer.until(() -> picked.getChildCount() == 1);
        assertEquals("100.00", ((EditText) activity.findViewById(R.id.price)).getText().toString());

        // On submit, the screen finishes and leaves its result as sticky events. MessageEvent's
        // password field carries the amount, and ListData carries the picked SelectConsume
        // entries.
        activity.findViewById(R.id.submit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("100.00", EventBus.getDefault().getStickyEvent(MessageEvent.class).password);
        SelectConsume item = (SelectConsume) EventBus.getDefault().getStickyEvent(ListData.class).list.get(0);
        // The picked entry keeps the item's line Id, 901, as its order product id, and the
        // transfer amount as its total price.
        assertEquals("901", item.getOrderProductId());
        assertEquals("100.00", item.getTotalPrice());
    }
}
