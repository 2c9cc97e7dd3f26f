/*
 * Fetches the delivery addresses for the session given by ecode and sid and maps each JSON entry
 * onto a DeliveryAddress. The request is built by TejiaUrls.buildSignedRequestWithData with a JSON
 * body holding sid, and the response's addressList array is copied field by field. One lazily
 * created instance, handed out by a synchronized getter, serves all callers.
 */
package com.taobao.tejia.data;

import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.model.DeliveryAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManager {
    private static final String logTag = AddressManager.class.getSimpleName();

    private static AddressManager instance;

    private AddressManager() {
    }

    /**
     * 获取实例
     */
    public synchronized static AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    /**
     * 获取收货地址
     */
    public final List<DeliveryAddress> getAddressList(String ecode, String sid) {
        String jsonData = "{\"sid\":\"" + sid + "\"}";
        String targetUrl = TejiaUrls.buildSignedRequestWithData(ecode,
                jsonData, "com.taobao.mtop.deliver.getAddressList", "*").toString();
        SourceInfo json = HttpDownloader.requestJsonWithMsg(targetUrl);

        // Returns null when the response code is non-zero. Returns an empty list when parsing
        // fails before any entry, and the entries parsed so far when an entry fails midway.
        List<DeliveryAddress> addresses = null;

        if (json.code == 0) {
            addresses = new ArrayList<DeliveryAddress>();
            try {
                JSONObject rs = json.dataJson;
                // A missing addressList gives null here; the length() call then throws, the catch
                // logs it, and the caller gets an empty list.
                JSONArray jsons = rs.optJSONArray("addressList");
                for (int index = 0; index < jsons.length(); index++) {
                    JSONObject temp = (JSONObject) jsons.get(index);
                    DeliveryAddress address = new DeliveryAddress();
                    // Missing fields fall back to the opt defaults: 0 for deliverId and an empty
                    // string for the text fields.
                    address.deliverId = temp.optLong("deliverId");
                    address.fullName = temp.optString("fullName");
                    address.mobile = temp.optString("mobile");
                    address.post = temp.optString("post");
                    address.divisionCode = temp.optString("divisionCode");
                    address.province = temp.optString("province");
                    address.city = temp.optString("city");
                    address.area = temp.optString("area");
                    address.addressDetail = temp.optString("addressDetail");
                    address.status = temp.optString("status");

                    addresses.add(address);
                }
            } catch (Exception e) {
                CommonUtils.logErrorMessage(logTag, "json解析出错：" + e);
            }
        } else {
            // The log includes the code and msg.
            CommonUtils.logErrorMessage(logTag, "：getDeliveryAddress error,status="
                    + json.code + ",msg=" + json.msg);
        }

        return addresses;
    }

}
