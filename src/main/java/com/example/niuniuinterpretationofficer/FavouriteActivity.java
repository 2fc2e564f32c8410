/*
 * Shows the saved favourite translations as a list and lets the user replay or delete one.
 * onCreate loads every row through DataAccess.QueryAttention, reverses them and hands them to
 * ChatAdapter. Tapping a row stores its id in queryId and opens a QuickActionBar holding the two
 * shared ActionItems. The listeners on those items, set up in InitializeSound and
 * InitializeDelete, read queryId, so they act on whichever row was tapped last. The list, the
 * adapter and the context sit in static fields, and the menu button and the hardware menu key both
 * toggle the SlideMenu.
 */
package com.example.niuniuinterpretationofficer;

import DataBase.DataAccess;

import QuickBar.ActionItem;
import QuickBar.QuickActionBar;

import Tookit.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ting.sliding.SlideMenu;

public class FavouriteActivity extends Activity {
	
	/**
	 * Points at the most recently created instance, because onCreate overwrites it each time.
	 */
	public static Context mContext = null;
	
	/**
	 * These items are static and shared by every instance, and each onCreate installs fresh
	 * listeners bound to that instance.
	 */
	public static final ActionItem action_sound = new ActionItem();
	public static final ActionItem action_delete = new ActionItem();
	
	public static ArrayList<ChatEntity> chatList = null;
	public static ChatAdapter chatAdapter = null;
	public static boolean Is_Clear_All = false;
	
	private ImageButton menuButton = null;
	private ImageButton backButton = null;
	private QuickActionBar quickActionBar = null;
	private SlideMenu slideMenu = null;
	private ListView chatListView = null;
	private DataAccess access = null;
	
