package sdkactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for the payment SDK's recharge activity (intent action uld.sdk.Recharge), which cannot
 * be had. It takes no payment: it answers unpaid, "OrderType" 2 (YLDSDKActivity/RechargePage:
 * 充值失败), unless a test's own call of {@link #answerNext(String)} sets the next answer.
 */
public class RechargeActivity extends Activity {

    private static String nextOrderType;

    /** Sets the "OrderType" of the next answer only (0 paid, 1 submitted, 2 failed). */
    public static void answerNext(String orderType) {
        nextOrderType = orderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("OrderType", nextOrderType == null ? "2" : nextOrderType);
        nextOrderType = null;
        setResult(RESULT_OK, data);
        finish();
    }
}
