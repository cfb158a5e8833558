/*
 * Takes a scanned code as text, or hands a payment on to customer scanning, depending on the
 * intent's "type" extra. With type 1, only the customer-scan button shows, and customerScan
 * forwards money, orderId and list to CustomerScanActivity. In every other case, the text row
 * shows and confirm passes the entered text to handleDecode, which returns it as the "result"
 * extra with RESULT_OK. Both paths close this activity.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvotix.base.BaseActivity;

import java.io.Serializable;

/**
 * 扫一扫：读取二维码/条形码
 * source "1" 收款码（CodeActivity）、"2" 美团券码（MeiTuanCopuonsActivity）：扫到的内容以 "result" 返回；
 * type 1（SetMoneyActivity）：金额、订单、销售人员交给顾客扫码收款 CustomerScanActivity
 * 读码本是相机的事：这里由 scantext 交给本页扫到的文字
 */
public class ScanActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout scanLi;
    private EditText scanText;
    private Button scanConfirm;
    private Button customerScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanLi = (LinearLayout) findViewById(R.id.scanli);
        scanText = (EditText) findViewById(R.id.scantext);
        scanConfirm = (Button) findViewById(R.id.scanconfirm);
        scanConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecode(scanText.getText().toString());
            }
        });
        customerScan = (Button) findViewById(R.id.customerscan);
        customerScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerScan();
            }
        });

        // A missing "type" extra reads as 0, which selects the text-entry mode.
        if (getIntent().getIntExtra("type", 0) == 1) {
            scanLi.setVisibility(View.GONE);
            customerScan.setVisibility(View.VISIBLE);
        } else {
            scanLi.setVisibility(View.VISIBLE);
            customerScan.setVisibility(View.GONE);
        }
    }

    /**
     * 扫码结果交回调用页
     */
    public void handleDecode(String result) {
        // Only the exact empty string is rejected; the text is not trimmed, so a string of spaces
        // is returned as a result.
        if (result.equals("")) {
            Toast.makeText(ScanActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);
        // The result is set before finish, so the calling page receives RESULT_OK with "result" in
        // onActivityResult.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 顾客扫码付款
     */
    public void customerScan() {
        Intent intent = new Intent(ScanActivity.this, CustomerScanActivity.class);
        // Extras the caller did not supply are forwarded as null.
        intent.putExtra("money", getIntent().getStringExtra("money"));
        intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) getIntent().getSerializableExtra("list"));
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing means that going back from CustomerScanActivity skips this screen.
        finish();
    }
}
