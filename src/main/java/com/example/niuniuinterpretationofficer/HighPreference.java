/*
 * Hosts the advanced settings screen and applies each change straight to the running app state
 * kept in MainActivity. The activity only swaps a PrefsFragement into its content view. The
 * fragment loads R.xml.high_setting, points its PreferenceManager at the package's "_preferences"
 * file, fills each summary and wires one shared change listener to the list, seek-bar and
 * check-box items. That listener dispatches on preference type and key, pushes values to
 * MainActivity.player, saveCount, recognizeEngine and chatList, and always returns true. A
 * separate click handler on the clear item asks for confirmation before wiping the chat log.
 */
package com.example.niuniuinterpretationofficer;

import PreferenceSetting.SeekBarPreference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class HighPreference extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces whatever fragment occupies the content view with one that holds this activity
		// as its context.
		getFragmentManager().beginTransaction().replace(
				android.R.id.content, new PrefsFragement(this)).commit();
	}
	
	public static class PrefsFragement extends PreferenceFragment
	{
		private ListPreference chiRegListPreference = null;
		private ListPreference playerListPreference = null;
		private ListPreference chiSpeakerListPreference = null;
		private ListPreference engSpeakerListPreference = null;

		private SeekBarPreference xunfei_speedsSeekBarPreference = null;
		private SeekBarPreference xunfei_volumeSeekBarPreference = null;
		
		private SeekBarPreference mini_speedSeekBarPreference = null;
		private SeekBarPreference mini_volumeSeekBarPreference = null;
		private SeekBarPreference mini_pitchSeekBarPreference = null;
		private ListPreference mini_speakerListPreference = null;
		
		private CheckBoxPreference xunfei_autoCheckBoxPreference = null;
		private CheckBoxPreference mini_autoCheckBoxPreference = null;
		
		private ListPreference saveListPreference = null;
		private Preference clearPreference = null;
		
		/**
		 * Used to build the clear dialog and its toast.
		 */
		Context context = null;
		
		// The framework restores the screen through this one; HighPreference.onCreate then puts a
		// new fragment with its context in place of the restored one.
		public PrefsFragement()
		{
		}
		
		public PrefsFragement(Context _context)
		{
			this.context = _context;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.high_setting);
			
			System.out.println("high use");

			PreferenceManager preferenceManager = getPreferenceManager();
			// The file name is MainActivity.packageNameString plus "_preferences", opened in
			// private mode.
			preferenceManager.setSharedPreferencesName(MainActivity.packageNameString
					+ "_preferences");
			preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);

			chiRegListPreference = (ListPreference) findPreference(getString(R.string.pref_chi_reg_key));
			playerListPreference = (ListPreference) findPreference(getString(R.string.pref_player_key));
			chiSpeakerListPreference = (ListPreference)findPreference(getString(R.string.pref_chi_speaker_key));
			engSpeakerListPreference = (ListPreference)findPreference(getString(R.string.pref_eng_speaker_key));
			xunfei_speedsSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_xunfei_speed_key));
			xunfei_volumeSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_xunfei_volume_key));
			clearPreference = findPreference(getString(R.string.pref_clear_key));
			saveListPreference = (ListPreference) findPreference(getString(R.string.pref_save_key));
			xunfei_autoCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_xunfei_auto_play_key));
			mini_speedSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_mini_speed_key));
			mini_volumeSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_mini_volume_key));
			mini_pitchSeekBarPreference = (SeekBarPreference) findPreference(getString(R.string.pref_mini_pitch_key));
			
			// Each list shows its current entry label as its summary, and the listener updates
			// that summary on change.
			chiRegListPreference.setSummary(chiRegListPreference.getEntry());
			chiSpeakerListPreference.setSummary(chiSpeakerListPreference.getEntry());
			engSpeakerListPreference.setSummary(engSpeakerListPreference.getEntry());
			saveListPreference.setSummary(saveListPreference.getEntry());
			playerListPreference.setSummary(playerListPreference.getEntry());
			// The XunFei_SpeedIsFirst flag reads as true until the user first moves the XunFei
			// speed bar, and also when the flag is absent. While it is true the summary shows the
			// bar's default; after a change it shows the stored progress.
			if (MainActivity.sharedPreferences.getBoolean("XunFei_SpeedIsFirst", true)) {
				xunfei_speedsSeekBarPreference.setSummary(String.valueOf(xunfei_speedsSeekBarPreference.getDefault()));
			}
			else
			{
				xunfei_speedsSeekBarPreference.setSummary(String.valueOf(xunfei_speedsSeekBarPreference.getProgress()));
			}
			if (MainActivity.sharedPreferences.getBoolean("XunFei_VolumnIsFirst", true)) {
				xunfei_volumeSeekBarPreference.setSummary(String.valueOf(xunfei_volumeSeekBarPreference.getDefault()));
			}
			else
			{
				xunfei_volumeSeekBarPreference.setSummary(String.valueOf(xunfei_volumeSeekBarPreference.getProgress()));
			}
			// The XunFei settings group starts disabled unless the active player id is 1.
			if(MainActivity.player.getPlayerId()!=1)
			{
				PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.pref_category_xunfei_player_key));
				category.setEnabled(false);
			}
			
			// All these items share one listener, which tells them apart by preference type and
			// key.
			chiRegListPreference.setOnPreferenceChangeListener(listener);
			chiSpeakerListPreference.setOnPreferenceChangeListener(listener);
			engSpeakerListPreference.setOnPreferenceChangeListener(listener);
			xunfei_speedsSeekBarPreference.setOnPreferenceChangeListener(listener);
			xunfei_volumeSeekBarPreference.setOnPreferenceChangeListener(listener);
			saveListPreference.setOnPreferenceChangeListener(listener);
			playerListPreference.setOnPreferenceChangeListener(listener);
			xunfei_autoCheckBoxPreference.setOnPreferenceChangeListener(listener);
			mini_speedSeekBarPreference.setOnPreferenceChangeListener(listener);
			mini_volumeSeekBarPreference.setOnPreferenceChangeListener(listener);
			mini_pitchSeekBarPreference.setOnPreferenceChangeListener(listener);
			// Confirming clears the in-memory chat list, deletes ChatLog.dat under
			// rootDirectory and refreshes the main adapter. Returning true marks the click as
			// handled.
			clearPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.setTitle(getString(R.string.prompt_info))
							.setMessage(getString(R.string.prompt_whether_delete_all_item))
							// 设置具体内容
							.setPositiveButton(getString(R.string.prompt_confirm),
									new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears MainActivity's in-memory list before deleting the file,
								// then notifies its adapter so the main screen empties at once.
								MainActivity.chatList.clear();
				            	// The path is plain string concatenation, so rootDirectory must
				            	// already end with a separator.
				            	File file = new File(LoadingActivity.rootDirectory+"ChatLog.dat");
								if(file.exists())
				            	{
				            		file.delete();
				            	}
				            	MainActivity.chatAdapter.notifyDataSetChanged();
				            	Toast.makeText(context, getString(R.string.prompt_delete_success), Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								}
							}).setNegativeButton(getString(R.string.prompt_cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();// 创建
							// 显示对话框 
							alertDialog.show();
					return true;
				}
			});
		}
		
		Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(preference instanceof ListPreference)
				{
					ListPreference listPreference = (ListPreference)preference;
					
					// The index of newValue among the entry values selects both the label for the
					// summary and the value applied. newValue must be one of the entry values,
					// because the index goes directly into both arrays.
					CharSequence[] entries = listPreference.getEntries();
					int index = listPreference.findIndexOfValue((String)newValue);
					CharSequence[] values = listPreference.getEntryValues();
					
					if(listPreference.getKey().equals(getString(R.string.pref_chi_speaker_key)))
					{
						MainActivity.player.getXunFeiPlayer().setChiSpeaker(String.valueOf(values[index]));
					}
					else if(listPreference.getKey().equals(getString(R.string.pref_eng_speaker_key)))
					{
						MainActivity.player.getXunFeiPlayer().setEngSpeaker(String.valueOf(values[index]));
					}
					else if(listPreference.getKey().equals(getString(R.string.pref_save_key)))
					{
						// The chosen value is parsed as an int cap on kept history, and entries
						// are removed from index 0 until the list fits. For example, with 25 items
						// and a new cap of 20, the five items at the front go and 20 remain.
						MainActivity.saveCount = Integer.valueOf(String.valueOf(values[index]));
						while(MainActivity.chatList.size()>MainActivity.saveCount)
						{
							MainActivity.chatList.remove(0);
						}
						// Flags the list as changed for MainActivity and redraws its adapter.
						MainActivity.IsItemHasChanged = true;
						MainActivity.chatAdapter.notifyDataSetChanged();
					}
					else if(listPreference.getKey().equals(getString(R.string.pref_chi_reg_key)))
					{
						// Stored as an int parsed from the entry value.
						MainActivity.recognizeEngine = Integer.valueOf(String.valueOf(values[index]));
					}
					else if (listPreference.getKey().equals(getString(R.string.pref_player_key))) {
						// The string "1" matches the getPlayerId()!=1 check that disables the
						// XunFei category; any other player disables it again.
						if(String.valueOf(values[index]).equals("1"))
						{
							PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.pref_category_xunfei_player_key));
							category.setEnabled(true);
						}
						else
						{
							((PreferenceCategory) findPreference(getString(R.string.pref_category_xunfei_player_key))).setEnabled(false);
						}
						System.out.println("player: "+values[index]);
						// The new id reaches the player only after the category has been toggled,
						// and the value must parse as an int.
						MainActivity.player.setPlayerId(Integer.valueOf(String.valueOf(values[index])));
					}
					
					// Runs for every list key, including ones not matched above, so the summary
					// always follows the selection.
					listPreference.setSummary(entries[index]);
				}
				else if(preference instanceof SeekBarPreference)
				{
					SeekBarPreference seekBarPreference = (SeekBarPreference)preference;
					// The summary shows the raw new value, and each branch below casts that value
					// to Integer.
					seekBarPreference.setSummary(newValue.toString());
					if(seekBarPreference.getKey().equals(getString(R.string.pref_xunfei_speed_key)))
					{
						System.out.println("speed change");
						MainActivity.player.getXunFeiPlayer().setSpeed((Integer)newValue);
						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
						// Clearing this flag makes the next onCreate show the saved progress
						// instead of the default.
						editor.putBoolean("XunFei_SpeedIsFirst", false);
						editor.commit();
					}
					else if(seekBarPreference.getKey().equals(getString(R.string.pref_xunfei_volume_key)))
					{
						System.out.println("volumn change");
						MainActivity.player.getXunFeiPlayer().setVolume((Integer)newValue);
						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
						editor.putBoolean("XunFei_VolumnIsFirst", false);
						editor.commit();
					}
					else if(seekBarPreference.getKey().equals(getString(R.string.pref_mini_speed_key)))
					{
						MainActivity.player.getMiniPlayer().setSpeed((Integer)newValue);
						// The mini-player flags are written the same way as the XunFei ones.
						MainActivity.sharedPreferences.edit().putBoolean("Mini_SpeedIsFirst", false).commit();
					}
					else if(seekBarPreference.getKey().equals(getString(R.string.pref_mini_volume_key)))
					{
						MainActivity.player.getMiniPlayer().setVolume((Integer)newValue);
						MainActivity.sharedPreferences.edit().putBoolean("Mini_VolumnIsFirst", false).commit();
					}
					else if(seekBarPreference.getKey().equals(getString(R.string.pref_mini_pitch_key)))
					{
						MainActivity.player.getMiniPlayer().setPitch((Integer)newValue);
						MainActivity.sharedPreferences.edit().putBoolean("Mini_PitchIsFirst", false).commit();
					}
				}
				else if (preference instanceof CheckBoxPreference) {
					System.out.println("auto play:"+newValue);
					MainActivity.player.getXunFeiPlayer().setIsAutoPlay((Boolean)newValue);
				}
				// Returning true lets the framework store the new value, so no change is ever
				// rejected.
				return true;
			}
		};
	}
	
}
