package sdkactivities;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the SDK's user-centre activity (intent action uld.sdk.ViewUser), which cannot be
 * had. It shows nothing and returns at once; YLDSDKActivity reads no extras from request 3.
 */
public class ViewUserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
