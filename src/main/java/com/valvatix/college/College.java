/*
 * Game entry logic: each initialize call refreshes the device-model user id and x86 flag, while
 * only the first call builds the main screen, installs it and runs it on its own thread.
 */
package com.valvatix.college;

import android.os.Build;

import unnamed.GameGlobals;
import unnamed.GameMain;
import unnamed.DeviceEnv;
import unnamed.ScreenManager;
import unnamed.GameLogic;

public class College extends GameLogic
{
	public static College instance;
	private static ScreenManager taskManager;
	private static GameMain backgroundTask;
	public static boolean started = false;
	
	public College()
	{
		instance = this;
	}
	
	@Override
	protected final void initialize() 
	{
		GameGlobals.userId = Build.MODEL;
		if (GameGlobals.userId == null) GameGlobals.userId = "";
		DeviceEnv.emulatorFlag = DeviceEnv.isX86();
		// The static flag stops a later instance or call from starting a second game thread.
		if (started) return;
		started = true;
		taskManager = ScreenManager.getInstance();
		backgroundTask = new GameMain();
		taskManager.setScreen(backgroundTask);
		new Thread(backgroundTask).start();
	}
	
}
