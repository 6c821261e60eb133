package cn.cj.recipient;

/**
 * Vibration patterns for Vibrator.vibrate: no delay, then pattern n's on/off milliseconds
 * repeated count times.
 */
public final class VibratePatterns {
	private static final long[][] PATTERNS = {
		{ 300, 200 }, { 200, 100, 200, 100 }, { 500, 300 }, { 100, 100, 100, 300 }
	};

	private VibratePatterns() {
	}

	public static long[] getPattern(int pattern, int count) {
		long[] base = PATTERNS[pattern % PATTERNS.length];
		long[] result = new long[base.length * count + 1];
		for (int i = 0; i < count; i++) {
			System.arraycopy(base, 0, result, 1 + i * base.length, base.length);
		}
		return result;
	}
}
