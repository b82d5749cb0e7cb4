/*
 * Raises the minimum VM heap to 4 MiB (1<<22) and sets College as mainClassName when the class
 * loads, before any instance exists.
 */
package com.valvatix.college.android;

import dalvik.system.VMRuntime;

import unnamed.GameActivity;

public class CollegeActivity extends GameActivity
{
	static
	{
		VMRuntime.getRuntime().setMinimumHeapSize(1<<22);
		mainClassName = "com.valvatix.college.College";
	}
}
