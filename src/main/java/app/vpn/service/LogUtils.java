package app.vpn.service;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.log.LogWrapper;

public final class LogUtils {
	public static void logFragment(String prefix, Fragment fragment, String tag) {
		// 프래그먼트를 문자열로 변환하고 앞에 접두 문자열을 붙임
		final String message = prefix + fragment;

		// Logged at verbose level.
		Log.v(tag, message);
	}

	/**
	 * Appends to the caller's builder, so repeated calls with the same builder log an ever-growing
	 * message.
	 */
	public static void appendLog(StringBuilder tree, String value, String tag) {
		// StringBuilder에 문자열 추가
		tree.append(value);

		// 로그 메시지 생성
		final String logMessage = tree.toString();

		// 로그 출력
		LogWrapper.info(tag, logMessage);
	}

	public static String concatWithIndex (String value, int index) {
		return value + index;
	}
}
