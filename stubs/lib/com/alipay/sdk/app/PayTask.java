// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android is not served here).
// Billing is not rebuilt: payV2 pays nothing and answers as a user who closed the cashier,
// resultStatus 6001, whatever the order string.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
