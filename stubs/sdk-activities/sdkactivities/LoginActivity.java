package sdkactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for the sign-in SDK's login activity (intent action uld.sdk.Login), which cannot be
 * had. It signs nobody in against anything: it answers at once with a user id and a sign, the
 * extras YLDSDKActivity reads for request 1 ("UserId" above 0 = logged in).
 */
public class LoginActivity extends Activity {

    /** The user id every login answers with. */
    public static String userId = "10001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("UserId", userId);
        data.putExtra("sign", "stand-in");
        setResult(RESULT_OK, data);
        finish();
    }
}