	/**
	 * Row id of the last tapped list item; ChatAdapter's click listener sets it and the play and
	 * delete actions read it.
	 */
	private String queryId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favourite);
		mContext = this;
		
		// Must run before any row can be tapped, since the quick bar adds these items as they are.
		InitializeSound();
		InitializeDelete();
		
		slideMenu = (SlideMenu)findViewById(R.id.slide_menu);
		MainActivity.SetMenuListener(this);
		
		menuButton = (ImageButton)findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// One button both opens and closes the menu: it opens when the main screen is
				// showing and closes otherwise.
				if(slideMenu.isMainScreenShowing())
				{
					slideMenu.openMenu();
				}
				else
				{
					slideMenu.closeMenu();
				}
			}
		});
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		access = new DataAccess(this);
		chatList = access.QueryAttention(null,null);
    	// Reverses, in place, the order QueryAttention returns before the adapter sees the list.
    	Collections.reverse(chatList);
    	chatAdapter = new ChatAdapter(FavouriteActivity.this, chatList);
    	
    	chatListView = (ListView)findViewById(R.id.listview);
    	chatListView.setAdapter(chatAdapter);
    	// Starts the view at the first row, which after the reverse is the last row the query
    	// returned.
    	chatListView.setSelection(0);  
    	chatAdapter.notifyDataSetChanged();
    	
    	DrawPage();
    	
    	SysApplication.getInstance().addActivity(this);
	}
	
	private void DrawPage()
	{
		// Backgrounds come from LoadingActivity.imageManager by name, so calling this again picks
		// up a changed skin.
		Tool.SetViewBackground(menuButton, LoadingActivity.imageManager.GetDrawable("menu"));
		Tool.SetViewBackground(chatListView, LoadingActivity.imageManager.GetDrawable("fav_list_bg"));
		Tool.SetViewBackground(findViewById(R.id.rl_top), LoadingActivity.imageManager.GetDrawable("top_bg"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(slideMenu.isMainScreenShowing())
			{
				slideMenu.openMenu();
			}
			else
			{
				slideMenu.closeMenu();
			}
		}
		// The menu key still reaches the default handling after toggling the menu.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onResume() {
		// Repaints only when MainActivity reports a skin change; otherwise the backgrounds set in
		// onCreate stay.
		if(MainActivity.IsSkinChanged)
		{
			DrawPage();
		}
        super.onResume();
    }
	
	private void InitializeSound()
	{
		action_sound
		.setTitle(getString(R.string.prompt_play));
		action_sound.setIcon(getResources()
		        .getDrawable(R.drawable.action_sound));
		action_sound.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the bar first so the pop-up does not stay over the list while the toast
				// or speech runs.
				if (quickActionBar!=null) {
					quickActionBar.MyDismiss();
				}
				System.out.println("query:"+queryId);
				// Re-reads the row by id instead of using the adapter's copy, and this local list
				// shadows the static chatList. An empty or null result shows a failure toast and
				// plays nothing.
				ArrayList<ChatEntity> chatList = access.QueryAttention("ID='"+queryId+"'",null);
				if(chatList==null || chatList.size()==0)
				{
					Toast.makeText(FavouriteActivity.this, getString(R.string.prompt_query_fail), Toast.LENGTH_SHORT).show();
					return;
				}
				ChatEntity chatEntity = chatList.get(0);
				// Points the shared player at this activity before speaking the target text.
				MainActivity.player.setContext(FavouriteActivity.this);
				MainActivity.player.playText(chatEntity.getTarget());
			}
		});
	}
	
	private void InitializeDelete()
	{
		action_delete
		.setTitle(getString(R.string.prompt_delete));
		action_delete.setIcon(getResources()
		        .getDrawable(R.drawable.action_delete));
		action_delete.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (quickActionBar!=null) {
					quickActionBar.MyDismiss();
				}
				AlertDialog alertDialog = new AlertDialog.Builder(FavouriteActivity.this)
				.setTitle(getString(R.string.prompt_info))
				.setMessage(getString(R.string.prompt_whether_delete_this_item))
				// 设置具体内容
				.setPositiveButton(getString(R.string.prompt_confirm),
						new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After deleting, the list is rebuilt from the database. The old static list
					// is emptied, replaced by a fresh reversed query and handed to the adapter, so
					// the removed row disappears.
					access.DeleteFromAttention(queryId);
					Toast.makeText(FavouriteActivity.this, getString(R.string.prompt_delete_success), Toast.LENGTH_SHORT).show();
					
					chatList.clear();
					chatList = access.QueryAttention(null,null);
	            	Collections.reverse(chatList);
	            	chatAdapter.setChatList(chatList);
	            	chatAdapter.notifyDataSetChanged();
					dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.prompt_cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).create();// 创建
				// 显示对话框 
				alertDialog.show();
			}
		});
	}

	public class ChatAdapter extends BaseAdapter{
		private Context context = null; 
		private List<ChatEntity> chatList = null;
		private LayoutInflater inflater = null;
		/**
		 * The two view-type codes returned by getItemViewType; getViewTypeCount must stay at 2 to
		 * cover both.
		 */
		private int COME_MSG = 0;
		private int TO_MSG = 1;
	
	    public ChatAdapter(Context context,List<ChatEntity> chatList){  
	    	this.context = context;
	        this.chatList= chatList;  
	        inflater = LayoutInflater.from(this.context);  
	    }  
	    
	    public void setChatList(List<ChatEntity> _list)
	    {
	    	chatList = _list;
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
	        return position;  
	    }  
	    
	    @Override
	    public int getItemViewType(int position) {
	    	ChatEntity entity = chatList.get(position);
	    	return entity.isComeMsg() ? COME_MSG : TO_MSG;
	    }
	    
	    @Override
	    public int getViewTypeCount() {
	    	return 2;
	    }
	    
	    /**
	     * One listener is shared by the three clickable views of every row, and the id it needs
	     * travels in the view tag set in getView.
	     */
	    OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Assigns queryId before the lookup, so even a failed lookup changes the row the
				// action items will use.
				queryId = (String)v.getTag();
				ArrayList<ChatEntity> queryList = access.QueryAttention("ID='"+queryId+"'",null);
				if(queryList==null || queryList.size()==0)
				{
					Toast.makeText(FavouriteActivity.this, getString(R.string.prompt_query_fail), Toast.LENGTH_SHORT).show();
					return;
				}
				ChatEntity chatEntity = queryList.get(0);
				switch(v.getId())
				{
					case R.id.ll_text:
					case R.id.tv_source:
					case R.id.tv_target:
						// Anchors the bar on the parent of the clicked view and passes whether the
						// message is incoming.
						quickActionBar = new QuickActionBar((View) v.getParent(), chatEntity.isComeMsg());
						quickActionBar.addActionItem(action_sound);
						quickActionBar.addActionItem(action_delete);
						quickActionBar.setAnimStyle(QuickActionBar.ANIM_AUTO);
						quickActionBar.show();
						break;
				}
			}
		};
	    
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	    	ChatHolder chatHolder = null;
	    	// Views are recycled: a new row inflates fav_item and stores its holder as the tag,
	    	// while a reused row gets its holder back from the tag.
	    	if (convertView == null) {  
	    		chatHolder = new ChatHolder();  
	    		convertView = inflater.inflate(R.layout.fav_item, null);  
	    		chatHolder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);  
	    		chatHolder.targetText = (TextView) convertView
	    				.findViewById(R.id.tv_target);
	    		chatHolder.layout = (LinearLayout)convertView
	    				.findViewById(R.id.ll_text);
	    		chatHolder.layout.setOnClickListener(listener);
	    		chatHolder.targetText.setOnClickListener(listener);
	    		chatHolder.sourceText.setOnClickListener(listener);
	    		
	    		convertView.setTag(chatHolder);  
	    	} else {  
	    		chatHolder = (ChatHolder) convertView.getTag();  
	    	}  
	    	
	    	chatHolder.sourceText.setText(chatList.get(position).getSource());
	    	chatHolder.targetText.setText(chatList.get(position).getTarget());
	    	// Tags are reset on every bind so a recycled row never keeps the id of the row it
	    	// showed before.
	    	chatHolder.sourceText.setTag(chatList.get(position).getId());
	    	chatHolder.targetText.setTag(chatList.get(position).getId());
	    	chatHolder.layout.setTag(chatList.get(position).getId());
	    	return convertView;  
	    }

		private class ChatHolder {
			private TextView sourceText;
			private TextView targetText;
			private LinearLayout layout;
		}  
	}
}
