/*
 * Created when WeChat returns a pay result. onCreate hands the launching intent to the SDK, which
 * calls back onReq or onResp on this activity. onResp records a successful payment in shared
 * preferences and always closes the screen.
 */
package com.zallavia.autophoto.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallavia.autophoto.utils.SPUtils;

/**
 * Receives WeChat's pay answers: a paid answer sets the "pay" flag that PayActivity reads when it
 * comes back.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a pay-type answer with ERR_OK sets the flag. Cancelled or failed payments leave it
        // as it was, and nothing here clears it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SPUtils.getInstance(this).putBoolean("pay", true);
        }
        // Finishes for every answer, whatever the outcome, so this screen never stays open.
        finish();
    }
}
