/*
 * Stand-in for the Yunzhisheng cloud speech SDK (not ours to have): what its dialog reports.
 */
package cn.yunzhisheng.basic;

import cn.yunzhisheng.common.USCError;

public interface USCRecognizerDialogListener {
	void onResult(String text, boolean isLast);

	void onEnd(USCError error);
}
