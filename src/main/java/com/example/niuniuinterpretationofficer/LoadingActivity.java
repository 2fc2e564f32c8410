/*
 * Start-up screen that prepares shared state and then opens MainActivity. onCreate sets
 * rootDirectory, hands the context to Tool, builds the skin image manager from the saved skin
 * type, and checks the network. With no network, the user must confirm a dialog before loading
 * goes on; otherwise loading starts at once. showProcessDialog copies any missing asset files
 * under "lib" to a directory built from MM.getSDPath(). A worker thread then reads ChatLog.dat
 * into the static MainActivity.chatList and posts message 1, which mHandler turns into the switch
 * to MainActivity.
 */
package com.example.niuniuinterpretationofficer;

import Tookit.CustomProgressDialog;
import Tookit.ImageResourceManager;
import Tookit.Tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.example.minilibtest.utils.MM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends Activity {
	/**
	 * Ends with a slash so callers can append file names directly, as in
	 * rootDirectory+"ChatLog.dat". LowPreference reads it when deleting the log.
	 */
	public static String rootDirectory = "";
	public static ImageResourceManager imageManager = null;
	
	/**
	 * Lets CopyAssetToSdcard show its toast once per activity instance, on the first file it
	 * writes.
	 */
	private boolean IsNeedShow = true;
	private Handler mHandler = null;
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		
		// Must be set before the worker thread runs, because LoadChatLog builds the log path from
		// it.
		rootDirectory = "/data/data/"+this.getPackageName() + "/files/";
        Tool.setContext(this);											//初始化Context变量
        //读取皮肤，然后加载皮肤
	    SharedPreferences sharedPreferences = this.getSharedPreferences(getApplication().getPackageName()+"_preferences", Context.MODE_PRIVATE);
	    // The default comes from a string resource parsed with Integer.valueOf, so that resource
	    // must hold a number.
	    int skinType = sharedPreferences.getInt(getString(R.string.pref_skin_type), Integer.valueOf(getString(R.string.pref_skin_type_default)));
	    System.out.println("skin loading :"+skinType);
	    String[] imageName = {"top_bg","bottom_bg","pencil","menu","list_bg","sound_left","sound_right","microphone_c","microphone_e","fav_list_bg","about_top_bg"};
	    imageManager = new ImageResourceManager(imageName,skinType);
	    
	    // Created on the main thread, so handleMessage runs there. The worker thread sends what 1
	    // to start MainActivity and finish this screen; other codes do nothing.
	    mHandler = new Handler(){
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					Intent intent = new Intent();
					intent.setClass(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				}
				
				super.handleMessage(msg);
			}			
		};
		
		boolean IsNetworkAvailable = isNetworkAvailable(this);
		//检测网络连接，如无网络，则提示
		if(IsNetworkAvailable == false){
			AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
			builder.setTitle(getString(R.string.prompt_info));
			builder.setMessage(getString(R.string.prompt_net_invalid)).setNegativeButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showProcessDialog();
				}
			});
			AlertDialog updateAlertDialog = builder.create();
			updateAlertDialog.show();
		}else{
			showProcessDialog();
		}
	}
	
	/**
	 * Replaces MainActivity.chatList with a fresh list, so any earlier contents are dropped. A
	 * missing file is created empty and leaves the list empty. An IOException is printed, and the
	 * list keeps whatever lines were parsed before it.
	 */
	private void LoadChatLog(){
		MainActivity.chatList = new ArrayList<ChatEntity>();
		try{
			File file = new File(rootDirectory+"ChatLog.dat");
			File parent = file.getParentFile();
			if(!parent.exists()){				//如果文件不存在则创建其上级目录
				parent.mkdirs();
				System.out.println("parent not exist");
			}
			
			if(file.exists()){					//如果文件存在，则读取内容
				FileInputStream fileInputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,"utf8");
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				// Each line holds one entry and is handed to ParseChatLog.
				while(bufferedReader.ready() == true){
					String log = bufferedReader.readLine();
					System.out.println("log:"+log);					
					ParseChatLog(log);		//解析log
				}
				
				//关闭流
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}else{
				file.createNewFile();									//重新创建文件
				System.out.println("file create");
			}
			 
		}catch(IOException e){
			e.printStackTrace();
		}
		
		
		System.out.println("chatlist size:"+MainActivity.chatList.size());
	}
	
	//根据指定格式解析log文件，如果不符合log格式，则提示被修改的警告
	private void ParseChatLog(String log){
		// A valid line has four tab-separated fields: source, target, time and a flag. For
		// example, "a\tb\tt\ttrue" adds an entry with comeMsg true, and Boolean.valueOf gives
		// false for anything other than "true" in any letter case. A line with any other field
		// count adds nothing and shows the notice. split drops trailing empty strings, so a line
		// whose last field is empty also fails.
		String[] parse = log.split("\t");
		if(parse.length != 4){		//如果字符串被修改，则上弹出对话框提示
			AlertDialog alertDialog = new AlertDialog.Builder(LoadingActivity.this).setTitle(getString(R.string.prompt_info)).setMessage(getString(R.string.prompt_read_data_fail)).setPositiveButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
				}
			}).create(); 
			alertDialog.show();
		}else{
			ChatEntity chatEntity = new ChatEntity();
			chatEntity.setSource(parse[0]);
			chatEntity.setTarget(parse[1]);
			chatEntity.setChatTime(parse[2]);
			chatEntity.setComeMsg(Boolean.valueOf(parse[3]));
			MainActivity.chatList.add(chatEntity);
		}
	}
	
	//显示一个进度条对话框，用于初次启动应用程序时，解压缩文件资源
	private void showProcessDialog(){
		//检测SD卡是否存在
		if(MM.getSDPath() == null){
			Toast.makeText(this, getString(R.string.prompt_no_sdcard), Toast.LENGTH_SHORT).show();
		}else{
			// The dialog is created once and reused if this method runs again.
			if (this.CheckLibExist("lib", MM.getSDPath()+"/lib/") == false) {
				//对要初次提示的对话框进行设定
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(this);
					progressDialog.setMessage(getString(R.string.prompt_load_audio));
				}
				progressDialog.show();
				Toast.makeText(this, getString(R.string.prompt_load_when_first), Toast.LENGTH_LONG).show();		//提示，第一次使用的时候会有较长的加载时间
			}
		}
		//创建一个新线程来运行所设定的Activity和进度条对话框
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Toast.makeText below needs a Looper on this thread.
				Looper.prepare();
				//拷贝SDk所需要的资源于SD卡
				if(MM.getSDPath() != null && CheckLibExist("lib",MM.getSDPath()+"/lib/") == false){
					CopyAssetToSdcard("lib", MM.getSDPath()+"/lib/");
					progressDialog.dismiss();
				}
				
				Toast.makeText(LoadingActivity.this, getString(R.string.prompt_load_translate_item), Toast.LENGTH_SHORT).show();
				LoadChatLog();
				
				//撤销加载对话框
				Message message = new Message();
				// Matches case 1 in mHandler.
				message.what = 1;
				mHandler.sendMessage(message);
				Looper.loop();
			}			
		}).start();		
	}
	
	//检测某个文件是否存在，用于判断该程序是否为初次运行
	private boolean CheckLibExist(String inputPath, String outputPath){
		try {
			String[] flist = getAssets().list(inputPath);
			// An empty listing, as for a plain file or an empty directory, counts as present.
			if(flist.length == 0){
				
			}else{
				for(int i = 0;i<flist.length;i++){
					if(flist[i].equals("images") || flist[i].equals("webkit") || flist[i].equals("sounds")){
						//跳过这些目录
					}else{
						String temp;
						if(inputPath == ""){
							temp = flist[i];
						}else{
							temp = inputPath+"/"+flist[i];
						}
						
						if(flist[i].indexOf(".") == -1){
							if(CheckLibExist(temp,outputPath+"/"+flist[i]) == false){
								return false;
							}
						}else{
							File file = new File(outputPath,flist[i]);
							if(file.exists() == false){
								return false;
							}
						}
					}
					
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	//将assets中的资源包拷贝至指定的目录下
	private void CopyAssetToSdcard(String inputPath,String outputPath){
		System.out.println("input:"+inputPath+"\toutput:"+outputPath);
		try {
			String[] flist = getAssets().list(inputPath);
			if(flist.length == 0){
				
			}else{
				for(int i = 0;i<flist.length;i++){
					if(flist[i].equals("images") || flist[i].equals("webkit") || flist[i].equals("sounds")){
						//跳过这些目录
					}else{
						String temp;
						if(inputPath == ""){
							temp = flist[i];
						}else{
							temp = inputPath+"/"+flist[i];
						}
						
						if(flist[i].indexOf(".") == -1){
							CopyAssetToSdcard(temp,outputPath+"/"+flist[i]);
						}else{
							File file = new File(outputPath,flist[i]);
							if(file.exists() == false){
								if(IsNeedShow){			//如果是第一次，则显示一个提示
									Toast.makeText(this, getString(R.string.prompt_load_audio), Toast.LENGTH_LONG).show();
									IsNeedShow = false;
								}
								
								// Parent directories are created so that nested asset paths can be
								// written.
								File parent = file.getParentFile();
								if(parent.exists() == false){					//如果父目录不存在，则先创建父目录
									parent.mkdirs();
								}
								file.createNewFile();
								
								System.out.println("write file:"+file.getPath());
								
								OutputStream out = null;
								// Copies in 1024-byte chunks until read returns -1 at the end of
								// the asset.
								byte[] buff = new byte[1024];					//创建缓存
								int len;
								InputStream in = null;
								try{
									out = new FileOutputStream(file);	//创建输出流
									in = getAssets().open(temp);		//创建输入流
									
									while((len = in.read(buff))>0){
										out.write(buff, 0, len);
									}
								}catch(IOException e){
									// A partial file would pass CheckLibExist, so it goes and the next
									// launch copies it again.
									file.delete();
									throw e;
								}finally{
									if(in != null){
										in.close();
									}
									if(out != null){
										out.close();
									}
								}
							}
						}
					}
					
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
	}
	
	//启动所指定的Activity
	class SplashHandle implements Runnable{
		public void run(){
			Intent intent = new Intent();
			intent.setClass(LoadingActivity.this, MainActivity.class);
			startActivity(intent);
			LoadingActivity.this.finish();
		}
	}

	/**
	 * Returns true only when an active network reports both isConnected and state CONNECTED. A
	 * missing service, no active network or any exception gives false.
	 */
	private boolean isNetworkAvailable(Context context){
		boolean netConnect = false;
		try{
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivity == null){
				netConnect = false;
			}else{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if(info != null && info.isConnected()){
					if(info.getState() == NetworkInfo.State.CONNECTED){
						netConnect = true;
					}else
						netConnect = false;
				}else
					netConnect = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return netConnect;
	}
}
