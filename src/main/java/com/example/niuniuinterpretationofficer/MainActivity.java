/*
 * Runs the main translation screen, where text that is spoken or typed is sent for online
 * translation and the results are shown as a chat list. Recognized or typed text goes through a
 * progress dialog into OnLineTranslate; results come back as messages to the static mHandler,
 * which adds or replaces entries in the static chatList, refreshes ChatAdapter and may speak the
 * target text. Tapping a row records its index in currentPos and opens a quick action bar whose
 * edit, copy and favourite actions all act on that index. Many fields are static so other screens
 * and callbacks can share them. The chat log is written through a bound service in onStop, or on a
 * worker thread before exit when the back key is confirmed, and only while IsItemHasChanged is
 * set.
 */
package com.example.niuniuinterpretationofficer;

import DataBase.DataAccess;

import QuickBar.ActionItem;
import QuickBar.QuickActionBar;

import Tookit.ApkInstaller;
import Tookit.CustomProgressDialog;
import Tookit.MyPlayer;
import Tookit.OnLineTranslate;
import Tookit.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.speech.RecognizerIntent;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.yunzhisheng.basic.USCRecognizerDialog;
import cn.yunzhisheng.basic.USCRecognizerDialogListener;
import cn.yunzhisheng.common.USCError;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ting.sliding.SlideMenu;

public class MainActivity extends Activity
{
	/**
	 * Request code for the speech recognizer activity; onActivityResult acts only on results
	 * carrying this code together with RESULT_OK.
	 */
	public static final int RESULT_SPEECH = 1234;
	public static final String XunFei_ApiId_old = "appid=YOUR_OLD_XUNFEI_APP_ID";
	
	/**
	 * These statics are filled in by Initialize. Code that reads them before this activity's
	 * onCreate has run sees the defaults written here.
	 */
	public static SharedPreferences sharedPreferences = null;
	public static Context currentContext = null;
	/**
	 * Initialize calls chatList.size() and hands the list to the adapter, so it must already be
	 * non-null when the activity is created.
	 */
	public static ArrayList<ChatEntity> chatList = null;
	private static final String TAG = "MainActivity, PID=" + android.os.Process.myPid();
	public static Intent googleIntent = null;
	public static CustomProgressDialog progressDialog = null;
	public static MyPlayer player = null;
	public static Handler mHandler = null;
	public static ChatAdapter chatAdapter = null;
	public static final ActionItem action_edit = new ActionItem();
	public static final ActionItem action_copy = new ActionItem();
	public static final ActionItem action_fav = new ActionItem();
	/**
	 * Index of the row whose quick action bar was opened last. It is set by ChatAdapter's listener
	 * and read by the edit, copy and favourite actions and by handler case 2. It stays -1 until a
	 * row is tapped.
	 */
	public static int currentPos = -1;
	/**
	 * Parsed from a string preference. Handler case 2 warns when the list has grown past it.
	 */
	public static int saveCount = -1;
	/**
	 * Chinese-button engine: 1 is the platform recognizer, 2 is cloudDialog, 3 is the
	 * RecognizerDialog. Initialize overwrites the default from preferences, and any other value
	 * makes the Chinese button do nothing.
	 */
	public static int recognizeEngine = 3;
	public final String cloud_ApiId = "YOUR_USC_APP_KEY";
	public static int API_LEVEL = -1;
	public static String packageNameString = "";
	public static int skinType = -1;
	/**
	 * Set when the skin changes, and checked in onResume to redraw the page once.
	 */
	public static boolean IsSkinChanged = false;
	/**
	 * Marks chatList as changed since the last log write. Handler cases 1 and 2 set it; onStop
	 * clears it after writing.
	 */
	public static boolean IsItemHasChanged = false;
	
