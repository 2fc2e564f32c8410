/*
 * Keeps the voice settings for the TtsEngine player and speaks text with them; volume, speed and
 * pitch default to 50 and the speaker to 0. InitializePlayer sets all the values at once and the
 * setters change one at a time. playText builds a new engine on a lib subdirectory for every call
 * and passes the current values, so any change applies to the next playback.
 */
package Tookit;

import android.content.Context;

import com.example.minilibtest.TtsEngine;
import com.example.minilibtest.utils.MM;

/*
 * 迷你语音播放器，语音数据位于SD卡的lib目录
 */
public class MiniPlayer {
	private Context context;
	private int volume = 50;
	private int speed = 50;
	private int pitch = 50;
	private int sex = 0;
	private boolean isAutoPlay = false;
	
	public MiniPlayer(Context _context){
		context = _context;
	}
	
	public void InitializePlayer(int _volume, int _speed, int _pitch, int _sex, boolean auto){
		volume = _volume;
		speed = _speed;
		pitch = _pitch;
		sex = _sex;
		isAutoPlay = auto;
	}
	
	public void setSpeaker(int _sex){
		sex = _sex;
	}
	
	public void setVolume(int _volume){
		volume = _volume;
	}
	
	public void setSpeed(int _speed){
		speed = _speed;
	}
	
	public void setPitch(int _pitch){
		pitch = _pitch;
	}
	
	public void setIsAutoPlay(boolean auto){
		isAutoPlay = auto;
	}
	
	/**
	 * This only reports the flag; playText ignores it, so callers decide whether to speak
	 * automatically.
	 */
	public boolean IsAutoPlay(){
		return isAutoPlay;
	}
	
	public void playText(String text){
		TtsEngine engine = new TtsEngine(context, MM.getSDPath() + "/lib/");
		engine.speak(text, volume, speed, pitch, sex);
	}
}
