/*
 * Holds screen metrics and device checks as shared static state. The fields start at fixed
 * defaults; setScreenSize replaces them and registers a battery-change receiver on
 * GameActivity.instance, so it must run after that activity exists. isEmulator and isX86 inspect
 * the user id, the phone's device id and the kernel version string.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备环境
 */
public final class DeviceEnv {
    // Static Variables

    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 屏幕高度
     */
    public static int screenHeight;
    /**
     * 视口尺寸
     */
    public static int[] viewport;
    /**
     * HUD高度
     */
    public static int hudHeight;
    /**
     * 模拟器标记
     */
    public static boolean emulatorFlag;

    static {
        // These defaults stay in effect until setScreenSize is called.
        screenWidth = 533;
        screenHeight = 320;
        viewport = new int[]{0, 0, screenWidth, screenHeight};
        hudHeight = 210;
        emulatorFlag = false;
    }

    /**
     * 设置屏幕尺寸
     *
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     */
    public static void setScreenSize(int screenWidth, int screenHeight) {
        DeviceEnv.screenWidth = screenWidth;
        DeviceEnv.screenHeight = screenHeight;
        // viewport is {x, y, width, height} with origin at 0, 0. hudHeight below is 320 for widths
        // of 570 and up, otherwise 260 when width - 40 is at least 260, else width - 30 if that is
        // at least 210, else width - 10; widths 533, 280 and 230 give 260, 250 and 220.
        DeviceEnv.viewport = new int[]{0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight};

        // 调整
        DeviceEnv.hudHeight =
                (DeviceEnv.screenWidth >= 570) ? 320
                        : (DeviceEnv.screenWidth - 40) < 260 ? (DeviceEnv.screenWidth - 30) >= 210 ? (DeviceEnv.screenWidth - 30) : DeviceEnv.screenWidth - 10 : 260;

        // 监听电池状态变化
        BatteryReceiver receiver = new BatteryReceiver();
        // Each call creates and registers another receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        GameActivity.instance.registerReceiver(receiver, filter);
    }

    public static boolean isEmulator() {
        boolean flag = false;
        StringBuffer sb = new StringBuffer();
        // The device id is compared against a string of fifteen '0' characters.
        for (int i = 0; i < 15; i++) {
            sb.append('0');
        }
        if ("sdk".equals(GameGlobals.userId)) {
            flag = true;
        } else if (sb.toString().equals(((TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId())) {
            flag = true;
        }
        return flag;
    }

    public static boolean isX86() {
        String hy = "";
        try {
            // Only the first line of /proc/version is read.
            FileReader fr = new FileReader("/proc/version");
            BufferedReader br = new BufferedReader(fr);
            try {
                hy = br.readLine();
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Position 0 is not counted as a match, and if the file cannot be read the empty string
        // gives false.
        return hy.indexOf("x86") > 0;
    }
}
