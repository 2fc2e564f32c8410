/*
 * Stand-in for the Yunzhisheng cloud speech SDK (not ours to have): why a recognition ended early.
 */
package cn.yunzhisheng.common;

public class USCError extends Exception {
	public USCError(String message) {
		super(message);
	}
}
