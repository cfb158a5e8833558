/*
 * Fetches the device location and uploads a punch image, handing each result to listeners as a
 * sticky EventBus MessageEvent tagged "locationPunch" or "imagePunch" instead of returning it.
 * getPosition stores the Activity that uploadSingleImage later reads SharedPreferences from, so
 * getPosition has to run first on the same instance. The brand id and the upload server base both
 * come from the "staffLogin" preferences.
 */
package com.zalvotix.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.kymjs.chat.bean.MessageEvent;

public class LocationPunchUtils {
    /**
     * Set only in getPosition and read in uploadSingleImage.
     */
    private Activity mActivitiy;
    public void getPosition(final Activity activity){
        mActivitiy = activity;

        LocationUtils.getLocation(activity, true, new LocationUtils.AddressCallback() {
            @Override
            public void onGetAddress(Address address) {
                String lat = address.getLatitude() +"";
                String lng = address.getLongitude() + "";
                String addressString = "";
                 if (address.getMaxAddressLineIndex() == 2) {
                    addressString = String.format("%s%s", address.getAddressLine(1), address.getAddressLine(2));
                } else if (address.getMaxAddressLineIndex() >= 0) {
                    addressString = address.getAddressLine(0);
                }
                // The payload is "lat,lng,address", for example "31.2,121.5,BC". The address part
                // may contain commas of its own.
                EventBus.getDefault().postSticky(new MessageEvent("locationPunch", String.format("%s,%s,%s",lat, lng, addressString)));
            }
        });
    }

    public void uploadSingleImage(String clipData){
        OkHttpUtils client = OkHttpUtils.getInstance();

        SharedPreferences preferences = mActivitiy.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        String BRANDID = preferences.getString("brandId", "");
        // clipData goes unchanged into the img field, and url is always the literal "localhost".
        FormBody formBody = new FormBody.Builder()
                .add("brandId", BRANDID)
                .add("url", "localhost")
                .add("moduleName", "punch")
                .add("img", clipData).build();

        String ftpFileUrl = preferences.getString("ftpFileUrl","");
        // Appends the fixed handler path to the stored base URL.
        String URL = String.format("%s/ReceiveAppImgBase64.ashx",ftpFileUrl);
        client.postEnqueue(URL, new Callback() {

            // No event is posted on failure, so listeners receive nothing.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 服务器返回的上传结果
                String uploadBillCover = response.body().string();
                // The raw response text is posted unparsed. Sticky posting keeps it for
                // subscribers that register later.
                EventBus.getDefault().postSticky(new MessageEvent("imagePunch", uploadBillCover));
            }
        }, formBody);
    }
}
