/*
 * Settings screen built from R.xml.high_setting and stored in the private preferences file named
 * from MainActivity.packageNameString. onCreate binds each preference by its key string, shows the
 * current entry or bar value as its summary, and registers one shared change listener on all of
 * them except the clear item. The listener pushes each new value into static state on
 * MainActivity, such as player settings, recognizeEngine and saveCount, then returns true so the
 * value is stored. The clear item asks for confirmation, then empties MainActivity.chatList and
 * deletes ChatLog.dat under LoadingActivity.rootDirectory.
 */
package com.example.niuniuinterpretationofficer;

import PreferenceSetting.SeekBarPreference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

@SuppressWarnings("deprecation")
public class LowPreference extends PreferenceActivity {
	
	/**
	 * Each field is bound in onCreate through findPreference with a key from the string resources.
	 * A key missing from the XML leaves the field null, and its setSummary call in onCreate then
	 * throws. A preference of a different type fails the cast.
	 */
	private ListPreference chiRegListPreference = null;
	private ListPreference playerListPreference = null;
	private ListPreference chiSpeakerListPreference = null;
	private ListPreference engSpeakerListPreference = null;	

	private SeekBarPreference xunfei_speedsSeekBarPreference = null;					//讯飞播放器设置-播放速度
	private SeekBarPreference xunfei_volumeSeekBarPreference = null;					//讯飞播放器设置-播放音量
	
	private SeekBarPreference mini_speedSeekBarPreference = null;
	private SeekBarPreference mini_volumeSeekBarPreference = null;
	private SeekBarPreference mini_pitchSeekBarPreference = null;
	private ListPreference mini_speakerListPreference = null;

	private CheckBoxPreference xunfei_autoCheckBoxPreference = null;				//讯飞播放器设置-是否自动播放
	private CheckBoxPreference mini_autoCheckBoxPreference = null;
	
	private ListPreference saveListPreference = null;
	private Preference clearPreference = null;
	
	/**
	 * Holds the activity for the dialogs and toasts built inside anonymous listeners, where this
	 * refers to the listener.
	 */
	private Context context = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// 从XML文件中加载一个首选项的层次结构
		addPreferencesFromResource(R.xml.high_setting);
		System.out.println("high use");
		
		PreferenceManager pm = getPreferenceManager();
		// The name and mode choose which preferences file backs this screen.
		pm.setSharedPreferencesName(MainActivity.packageNameString + "_preferences");
		pm.setSharedPreferencesMode(MODE_PRIVATE);
		
