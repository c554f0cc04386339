/*
 * Stateless static helpers that map small 1-based integer codes to another int, an error name or
 * an Android Paint.Cap, plus string joiners, some of which change a caller's StringBuilder or log
 * its contents through LogWrapper.
 */
package app.vpn.service;

import android.graphics.Paint;

import app.log.LogWrapper;

public final class Http2Codes {

	// Maps a 1-based constant to its wire value
	public static int toWireCode(int serverRate) {
		// Fixed table for inputs 1 to 11: 1 gives 0, 2 to 4 give 1 to 3, and 5 to 11 give 7 to 13,
		// so 4 to 6 never come out; for example 10 returns 12.
		switch (serverRate) {
			case 2:
				return 1;

			case 6:
				return 8;

			case 1:
				return 0;

			case 10:
				return 12;

			case 3:
				return 2;

			case 11:
				return 13;

			case 8:
				return 10;

			case 5:
				return 7;

			case 4:
				return 3;

			case 9:
				return 11;

			case 7:
				return 9;

			default:
				// Any other input, 0 included, throws NullPointerException.
				throw null;
		}
	}

	public static String errorName(int code) {
		switch (code) {
			case 1:
				return "NO_ERROR";

			case 2:
				return "PROTOCOL_ERROR";

			case 3:
				return "INTERNAL_ERROR";

			case 4:
				return "FLOW_CONTROL_ERROR";

			case 5:
				return "REFUSED_STREAM";

			case 6:
				return "CANCEL";

			case 7:
				return "COMPRESSION_ERROR";

			case 8:
				return "CONNECT_ERROR";

			case 9:
				return "ENHANCE_YOUR_CALM";

			case 10:
				return "INADEQUATE_SECURITY";

			case 11:
				return "HTTP_1_1_REQUIRED";

			default:
				// Outside 1 to 11 the result is the text "null", not a null reference.
				return "null";
		}
	}

	public static Paint.Cap toPaintCap(int code) {
		// Zero throws NullPointerException; otherwise 1 gives BUTT, 2 gives ROUND, and every other
		// value, negatives included, gives SQUARE.
		if (code == 0) {
			throw null;
		}
		var ordinal = code - 1;
		return switch (ordinal) {
			case 0 -> Paint.Cap.BUTT;
			case 1 -> Paint.Cap.ROUND;
			default -> Paint.Cap.SQUARE;
		};
	}

	public static String concat(String first, String second) {
		return first + second;
	}

	public static String appendAll(StringBuilder builder, String first, String second, String third) {
		builder.append(first);
		builder.append(second);
		builder.append(third);
		return builder.toString();
	}

	public static StringBuilder newBuilderWithInts(String first, int firstNumber, String second, int secondNumber, String third) {
		return new StringBuilder().append(first).append(firstNumber).append(second).append(secondNumber).append(third);
	}

	public static StringBuilder newBuilder(String first, String second, String third) {
		return new StringBuilder().append(first).append(second).append(third);
	}

	/**
	 * Logs the builder's earlier text plus the length of output, so builder "len=" and output
	 * "abc" log "len=3"; the builder keeps the appended digits.
	 */
	public static void appendLength(String output, StringBuilder instream, String tag) {
		// StringBuilder에 문자열 길이 추가
		instream.append(output.length());

		// 로그 메시지 생성
		final String logMessage = instream.toString();

		// 로그 출력
		LogWrapper.info(tag, logMessage);
	}
}
