/*
 * Builds a themed waiting dialog whose content view is set in createDialog. setMessage looks up
 * the message TextView in that content, so it only works on a dialog made by createDialog, and it
 * returns the dialog so calls can be chained.
 */
package Tookit;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.niuniuinterpretationofficer.R;

/*
 * 带提示文字的等待对话框
 */
public class CustomProgressDialog extends Dialog {
	
	public CustomProgressDialog(Context context, int theme){
		super(context, theme);
	}
	
	public static CustomProgressDialog createDialog(Context context){
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}
	
	public CustomProgressDialog setMessage(String message){
		TextView messageText = (TextView)findViewById(R.id.id_tv_loadingmsg);
		messageText.setText(message);
		return this;
	}
}
