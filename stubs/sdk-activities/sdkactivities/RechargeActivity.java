package sdkactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for the payment SDK's recharge activity (intent action uld.sdk.Recharge), which cannot
 * be had. It takes no payment: it answers unpaid, "OrderType" 2 (YLDSDKActivity/RechargePage:
 * 充值失败).
 */
public class RechargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("OrderType", "2");
        setResult(RESULT_OK, data);
        finish();
    }
}
