/*
 * Receives results the WeChat SDK sends back to the app, stores the outcome of a "login"
 * authorization in shared preferences under "wx_code", and then closes. onCreate builds and
 * registers the API, then hands the launching intent to handleIntent, which calls onResp with the
 * result.
 */
package com.zallavia.autophoto.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallavia.autophoto.utils.SPUtils;
import com.zallavia.autophoto.utils.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        // handleIntent uses the API object created just above, so it must run after that setup.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Pay responses only show their code and message and leave "wx_code" untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ToastUtils.showLong(this, resp.errCode + " " + resp.errStr);
            finish();
            return;
        }

        switch (resp.errCode) {

            // Only a cancelled "login" transaction records "cancel"; any other error code leaves
            // "wx_code" unchanged.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if ("login".equals(resp.transaction)) {
                    SPUtils.getInstance(this).putString("wx_code", "cancel");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if ("login".equals(resp.transaction)) {
                    // A "login" transaction is expected to carry a SendAuth.Resp, whose code field
                    // holds the authorization code.
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    SPUtils.getInstance(this).putString("wx_code", authResp.code);
                }
                break;
        }
        // Every non-pay response reaches this line, whatever its code, so the activity closes
        // after handling it.
        finish();
    }
}
