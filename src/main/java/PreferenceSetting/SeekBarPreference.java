/*
 * A preference row that adds a seek bar under the standard title and summary and stores its
 * position as an int. The constructor reads max and defaultValue from the XML attributes, and
 * onSetInitialValue then picks the persisted value or the default as the start. onCreateView
 * stacks the bar below the inherited view, and onBindView sets its position and sends drags to
 * onProgressChanged. That method persists a value only when the change listener accepts it.
 */
package PreferenceSetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/*
 * 带滑动条的设置项，数值以int保存
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	
	private int defaultValue;
	private int max;
	private int progress;
	
	public SeekBarPreference(Context context, AttributeSet attrs){
		super(context, attrs);
		// obtainStyledAttributes needs the attribute ids in ascending order.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[]{android.R.attr.max, android.R.attr.defaultValue});
		// Unset attributes fall back to a maximum of 100 and a start of 0.
		max = a.getInt(0, 100);
		defaultValue = a.getInt(1, 0);
		a.recycle();
		progress = defaultValue;
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index){
		return a.getInt(index, 0);
	}
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object _defaultValue){
		progress = restorePersistedValue ? getPersistedInt(progress) : (Integer)_defaultValue;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		layout.addView(seekBar);
		return layout;
	}
	
	@Override
	protected void onBindView(View view){
		super.onBindView(view);
		// Index 1 is the SeekBar because onCreateView adds the inherited view first.
		SeekBar seekBar = (SeekBar)((ViewGroup)view).getChildAt(1);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
	}
	
	public int getDefault(){
		return defaultValue;
	}
	
	public int getProgress(){
		return progress;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser){
		if(!fromUser){
			return;
		}
		if(callChangeListener(Integer.valueOf(value))){
			progress = value;
			persistInt(value);
		}else{
			// A rejected drag moves the bar back to the last accepted value, so the bar and the
			// stored value stay the same.
			seekBar.setProgress(progress);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar){
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar){
	}
}
