/*
 * Flag ids index a 17-slot boolean array, so isEnabled reads one slot and throws
 * ArrayIndexOutOfBoundsException for an id outside 0 to 16. Aliases share a number and therefore a
 * slot. init stores the used heap as the baseline for memoryInfo; if init has not run first, the
 * baseline stays 0 and the growth figure equals the whole used heap.
 */
package com.jalrimex.town.debug;

/**
 * Debug switchboard. Every flag is off; a developer turns one on by editing ENABLED.
 * The social names are one switch each: "skip the post" and "post a test text".
 */
public class FeatureFlags {
	public static final int OFFLINE_MODE = 0;
	public static final int TEST_PURCHASE = 1;
	public static final int FLORIA = 2;
	public static final int IGNORE_PENDING = 3;
	public static final int ngListFlag = 4;
	public static final int RESET_APPLICATION_ID = 5;
	public static final int RESET_FLAG = 6;
	public static final int IDLE_CHECK = 7;
	public static final int FLAG_SKIP = 8;
	public static final int DUMMY_DATA = 9;
	public static final int DUMMY_VISIT = 10;
	public static final int autoVisit = 11;
	public static final int randomVisit = 12;
	public static final int SKIP_SHARE = 13;
	public static final int SKIP_SOCIAL_POST = SKIP_SHARE, skipShare = SKIP_SHARE, SHARE_DISABLED_FLAG = SKIP_SHARE,
			FLAG_POST_A = SKIP_SHARE, skipPost = SKIP_SHARE, sendBlocked = SKIP_SHARE, blockFlag = SKIP_SHARE;
	public static final int TEST_POST = 14;
	public static final int TEST_POST_FLAG = TEST_POST, FLAG_POST_B = TEST_POST, TEST_SHARE = TEST_POST,
			testPost = TEST_POST, testMode = TEST_POST, testPostFlag = TEST_POST;
	/**
	 * Private, so only isDebug and isDebugKeyEnabled read these two slots; 16 is the highest id,
	 * which is why the array holds 17.
	 */
	private static final int DEBUG = 15, DEBUG_KEY = 16;

	private static final boolean[] ENABLED = new boolean[17];
	private static long baseHeap;

	/** Visits made by the automatic visit loop. */
	public static int visitCount;

	public static boolean isEnabled(int flag) {
		return ENABLED[flag];
	}

	public static boolean isDebug() {
		return isEnabled(DEBUG);
	}

	public static boolean isDebugKeyEnabled() {
		return isEnabled(DEBUG_KEY);
	}

	public static void init() {
		baseHeap = usedHeap();
	}

	/**
	 * Dividing by 1024 floors to whole KB, e.g. 1,500,000 bytes prints as 1464 KB; growth goes
	 * negative if the heap shrank since init.
	 */
	public static String memoryInfo() {
		long used = usedHeap();
		return "heap " + used / 1024 + " KB (+" + (used - baseHeap) / 1024 + " KB since init), max "
				+ Runtime.getRuntime().maxMemory() / 1024 + " KB";
	}

	private static long usedHeap() {
		Runtime rt = Runtime.getRuntime();
		// Used heap is what the VM has allocated minus its free part, not the maxMemory limit.
		return rt.totalMemory() - rt.freeMemory();
	}
}
