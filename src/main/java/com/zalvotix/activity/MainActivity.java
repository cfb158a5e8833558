/*
 * An empty activity subclass that adds no behaviour beyond the platform's Activity.
 */
package com.zalvotix.activity;

import android.app.Activity;

public class MainActivity extends Activity{
}
