/*
 * A bound service whose binder writes a list of chat entries to a text file on a new background
 * thread, one line per entry with source, target, time and an incoming flag separated by tabs.
 * onBind hands the single stub to clients, and the lifecycle callbacks only log. The binder call
 * returns at once, and I/O errors are printed rather than reported to the caller.
 */
package com.example.niuniuinterpretationofficer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class MyService extends Service {
	/** Service Object **/
	private static final String TAG = "MyService, PID=" + android.os.Process.myPid();
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	/** Service Lifecycle**/
	public void onCreate(){
		Log.i(TAG, TAG + " onCreate()");
		super.onCreate();		
	}
	public void onStart(Intent intent, int startId){
		Log.i(TAG, TAG + " onStart()");
		super.onStart(intent, startId);
	}
	public void onDestroy(){
		Log.i(TAG, TAG + " onDestroy()");
		super.onDestroy();
	}
	/** Customed Interface **/
	private final IMyService.Stub mBinder = new IMyService.Stub() {
		@Override
		public void WriteToFile(final List<ChatEntity> chatList,final String filePath) {
			// The write runs on its own thread, so the caller gets no signal when the file is
			// complete or if writing failed.
			new Thread(new Runnable(){
				@Override
				public void run(){
					Looper.prepare();
					System.out.println("write file:"+chatList.size());
					try {
						File file = new File(filePath);
						File parent = file.getParentFile();												
				    	// The parent directories are created first so that opening the file below
				    	// does not fail on a missing folder.
				    	if(!parent.exists()){
				    		parent.mkdirs();
				    		System.out.println("parent not exist");
				    	}				  
				    	if(!file.exists())
				    	   file.createNewFile();		    			    	
						// FileWriter opens in overwrite mode, so any earlier contents of the file
						// are replaced, not appended to.
						FileWriter writer = new FileWriter(filePath);
						try{
							for(int i=0;i<chatList.size();i++){
								ChatEntity msg = chatList.get(i);
								writer.write(msg.getSource()+"\t");
								writer.write(msg.getTarget()+"\t");
								writer.write(msg.getChatTime()+"\t");
								// An incoming entry therefore ends its line with "\ttrue\n", and
								// an outgoing one with "\tfalse\n".
								writer.write((msg.isComeMsg()?"true":"false")+"\n");
							}
						}finally{
							// Closing in finally releases the file even when a write throws
							// partway through the list.
							writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}			
				}
			}).start();			
		}		
	};
}