	private ImageButton chinaButton = null;
	private ImageButton englishButton = null;
	private ListView chatListView = null;
	private ImageButton menuButton = null;
	private ImageButton inputButton = null;
	private QuickActionBar quickActionBar = null;
	private SlideMenu slideMenu = null;
	/**
	 * Stays null until onServiceConnected runs and goes back to null on disconnect. onStop skips
	 * the write while it is null.
	 */
	private IMyService writeFileServer = null;
	private ServiceConnection serverConnection  = null;
	/**
	 * Collects recognizer text across several result callbacks. The handler clears it on every
	 * message, and a failed or empty onEnd clears it too.
	 */
	public String recognizeContent = "";
	private final String voiceSearchName = "Voice_Search_2.1.1.apk";
	public USCRecognizerDialog cloudDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Order matters here: the service is bound first, then Initialize creates mHandler before
		// any dialog can start a translation that posts to it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		currentContext = MainActivity.this;
		SysApplication.getInstance().addActivity(this);
		this.BindServer();
		this.Initialize();
	}
	
	@Override
	protected void onStop()
	{
		// The log is written through the bound service only when something changed. The flag is
		// cleared even if the remote call throws; while the service is not connected it stays set,
		// so a later stop writes the log.
		if(IsItemHasChanged && writeFileServer != null)
		{
			try {
				writeFileServer.WriteToFile(chatList, 
						"/data/data/" + this.getPackageName() + "/files/ChatLog.dat");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			IsItemHasChanged = false;
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the binding made in BindServer.
		this.unbindService(serverConnection);
		Log.i(TAG, TAG + " onDestroy().");
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		System.out.println("on resume");
		// Redraws the skin drawables and rebinds the rows, so a skin picked on another screen
		// shows up when this one returns.
		if(IsSkinChanged)
		{
			this.DrawablePage();
			chatAdapter.notifyDataSetChanged();
			IsSkinChanged = false;
		}
		super.onResume();
	}
	
	private void BindServer()
	{
		serverConnection = new ServiceConnection(){

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				writeFileServer = null;
				Log.i(TAG, TAG + " Service Disconnected.");
			}

			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				// The binder is wrapped into the IMyService interface for the WriteToFile call in
				// onStop.
				writeFileServer = IMyService.Stub.asInterface(arg1);
				Log.i(TAG, TAG + " Service Connected.");
			}
		};
		Intent intent = new Intent("com.example.niuniuinterpretationofficer.MyService");
		// Limiting the intent to this package makes it resolve only to the app's own service.
		intent.setPackage(this.getPackageName());
		// The service is started as well as bound, so it stays alive when the binding is released.
		this.startService(intent);
		this.bindService(intent, serverConnection, BIND_AUTO_CREATE);
	}
	
	private void Initialize()
	{		
		mHandler = new Handler()
	    {
	    	@Override  
	        public void handleMessage(Message msg) 
	    	{  
	        	 // Each translation result arrives in the Bundle with IsSuccess, source, target,
	        	 // time and IsChinese.
	        	 Bundle data = msg.getData();
	        	 boolean IsSuccess = false;
	        	 // Clearing this on every message means the next recognition starts from empty
	        	 // text once a translation finishes or fails.
	        	 recognizeContent = "";
	        	 switch (msg.what)
	        	 {
	        	 case 1: //translate
	        		 // Case 1 is a new translation. It appends an entry and scrolls to the last
	        		 // row.
	        		 IsSuccess = data.getBoolean("IsSuccess");
	        		 // Each outcome dismisses the progress dialog shown before the request, so the
	        		 // spinner never outlives the request.
	        		 if(progressDialog != null && progressDialog.isShowing())  
	        		 {  
	                     progressDialog.dismiss();  
	                 }
	        		 if(!IsSuccess)
	        		 {
	        			 Toast.makeText(MainActivity.this, getString(R.string.prompt_connect_timeout),
	     	     	     	    Toast.LENGTH_SHORT).show();
	        		 }
	        		 else
	        		 {
	        			Tool.AddChatEntity(data.getString("source"), data.getString("target"),
		        				 data.getString("time"), data.getBoolean("IsChinese"));
	        			IsItemHasChanged = true;
	        			chatAdapter.notifyDataSetChanged();
	        			chatListView.setSelection(chatList.size() - 1);
	        			// Speaks the target when auto play is on or simple mode is active. The
	        			// flag passed is the inverse of the source's IsChinese, because the target
	        			// is in the other language.
	        			if(player.IsAutoPlay() || SimpleModeActivity.In_Simple_Mode)
		        			 player.playText(data.getString("target"), 
		        					 !data.getBoolean("IsChinese"));
	        		 }
					break;
	        	 case 2: //edit translate
	        		 // Case 2 re-translates an edited row and replaces the entry at currentPos
	        		 // instead of adding one.
	        		 IsSuccess = data.getBoolean("IsSuccess");
	        		 if(progressDialog != null && progressDialog.isShowing())  
	        		 {  
	                     progressDialog.dismiss();  
	                 }
	        		 if(!IsSuccess)
	        		 {
	        			 Toast.makeText(MainActivity.this, getString(R.string.prompt_connect_timeout),
	     	     	     	    Toast.LENGTH_SHORT).show();
	        		 }
	        		 else
	        		 {
	        			// Only a warning. For example, with saveCount 50 and 51 entries the toast
	        			// appears and the entry is still updated.
	        			if(chatList.size() > saveCount)
	      				  Toast.makeText(MainActivity.this, 
	      						  getString(R.string.prompt_beyond_item_save_limit),
	      				     	    Toast.LENGTH_SHORT).show();
	        			// currentPos must still point at the row that was edited. setComeMsg takes
	        			// the new source language, so the row can switch bubble side.
	        			chatList.get(currentPos).setSource(data.getString("source"));
	        			chatList.get(currentPos).setTarget(data.getString("target"));
	        			chatList.get(currentPos).setComeMsg(data.getBoolean("IsChinese"));
	        			IsItemHasChanged = true;
	        			chatAdapter.notifyDataSetChanged();
	        			chatListView.setSelection(currentPos);
	        			if(player.IsAutoPlay() || SimpleModeActivity.In_Simple_Mode)
		        			 player.playText(data.getString("target"), 
		        					 !data.getBoolean("IsChinese"));
	        		 }
					break;
	        	 // Posted by the back-key confirmation after any log write, so exit comes last.
	        	 case 3: //exit
	        		 SysApplication.getInstance().exit();
	        		break;
	        	 default:
	        		 break;
	        	 }
	     		 super.handleMessage(msg);  
	        }  
		};
		
		// mkdir returns false when the directory already exists, and that result is ignored. The
		// parent directory must exist for it to succeed.
		File dir = new File("/data/data/" + this.getPackageName() + "/databases");
		dir.mkdir();
		
		// menuListener reads this to choose between HighPreference and LowPreference.
		API_LEVEL = Build.VERSION.SDK_INT;
		packageNameString = getApplication().getPackageName();
		// Package name plus "_preferences" is the file name Android uses for default shared
		// preferences.
		sharedPreferences = this.getSharedPreferences(packageNameString 
				+ "_preferences", Context.MODE_PRIVATE);
		// Stored as an int, with the default parsed from a string resource. A non-numeric resource
		// would throw NumberFormatException.
		skinType = sharedPreferences.getInt(getString(R.string.pref_skin_type), 
				Integer.valueOf(getString(R.string.pref_skin_type_default)));	
		System.out.println("skin main " + skinType);
		googleIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
		
		//player initialization
		this.InitializePlayer();
		
		// List-style preferences are stored as strings, so both values are parsed to int here.
		saveCount = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_save_key),
				getString(R.string.pref_save_default)));
		recognizeEngine = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_chi_reg_key), 
				getString(R.string.pref_chi_reg_default)));
				
		//component initialization
		chinaButton = (ImageButton)this.findViewById(R.id.btn_china);
		englishButton = (ImageButton)this.findViewById(R.id.btn_english);
		chinaButton.setOnClickListener(listener);
		englishButton.setOnClickListener(listener);
		chatListView = (ListView)this.findViewById(R.id.listview);
		menuButton = (ImageButton)this.findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(listener);
		inputButton = (ImageButton)this.findViewById(R.id.btn_input);
		inputButton.setOnClickListener(listener);
		// DrawablePage draws on the buttons and views, so it must run after they are looked up.
		this.DrawablePage();
		
		//edit button initialization
		this.InitializeEditAction();
		//copy button initialization
		this.InitializeCopyAction();
		this.InitializeFavAction();
		this.InitializeCloudRecognize();
		
		//load the chat record and find the slide menu
		chatAdapter = new ChatAdapter(this, chatList);
		chatListView.setAdapter(chatAdapter);
		chatListView.setSelection(chatList.size() - 1);
		chatAdapter.notifyDataSetChanged();
		slideMenu = (SlideMenu)this.findViewById(R.id.slide_menu);
		// Hooks up the menu items inside the slide menu found just above.
		SetMenuListener(this);
	}
	
	/**
	 * The slide menu's items, in MainActivity and FavouriteActivity alike, start their screens
	 * and close the menu.
	 */
	public static void SetMenuListener(Activity activity)
	{
		activity.findViewById(R.id.menu_translate).setOnClickListener(menuListener);
		activity.findViewById(R.id.menu_collect).setOnClickListener(menuListener);
		activity.findViewById(R.id.menu_settings).setOnClickListener(menuListener);
		activity.findViewById(R.id.menu_simple_mode).setOnClickListener(menuListener);
	}
	
	/**
	 * Chooses the target screen by the id of the clicked item; menu_translate keeps the default,
	 * MainActivity. The view's context is cast to Activity, so the item must live in an activity
	 * whose layout has slide_menu, which is closed before the new screen starts.
	 */
	static View.OnClickListener menuListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Activity activity = (Activity)v.getContext();
			Class<?> screen = MainActivity.class;
			switch(v.getId())
			{
			case R.id.menu_collect:
				screen = FavouriteActivity.class;
				break;
			case R.id.menu_settings:
				// For example, API level 10 opens LowPreference, while 11 and higher opens
				// HighPreference.
				screen = API_LEVEL >= 11 ? HighPreference.class : LowPreference.class;
				break;
			case R.id.menu_simple_mode:
				screen = SimpleModeActivity.class;
				break;
			}
			((SlideMenu)activity.findViewById(R.id.slide_menu)).closeMenu();
			Intent intent = new Intent(activity, screen);
			// REORDER_TO_FRONT brings an existing MainActivity forward, so the shared static state
			// is not created again.
			if(screen == MainActivity.class)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			activity.startActivity(intent);
		}
	};
	
	private void DrawablePage()
	{
		// Skin drawables are applied only when LoadingActivity has loaded some images. Otherwise
		// the layout's own drawables stay in place.
		if(LoadingActivity.imageManager != null 
				&& !LoadingActivity.imageManager.imageHash.isEmpty())
		{
			chinaButton.setImageDrawable(LoadingActivity.imageManager.GetDrawable("microphone_c"));
			englishButton.setImageDrawable(LoadingActivity.imageManager.GetDrawable("microphone_e"));
			Tool.SetViewBackground(chatListView, 
					LoadingActivity.imageManager.GetDrawable("list_bg"));
			Tool.SetViewBackground(menuButton, LoadingActivity.imageManager.GetDrawable("menu"));
			Tool.SetViewBackground(inputButton, LoadingActivity.imageManager.GetDrawable("pencil"));
			Tool.SetViewBackground(findViewById(R.id.rl_bottom), 
					LoadingActivity.imageManager.GetDrawable("bottom_bg"));
			Tool.SetViewBackground(findViewById(R.id.rl_top), 
					LoadingActivity.imageManager.GetDrawable("top_bg"));
		}
	}
	
	private void InitializePlayer()
	{
		// Both engines are configured from their own preferences, whichever one playId selects, so
		// switching later finds both ready.
		int playId = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_player_key),
				getString(R.string.pref_player_default)));
		player = new MyPlayer(MainActivity.this, playId);
		String chi = sharedPreferences.getString(getString(R.string.pref_chi_speaker_key), 
				getString(R.string.pref_chi_speaker_default));
		String eng = sharedPreferences.getString(getString(R.string.pref_eng_speaker_key), 
				getString(R.string.pref_eng_speaker_default));
		int volume = sharedPreferences.getInt(getString(R.string.pref_xunfei_volume_key), 
				Integer.valueOf(getString(R.string.pref_xunfei_volume_default)));
		int speed = sharedPreferences.getInt(getString(R.string.pref_xunfei_speed_key), 
				Integer.valueOf(getString(R.string.pref_xunfei_speed_default)));
		boolean auto = sharedPreferences.getBoolean(getString(R.string.pref_xunfei_auto_play_key), 
				Boolean.valueOf(getString(R.string.pref_auto_play_default)));
		player.getXunFeiPlayer().InitializePlayer(chi, eng, volume, speed, auto);
		
		// The speaker preference is stored as a string and parsed to an int.
		int sex = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_mini_speaker_key), 
				getString(R.string.pref_mini_speaker_default)));
		volume = sharedPreferences.getInt(getString(R.string.pref_mini_volume_key), 
				Integer.valueOf(getString(R.string.pref_mini_volume_default)));
		speed = sharedPreferences.getInt(getString(R.string.pref_mini_speed_key), 
				Integer.valueOf(getString(R.string.pref_mini_speed_default)));
		auto = sharedPreferences.getBoolean(getString(R.string.pref_mini_auto_play_key), 
				Boolean.valueOf(getString(R.string.pref_auto_play_default)));
		int pitch = sharedPreferences.getInt(getString(R.string.pref_mini_pitch_key), 
				Integer.valueOf(getString(R.string.pref_mini_pitch_default)));
		player.getMiniPlayer().InitializePlayer(volume, speed, pitch, sex, auto);
	}
	
	private void InitializeEditAction()
	{
		// The action items are static and shared, so each onCreate sets them again with listeners
		// bound to the current activity.
		action_edit.setTitle(getString(R.string.prompt_edit));
		action_edit.setIcon(getResources().getDrawable(R.drawable.action_edit));
		action_edit.setClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{
				if(quickActionBar != null)
					quickActionBar.MyDismiss();
				// Pre-fills the source of the tapped row. IsFirst is false, which marks this as a
				// re-translation of an existing row.
				ShowInputDialog(getString(R.string.prompt_edit),
						chatList.get(currentPos).getSource(),
						getString(R.string.prompt_translate_again), false);
			}
		});
	}
	
	private void ShowInputDialog(String title, String content, String button, final boolean IsFirst)
	{
		View myAlertView = this.getLayoutInflater().inflate(R.layout.edit_input, null);
		final EditText editText = (EditText)myAlertView.findViewById(R.id.input);
		editText.setText(content);
		new AlertDialog.Builder(MainActivity.this).setTitle(title)
			.setView(myAlertView)
			.setPositiveButton(button, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Blank or whitespace-only input gets an info dialog and sends nothing.
					if(editText.getText().toString().trim().length() == 0)
	    			{
	    				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
		    				.setTitle(getString(R.string.prompt_info))
		    				.setMessage(getString(R.string.prompt_input_is_empty))
		    				.setPositiveButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {
	    	            		public void onClick(DialogInterface dialog, int whichButton) {
	    	                          dialog.dismiss();
	    	            		}
		    				}).create();
		    			alertDialog.show();
	    			}
					else
					{
						 Toast.makeText(MainActivity.this, 
	        					getString(R.string.prompt_begin_translate),
	        					Toast.LENGTH_SHORT).show();
						 // The static progressDialog is replaced on each request. The handler
						 // dismisses whichever one is current.
						 progressDialog=CustomProgressDialog.createDialog(MainActivity.this);  
						 progressDialog.setMessage(getString(R.string.prompt_is_translating));  
						 progressDialog.show();
						 // The direction comes from Tool.Ischinese. Unlike BeginToTranslate, typed
						 // text goes out without Tool.AddPunctual.
						 if(Tool.Ischinese(editText.getText().toString()))
	        					OnLineTranslate.Translate(editText.getText().toString(),
	        							"zh", "en", MainActivity.this, IsFirst);
						 else
		        					OnLineTranslate.Translate(editText.getText().toString(),
	        							"en", "zh", MainActivity.this, IsFirst);
					}
					
				}
			}).setNegativeButton(getString(R.string.prompt_cancel), new DialogInterface.OnClickListener() 
			{	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
	
	private void InitializeCopyAction()
	{
		action_copy.setTitle(getString(R.string.action_copy_label));
		action_copy.setIcon(getResources().getDrawable(R.drawable.action_collect)); 
		action_copy.setClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{
				if(quickActionBar != null)
					quickActionBar.MyDismiss();
				// Uses the android.text ClipboardManager and copies the translated text of the
				// tapped row.
				ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clip.getText();
				clip.setText(chatList.get(currentPos).getTarget());
			}
		});
	}
	
	private void InitializeFavAction()
	{
		action_fav.setTitle(getString(R.string.prompt_fav));
		action_fav.setIcon(getResources().getDrawable(R.drawable.action_full));
		action_fav.setClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{
				if(quickActionBar != null)
					quickActionBar.MyDismiss();
				// A new DataAccess is created for each click to insert the tapped entry into
				// favourites.
				new DataAccess(MainActivity.this).InsertIntoAttention(chatList.get(currentPos));
				Toast.makeText(MainActivity.this, getString(R.string.prompt_have_added_fav),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void InitializeCloudRecognize()
	{
		// The language is not set here. The button listener sets it to chinese or english just
		// before each show.
		cloudDialog = new USCRecognizerDialog(this, cloud_ApiId);
		cloudDialog.setEngine("general");
		cloudDialog.setListener(new USCRecognizerDialogListener(){
			@Override
			public void onEnd(USCError arg0) {
				if(arg0 == null && recognizeContent.length() != 0)
				{
					BeginToTranslate(recognizeContent);
				}
				else
				{
					// Nothing is translated, so the next recognition starts from empty text.
					recognizeContent = "";
				}
			}

			@Override
			public void onResult(String arg0, boolean arg1) {
				// Partial results are appended until onEnd decides whether to translate.
				recognizeContent += arg0;
			}
		});
	}
	
	View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getId() == R.id.btn_input)
			{
				// Starts a new translation from empty input, with IsFirst true.
				ShowInputDialog(getString(R.string.prompt_write_input),
						"", getString(R.string.prompt_translate), true);
			}
			else if(v.getId() == R.id.btn_menu)
			{
				//show the slide menu
				 if (slideMenu.isMainScreenShowing())
				 {
					 slideMenu.openMenu();
				 }
				 else
				 {
					 slideMenu.closeMenu();
				 }
			}
			else
			{
				switch(v.getId()){
				case R.id.btn_china:
					switch(recognizeEngine)
					{
					case 1:
						GoogleRecognize(1);
						break;
					case 2:
						cloudDialog.setLanguage("chinese");
						cloudDialog.show();
						break;
					case 3:
						// A fresh recognizer dialog is built on each click, using the sms engine
						// and the shared recListener.
						RecognizerDialog recDialog = new RecognizerDialog(MainActivity.this, "appid=YOUR_XUNFEI_APP_ID");
						recDialog.setEngine("sms", null, null);
						recDialog.setListener(recListener);
						recDialog.show();
						break;
					}
					
					break;
				case R.id.btn_english:
					// The English button always uses cloudDialog, whatever recognizeEngine is set
					// to.
					cloudDialog.setLanguage("english");
					cloudDialog.show();
					break;
				}
			}
		}
	};

	RecognizerDialogListener recListener = new RecognizerDialogListener(){
		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean arg1) {
			// Only the first result of each callback is appended.
			recognizeContent += results.get(0).text;
		}

		@Override
		public void onEnd(SpeechError arg0) {
			// Translation starts only when recognition ended without an error and produced some
			// text.
			if(arg0 == null && recognizeContent.length() != 0)
			{
				BeginToTranslate(recognizeContent);
			}
			else
			{
				// Nothing is translated, so the next recognition starts from empty text.
				recognizeContent = "";
			}
		}
	};
	
	private void GoogleRecognize(int languageType)
	{
		PackageManager pm = getPackageManager();
		// Looks for any activity that handles the speech-recognition action before trying to
		// launch it.
		List<ResolveInfo> activities = pm.queryIntentActivities(
			    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.prompt_install_voice_search));
            dialog.setNegativeButton(getString(R.string.prompt_cancel), null);
            dialog.setPositiveButton(getString(R.string.prompt_install),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) 
                        {
                        	// Offers to install the APK bundled in assets, and shows a toast if
                        	// installing fails.
                        	if(!ApkInstaller.installFromAssets(MainActivity.this, voiceSearchName))
            		    		Toast.makeText(MainActivity.this,
                                         getString(R.string.prompt_install_fail),
                                       	Toast.LENGTH_SHORT).show();
						}        
                    }
            );
            dialog.show();
		}
		else
		{
			// The extras go on the shared googleIntent. putExtra replaces the earlier language on
			// each call; this file only calls it with 1.
			switch (languageType) 
			{
			case 1:
				//chinese
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "zh-CN"); 
				googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, 
						getString(R.string.prompt_begin_speech_recgonize));
				break;
			case 2:
				//english
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US"); 
				googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "begin to recognize");
				break;
		}
			// The catch covers the case where the recognizer became unavailable after the check
			// above.
			try 
			{ 
				startActivityForResult(googleIntent, RESULT_SPEECH); 
			} 
			catch (ActivityNotFoundException a) 
			{ 
				Toast t = Toast.makeText(getApplicationContext(),
					getString(R.string.prompt_not_support_speech_recgonize),
					Toast.LENGTH_SHORT); 
				t.show(); 
			} 
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)   
	{  
		// Back returns true so the superclass does not finish the activity; exit happens only
		// through message 3.
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{  	
			new AlertDialog.Builder(MainActivity.this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.prompt_left_msg)
			.setNegativeButton(getString(R.string.prompt_cancel), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{ 
					if(IsItemHasChanged)
					{
						// The log is written off the main thread, and the exit message is sent
						// only after the write returns.
						new Thread(new Runnable()
						{
			    				@Override
			    				public void run() 
			    				{ 	  
			    					Looper.prepare();	
			    					Tool.WriteToFile(LoadingActivity.rootDirectory + "ChatLog.dat");
			    					Message msg = new Message();
			    					msg.what = 3;
		    	   				    mHandler.sendMessage(msg);
			    				}
			    		}).start();
					}
					else
					{
						Message msg = new Message();
						msg.what = 3;
		   				mHandler.sendMessage(msg);
					}
				} 
			}) 
			.show();
			result = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Menu toggles the slide menu, but result stays false, so the superclass also handles
			// the key.
			if (slideMenu.isMainScreenShowing())
			{
				slideMenu.openMenu();
			}
			else
			{
				slideMenu.closeMenu();
			}
		}	
		if(!result)
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	private void BeginToTranslate(String result)
	{
		Toast.makeText(MainActivity.this, 
				getString(R.string.prompt_begin_translate),
				Toast.LENGTH_SHORT).show();
		progressDialog=CustomProgressDialog.createDialog(MainActivity.this);  
		progressDialog.setMessage(getString(R.string.prompt_is_translating));  
		progressDialog.show();
		// Player 1 gets this activity as its context before the handler may speak the result.
		if(player.getPlayerId() == 1)
			player.setContext(MainActivity.this);
		// Tool.AddPunctual gets the language flag, and the text is sent with IsFirst true, so the
		// result becomes a new row.
		if(Tool.Ischinese(result))
				OnLineTranslate.Translate(Tool.AddPunctual(result, true), "zh", "en", MainActivity.this, true);
		else
	    		OnLineTranslate.Translate(Tool.AddPunctual(result, false), "en", "zh", MainActivity.this, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		if (requestCode == RESULT_SPEECH && resultCode == RESULT_OK) 
		{ 
			// Only the first candidate from the recognizer is translated.
			ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 
			System.out.println("result:" + text.get(0));
			this.BeginToTranslate(text.get(0));
        } 
		super.onActivityResult(requestCode, resultCode, data); 
	} 
	
	/**
	 * Two view types keep recycled rows on the right side. ListView hands getView only a
	 * convertView of the same type, so the layout chosen when it was inflated still fits.
	 */
	class ChatAdapter extends BaseAdapter
	{
		private Context context = null;
		private List<ChatEntity> chatList = null;
		private LayoutInflater inflater = null;
		/**
		 * These must stay within 0 to getViewTypeCount() - 1.
		 */
		private int COME_MSG = 0;
		private int TO_MSG = 1;
		
		public ChatAdapter(Context context, List<ChatEntity> chatList)
		{
			this.context = context;
			this.chatList = chatList;
			this.inflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return chatList.size();
		}

		@Override
		public Object getItem(int position) {
			return chatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since entries have no id of their own here.
			return position;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			ChatEntity entity = chatList.get(position);
			return entity.isComeMsg()? COME_MSG : TO_MSG;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ChatHolder chatHolder = null;
			// The holder caches the child views. The click listener is attached once, when the row
			// is first inflated.
			if(convertView == null)
			{
				chatHolder = new ChatHolder();
				if(chatList.get(position).isComeMsg())
				{
					convertView = inflater.inflate(R.layout.chat_from_item, null);
				}
				else
				{
					convertView = inflater.inflate(R.layout.chat_to_item, null);
				}
				chatHolder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
				chatHolder.sourceText = (TextView)convertView.findViewById(R.id.tv_source);
				chatHolder.targetText = (TextView)convertView.findViewById(R.id.tv_target);
				chatHolder.soundImage = (ImageView)convertView.findViewById(R.id.iv_sound);
				chatHolder.layout = (LinearLayout)convertView.findViewById(R.id.ll_text);
				chatHolder.layout.setOnClickListener(listener);
				chatHolder.targetText.setOnClickListener(listener);
				chatHolder.soundImage.setOnClickListener(listener);
				chatHolder.sourceText.setOnClickListener(listener);
				convertView.setTag(chatHolder);
			}
			else
			{
				chatHolder = (ChatHolder)convertView.getTag();
			}
			
			chatHolder.timeText.setText(chatList.get(position).getChatTime());
			chatHolder.sourceText.setText(chatList.get(position).getSource());
			chatHolder.targetText.setText(chatList.get(position).getTarget());
			if(chatList.get(position).isComeMsg())
				Tool.SetViewBackground(chatHolder.soundImage, "sound_left");
			else
				Tool.SetViewBackground(chatHolder.soundImage, "sound_right");
			// Tags are set again on every bind because a recycled row may now show a different
			// position; the listener reads them to find its entry.
			chatHolder.soundImage.setTag(position);
			chatHolder.sourceText.setTag(position);
			chatHolder.targetText.setTag(position);
			chatHolder.layout.setTag(position);
			return convertView;
		}
		View.OnClickListener listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The tag holds the row position written during the last getView.
				Integer pos = (Integer)v.getTag();
				ChatEntity chatEntity = chatList.get(pos);
				switch (v.getId())
				{
				case R.id.ll_text:
				case R.id.tv_source:
				case R.id.tv_target:
						// currentPos is set before the bar opens, so the edit, copy and favourite
						// actions act on this row. The bar is anchored to the parent and placed by
						// message direction.
						currentPos = pos;
						quickActionBar = new QuickActionBar((View)v.getParent(),
								chatEntity.isComeMsg());
					    quickActionBar.addActionItem(action_edit);
					    quickActionBar.addActionItem(action_copy);
					    quickActionBar.addActionItem(action_fav);
					    quickActionBar.setAnimStyle(QuickActionBar.ANIM_AUTO);
					    quickActionBar.show();
					break;
				case R.id.iv_sound:
					// The player gets the activity context before it speaks the row's translated
					// text.
					player.setContext(MainActivity.this);
    	    		player.playText(chatEntity.getTarget());
					break;
				}
			}
		};
		
		/**
		 * Holds one row's child views so recycled rows skip findViewById.
		 */
		private class ChatHolder
		{
			private TextView timeText;
			private TextView sourceText;
			private TextView targetText;
			private ImageView soundImage;
			private LinearLayout layout;
		}
	}
}
