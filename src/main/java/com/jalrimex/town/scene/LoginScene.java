/*
 * Runs the login, registration, invite-code and account-continue screens as a state machine that
 * advances once per frame, with states given by the int constants at the bottom of the class. Each
 * frame, a(float) switches to any pending state and calls that state's handle method. A handler
 * does its one-time setup when isSceneNew() is true: it either opens a dialog through sendCode and
 * pauses the Engine, or posts a network request through sendBundle. Connect states then poll the
 * message queue for MSG_SUCCESS or MSG_FAILURE, keep the parsed payload in a result field and move
 * to the matching FINISH or ERROR state. FINISH states write the account into PreferenceHelper and
 * GameData, and ERROR states open a dialog through createErrorDialog whose answer returns to a
 * retry state through onDialogResult. States pass data to each other only through the public
 * fields, so those fields must be filled before the state that reads them is entered.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.data.Detail;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.Economy;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Timestamp;
import com.jalrimex.town.data.Lookup;
import com.jalrimex.town.data.Production;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.ContinueDialog;
import com.jalrimex.town.dialog.ContinueInfoDialog;
import com.jalrimex.town.dialog.ContinueNewIdDialog;
import com.jalrimex.town.dialog.ContinueResultDialog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.ExitDialog;
import com.jalrimex.town.dialog.InviteCodeDialog;
import com.jalrimex.town.dialog.LoginConfirmDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.RegisterConfirmDialog;
import com.jalrimex.town.dialog.RegisterDialog;
import com.jalrimex.town.dialog.RegisterResultDialog;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.dialog.TermsDialog;
import com.jalrimex.town.field.LoginLayer;

import com.jalrimex.town.common.Engine;

/**
 * Every outgoing message goes to the MainActivity singleton. When no instance exists, the send
 * helpers drop the message and return false, and no caller here checks that result.
 */
public class LoginScene extends BaseDialogScene {

    /**
     * Log names for the state constants, indexed by their int value and read by stateName. A new
     * state needs its name placed at the same index as its constant; for example, STATES[22] is
     * "INVITE_CONFIRM" because INVITE_CONFIRM is 22.
     */
    public static final String[] STATES = {
        "NONE", "INIT", "LOGIN_CONFIRM", "LOGIN_DIALOG", "LOGIN_CONNECT",
        "LOGIN_FINISH", "LOGIN_ERROR", "SUPPORT_CONFIRM", "REMINDER_DIALOG",
        "REMINDER_CONNECT", "REMINDER_FINISH", "REMINDER_ERROR", "MEMORY_WARNING",
        "TERMS_DIALOG", "REGISTER_CONFIRM", "REGISTER_DIALOG", "REGISTER_CONNECT",
        "REGISTER_FINISH", "REGISTER_ERROR", "REGISTER_SKIP_CONNECT",
        "REGISTER_SKIP_FINISH", "REGISTER_SKIP_ERROR", "INVITE_CONFIRM",
        "INVITE_INPUT", "INVITE_INPUT_CONNECT", "INVITE_INPUT_FINISH",
        "INVITE_INPUT_ERROR", "CONTINUE_TERMS", "CONTINUE_INPUT",
        "CONTINUE_INPUT_CONNECT", "CONTINUE_INPUT_FINISH", "CONTINUE_INPUT_ERROR",
        "CONTINUE_NEW_ID", "CONTINUE_NEW_ID_CONNECT", "CONTINUE_NEW_ID_FINISH",
        "CONTINUE_NEW_ID_ERROR", "CONTINUE_FINISH", "CONTINUE_INFO", "EXIT_CONFIRM", "EXIT",};
    /**
     * Invite code that handleInviteInputConnect puts into its request as it is, so it must hold
     * the entered code before INVITE_INPUT_CONNECT is entered.
     */
    public String inviteCode = null;
    /**
     * Email and password used to log in and to prefill the login dialog. handleInit loads them
     * from preferences, and the register and continue finish states replace them. The
     * register-skip path sets this field to null, and every reader checks for that.
     */
    public Bundle credentials = null;
    /**
     * Email and password for a new account. REGISTER_CONNECT and REGISTER_FINISH dereference this
     * without a null check, so it must be set before REGISTER_CONNECT.
     */
    public Bundle registerArgs = null;
    public Bundle savedArgs = null;
    /**
     * Continue input with the keys email, new_email, password and an int platform index that is
     * mapped through ContinueDialog.platformIdAt. The continue connect, finish and info states
     * read it without a null check.
     */
    public Bundle continueArgs = null;
    /**
     * Parsed body of the last failed reply. createErrorDialog reads it for the code 4009 texts,
     * and onDialogResult reads it for the support action and then clears it, so a later error does
     * not reuse stale details.
     */
    public Profile errorResponse = null;
    /**
     * Parsed success payloads carried from a CONNECT state to its FINISH state. The FINISH
     * handlers dereference them directly, which holds because CONNECT moves to FINISH only when
     * the parse returned non-null.
     */
    public Lookup loginResult = null;
    public Detail registerResult = null;
    public Timestamp continueResult = null;
    public Production inviteResult = null;
    /**
     * Layer pushed in a(). Its progress value also serves as the frame counter for the delay in
     * handleLoginFinish.
     */
    public LoginLayer sceneTimer = null;

    public LoginScene(Context context) {
        super(context);
    }

    public static LoginScene create(Context context) {
        return new LoginScene(context);
    }

    /**
     * Picks the first state by priority: a pending invite input, then an unfinished continue flow,
     * then a target left by getPendingTarget, then automatic login when GameData.isLoggedIn, then
     * the login dialog when an account or accepted terms exist, and the confirm screen otherwise.
     * For example, after handleRegisterFinish stores invite_input as true, a restart lands on
     * INVITE_CONFIRM even though an email is saved.
     */
    protected void handleInit() {
        if (!isSceneNew()) {
            return;
        }
        Context context = getContext();
        // Credentials are seeded from stored values with empty-string defaults, so
        // handleLoginConnect never sends a null taken from here.
        credentials = new Bundle();
        credentials.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
        credentials.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
        // With this flag on and a saved email, the stored application_id is removed. The next
        // login request then sends an empty applicationId, because handleLoginConnect reads it
        // with an empty default.
        if (FeatureFlags.isEnabled(FeatureFlags.RESET_APPLICATION_ID)
                && PreferenceHelper.getString2(getContext(), "email", "").length() > 0) {
            PreferenceHelper.remove2(getContext(), "application_id");
        }
        boolean regist = GameData.isLoggedIn(context);
        boolean login = GameData.hasAccount(context);
        boolean accept = GameData.getAcceptTerms(context);
        boolean inviteInput = PreferenceHelper.getBoolean2(context, "invite_input", false);
        boolean continueFlow = GameData.getContinueFlow(context);
        if (inviteInput) {
            setNextScene(LoginScene.INVITE_CONFIRM);
        } else if (continueFlow) {
            setNextScene(LoginScene.CONTINUE_INPUT);
        } else if (getPendingTarget() != 0) {
            setNextScene(getPendingTarget());
            // Clearing the target makes it apply only once; without this, every re-entry of INIT
            // would jump to the same state again.
            setPendingTarget(0);
        } else if (regist) {
            setNextScene(LoginScene.LOGIN_CONNECT);
        } else if (login) {
            setNextScene(LoginScene.LOGIN_DIALOG);
        } else if (accept) {
            setNextScene(LoginScene.LOGIN_DIALOG);
        } else {
            setNextScene(LoginScene.LOGIN_CONFIRM);
        }
    }

