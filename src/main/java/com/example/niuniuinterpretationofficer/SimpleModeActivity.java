/*
 * A screen with two buttons: one closes it, and the other starts speech recognition through the
 * shared intent held by MainActivity. The top recognized phrase is sent to online translation, and
 * the direction depends on whether the text is Chinese. If no activity can handle speech
 * recognition, the screen offers to install a voice search APK bundled in assets. Shared static
 * state in MainActivity is reused and changed here, including the recognizer intent, the progress
 * dialog and the player. In_Simple_Mode is set on creation and cleared on both exit paths.
 */
package com.example.niuniuinterpretationofficer;

import Tookit.ApkInstaller;
import Tookit.CustomProgressDialog;
import Tookit.OnLineTranslate;
import Tookit.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SimpleModeActivity extends Activity{

	/**
	 * True while simple mode is open: set on entering, cleared by the back button and the back
	 * key.
	 */
	public static boolean In_Simple_Mode = false;//是否处于简单模式
	public ImageButton ibt_back = null;
	public ImageButton ibt_play = null;

	/*活动创建*/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //标题设置		
		setContentView(R.layout.activity_simpale_mode);
		In_Simple_Mode = true;
		//后退按键监听器
		ibt_back = (ImageButton)findViewById(R.id.btn_back);
		ibt_back.setOnClickListener(listener);
		//语音识别按钮监听器
		ibt_play = (ImageButton)findViewById(R.id.btn_play);
		ibt_play.setOnClickListener(listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.btn_back: 
			{
				In_Simple_Mode = false;
				finish();
				
			} 
				break;
			case R.id.btn_play:
			{
				//语音翻译
				GoogleRecognize();
			}
			break;
			default:
				break;
			} 
		}
	};
	
	/* 语音输入实现*/
	private void GoogleRecognize(){
	  PackageManager manager = getPackageManager();    
	  List<ResolveInfo> apps = manager.queryIntentActivities(                  
			  new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);      
	  // queryIntentActivities returns an empty list when no installed activity handles
	  // ACTION_RECOGNIZE_SPEECH, so the install offer replaces the launch.
	  if (apps.size() == 0) 
	  {
		 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		 dialog.setMessage("如需使用语音识别，请先安装Google Voice，本安装无需流量。");
		 dialog.setNegativeButton("取消", null);
		 dialog.setPositiveButton("安装",
				 new DialogInterface.OnClickListener() {

			 @Override
			 public void onClick(DialogInterface dialogInterface, int which) {
				 //Google voice search 安装
				 String assetsApk = "Voice_Search_2.1.1.apk";
				 // A false result from the installer shows a failure toast, while the cancel
				 // button only dismisses the dialog.
				 if (!ApkInstaller.installFromAssets(SimpleModeActivity.this, assetsApk)) {
					 Toast.makeText(SimpleModeActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
				 }
				 //Voice Search语音安装 end
			 }
		 });
	  dialog.show();
	  }
	  else
	  {
		  MainActivity.googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
		  /*提示*/
		  MainActivity.googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,"开始语音识别");
		  // The intent is a shared static object changed in place, so removing any leftover
		  // language extra lets the recognizer use its default language.
		  MainActivity.googleIntent.removeExtra(RecognizerIntent.EXTRA_LANGUAGE);
		  try
		  {
			 // The request code must match the check in onActivityResult.
			 startActivityForResult(MainActivity.googleIntent, MainActivity.RESULT_SPEECH); 
		  }
		  catch (ActivityNotFoundException e) 
		  {  
			  e.printStackTrace(); 
			  Toast t = Toast.makeText(getApplicationContext(),
					  "当前设备不支持语音识别！",
					  Toast.LENGTH_SHORT); 
			  t.show();
		  } 		  
	  }
    }
	/*识别结果执行*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a completed speech request is handled; cancelled results and other request codes
		// pass straight to super.
		if ((requestCode == MainActivity.RESULT_SPEECH) && (resultCode == RESULT_OK)) {
			ArrayList<String> result = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 
			System.out.println("result:"+result.get(0)); 
			// The first entry of EXTRA_RESULTS is the recognizer's top hypothesis, and the other
			// candidates are ignored.
			BeginToTranslate(result.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*翻译*/
	private void BeginToTranslate(String result) 
	{
		Toast.makeText(this, "开始翻译",Toast.LENGTH_SHORT).show();		
		//等待动画
		MainActivity.progressDialog = CustomProgressDialog.createDialog(this);
		MainActivity.progressDialog.setMessage("正在翻译，请稍等...");
		MainActivity.progressDialog.show(); 
		
        /*播放器设置*/ 
		if (MainActivity.player.getPlayerId() == 1)
		{
			// The player is pointed at this activity only when its id is 1; otherwise it keeps its
			// current context.
			MainActivity.player.setContext(this);
		}		
		/*判断：输入值为中文*/
		if(Tool.Ischinese(result))
		{
			OnLineTranslate.Translate(
					  Tool.AddPunctual(result, true), 
					  "zh",
					  "en",
					  this,true);
		}
		else
		{
			OnLineTranslate.Translate(
					  Tool.AddPunctual(result, false), 
					  "en",
					  "zh",
					  this,true);
		}
	}
	
	public boolean onKeyDown(int KeyCode, KeyEvent event) 
	{
		boolean HaveConsumed = false;
		//按下的如果是BACK
		if (KeyCode == KeyEvent.KEYCODE_BACK) 
		{
			In_Simple_Mode = false;
			finish();
			HaveConsumed = true;
		}
		// Returning true stops further handling of the back key, and every other key gets the
		// default behaviour.
		return HaveConsumed ? true : super.onKeyDown(KeyCode, event);
	}
}
