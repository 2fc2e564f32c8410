/*
 * Speaks text through a SpeechSynthesizer, using one voice for Chinese text and another for
 * everything else, with speed and volume defaulting to 50. InitializePlayer or the setters store
 * the settings, and PlayText reads them when it builds a new synthesizer on each call. Changes,
 * including a new Context from setContext, therefore take effect on the next playback.
 */
package Tookit;

import android.content.Context;

import com.example.niuniuinterpretationofficer.MainActivity;
import com.iflytek.speech.SpeechSynthesizer;

/*
 * 讯飞语音播放器：中文用中文发音人，英文用英文发音人
 */
public class XunFeiPlayer {
	private Context context;
	private String chiSpeaker = "";
	private String engSpeaker = "";
	private int volume = 50;
	private int speed = 50;
	private boolean isAutoPlay = false;
	
	public XunFeiPlayer(Context _context){
		context = _context;
	}
	
	public void InitializePlayer(String chi, String eng, int _volume, int _speed, boolean auto){
		chiSpeaker = chi;
		engSpeaker = eng;
		volume = _volume;
		speed = _speed;
		isAutoPlay = auto;
	}
	
	public void setContext(Context _context){
		context = _context;
	}
	
	public void setChiSpeaker(String speaker){
		chiSpeaker = speaker;
	}
	
	public void setEngSpeaker(String speaker){
		engSpeaker = speaker;
	}
	
	public void setSpeed(int _speed){
		speed = _speed;
	}
	
	public void setVolume(int _volume){
		volume = _volume;
	}
	
	public void setIsAutoPlay(boolean auto){
		isAutoPlay = auto;
	}
	
	public boolean IsAutoPlay(){
		return isAutoPlay;
	}
	
	public void PlayText(String text){
		// The one-argument form picks the voice from Tool.Ischinese(text); the two-argument form
		// lets a caller choose the voice directly.
		PlayText(text, Tool.Ischinese(text));
	}
	
	public void PlayText(String text, boolean IsChinese){
		SpeechSynthesizer synthesizer = new SpeechSynthesizer(context, MainActivity.XunFei_ApiId_old);
		synthesizer.setVoiceName(IsChinese ? chiSpeaker : engSpeaker);
		synthesizer.setSpeed(speed);
		synthesizer.setVolume(volume);
		synthesizer.playText(text);
	}
}