    /**
     * When terms are already accepted, the dialog is skipped and the state goes straight to
     * LOGIN_DIALOG. The dialog instance is still fetched, but it gets no listener and no code is
     * sent for it.
     */
    protected void handleLoginConfirm() {
        if (isSceneNew()) {
            LoginConfirmDialog dialog = LoginConfirmDialog.getInstance();
            // Progress is reset to 0 here and in handleLoginDialog. handleLoginConnect later sets
            // it to 1, and handleLoginFinish counts up from there.
            sceneTimer.setProgress(0);
            if (GameData.getAcceptTerms(getContext())) {
                setNextScene(LoginScene.LOGIN_DIALOG);
            } else {
                dialog.setListener(new ProfileChoiceListener(this));
                // Every dialog state follows this order: set the listener, pause the Engine so
                // a(float) stops stepping while the dialog is up, then post the dialog's code to
                // MainActivity.
                Engine.getInstance().pause();
                sendCode(9);
            }
        }
    }

    /**
     * Opens the login form prefilled from credentials when they exist. Its args tell the dialog
     * whether an account exists (is_registered) and whether terms were accepted (is_accept_terms).
     */
    protected void handleLoginDialog() {
        if (isSceneNew()) {
            Context context = getContext();
            LoginDialog dialog = LoginDialog.getInstance();
            Bundle extras = dialog.getArgs();
            boolean loggedIn = GameData.hasAccount(context);
            boolean acceptTerms = GameData.getAcceptTerms(context);
            sceneTimer.setProgress(0);
            sceneTimer.a(0.0F);
            if (credentials != null) {
                dialog.addArgs(credentials);
            }
            extras.putBoolean("is_registered", loggedIn);
            extras.putBoolean("is_accept_terms", acceptTerms);
            dialog.setListener(new LoginFormListener(this));
            Engine.getInstance().pause();
            sendCode(11);
        }
    }

