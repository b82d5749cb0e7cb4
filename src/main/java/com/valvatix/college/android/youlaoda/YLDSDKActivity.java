/*
 * Bridges the game to an external SDK's login, recharge and user-centre screens. launch starts
 * this activity with a state, and onCreate fires the matching SDK intent for a result.
 * onActivityResult or a back press stores a result code in static fields (-1 success, -2 cancel,
 * -3 failure), finishes, then sets resultReady, which callers poll.
 */
package com.valvatix.college.android.youlaoda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.GameGlobals;
import unnamed.GameActivity;

public class YLDSDKActivity extends Activity {
	/**
	 * Integer.MAX_VALUE marks that no result has arrived; launch resets it and resultReady before
	 * each request.
	 */
	public static int resultCode = Integer.MAX_VALUE;	
	public static boolean resultReady;
	public static String userId;
	public static String sign;
	public static int orderType = 3;
	private int state;
	
	public static void launch(int state)
	{
		resultCode = Integer.MAX_VALUE;
		resultReady = false;
		Intent i = new Intent(GameActivity.instance,YLDSDKActivity.class);
		i.putExtra("state", state);
		GameActivity.instance.startActivity(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1: //登录
				try
				{
					userId = data.getExtras().getString("UserId");
					sign = data.getExtras().getString("sign");
					// Login succeeds only when UserId parses to a positive integer; null data, a
					// missing extra or a non-numeric id throws into the catch and gives -3.
					if (Integer.parseInt(userId) > 0)	{ YLDSDKActivity.resultCode = -1; }
					else { YLDSDKActivity.resultCode = -3; }
				}
				catch (Exception e) 
				{ 
					YLDSDKActivity.resultCode = -3; //失败
				}
				break;
			case 2: //充值
				try
				{
					// Recharge reports -1 even when OrderType is missing or unparsable; orderType
					// then keeps the 3 set in onCreate.
					orderType = Integer.parseInt(data.getExtras().getString("OrderType"));
				}
				catch (Exception e) { }
				YLDSDKActivity.resultCode = -1; //成功
				break;
			case 3: //个人中心
				YLDSDKActivity.resultCode = -1; //成功
				break;
		}
		finish();
		// resultReady is set last, so a poller sees resultCode and the other fields already
		// written.
		resultReady = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		state = bd.getInt("state");
		switch (state)
		{
			case 1: //登录
				sign = "";
				Intent i = new Intent("uld.sdk.Login");
				Bundle b = new Bundle();
				b.putString("GameId", "YOUR_GAME_ID");
				i.putExtras(b);
				startActivityForResult(i, 1); 
				break;
			case 2: //充值
				orderType = 3;
				Intent ii = new Intent("uld.sdk.Recharge");
				Bundle bb = new Bundle();
				bb.putString("GameId", "YOUR_GAME_ID");
				bb.putString("ServerId", "1");
				bb.putString("UserId", userId);
				// PlayerId joins the current scene index and world width with a pipe, e.g. index 5
				// and width 40 give "5|40".
				bb.putString("PlayerId", GameGlobals.currentScene.index + "|" + GameGlobals.currentWorld.width);
				ii.putExtras(bb);
				startActivityForResult(ii, 2);
				break;
			case 3: //个人中心
				Intent l = new Intent("uld.sdk.ViewUser");
				Bundle bl = new Bundle();
				bl.putString("GameId", "YOUR_GAME_ID");
				bl.putString("UserId", userId);
				bl.putString("Key", "YOUR_SDK_KEY");
				l.putExtras(bl);
				startActivityForResult(l, 3);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			YLDSDKActivity.resultCode = -2; //取消
			finish();
			resultReady = true;
		}
		return super.onKeyDown(keyCode,event);
	}
}
