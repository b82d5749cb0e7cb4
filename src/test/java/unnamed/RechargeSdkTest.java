/*
 * Opens the recharge window (55) for a bare player and account, then walks the activities it
 * started until YLDSDKActivity appears and creates that activity from the same intent.
 * answerFromTheSdk resolves the activity the manifest names for the SDK's request, creates it and
 * feeds its result back to YLDSDKActivity. After one tick the page must show the failure text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.EquipmentWindowsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.valvatix.college.android.youlaoda.YLDSDKActivity;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Recharge (window 55): the page hands payment to YLDSDKActivity (state 2), which starts the
 * SDK's uld.sdk.Recharge activity; the stand-in answers unpaid, so the page says it failed.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeSdkTest {

    /** Runs the activity the manifest names for the SDK intent and hands its answer back. */
    private static void answerFromTheSdk(Activity sdk) throws Exception {
        // Robolectric's shadow records the intent that startActivityForResult asked for; this
        // takes the next one.
        ShadowActivity.IntentForResult asked = shadowOf(sdk).getNextStartedActivityForResult();
        ResolveInfo target = sdk.getPackageManager().resolveActivity(asked.intent, 0);
        @SuppressWarnings("unchecked")
        Class<Activity> c = (Class<Activity>) Class.forName(target.activityInfo.name);
        // The result is read from the shadow right after create, so the resolved activity has to
        // set it during creation.
        Activity answered = Robolectric.buildActivity(c, new Intent(asked.intent)).create().get();
        // Hands that result to the SDK activity as if the started activity had finished.
        shadowOf(sdk).receiveResult(asked.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    @Test
    public void rechargeIsAnsweredUnpaid() throws Exception {
        WindowHarness h = new WindowHarness().loadAssets();
        PlayerCharacter p = new PlayerCharacter();
        p.items = new Vector();
        p.width = 77;
        GameGlobals.currentWorld = p;
        GameGlobals.currentScene = new AccountStore();
        BaseScreen page = h.open(55);
        Intent started;
        // Each call pops the next recorded start; starts for other activities are skipped, and
        // once none are left the call returns null and the loop fails with a NullPointerException.
        do {
            started = shadowOf(GameActivity.instance).getNextStartedActivity();
        } while (!started.getComponent().getClassName().endsWith("YLDSDKActivity"));
        YLDSDKActivity sdk = Robolectric.buildActivity(YLDSDKActivity.class, started).create().get();
        answerFromTheSdk(sdk);
        // The flag shows the result reached YLDSDKActivity; the tick below lets the page act on
        // it.
        assertTrue(YLDSDKActivity.resultReady);
        h.tick();
        assertEquals("充值失败，请重试。", text(page.uiState.connection));
    }
}
