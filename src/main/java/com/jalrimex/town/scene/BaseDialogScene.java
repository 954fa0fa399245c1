/*
 * Turns server error strings into integer codes, turns codes into window text and titles through
 * TextureLoader string keys, and forwards messages and scene requests to the running MainActivity.
 * The two halves meet through the integer code: each value resolveName returns is a valid input to
 * textForWindow and windowTitleFor. Each helper that needs the activity calls
 * MainActivity.getInstance() on every call and keeps no reference to it. When that returns null,
 * the helper does nothing, returns false or returns 0. The overrides of a, b, c, onPause and
 * onResume only call the superclass.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.TextureLoader;

public class BaseDialogScene extends AbstractScene implements AppConstants {

    public BaseDialogScene(Context context) {
        super(context);
    }

    /** Maps a server error message to an error code. */
    @Override
    public int resolveName(String type) {
        // Logs the raw input before the null check, so Java string concatenation logs a null
        // argument as parseErrorMessage(null).
        DebugLog.debug("BaseScene", "parseErrorMessage(" + type + ")");
        // Null gets its own code, -3, which is kept apart from the -1 given to unknown strings;
        // textForWindow shows text_window_127 for it.
        if (type == null) {
            return -3;
        }
        // Matching uses equals, so it is exact and case-sensitive: INVALID_EMAIL gives 1000, but
        // invalid_email or a value with a trailing space falls through to -1. Codes fall in bands:
        // the 1000s for account and input errors, the 2000s from NOT_EXIST_REQUEST on, the 3000s
        // for the BLOCK_ strings, and the 4000s for the ERR_ strings and EXPIRATION_SESSION. No
        // string here yields 1009, 1016 or 2007.
        if (type.equals("INVALID_EMAIL")) {
            return 1000;
        }
        if (type.equals("INVALID_PASSWORD")) {
            return 1001;
        }
        if (type.equals("EXPIRATION_PASSWORD")) {
            return 1002;
        }
        if (type.equals("MULTI_LOGIN")) {
            return 1003;
        }
        if (type.equals("REGISTERED_EMAIL")) {
            return 1004;
        }
        if (type.equals("TOO_MUCH_SETTING_FARM")) {
            return 1005;
        }
        if (type.equals("TOO_MUCH_SETTING_BUILDING")) {
            return 1006;
        }
        if (type.equals("CONTAIN_NG_WORD")) {
            return 1007;
        }
        if (type.equals("CANT_COLLECT")) {
            return 1008;
        }
        if (type.equals("INVALID_INVITE_CODE")) {
            return 1010;
        }
        if (type.equals("MESSAGE_CONTAIN_NG_WORD")) {
            return 1011;
        }
        if (type.equals("NOT_ENOUGH_EVENT_CROP")) {
            return 1012;
        }
        if (type.equals("ERROR_LIMIT_SEND_GOOD")) {
            return 1013;
        }
        if (type.equals("DUPLICATED_CAMPAIGN_CODE")) {
            return 1014;
        }
        if (type.equals("INVALID_CAMPAIGN_CODE")) {
            return 1015;
        }
        if (type.equals("COMMENT_CONTAIN_NG_WORD")) {
            return 1017;
        }
        if (type.equals("REGISTERED_LOGIN_ID")) {
            return 1018;
        }
        if (type.equals("NOT_EXIST_REQUEST")) {
            return 2000;
        }
        if (type.equals("ALREADY_FRIEND")) {
            return 2001;
        }
        if (type.equals("EXISTS_MY_REQUEST")) {
            return 2002;
        }
        if (type.equals("EXISTS_DEST_REQUEST")) {
            return 2003;
        }
        if (type.equals("LIMIT_MY_REQUEST")) {
            return 2004;
        }
        if (type.equals("LIMIT_MY_ACCEPT")) {
            return 2005;
        }
        if (type.equals("LIMIT_DEST_ACCEPT")) {
            return 2006;
        }
        if (type.equals("RESTRICT_ADD_MESSAGE_BOARD")) {
            return 2008;
        }
        if (type.equals("LIMIT_ADD_FAVORITE_FRIEND")) {
            return 2009;
        }
        if (type.equals("MESSAGE_NOT_FRIEND")) {
            return 2010;
        }
        if (type.equals("PRESENT_NOT_FRIEND")) {
            return 2011;
        }
        if (type.equals("RESTRICT_FRIEND_REQUEST")) {
            return 2012;
        }
        if (type.equals("BLOCK_LOGIN")) {
            return 3000;
        }
        if (type.equals("BLOCK_NAME_CHANGE")) {
            return 3001;
        }
        if (type.equals("BLOCK_PROFILE_GRAPHIC_CHANGE")) {
            return 3002;
        }
        if (type.equals("BLOCK_GET_MESSAGE_BOARD")) {
            return 3003;
        }
        if (type.equals("BLOCK_ADD_MESSAGE_BOARD")) {
            return 3004;
        }
        if (type.equals("ERR_SERVER")) {
            return 4000;
        }
        if (type.equals("ERR_MAINTENANCE")) {
            return 4001;
        }
        if (type.equals("ERR_CONNECT_VERSION")) {
            return 4002;
        }
        if (type.equals("ERR_PERIODIC")) {
            return 4003;
        }
        if (type.equals("ERR_EMERGENCY")) {
            return 4004;
        }
        if (type.equals("ERR_VERSION_UPGRADE")) {
            return 4005;
        }
        if (type.equals("EXPIRATION_SESSION")) {
            return 4006;
        }
        if (type.equals("ERR_OPENING_EVENT")) {
            return 4007;
        }
        if (type.equals("ERR_CLOSING_EVENT")) {
            return 4008;
        }
        if (type.equals("ERR_GENERAL")) {
            return 4009;
        }
        // ERR_SERVER_BUSY and the literal Request Timeout get negative codes, -5 and -4, instead
        // of a 4000-band code. Request Timeout is the only key with a space and mixed case, so the
        // server text must match it exactly.
        if (type.equals("ERR_SERVER_BUSY")) {
            return -5;
        }
        if (type.equals("Request Timeout")) {
            return -4;
        }
        // Any other non-null string returns -1, which textForWindow renders with text_window_144,
        // the same key its default branch uses.
        return -1;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(float delta) {
        super.a(delta);
    }

    /**
     * Posts a message with code what and an object payload to the current MainActivity. It returns
     * false without sending when no activity instance exists, and true once the call has been
     * handed off.
     */
    protected boolean sendMessage(int what, Object obj) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) return false;
        activity.sendMessageWithObject(what, obj);
        return true;
    }

    @Override
    public void b() {
        super.b();
    }

    /**
     * Passes a scene id and a value on to the activity's pending scene state. With no activity
     * instance the request is dropped, and the caller gets no signal.
     */
    public void setPendingSceneState(int targetScene, int value) {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.setPendingSceneState(targetScene, value);
        }
    }

    @Override
    public void c() {
        super.c();
    }

    /**
     * Hands the resume type and target to the activity. Like setPendingSceneState, it does nothing
     * when there is no instance.
     */
    public void saveResumeScene(int type, int target) {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.saveResumeScene(type, target);
        }
    }

    /**
     * The Bundle version of sendMessage, with the same contract of returning false when there is
     * no activity. IconSelectListener calls it with code 3002 and a url entry, ReconnectListener
     * with 3004, and LinkAccountListener with 3006.
     */
    protected boolean sendBundle(int what, Bundle data) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) return false;
        activity.sendMessageWithData(what, data);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a message that carries only the code, returning false if there is no activity.
     * ResetAndCloseListener uses it with 95 before it switches scenes.
     */
    protected boolean sendCode(int what) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) return false;
        activity.sendEmptyMessage(what);
        return true;
    }

    /**
     * Sets the activity's pending scene to target and posts no message. IconSelectListener and
     * IndexedItemListener call it with 7.
     */
    public void sendCommand(int target) {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.setPendingScene(target);
        }
    }

    /** Message text for the given error code. */
    public String textForWindow(int errorCode) {
        // Each code picks a string-resource key, which is looked up through
        // TextureLoader.getString with the scene's context. Several codes share a key: 1000 and
        // 1001 both give text_window_215, and 100 to 103 all give text_window_126. Some codes that
        // resolveName can return have no case here: 1002, 1008, 2000, 2001, 2003 and 2012. They
        // fall to default and get text_window_144, the same text as -1. For example,
        // EXPIRATION_PASSWORD resolves to 1002 and is shown with text_window_144.
        switch (errorCode) {
            case -5: return TextureLoader.getString(getContext(), "text_window_287");
            case -4: return TextureLoader.getString(getContext(), "text_window_128");
            case -3: return TextureLoader.getString(getContext(), "text_window_127");
            // resolveName never returns -2, 1 to 25, 100 to 103 or 5001, so these codes reach this
            // method only from other callers.
            case -2: return TextureLoader.getString(getContext(), "text_window_145");
            case -1: return TextureLoader.getString(getContext(), "text_window_144");
            case 1: return TextureLoader.getString(getContext(), "text_window_45");
            case 2: return TextureLoader.getString(getContext(), "text_window_47");
            case 3: return TextureLoader.getString(getContext(), "text_window_102");
            case 4: return TextureLoader.getString(getContext(), "text_window_99");
            case 5: return TextureLoader.getString(getContext(), "text_window_101");
            case 6: return TextureLoader.getString(getContext(), "text_window_103");
            case 8: return TextureLoader.getString(getContext(), "text_window_177");
            case 9: return TextureLoader.getString(getContext(), "text_window_177");
            case 10: return TextureLoader.getString(getContext(), "text_window_248");
            case 11: return TextureLoader.getString(getContext(), "text_window_256");
            case 12: return TextureLoader.getString(getContext(), "text_window_265");
            case 13: return TextureLoader.getString(getContext(), "text_window_266");
            case 14: return TextureLoader.getString(getContext(), "text_window_257");
            case 15: return TextureLoader.getString(getContext(), "text_window_269");
            case 16: return TextureLoader.getString(getContext(), "text_window_274");
            case 17: return TextureLoader.getString(getContext(), "text_window_277");
            case 18: return TextureLoader.getString(getContext(), "text_window_281");
            case 19: return TextureLoader.getString(getContext(), "text_window_283");
            case 20: return TextureLoader.getString(getContext(), "text_window_290");
            case 21: return TextureLoader.getString(getContext(), "text_screen_66");
            case 22: return TextureLoader.getString(getContext(), "text_window_315");
            case 23: return TextureLoader.getString(getContext(), "text_window_339");
            case 24: return TextureLoader.getString(getContext(), "text_window_340");
            case 25: return TextureLoader.getString(getContext(), "text_window_355");
            case 100: return TextureLoader.getString(getContext(), "text_window_126");
            case 101: return TextureLoader.getString(getContext(), "text_window_126");
            case 102: return TextureLoader.getString(getContext(), "text_window_126");
            case 103: return TextureLoader.getString(getContext(), "text_window_126");
            case 1000: return TextureLoader.getString(getContext(), "text_window_215");
            case 1001: return TextureLoader.getString(getContext(), "text_window_215");
            case 1003: return TextureLoader.getString(getContext(), "text_window_159");
            case 1004: return TextureLoader.getString(getContext(), "text_window_42");
            case 1005: return TextureLoader.getString(getContext(), "text_window_177");
            case 1006: return TextureLoader.getString(getContext(), "text_window_177");
            case 1007: return TextureLoader.getString(getContext(), "text_window_76");
            case 1010: return TextureLoader.getString(getContext(), "text_window_119");
            case 1011: return TextureLoader.getString(getContext(), "text_window_221");
            case 1012: return TextureLoader.getString(getContext(), "text_window_290");
            case 1013: return TextureLoader.getString(getContext(), "text_window_330");
            case 1014: return TextureLoader.getString(getContext(), "text_window_323");
            case 1015: return TextureLoader.getString(getContext(), "text_window_324");
            case 1016: return TextureLoader.getString(getContext(), "text_window_119");
            case 1017: return TextureLoader.getString(getContext(), "text_window_362");
            case 1018: return TextureLoader.getString(getContext(), "text_window_365");
            case 2002: return TextureLoader.getString(getContext(), "text_window_180");
            case 2004: return TextureLoader.getString(getContext(), "text_window_113");
            case 2005: return TextureLoader.getString(getContext(), "text_window_114");
            case 2006: return TextureLoader.getString(getContext(), "text_window_108");
            case 2007: return TextureLoader.getString(getContext(), "text_window_105");
            case 2008: return TextureLoader.getString(getContext(), "text_window_303");
            case 2009: return TextureLoader.getString(getContext(), "text_window_310");
            case 2010: return TextureLoader.getString(getContext(), "text_window_352");
            case 2011: return TextureLoader.getString(getContext(), "text_window_351");
            case 3000: return TextureLoader.getString(getContext(), "text_window_235");
            case 3001: return TextureLoader.getString(getContext(), "text_window_234");
            case 3002: return TextureLoader.getString(getContext(), "text_window_233");
            case 3003: return TextureLoader.getString(getContext(), "text_window_231");
            case 3004: return TextureLoader.getString(getContext(), "text_window_230");
            // ERR_SERVER, code 4000, shares text_window_128 with -4, the Request Timeout code.
            case 4000: return TextureLoader.getString(getContext(), "text_window_128");
            case 4001: return TextureLoader.getString(getContext(), "text_window_130");
            case 4002: return TextureLoader.getString(getContext(), "text_window_129");
            case 4003: return TextureLoader.getString(getContext(), "text_window_244");
            case 4004: return TextureLoader.getString(getContext(), "text_window_245");
            case 4005: return TextureLoader.getString(getContext(), "text_window_246");
            case 4006: return TextureLoader.getString(getContext(), "text_window_162");
            case 4007: return TextureLoader.getString(getContext(), "text_window_291");
            case 4008: return TextureLoader.getString(getContext(), "text_window_292");
            case 4009: return TextureLoader.getString(getContext(), "text_window_298");
            case 5001: return TextureLoader.getString(getContext(), "text_window_286");
            default: return TextureLoader.getString(getContext(), "text_window_144");
        }
    }

    /** Title for the given error code. */
    public String windowTitleFor(int errorCode) {
        // Only 4003, 4004, 4005, 4007, 4008 and 4009 get their own titles, and 4003, 4004, 4005
        // and 4009 share text_windowname_66. Every other code, including 4006 and all the negative
        // codes, uses text_windowname_13. Example: ERR_EMERGENCY resolves to 4004 and is titled
        // with text_windowname_66.
        switch (errorCode) {
            case 4003: return TextureLoader.getString(getContext(), "text_windowname_66");
            case 4004: return TextureLoader.getString(getContext(), "text_windowname_66");
            case 4005: return TextureLoader.getString(getContext(), "text_windowname_66");
            case 4007: return TextureLoader.getString(getContext(), "text_windowname_82");
            case 4008: return TextureLoader.getString(getContext(), "text_windowname_83");
            case 4009: return TextureLoader.getString(getContext(), "text_windowname_66");
            default: return TextureLoader.getString(getContext(), "text_windowname_13");
        }
    }

    /**
     * Returns 0 when there is no activity instance, so a caller cannot tell a missing activity
     * from a stored id of 0.
     */
    public int getActivityPreviousSceneId() {
        MainActivity activity = MainActivity.getInstance();
        return activity != null ? activity.getPreviousSceneId() : 0;
    }

    /**
     * Uses the same 0 fallback as getActivityPreviousSceneId when no activity exists.
     */
    public int getActivityPendingSceneId() {
        MainActivity activity = MainActivity.getInstance();
        return activity != null ? activity.getPendingSceneId() : 0;
    }

    /**
     * Returns 0 without an activity, which reads the same as a stored resume type of 0.
     */
    public int getActivityResumeType() {
        MainActivity activity = MainActivity.getInstance();
        return activity != null ? activity.getResumeType() : 0;
    }

    /**
     * Does nothing when no activity instance exists.
     */
    public void clearActivityResumeType() {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.clearResumeType();
        }
    }
}
