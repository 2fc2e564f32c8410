/*
 * A process-wide singleton, created on first use, collects registered activities in a list. exit
 * finishes them in the order they registered and then empties the list, so a later exit does
 * nothing unless more activities have registered.
 */
package com.example.niuniuinterpretationofficer;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every screen that registers itself, so that leaving the app can finish them all.
 */
public class SysApplication {
	private static SysApplication instance = null;
	private List<Activity> activityList = new LinkedList<Activity>();
	
	private SysApplication(){
	}
	
	public synchronized static SysApplication getInstance(){
		if(instance == null){
			instance = new SysApplication();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	public void exit(){
		for(Activity activity : activityList){
			activity.finish();
		}
		activityList.clear();
	}
}