		//根据该Activity生成的id，找到响应的对象
		chiRegListPreference = (ListPreference) findPreference(getString(R.string.pref_chi_reg_key));
		playerListPreference = (ListPreference) findPreference(getString(R.string.pref_player_key));
		chiSpeakerListPreference = (ListPreference) findPreference(getString(R.string.pref_chi_speaker_key));
		engSpeakerListPreference = (ListPreference) findPreference(getString(R.string.pref_eng_speaker_key));
		xunfei_speedsSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_xunfei_speed_key));
		xunfei_volumeSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_xunfei_volume_key));
		mini_speakerListPreference = (ListPreference) findPreference(getString(R.string.pref_mini_speaker_key));
		clearPreference = findPreference(getString(R.string.pref_clear_key));
		saveListPreference = (ListPreference) findPreference(getString(R.string.pref_save_key));
		mini_speedSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_mini_speed_key));
		mini_volumeSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_mini_volume_key));
		mini_pitchSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_mini_pitch_key));
		mini_autoCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_mini_auto_play_key));
		xunfei_autoCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_xunfei_auto_play_key));
		context = this;
		
		// getEntry returns the label for the stored value, so summaries show labels rather than
		// raw values. It returns null when the stored value matches no entry.
		chiRegListPreference.setSummary(chiRegListPreference.getEntry());
		chiSpeakerListPreference.setSummary(chiSpeakerListPreference.getEntry());
		engSpeakerListPreference.setSummary(engSpeakerListPreference.getEntry());
		saveListPreference.setSummary(saveListPreference.getEntry());
		
		mini_autoCheckBoxPreference.setChecked(mini_autoCheckBoxPreference.isChecked());
		
		playerListPreference.setSummary(playerListPreference.getEntry());
		mini_speakerListPreference.setSummary(mini_speakerListPreference.getEntry());
		
		// These "IsFirst" flags default to true. While a flag is true, the summary shows the bar's
		// default instead of its stored progress. The listener clears each flag when its bar
		// changes.
		if(MainActivity.sharedPreferences.getBoolean("XunFei_SpeedIsFirst", true)){
			xunfei_speedsSeekBarPreference.setSummary(String.valueOf(xunfei_speedsSeekBarPreference.getDefault()));
		}else{
			xunfei_speedsSeekBarPreference.setSummary(String.valueOf(xunfei_speedsSeekBarPreference.getProgress()));
		}
		
		if(MainActivity.sharedPreferences.getBoolean("Mini_SpeedIsFirst", true)){
			mini_speedSeekBarPreference.setSummary(String.valueOf(mini_speedSeekBarPreference.getDefault()));
		}else{
			mini_speedSeekBarPreference.setSummary(String.valueOf(mini_speedSeekBarPreference.getProgress()));
		}
		
		if(MainActivity.sharedPreferences.getBoolean("XunFei_VolumnIsFirst", true)){
			xunfei_volumeSeekBarPreference.setSummary(String.valueOf(xunfei_volumeSeekBarPreference.getDefault()));
		}else{
			xunfei_volumeSeekBarPreference.setSummary(String.valueOf(xunfei_volumeSeekBarPreference.getProgress()));
		}

		if(MainActivity.sharedPreferences.getBoolean("Mini_VolumnIsFirst", true)){
			mini_volumeSeekBarPreference.setSummary(String.valueOf(mini_volumeSeekBarPreference.getDefault()));
		}else{
			mini_volumeSeekBarPreference.setSummary(String.valueOf(mini_volumeSeekBarPreference.getProgress()));
		}
		
		if(MainActivity.sharedPreferences.getBoolean("Mini_PitchIsFirst", true)){
			mini_pitchSeekBarPreference.setSummary(String.valueOf(mini_pitchSeekBarPreference.getDefault()));
		}else{
			mini_pitchSeekBarPreference.setSummary(String.valueOf(mini_pitchSeekBarPreference.getProgress()));
		}

		
		// One listener serves every preference below and tells them apart by type and key.
		// clearPreference is left out because it acts on a click, not on a stored value.
		chiRegListPreference.setOnPreferenceChangeListener(listener);
		chiSpeakerListPreference.setOnPreferenceChangeListener(listener);
		engSpeakerListPreference.setOnPreferenceChangeListener(listener);
		xunfei_speedsSeekBarPreference.setOnPreferenceChangeListener(listener);
		xunfei_volumeSeekBarPreference.setOnPreferenceChangeListener(listener);
		mini_autoCheckBoxPreference.setOnPreferenceChangeListener(listener);
		xunfei_autoCheckBoxPreference.setOnPreferenceChangeListener(listener);
		saveListPreference.setOnPreferenceChangeListener(listener);
		
		playerListPreference.setOnPreferenceChangeListener(listener);
		
		mini_pitchSeekBarPreference.setOnPreferenceChangeListener(listener);
		mini_speakerListPreference.setOnPreferenceChangeListener(listener);
		mini_speedSeekBarPreference.setOnPreferenceChangeListener(listener);
		mini_volumeSeekBarPreference.setOnPreferenceChangeListener(listener);
		
		clearPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Nothing changes until the confirm button is pressed; cancel only closes the
				// dialog.
				AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(getString(R.string.prompt_info)).setMessage(getString(R.string.prompt_whether_delete_all_item)).setPositiveButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list is emptied in memory and the file is deleted, then the adapter
						// is notified so the visible list empties too. A missing file is simply
						// skipped.
						MainActivity.chatList.clear();
						File file = new File(LoadingActivity.rootDirectory+"ChatLog.dat");
						if(file.exists()){
							file.delete();
						}
						MainActivity.chatAdapter.notifyDataSetChanged();		//通知数据变化，更新列表
						Toast.makeText(context, getString(R.string.prompt_delete_success), Toast.LENGTH_SHORT).show();
						dialog.dismiss();					
					}
				}).setNegativeButton(getString(R.string.prompt_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				alertDialog.show();
				return true;
			}
		});
	}
	
	//对用户的偏好修改产生响应（发音人、播放器、识别引擎、保存数量等设置）
		Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(preference instanceof ListPreference){
					ListPreference listPreference = (ListPreference) preference;
					CharSequence[] entries = listPreference.getEntries();				//获得显示内容数值
					// findIndexOfValue maps newValue to its position, which is used for both
					// entryValues and entries. For example, with entryValues {"10","20","50"} and
					// newValue "20" the index is 1, so saveCount becomes 20 and the summary shows
					// entries[1].
					int index = listPreference.findIndexOfValue((String)newValue);		//获得对应的下标
					CharSequence[] values = listPreference.getEntryValues();			//获得对应下标的内容的值
					if(listPreference.getKey().equals(getString(R.string.pref_chi_speaker_key))){
						// Speakers are passed as the value string, not the displayed label.
						MainActivity.player.getXunFeiPlayer().setChiSpeaker(String.valueOf(values[index]));
					}else if(listPreference.getKey().equals(getString(R.string.pref_eng_speaker_key))){
						MainActivity.player.getXunFeiPlayer().setEngSpeaker(String.valueOf(values[index]));
					}else if(listPreference.getKey().equals(getString(R.string.pref_save_key))){
						// Drops the oldest entries from the front until size ≤ saveCount. For
						// example, 30 entries with count 20 removes the first 10. The change flag
						// makes onStop write ChatLog.dat.
						MainActivity.saveCount = Integer.valueOf(String.valueOf(values[index]));
						while(MainActivity.chatList.size()>MainActivity.saveCount){
							MainActivity.chatList.remove(0);
						}
						MainActivity.IsItemHasChanged = true;
						MainActivity.chatAdapter.notifyDataSetChanged();		//修改保存数量时，对现有的数据进行更新，去掉多余的内容
					}else if(listPreference.getKey().equals(getString(R.string.pref_chi_reg_key))){
						// Stores the parsed number, so this value string must be numeric, as must
						// those for saveCount, the player id and the mini speaker.
						MainActivity.recognizeEngine = Integer.valueOf(String.valueOf(values[index]));
					}else if(listPreference.getKey().equals(getString(R.string.pref_player_key))){
						// Only "1" enables the XunFei player category. Other values disable it.
						if(String.valueOf(values[index]).equals("1")){
							PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.pref_category_xunfei_player_key));
							preferenceCategory.setEnabled(true);
						}else{
							((PreferenceCategory) findPreference(getString(R.string.pref_category_xunfei_player_key))).setEnabled(false);
						}
						// The player id is set after the category is toggled, from the same value.
						MainActivity.player.setPlayerId(Integer.valueOf(String.valueOf(values[index])));
					}else if(listPreference.getKey().equals(getString(R.string.pref_mini_speaker_key))){
						MainActivity.player.getMiniPlayer().setSpeaker(Integer.valueOf(String.valueOf(values[index])));
					}
					// Reached for every ListPreference key, including any that no branch above
					// handles.
					listPreference.setSummary(entries[index]);
				}else if(preference instanceof SeekBarPreference){
					SeekBarPreference seekBarPreference = (SeekBarPreference) preference;
					// The summary follows the bar at once. The casts below expect newValue to be
					// an Integer.
					seekBarPreference.setSummary(newValue.toString());
					if(seekBarPreference.getKey().equals(getString(R.string.pref_xunfei_speed_key))){
						System.out.println("speed change");
						MainActivity.player.getXunFeiPlayer().setSpeed((Integer) newValue);					
						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
						// Each flag key written here must match the key read in onCreate exactly,
						// spelling included, or that summary keeps showing the default.
						editor.putBoolean("XunFei_SpeedIsFirst", false);
						editor.commit();
					}else if(seekBarPreference.getKey().equals(getString(R.string.pref_xunfei_volume_key))){
						System.out.println("volumn change");
						MainActivity.player.getXunFeiPlayer().setVolume((Integer) newValue);
						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
						editor.putBoolean("XunFei_VolumnIsFirst", false);
						editor.commit();
					}else if(seekBarPreference.getKey().equals(getString(R.string.pref_mini_speed_key))){
						MainActivity.player.getMiniPlayer().setSpeed((Integer) newValue);
						MainActivity.sharedPreferences.edit().putBoolean("Mini_SpeedIsFirst", false).commit();
					}else if(seekBarPreference.getKey().equals(getString(R.string.pref_mini_volume_key))){
						MainActivity.player.getMiniPlayer().setVolume((Integer) newValue);
						MainActivity.sharedPreferences.edit().putBoolean("Mini_VolumnIsFirst", false).commit();
					}else if(seekBarPreference.getKey().equals(getString(R.string.pref_mini_pitch_key))){
						MainActivity.player.getMiniPlayer().setPitch((Integer) newValue);
						MainActivity.sharedPreferences.edit().putBoolean("Mini_PitchIsFirst", false).commit();
					}
				}else if(preference instanceof CheckBoxPreference){
					CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
					System.out.println("auto play:"+newValue);
					// In onCreate only two checkboxes get this listener, so any key other than the
					// mini one is treated as getXunFeiPlayer()'s auto-play setting.
					if(checkBoxPreference.getKey().equals(getString(R.string.pref_mini_auto_play_key))){
						MainActivity.player.getMiniPlayer().setIsAutoPlay((Boolean) newValue);
					}else{
						MainActivity.player.getXunFeiPlayer().setIsAutoPlay((Boolean) newValue);
					}
				}
				// Returns true for every preference, so the framework saves each change after
				// these updates.
				return true;
			}
		};
}
