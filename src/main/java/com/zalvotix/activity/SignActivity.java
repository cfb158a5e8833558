/*
 * Hosts a SignFragment inside the fragment_container of the activity_sign layout.
 */
package com.zalvotix.activity;

import android.os.Bundle;

import com.zalvotix.base.BaseActivity;
import com.zalvotix.fragment.SignFragment;

/*签到页面*/
public class SignActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // Add only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,new SignFragment()).commit();
        }

    }
}