    /**
     * Sends the login request once, then drains the reply queue on every frame while this state
     * stays current. A successful reply that parses leads to LOGIN_FINISH. Otherwise LOGIN_ERROR
     * is entered with extra code -1 when the parse returned null, the code from resolveName for a
     * server-reported failure, or -3 for a transport failure.
     */
    protected void handleLoginConnect() {
        if (isSceneNew()) {
            Context context = getContext();
            // Null credentials, as left by the register-skip path, fall back to empty strings
            // instead of failing.
            String email = credentials != null ? credentials.getString("email") : "";
            String password = credentials != null ? credentials.getString("password") : "";
            String appId = PreferenceHelper.getString2(context, "application_id", "");
            // Every request in this class fills its platform field from
            // GameData.getJapaneseName().
            String locale = GameData.getJapaneseName();
            sceneTimer.setProgress(1);
            Bundle data = new Bundle();
            data.putString("email", email);
            data.putString("password", password);
            data.putString("applicationId", appId);
            data.putString("platform", locale);
            sendBundle(LoginScene.MSG_LOGIN, data);
        }
        // All queued messages are drained in one call; if more than one arrives, the last one
        // processed decides the next state and the extra code.
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle data = msg.getData();
            switch (msg.what) {
                case LoginScene.MSG_SUCCESS: {
                    final boolean result = data.getBoolean("result");
                    final String name = data.getString("error");
                    final String responseText = data.getString("data");
                    if (result) {
                        loginResult = ResponseParser.parseSessionInfo(responseText);
                        if (loginResult != null) {
                            setNextScene(LoginScene.LOGIN_FINISH);
                        } else {
                            setNextScene(LoginScene.LOGIN_ERROR);
                            setExtra1(-1);
                        }
                    } else {
                        // The error body is parsed before the code is stored, so the ERROR state's
                        // dialog can use its details, such as the server texts for code 4009.
                        errorResponse = ResponseParser.parseErrorData(responseText);
                        setNextScene(LoginScene.LOGIN_ERROR);
                        setExtra1(resolveName(name));
                    }
                    break;
                }
                case LoginScene.MSG_FAILURE: {
                    setNextScene(LoginScene.LOGIN_ERROR);
                    setExtra1(-3);
                    break;
                }
            }
        }
    }

    /**
     * Stores the session once, then holds this state for a short delay by adding 10 to the layer's
     * progress each frame before leaving the scene. Starting from the 1 set in handleLoginConnect,
     * progress runs 11, 21, and so on up to 301, so the scene change happens on the 31st frame in
     * this state.
     */
    protected void handleLoginFinish() {
        if (isSceneNew()) {
            Context context = getContext();
            Lookup result = loginResult;
            String email = credentials != null ? credentials.getString("email") : "";
            String password = credentials != null ? credentials.getString("password") : "";
            // invite_input is removed so that the next handleInit does not reopen the invite
            // prompt. The user_id, session_id and session_key stored below are also read by
            // handleInviteInputConnect and by the support request in onDialogResult.
            PreferenceHelper.remove2(context, "invite_input");
            PreferenceHelper.putBoolean2(context, "accept_terms", true);
            GameData.applyUserSettings(result.settings);
            GameData.applyUserInfo(result.target);
            PreferenceHelper.putBoolean2(context, "login", true);
            PreferenceHelper.putString2(context, "email", email);
            PreferenceHelper.putString2(context, "password", password);
            PreferenceHelper.putString2(context, "user_id", result.target.first);
            PreferenceHelper.putString2(context, "session_id", result.target.third);
            PreferenceHelper.putString2(context, "session_key", result.target.second);
            // The server's application_id replaces the stored one only when it is non-empty; an
            // absent or empty value keeps the current id.
            if (result.target.fourth != null && result.target.fourth.length() > 0) {
                PreferenceHelper.putString2(getContext(), "application_id", result.target.fourth);
            }
        }
        if (sceneTimer.getProgress() >= 300) {
            MainActivity activity = MainActivity.getInstance();
            // When MainActivity holds a resume scene, the player returns to that scene and state.
            // Otherwise visit info and session state are cleared and scene 5 is requested.
            if ((activity != null) && (activity.getResumeScene() != 0)) {
                activity.setPendingSceneState(activity.getResumeScene(),
                        activity.getResumeState());
            } else {
                activity.clearVisitInfo();
                GameData.resetSession();
                activity.setPendingScene(5);
            }
        } else {
            sceneTimer.setProgress(sceneTimer.getProgress() + 10);
        }
    }

    /**
     * After the error dialog is answered, the default ReplyChoiceListener returns to LOGIN_DIALOG
     * for another try.
     */
    protected void handleLoginError() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), LoginScene.LOGIN_DIALOG, null);
        }
    }

    /**
     * Two-button message that can be cancelled; LoginRetryListener handles the choice.
     */
    protected void handleSupportConfirm() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_226);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new LoginRetryListener(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * One-button message that can be cancelled; ReturnListener2 handles its closing.
     */
    protected void handleMemoryWarning() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_55);
            dialog.setMessageId(R.string.text_window_202);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ReturnListener2(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Terms dialog answered by ExitChoiceListener. CONTINUE_TERMS shows the same dialog with
     * ConfirmListener instead.
     */
    protected void handleTermsDialog() {
        if (isSceneNew()) {
            TermsDialog dialog = TermsDialog.getInstance();
            dialog.setListener(new ExitChoiceListener(this));
            Engine.getInstance().pause();
            sendCode(106);
        }
    }

    protected void handleRegisterConfirm() {
        if (isSceneNew()) {
            RegisterConfirmDialog dialog = RegisterConfirmDialog.getInstance();
            dialog.setListener(new ThreeWayChoiceListener(this));
            Engine.getInstance().pause();
            sendCode(237);
        }
    }

    protected void handleRegisterDialog() {
        if (isSceneNew()) {
            RegisterDialog dialog = RegisterDialog.getShared();
            dialog.setListener(new RegisterListener(this));
            Engine.getInstance().pause();
            sendCode(13);
        }
    }

    /**
     * Creates an account from registerArgs. The request carries the device application id and a
     * languageId that is "1" only when the device language is 1 and "0" for any other value; for
     * example, language 2 sends "0". Replies are handled as in handleLoginConnect, with
     * parseSessionInfo2 as the parser and REGISTER_FINISH or REGISTER_ERROR as the targets.
     */
    protected void handleRegisterConnect() {
        if (isSceneNew()) {
            String email = registerArgs.getString("email");
            String password = registerArgs.getString("password");
            String deviceUid = GameData.getApplicationId(getContext());
            String locale = GameData.getJapaneseName();
            int gameLocaleId = GameData.getDeviceLanguage() == 1 ? 1 : 0;
            Bundle data = new Bundle();
            data.putString("email", email);
            data.putString("password", password);
            data.putString("applicationId", deviceUid);
            data.putString("platform", locale);
            data.putString("languageId", Integer.toString(gameLocaleId));
            sendBundle(LoginScene.MSG_REGISTER, data);
        }
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle data = msg.getData();
            switch (msg.what) {
                case LoginScene.MSG_SUCCESS: {
                    final boolean result = data.getBoolean("result");
                    final String name = data.getString("error");
                    final String responseText = data.getString("data");
                    if (result) {
                        registerResult = ResponseParser.parseSessionInfo2(responseText);
                        if (registerResult != null) {
                            setNextScene(LoginScene.REGISTER_FINISH);
                        } else {
                            setNextScene(LoginScene.REGISTER_ERROR);
                            setExtra1(-1);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(responseText);
                        setNextScene(LoginScene.REGISTER_ERROR);
                        setExtra1(resolveName(name));
                    }
                    break;
                }
                case LoginScene.MSG_FAILURE: {
                    setNextScene(LoginScene.REGISTER_ERROR);
                    setExtra1(-3);
                    break;
                }
            }
        }
    }

    /**
     * Stores the new account and shows its email and password in the result dialog. login is
     * stored as false and invite_input as true, so until an invite code is handled, a restart
     * returns to INVITE_CONFIRM through handleInit.
     */
    protected void handleRegisterFinish() {
        if (isSceneNew()) {
            Detail result = registerResult;
            Bundle extras = registerArgs;
            Context context = getContext();
            PreferenceHelper.putBoolean2(context, "invite_input", true);
            PreferenceHelper.putBoolean2(context, "accept_terms", true);
            GameData.applyUserSettings(result.settings);
            GameData.applyUserInfo(result.target);
            PreferenceHelper.putBoolean2(context, "login", false);
            PreferenceHelper.putString2(context, "email", extras.getString("email"));
            PreferenceHelper.putString2(context, "password", extras.getString("password"));
            PreferenceHelper.putString2(context, "user_id", result.target.first);
            PreferenceHelper.putString2(context, "session_id", result.target.third);
            PreferenceHelper.putString2(context, "session_key", result.target.second);
            // Unlike the login path, application_id is written here without first checking that
            // the server value is non-empty.
            PreferenceHelper.putString2(context, "application_id", result.target.fourth);
            // credentials is rebuilt from the registration input, so a later LOGIN_DIALOG or
            // LOGIN_CONNECT uses the new account.
            credentials = new Bundle();
            credentials.putString("email", extras.getString("email"));
            credentials.putString("password", extras.getString("password"));
            RegisterResultDialog dialog = RegisterResultDialog.getShared();
            Bundle args = dialog.getArgs();
            // The dialog shows the values read back from preferences, which are the ones stored
            // just above.
            args.putString("email", PreferenceHelper.getString2(context, "email", ""));
            args.putString("password", PreferenceHelper.getString2(context, "password", ""));
            dialog.setListener(new SendMailExitListener(this));
            Engine.getInstance().pause();
            sendCode(255);
        }
    }

    /**
     * A failed registration returns to REGISTER_DIALOG after the error dialog is answered.
     */
    protected void handleRegisterError() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), LoginScene.REGISTER_DIALOG, null);
        }
    }

    /**
     * Registers without a form, using the stored email and password, which are empty strings when
     * none were saved. Reply handling matches handleRegisterConnect but routes to the
     * REGISTER_SKIP states.
     */
    protected void handleRegisterSkipConnect() {
        if (isSceneNew()) {
            Context context = getContext();
            String email = PreferenceHelper.getString2(context, "email", "");
            String password = PreferenceHelper.getString2(context, "password", "");
            String deviceUid = GameData.getApplicationId(getContext());
            String locale = GameData.getJapaneseName();
            int gameLocaleId = GameData.getDeviceLanguage() == 1 ? 1 : 0;
            Bundle data = new Bundle();
            data.putString("email", email);
            data.putString("password", password);
            data.putString("applicationId", deviceUid);
            data.putString("platform", locale);
            data.putString("languageId", Integer.toString(gameLocaleId));
            sendBundle(LoginScene.MSG_REGISTER, data);
        }
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle data = msg.getData();
            switch (msg.what) {
                case LoginScene.MSG_SUCCESS: {
                    final boolean result = data.getBoolean("result");
                    final String name = data.getString("error");
                    final String responseText = data.getString("data");
                    if (result) {
                        registerResult = ResponseParser.parseSessionInfo2(responseText);
                        if (registerResult != null) {
                            setNextScene(LoginScene.REGISTER_SKIP_FINISH);
                        } else {
                            setNextScene(LoginScene.REGISTER_SKIP_ERROR);
                            setExtra1(-1);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(responseText);
                        setNextScene(LoginScene.REGISTER_SKIP_ERROR);
                        setExtra1(resolveName(name));
                    }
                    break;
                }
                case LoginScene.MSG_FAILURE: {
                    setNextScene(LoginScene.REGISTER_SKIP_ERROR);
                    setExtra1(-3);
                    break;
                }
            }
        }
    }

    /**
     * Stores the session as handleRegisterFinish does, but leaves the stored email and password
     * untouched and shows no result dialog before going straight to the invite prompt.
     */
    protected void handleRegisterSkipFinish() {
        if (isSceneNew()) {
            Detail result = registerResult;
            Context context = getContext();
            PreferenceHelper.putBoolean2(getContext(), "invite_input", true);
            PreferenceHelper.putBoolean2(context, "accept_terms", true);
            GameData.applyUserSettings(result.settings);
            GameData.applyUserInfo(result.target);
            PreferenceHelper.putBoolean2(context, "login", false);
            PreferenceHelper.putString2(context, "user_id", result.target.first);
            PreferenceHelper.putString2(context, "session_id", result.target.third);
            PreferenceHelper.putString2(context, "session_key", result.target.second);
            PreferenceHelper.putString2(context, "application_id", result.target.fourth);
            // A null credentials makes handleLoginDialog skip its prefill and makes
            // handleLoginConnect send empty strings.
            credentials = null;
            setNextScene(LoginScene.INVITE_CONFIRM);
        }
    }

    /**
     * Failures on this path return to REGISTER_CONFIRM, because no registration form was shown.
     */
    protected void handleRegisterSkipError() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), LoginScene.REGISTER_CONFIRM, null);
        }
    }

    /**
     * invite_input is stored as true again as soon as the prompt opens, so leaving the app here
     * brings the prompt back on the next launch. The dialog has three buttons and cannot be
     * cancelled.
     */
    protected void handleInviteConfirm() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            PreferenceHelper.putBoolean2(getContext(), "invite_input", true);
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_195);
            dialog.setButtons(3);
            dialog.setCancelable(false);
            dialog.setListener(new NetworkCheckListener(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void handleInviteInput() {
        if (isSceneNew()) {
            InviteCodeDialog dialog = InviteCodeDialog.getInstance();
            dialog.setListener(new CodeEntryListener(this));
            Engine.getInstance().pause();
            sendCode(123);
        }
    }

    /**
     * Sends the invite code together with the stored session. Unlike the other connect states, it
     * returns right after sending, so the queue is first polled on the next frame. Reply handling
     * otherwise matches handleLoginConnect, with parseInviteCodeReward as the parser.
     */
    protected void handleInviteInputConnect() {
        if (isSceneNew()) {
            Bundle data = new Bundle();
            data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            data.putString("invite_code", inviteCode);
            sendBundle(LoginScene.MSG_INVITE_INPUT, data);
            return;
        }
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle data = msg.getData();
            switch (msg.what) {
                case LoginScene.MSG_SUCCESS: {
                    final boolean result = data.getBoolean("result");
                    final String name = data.getString("error");
                    final String responseText = data.getString("data");
                    if (result) {
                        inviteResult = ResponseParser.parseInviteCodeReward(responseText);
                        if (inviteResult != null) {
                            setNextScene(LoginScene.INVITE_INPUT_FINISH);
                        } else {
                            setNextScene(LoginScene.INVITE_INPUT_ERROR);
                            setExtra1(-1);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(responseText);
                        setNextScene(LoginScene.INVITE_INPUT_ERROR);
                        setExtra1(resolveName(name));
                    }
                    break;
                }
                case LoginScene.MSG_FAILURE: {
                    setNextScene(LoginScene.INVITE_INPUT_ERROR);
                    setExtra1(-3);
                    break;
                }
            }
        }
    }

    /**
     * Applies the reward, then shows a bonus dialog. Removing invite_input first stops the
     * restart-to-invite behaviour set by registration. The server save is applied before each
     * resources entry, and the bonus kind is the first positive amount among gems, food and gold,
     * or else a non-negative wood.
     */
    protected void handleInviteInputFinish() {
        if (isSceneNew()) {
            Production result = inviteResult;
            PreferenceHelper.remove2(getContext(), "invite_input");
            GameData.applyServerSave(result);
            GameData.handleFa(result.stats);
            for (int i = 0; i < result.resources.length; i++) {
                GameData.applyField(result.resources[i]);
            }
            Context context = getContext();
            BonusDialog dialog = BonusDialog.getInstance();
            // These defaults cover the case where no branch below matches: the plain BonusDialog
            // with code 98 and no bonus type set.
            int message = 98;
            Economy bonus = inviteResult.stats;
            // A building bonus uses its own dialog; currency bonuses share one
            if (bonus.gems > 0L) {
                dialog = BonusDialog.getInstance();
                message = 98;
            } else if (bonus.food > 0L) {
                dialog = BonusDialog.getInstance();
                message = 98;
            } else if (bonus.gold > 0L) {
                dialog = BonusDialog.getInstance();
                message = 98;
            } else if (bonus.wood >= 0) {
                dialog = BonusBuildingDialog.getBuildingInstance();
                message = 100;
            }
            // The title and text depend on wood alone, whichever dialog was picked above. For
            // example, gems 0, food 0, gold 500 and wood -1 give BonusDialog, title
            // text_windowname_23, bonus type 2 and count 500. Gems 0, food 0, gold 0 and wood 3
            // give BonusBuildingDialog, code 100, title text_windowname_54 and building id 3.
            if (bonus.wood >= 0) {
                dialog.setTitleId(R.string.text_windowname_54);
                dialog.setMessage(context.getString(R.string.text_window_191));
            } else {
                dialog.setTitleId(R.string.text_windowname_23);
                dialog.setMessageId(R.string.text_window_121);
            }
            dialog.setCancelable(true);
            if (bonus.gems > 0L) {
                dialog.setBonusType(0);
                dialog.setBonusCount(bonus.gems);
            } else if (bonus.food > 0L) {
                dialog.setBonusType(1);
                dialog.setBonusCount(bonus.food);
            } else if (bonus.gold > 0L) {
                dialog.setBonusType(2);
                dialog.setBonusCount(bonus.gold);
            } else if (bonus.wood >= 0) {
                ((BonusBuildingDialog) dialog).setBuildingId(bonus.wood);
            }
            dialog.setListener(new LoginCheckListener(this));
            Engine.getInstance().pause();
            sendCode(message);
        }
    }

    /**
     * Invite failures return to INVITE_INPUT so that another code can be entered.
     */
    protected void handleInviteInputError() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), LoginScene.INVITE_INPUT, null);
        }
    }

    protected void handleContinueTerms() {
        if (isSceneNew()) {
            TermsDialog dialog = TermsDialog.getInstance();
            dialog.setListener(new ConfirmListener(this));
            Engine.getInstance().pause();
            sendCode(106);
        }
    }

    /**
     * While the continue flag reported by GameData is set, the dialog cannot be cancelled and its
     * platform arg is preset to index 0. Otherwise it can be dismissed, and the platform arg is
     * left as the dialog already holds it.
     */
    protected void handleContinueInput() {
        if (isSceneNew()) {
            ContinueDialog dialog = ContinueDialog.getInstance();
            Bundle extras = dialog.getArgs();
            if (GameData.getContinueFlow(getContext())) {
                dialog.setCancelable(false);
                extras.putInt("platform", 0);
            } else {
                dialog.setCancelable(true);
            }
            dialog.setListener(new PlatformListener(this));
            Engine.getInstance().pause();
            sendCode(247);
        }
    }

    /**
     * Sends the continue request built from continueArgs. The stored platform index becomes an id
     * through ContinueDialog.platformIdAt and then a name through GameData.getLanguageName, while
     * newPlatform describes this device.
     */
    protected void handleContinueInputConnect() {
        if (isSceneNew()) {
            String email = continueArgs.getString("email");
            String newEmail = continueArgs.getString("email");
            String password = continueArgs.getString("password");
            String platform = GameData.getLanguageName(ContinueDialog.platformIdAt(
                    continueArgs.getInt("platform")));
            String newPlatform = GameData.getJapaneseName();
            // continue_flow is written as true before sending. It is cleared only by the finish
            // states and by error codes 1 to 3999, so it outlives an interrupted request or a
            // transport failure.
            PreferenceHelper.putBoolean2(getContext(), "continue_flow", true);
            Bundle data = new Bundle();
            data.putString("email", email);
            data.putString("platform", platform);
            data.putString("password", password);
            data.putString("newEmail", newEmail);
            data.putString("newPlatform", newPlatform);
            sendBundle(LoginScene.MSG_CONTINUE_INPUT, data);
        }
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle data = msg.getData();
            switch (msg.what) {
                case LoginScene.MSG_SUCCESS: {
                    final boolean result = data.getBoolean("result");
                    final String name = data.getString("error");
                    final String responseText = data.getString("data");
                    if (result) {
                        continueResult = ResponseParser.parseServerTime(responseText);
                        if (continueResult != null) {
                            setNextScene(LoginScene.CONTINUE_INPUT_FINISH);
                        } else {
                            setNextScene(LoginScene.CONTINUE_INPUT_ERROR);
                            setExtra1(-1);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(responseText);
                        setNextScene(LoginScene.CONTINUE_INPUT_ERROR);
                        setExtra1(resolveName(name));
                    }
                    break;
                }
                case LoginScene.MSG_FAILURE: {
                    setNextScene(LoginScene.CONTINUE_INPUT_ERROR);
                    setExtra1(-3);
                    break;
                }
            }
        }
    }

    /**
     * Resets time state from the server time and stores the continued account's email and
     * password. It then clears continue_flow and moves to CONTINUE_FINISH, which shows the
     * credentials. login is stored as false, as after registration.
     */
    protected void handleContinueInputFinish() {
        if (isSceneNew()) {
            Timestamp result = continueResult;
            Bundle extras = continueArgs;
            Context context = getContext();
            PreferenceHelper.putBoolean2(context, "accept_terms", true);
            GameData.resetTimeState(result.time);
            PreferenceHelper.putBoolean2(context, "login", false);
            PreferenceHelper.putString2(context, "email", extras.getString("email"));
            PreferenceHelper.putString2(context, "password", extras.getString("password"));
            credentials = new Bundle();
            credentials.putString("email", extras.getString("email"));
            credentials.putString("password", extras.getString("password"));
            PreferenceHelper.putBoolean2(getContext(), "continue_flow", false);
            setNextScene(LoginScene.CONTINUE_FINISH);
        }
    }

    /**
     * Turns a reply's error string into the int code passed to the error states; this override
     * only forwards to the base class.
     */
    @Override
    public int resolveName(String name) {
        return super.resolveName(name);
    }

    /**
     * Builds and shows the error dialog for an int code, and passes nextState into the default
     * ReplyChoiceListener, which onDialogResult later receives. Code 4009 uses SupportErrorDialog
     * with code 209; any other code uses ErrorDialog with code 7. Any text left empty falls back
     * to windowTitleFor, textForWindow or the text_buttun_42 string.
     */
    protected ErrorDialog createErrorDialog(int code, int nextState, DialogListener listener) {
        Context context = getContext();
        Profile errorResponse = this.errorResponse;
        DebugLog.debug("LoginScene", "createDefaultErrorDialog(" + code + ", " + nextState + ")");
        int message = 0;
        ErrorDialog dialog = null;
        switch (code) {
            case 4009:
                dialog = SupportErrorDialog.getInstance();
                message = 209;
                break;
            default:
                dialog = ErrorDialog.getInstance();
                message = 7;
        }
        String title = "";
        String body = "";
        String button = "";
        boolean error = false;
        // For code 4009, the server texts are looked up through TextureLoader.getString using the
        // keys held in details. The support button is enabled only when details.language is
        // non-empty. With no parsed body, all three texts take the fallbacks below.
        if ((code == 4009) && (errorResponse != null)) {
            Details data = errorResponse.details;
            title = TextureLoader.getString(context, data.avatar);
            body = TextureLoader.getString(context, data.bio);
            button = TextureLoader.getString(context, data.country);
            error = (data.language != null) && (data.language.length() > 0);
        }
        if (title.length() <= 0) {
            title = windowTitleFor(code);
        }
        if (body.length() <= 0) {
            body = textForWindow(code);
        }
        if (button.length() <= 0) {
            button = TextureLoader.getString(context, "text_buttun_42");
        }
        dialog.setTitle(title);
        dialog.setMessage(body);
        if (dialog instanceof SupportErrorDialog) {
            SupportErrorDialog error2 = (SupportErrorDialog) dialog;
            error2.setButtonText(button);
            error2.setButtonEnabled(error);
        }
        // A listener passed in by the caller replaces the default; every caller in this class
        // passes null.
        if (listener == null) {
            listener = new ReplyChoiceListener(this, code, nextState);
        }
        dialog.setListener(listener);
        sendCode(message);
        Engine.getInstance().pause();
        return dialog;
    }

    /**
     * Entry hook: creates and pushes the LoginLayer, resets its progress and schedules INIT, so
     * the first a(float) call runs handleInit.
     */
    @Override
    public void a() {
        super.a();
        sceneTimer = new LoginLayer();
        pushScene(sceneTimer);
        sceneTimer.setProgress(0);
        setNextScene(LoginScene.INIT);
        DebugLog.debug("LoginScene", "onEnter()");
    }

    /**
     * Per-frame step. Nothing runs while the Engine is paused, which every dialog state does when
     * it opens its dialog.
     */
    @Override
    public void a(float step) {
        if (isPaused()) {
            return;
        }
        // While getPreviousSceneId() is 0, the state machine and the base step run only when the
        // activity window has focus.
        if ((getPreviousSceneId() != 0) || Engine.getInstance().getActivity().hasWindowFocus()) {
            // The loop repeats while a handler has requested another state, so chains such as INIT
            // to LOGIN_CONNECT finish within one frame and the request goes out at once. A handler
            // must therefore request a state only in its isSceneNew block or in reply to a
            // message, or this loop would not end.
            do {
                if (getNextSceneId() != 0) {
                    switchScene();
                    DebugLog.debug("LoginScene", "changeState("
                            + stateName(getPreviousSceneId()) + " -> "
                            + stateName(getCurrentSceneId()) + ")");
                }
                switch (getCurrentSceneId()) {
                    case LoginScene.INIT:
                        handleInit();
                        break;
                    case LoginScene.LOGIN_CONFIRM:
                        handleLoginConfirm();
                        break;
                    case LoginScene.LOGIN_DIALOG:
                        handleLoginDialog();
                        break;
                    case LoginScene.LOGIN_CONNECT:
                        handleLoginConnect();
                        break;
                    case LoginScene.LOGIN_FINISH:
                        handleLoginFinish();
                        break;
                    case LoginScene.LOGIN_ERROR:
                        handleLoginError();
                        break;
                    case LoginScene.SUPPORT_CONFIRM:
                        handleSupportConfirm();
                        break;
                    case LoginScene.MEMORY_WARNING:
                        handleMemoryWarning();
                        break;
                    case LoginScene.TERMS_DIALOG:
                        handleTermsDialog();
                        break;
                    case LoginScene.REGISTER_CONFIRM:
                        handleRegisterConfirm();
                        break;
                    case LoginScene.REGISTER_DIALOG:
                        handleRegisterDialog();
                        break;
                    case LoginScene.REGISTER_CONNECT:
                        handleRegisterConnect();
                        break;
                    case LoginScene.REGISTER_FINISH:
                        handleRegisterFinish();
                        break;
                    case LoginScene.REGISTER_ERROR:
                        handleRegisterError();
                        break;
                    case LoginScene.REGISTER_SKIP_CONNECT:
                        handleRegisterSkipConnect();
                        break;
                    case LoginScene.REGISTER_SKIP_FINISH:
                        handleRegisterSkipFinish();
                        break;
                    case LoginScene.REGISTER_SKIP_ERROR:
                        handleRegisterSkipError();
                        break;
                    case LoginScene.INVITE_CONFIRM:
                        handleInviteConfirm();
                        break;
                    case LoginScene.INVITE_INPUT:
                        handleInviteInput();
                        break;
                    case LoginScene.INVITE_INPUT_CONNECT:
                        handleInviteInputConnect();
                        break;
                    case LoginScene.INVITE_INPUT_FINISH:
                        handleInviteInputFinish();
                        break;
                    case LoginScene.INVITE_INPUT_ERROR:
                        handleInviteInputError();
                        break;
                    case LoginScene.CONTINUE_TERMS:
                        handleContinueTerms();
                        break;
                    case LoginScene.CONTINUE_INPUT:
                        handleContinueInput();
                        break;
                    case LoginScene.CONTINUE_INPUT_CONNECT:
                        handleContinueInputConnect();
                        break;
                    case LoginScene.CONTINUE_INPUT_FINISH:
                        handleContinueInputFinish();
                        break;
                    case LoginScene.CONTINUE_INPUT_ERROR:
                        handleContinueInputError();
                        break;
                    case LoginScene.CONTINUE_NEW_ID:
                        handleContinueNewId();
                        break;
                    case LoginScene.CONTINUE_NEW_ID_CONNECT:
                        handleContinueNewIdConnect();
                        break;
                    case LoginScene.CONTINUE_NEW_ID_FINISH:
                        handleContinueNewIdFinish();
                        break;
                    case LoginScene.CONTINUE_NEW_ID_ERROR:
                        handleContinueNewIdError();
                        break;
                    case LoginScene.CONTINUE_FINISH:
                        handleContinueFinish();
                        break;
                    case LoginScene.CONTINUE_INFO:
                        handleContinueInfo();
                        break;
                    case LoginScene.EXIT_CONFIRM:
                        handleExitConfirm();
                        break;
                    case LoginScene.EXIT:
                        handleExit();
                        break;
                }
            } while (getNextSceneId() != 0);
            // The base step runs once per frame, after all state switches are done.
            super.a(step);
        }
    }

    /**
     * Handles error and message dialog answers, given the button index, the error code and the
     * state to return to. For button -1 or 1: code -2 exits, 4002 first sends code 3007 and then
     * returns to nextState, 4006 clears the login flag and requests scene 3 without setting a next
     * state, and other codes return to nextState. Button 3 posts a support request. Any other
     * button returns to nextState.
     */
    protected void onDialogResult(DialogInterface dialog, int which,
            Bundle response, int code, int nextState) {
        MainActivity activity = MainActivity.getInstance();
        Context context = getContext();
        Profile errorResponse = this.errorResponse;
        Bundle extras = new Bundle();
        switch (which) {
            case -1:
            case 1:
                if (code == -2) {
                    setNextScene(LoginScene.EXIT);
                } else if (code == 4002) {
                    sendCode(3007);
                    setNextScene(nextState);
                } else if (code == 4006) {
                    PreferenceHelper.putBoolean2(getContext(),
                            "login", false);
                    activity.setPendingScene(3);
                } else {
                    setNextScene(nextState);
                }
                break;
            // For code 4009 with no parsed details, nothing is sent and the handler only returns
            // to nextState. With details, 3009 carries details.language as url when it is
            // non-empty, and otherwise 3005 carries the stored login. For other codes, 3005 is
            // always sent.
            case 3:
                if (code == 4009) {
                    if ((errorResponse != null)
                            && (errorResponse.details != null)) {
                        Details data = errorResponse.details;
                        if ((data.language == null)
                                || (data.language.length() <= 0)) {
                            extras.putString("login_id", PreferenceHelper.getString2(
                                    context, "email", ""));
                            extras.putString("password", PreferenceHelper.getString2(
                                    context, "password", ""));
                            extras.putString("user_id", PreferenceHelper.getString2(
                                    context, "user_id", ""));
                            extras.putString("language_id", Integer.toString(
                                    GameData.getDeviceLanguage()));
                            sendBundle(3005, extras);
                        } else {
                            extras.putString("url", data.language);
                            sendBundle(3009, extras);
                        }
                    }
                    setNextScene(nextState);
                } else {
                    extras.putString("login_id", PreferenceHelper.getString2(context,
                            "email", ""));
                    extras.putString("password", PreferenceHelper.getString2(context,
                            "password", ""));
                    extras.putString("user_id", PreferenceHelper.getString2(context,
                            "user_id", ""));
                    extras.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                    sendBundle(3005, extras);
                    setNextScene(nextState);
                }
                break;
            default:
                setNextScene(nextState);
                break;
        }
        // Clearing here pairs with createErrorDialog, so each parsed error body is used for one
        // dialog only.
        this.errorResponse = null;
    }

    /**
     * Object-carrying variant of the MainActivity send helpers; it returns false and drops the
     * message when no MainActivity exists.
     */
    @Override
    protected boolean sendMessage(int what, Object value) {
        if (MainActivity.getInstance() == null) {
            return false;
        }
        MainActivity.getInstance().sendMessageWithObject(what, value);
        return true;
    }

    /**
     * Routes continue failures. Code 1018 goes straight to CONTINUE_NEW_ID without a dialog. Codes
     * 1 to 3999 clear continue_flow before the dialog, while -1, -3 and codes of 4000 and above
     * keep it. For example, a transport failure (-3) leaves the flag set, so handleContinueInput
     * still opens without a cancel option.
     */
    protected void handleContinueInputError() {
        if (!isSceneNew()) {
            return;
        }
        if (getExtra1() == 1018) {
            setNextScene(LoginScene.CONTINUE_NEW_ID);
        } else {
            if ((getExtra1() > 0) && (getExtra1() < 4000)) {
                PreferenceHelper.putBoolean2(
                        getContext(), "continue_flow", false);
            }
            createErrorDialog(getExtra1(), LoginScene.CONTINUE_INPUT, null);
        }
    }

    /**
     * Asks for a new email after the continue request returned 1018; EmailChangeListener handles
     * the answer.
     */
    protected void handleContinueNewId() {
        if (isSceneNew()) {
            ContinueNewIdDialog dialog = ContinueNewIdDialog.getInstance();
            dialog.setListener(new EmailChangeListener(this));
            Engine.getInstance().pause();
            sendCode(249);
        }
    }

    /**
     * Sends the same request as handleContinueInputConnect, except that newEmail comes from the
     * new_email key of continueArgs. Success leads to CONTINUE_NEW_ID_FINISH and any failure to
     * CONTINUE_NEW_ID_ERROR.
     */
    protected void handleContinueNewIdConnect() {
        if (isSceneNew()) {
            String email = continueArgs.getString("email");
            String newEmail = continueArgs.getString("new_email");
            String password = continueArgs.getString("password");
            String platform = GameData.getLanguageName(ContinueDialog.platformIdAt(
                    continueArgs.getInt("platform")));
            String newPlatform = GameData.getJapaneseName();
            PreferenceHelper.putBoolean2(getContext(), "continue_flow", true);
            Bundle data = new Bundle();
            data.putString("email", email);
            data.putString("platform", platform);
            data.putString("password", password);
            data.putString("newEmail", newEmail);
            data.putString("newPlatform", newPlatform);
            sendBundle(LoginScene.MSG_CONTINUE_INPUT, data);
        }
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle data = msg.getData();
            switch (msg.what) {
                case LoginScene.MSG_SUCCESS: {
                    final boolean result = data.getBoolean("result");
                    final String name = data.getString("error");
                    final String responseText = data.getString("data");
                    if (result) {
                        continueResult = ResponseParser.parseServerTime(responseText);
                        if (continueResult != null) {
                            setNextScene(LoginScene.CONTINUE_NEW_ID_FINISH);
                        } else {
                            setNextScene(LoginScene.CONTINUE_NEW_ID_ERROR);
                            setExtra1(-1);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(responseText);
                        setNextScene(LoginScene.CONTINUE_NEW_ID_ERROR);
                        setExtra1(resolveName(name));
                    }
                    break;
                }
                case LoginScene.MSG_FAILURE: {
                    setNextScene(LoginScene.CONTINUE_NEW_ID_ERROR);
                    setExtra1(-3);
                    break;
                }
            }
        }
    }

    /**
     * Works like handleContinueInputFinish, but the stored email and credentials take new_email
     * from continueArgs.
     */
    protected void handleContinueNewIdFinish() {
        if (isSceneNew()) {
            Timestamp result = continueResult;
            Bundle extras = continueArgs;
            Context context = getContext();
            PreferenceHelper.putBoolean2(context, "accept_terms", true);
            GameData.resetTimeState(result.time);
            PreferenceHelper.putBoolean2(context, "login", false);
            PreferenceHelper.putString2(context, "email",
                    extras.getString("new_email"));
            PreferenceHelper.putString2(context, "password",
                    extras.getString("password"));
            credentials = new Bundle();
            credentials.putString("email", extras.getString("new_email"));
            credentials.putString("password", extras.getString("password"));
            PreferenceHelper.putBoolean2(getContext(), "continue_flow", false);
            setNextScene(LoginScene.CONTINUE_FINISH);
        }
    }

    /**
     * Failures return to the new-email dialog so that another address can be entered.
     */
    protected void handleContinueNewIdError() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), LoginScene.CONTINUE_NEW_ID, null);
        }
    }

    /**
     * Shows the email and password read from preferences, which both continue finish states have
     * just written.
     */
    protected void handleContinueFinish() {
        if (isSceneNew()) {
            ContinueResultDialog dialog = ContinueResultDialog.getInstance();
            Bundle args = dialog.getArgs();
            Context context = getContext();
            args.putString("email", PreferenceHelper.getString2(context, "email", ""));
            args.putString("password", PreferenceHelper.getString2(context, "password", ""));
            dialog.setListener(new SendPasswordMailListener(this));
            Engine.getInstance().pause();
            sendCode(251);
        }
    }

    /**
     * Stored preferences take priority, and continueArgs supplies the defaults. continueArgs is
     * dereferenced even when stored values exist, so it must be non-null whenever this state is
     * entered.
     */
    protected void handleContinueInfo() {
        if (isSceneNew()) {
            ContinueInfoDialog dialog = ContinueInfoDialog.getInstance();
            Bundle args = dialog.getArgs();
            Context context = getContext();
            String email = PreferenceHelper.getString2(context, "email",
                    continueArgs.getString("email"));
            String password = PreferenceHelper.getString2(context, "password",
                    continueArgs.getString("password"));
            args.putString("email", email);
            args.putString("password", password);
            dialog.setListener(new SendMailListener(this));
            Engine.getInstance().pause();
            sendCode(253);
        }
    }

    /**
     * Exit confirmation, answered by RetryStateListener.
     */
    protected void handleExitConfirm() {
        if (isSceneNew()) {
            ExitDialog dialog = ExitDialog.getInstance();
            dialog.setListener(new RetryStateListener(this));
            Engine.getInstance().pause();
            sendCode(104);
        }
    }

    /**
     * Requests scene 8 once. With no MainActivity nothing happens, and this state stays current.
     */
    protected void handleExit() {
        if (isSceneNew()) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                activity.setPendingScene(8);
            }
        }
    }

    /**
     * Exit hook: runs the base teardown, then logs.
     */
    @Override
    public void b() {
        super.b();
        DebugLog.debug("LoginScene", "onExit()");
    }

    /**
     * Posts a request bundle to MainActivity. Connect states use it with the MSG_ request codes,
     * and onDialogResult uses it with 3005 and 3009.
     */
    @Override
    protected boolean sendBundle(int what, Bundle value) {
        if (MainActivity.getInstance() == null) {
            return false;
        }
        MainActivity.getInstance().sendMessageWithData(what, value);
        return true;
    }

    /**
     * Posts a bare code to MainActivity. Every dialog state uses it to show its dialog, and it
     * returns false when no activity exists.
     */
    @Override
    protected boolean sendCode(int code) {
        if (MainActivity.getInstance() == null) {
            return false;
        }
        MainActivity.getInstance().sendEmptyMessage(code);
        return true;
    }

    /**
     * Codes 1000 and 1001 share one message key; every other code uses the base text.
     */
    @Override
    public String textForWindow(int code) {
        String message;
        switch (code) {
            case 1000:
                message = TextureLoader.getString(getContext(), "text_window_215");
                break;
            case 1001:
                message = TextureLoader.getString(getContext(), "text_window_215");
                break;
            default:
                message = super.textForWindow(code);
                break;
        }
        return message;
    }

    /**
     * Bounds-checked lookup into STATES, used for logging; for example, 22 gives "INVITE_CONFIRM",
     * while -1 or 40 give "(null)".
     */
    public String stateName(int code) {
        return ((code >= 0) && (code < LoginScene.STATES.length))
                ? STATES[code] : "(null)";
    }

    /**
     * State ids. Each value is the index of its name in STATES, and 0 (NONE) is what the loop in
     * a(float) treats as no pending state.
     */
    public static final int NONE = 0;
    public static final int INIT = 1;
    public static final int LOGIN_CONFIRM = 2;
    public static final int LOGIN_DIALOG = 3;
    public static final int LOGIN_CONNECT = 4;
    public static final int LOGIN_FINISH = 5;
    public static final int LOGIN_ERROR = 6;
    public static final int SUPPORT_CONFIRM = 7;
    public static final int REMINDER_DIALOG = 8;
    public static final int REMINDER_CONNECT = 9;
    public static final int REMINDER_FINISH = 10;
    public static final int REMINDER_ERROR = 11;
    public static final int MEMORY_WARNING = 12;
    public static final int TERMS_DIALOG = 13;
    public static final int REGISTER_CONFIRM = 14;
    public static final int REGISTER_DIALOG = 15;
    public static final int REGISTER_CONNECT = 16;
    public static final int REGISTER_FINISH = 17;
    public static final int REGISTER_ERROR = 18;
    public static final int REGISTER_SKIP_CONNECT = 19;
    public static final int REGISTER_SKIP_FINISH = 20;
    public static final int REGISTER_SKIP_ERROR = 21;
    public static final int INVITE_CONFIRM = 22;
    public static final int INVITE_INPUT = 23;
    public static final int INVITE_INPUT_CONNECT = 24;
    public static final int INVITE_INPUT_FINISH = 25;
    public static final int INVITE_INPUT_ERROR = 26;
    public static final int CONTINUE_TERMS = 27;
    public static final int CONTINUE_INPUT = 28;
    public static final int CONTINUE_INPUT_CONNECT = 29;
    public static final int CONTINUE_INPUT_FINISH = 30;
    public static final int CONTINUE_INPUT_ERROR = 31;
    public static final int CONTINUE_NEW_ID = 32;
    public static final int CONTINUE_NEW_ID_CONNECT = 33;
    public static final int CONTINUE_NEW_ID_FINISH = 34;
    public static final int CONTINUE_NEW_ID_ERROR = 35;
    public static final int CONTINUE_FINISH = 36;
    public static final int CONTINUE_INFO = 37;
    public static final int EXIT_CONFIRM = 38;
    public static final int EXIT = 39;

    /**
     * Request codes that the connect states pass to sendBundle.
     */
    public static final int MSG_LOGIN = 2000;
    public static final int MSG_REGISTER = 2001;
    public static final int MSG_CONTINUE_INPUT = 2147;
    public static final int MSG_INVITE_INPUT = 2073;
    /**
     * what values of the reply messages polled by the connect states. MSG_SUCCESS carries result,
     * error and data in its bundle; for MSG_FAILURE the handlers read nothing from the bundle.
     */
    public static final int MSG_SUCCESS = 1000;
    public static final int MSG_FAILURE = 1001;
}
