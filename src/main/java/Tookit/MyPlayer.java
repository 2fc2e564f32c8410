/*
 * Holds two text-to-speech players and forwards calls to the one chosen by playerId: 1 selects
 * XunFeiPlayer, 2 selects MiniPlayer, and in playText any other value does nothing. Both players
 * are built in the constructor and kept whichever is selected.
 */
package Tookit;

import android.content.Context;

public class MyPlayer {
	private MiniPlayer miniPlayer = null;
	private XunFeiPlayer xunFeiPlayer = null;
	private int playerId = 1;
	private Context context;
	
	public MyPlayer(Context _context,int playId){
		context = _context;
		miniPlayer = new MiniPlayer(_context);
		xunFeiPlayer = new XunFeiPlayer(_context);
		playerId = playId;
	}
	
	public MiniPlayer getMiniPlayer(){
		return miniPlayer;
	}
	
	public XunFeiPlayer getXunFeiPlayer(){
		return xunFeiPlayer;
	}
	
	public void setContext(Context _context){
		context = _context;
		// Only XunFeiPlayer receives the new context.
		xunFeiPlayer.setContext(_context);
	}
	
	public boolean IsAutoPlay(){
		// Any id other than 1, not only 2, reads MiniPlayer's setting.
		return (playerId==1?xunFeiPlayer.IsAutoPlay():miniPlayer.IsAutoPlay());
	}
	
	public void setPlayerId(int id){
		playerId = id;
	}
	
	public int getPlayerId(){
		return playerId;
	}
	
	public void playText(String text){
		switch(playerId){
		case 1:
			xunFeiPlayer.PlayText(text);
			break;
		case 2:
			miniPlayer.playText(text);
			break;
		default:
			break;
		}
	}
	
	public void playText(String text,boolean IsChinese){
		switch(playerId){
		case 1:
			xunFeiPlayer.PlayText(text,IsChinese);
			break;
		case 2:
			// MiniPlayer's call takes no language flag, so IsChinese is not passed on here.
			miniPlayer.playText(text);
			break;
		default:
			break;
		}
	}
}
