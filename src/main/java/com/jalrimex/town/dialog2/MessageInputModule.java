/*
 * Singleton module that sends a user's text to a server and applies the reply. Each tick runs the
 * handler for the current state. State 1 opens the input dialog, state 2 sends one of three
 * requests chosen by mode and then reads the replies, and state 3 applies the parsed record. State
 * 4 shows an error dialog, state 5 shows the terms and state 6 shows a locked notice. Dialog
 * listeners queue the next state or set lastAction. Once lastAction is not 0, ticking stops.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SaveRecord;
import com.jalrimex.town.data.TimestampSync;
import com.jalrimex.town.data.VersionSync;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.scene.BaseDialogScene;

import com.jalrimex.town.common.Engine;

public class MessageInputModule extends BaseModule
  implements AppConstants
{
  /**
   * Created lazily by getInstance while holding the class lock. Every caller shares the one
   * object.
   */
  protected static MessageInputModule instance = null;
  /**
   * Selects the request and the stored reply. 0 sends code 2085 into messageData, 1 sends 2096
   * with report_id into reportData, and 2 sends 2127 into lockData. Any other value makes the
   * connect state do nothing.
   */
  public int mode = 0;
  public String userId = null;
  public String userName = null;
  /**
   * Text returned by the input dialog. It is cleared on cancel and after a finished request. After
   * a failed request it is kept, so the reopened input dialog is filled with it again.
   */
  public String message = null;
  public long retryCount = 0;
  public int reportId = -1;
  public String lastError = null;
  public Offset messageData = null;
  public Offset reportData = null;
  public TimestampSync lockData = null;
  public Profile errorInfo = null;
  /**
   * Indexed by state number and used only in log lines.
   */
  public static final String[] STATE_NAMES = { "NONE", "MESSAGE_INPUT", "MESSAGE_INPUT_CONNECT", "MESSAGE_INPUT_FINISH", "MESSAGE_INPUT_ERROR", "MESSAGE_TERMS", "MESSAGE_LOCKED" };

  protected MessageInputModule()
  {
  }

  public static MessageInputModule getInstance()
  {
    synchronized (MessageInputModule.class)
    {
      if (instance == null)
        instance = new MessageInputModule();
      return instance;
    }
  }

  /**
   * The first argument selects the title and text from the scene. When no listener is given, one
   * is built from both arguments. A result code of 5 selects the premium dialog and sends 45
   * instead of 7. The engine is paused here and stays paused until the dialog's listener resumes
   * it.
   */
  protected ErrorDialog createErrorDialog(int paramInt1, int paramInt2, DialogListener paramDialogListener)
  {
    DebugLog.debug("MessageInputModule", "createDefaultErrorDialog(" + paramInt1 + ", " + paramInt2 + ")");
    ErrorDialog localErrorDialog;
    int i;
    if (getResultCode() == 5)
    {
      localErrorDialog = PremiumErrorDialog.getInstance4();
      i = 45;
    }
    else
    {
      localErrorDialog = ErrorDialog.getInstance();
      i = 7;
    }
    localErrorDialog.setTitle(this.scene.windowTitleFor(paramInt1));
    localErrorDialog.setMessage(this.scene.textForWindow(paramInt1));
    if (paramDialogListener == null)
      paramDialogListener = new ArgsDelegatingListener(this, paramInt1, paramInt2);
    localErrorDialog.setListener(paramDialogListener);
    sendDismiss(i);
    Engine.getInstance().pause();
    return localErrorDialog;
  }

  @Override
  public void reset()
  {
    super.reset();
    this.messageData = null;
    this.reportData = null;
    this.lockData = null;
    this.errorInfo = null;
  }

  /**
   * No state runs once lastAction is set, so frame counts also stop.
   */
  @Override
  public void a(float paramFloat)
  {
    if (getLastAction() != 0)
      return;
    // A handler that queues a state is followed at once by the next state in the same tick. For
    // example, a reply that parses in state 2 queues 3. advanceState then resets pendingFrames to
    // 0, so onStateFinish passes isReady and runs before this call returns.
    do
    {
      if (getNextState() != 0)
      {
        advanceState();
        DebugLog.debug("MessageInputModule", "changeState(" + stateName(getPreviousState()) + " -> " + stateName(getCurrentState()) + ")");
      }
      switch (getCurrentState())
      {
      case 1:
        onStateInput();
        break;
      case 2:
        onStateConnect();
        break;
      case 3:
        onStateFinish();
        break;
      case 4:
        onStateError();
        break;
      case 5:
        onStateTerms();
        break;
      case 6:
        onStateLocked();
        break;
      default:
        break;
      }
    }
    while (getNextState() != 0);
    // Runs after the handlers, so the first tick of each state sees pendingFrames equal to 0.
    super.a(paramFloat);
  }

  /**
   * The first int is the dialog button. For -1 or 1, the second int is the result code and the
   * third is the state to return to. For example, code 4002 sends 3007 and queues the third int.
   * Codes 4006, -3 to -5, 4001, 4003 to 4005 and 1012 clear the stored login flag and set pending
   * scene 3, leaving the state unchanged.
   */
  protected void handleDialogResult(DialogInterface paramDialogInterface, int paramInt1, Bundle paramBundle, int paramInt2, int paramInt3)
  {
    MainActivity localMainActivity = MainActivity.getInstance();
    switch (paramInt1)
    {
    case -1:
    case 1:
      if (paramInt2 == -2)
      {
        setLastAction(-1);
      }
      else if (paramInt2 == 4002)
      {
        sendDismiss(3007);
        setNextState(paramInt3);
      }
      else if (paramInt2 == 4006)
      {
        PreferenceHelper.putBoolean2(getContext(), "login", false);
        localMainActivity.setPendingScene(3);
      }
      else if ((paramInt2 == -3) || (paramInt2 == -4) || (paramInt2 == -5))
      {
        PreferenceHelper.putBoolean2(getContext(), "login", false);
        localMainActivity.setPendingScene(3);
      }
      else if ((paramInt2 == 4001) || (paramInt2 == 4003) || (paramInt2 == 4004) || (paramInt2 == 4005))
      {
        PreferenceHelper.putBoolean2(getContext(), "login", false);
        localMainActivity.setPendingScene(3);
      }
      else if (paramInt2 == 1012)
      {
        PreferenceHelper.putBoolean2(getContext(), "login", false);
        localMainActivity.setPendingScene(3);
      }
      else if (paramInt3 == 0)
      {
        setLastAction(1);
      }
      else
      {
        setNextState(paramInt3);
      }
      break;
    // Any other button skips the result-code checks and uses only the return state.
    default:
      if (paramInt3 == 0)
        setLastAction(1);
      else
        setNextState(paramInt3);
      break;
    }
  }

  @Override
  public void bindScene(BaseDialogScene paramBaseDialogScene)
  {
    super.bindScene(paramBaseDialogScene);
    // Queues the input state, so the first tick after binding opens the dialog.
    setNextState(1);
  }

  public String stateName(int paramInt)
  {
    // Values outside 0 to 6 return "(null)"; stateName(7), for instance, does.
    if ((paramInt < 0) || (paramInt >= STATE_NAMES.length))
      return "(null)";
    return STATE_NAMES[paramInt];
  }

  protected void onStateInput()
  {
    if (!isReady())
      return;
    InputDialog localInputDialog = InputDialog.getInstance();
    Bundle localBundle = localInputDialog.getArgs();
    // The terms check comes before retryState is set, so a jump to state 5 leaves the retry target
    // unchanged.
    if (!GameData.getTermsAgreed(getContext()))
    {
      setNextState(5);
      return;
    }
    // Makes state 1 the state that the error dialog returns to.
    setRetryState(getCurrentState());
    localBundle.putString("user_id", this.userId);
    localBundle.putString("name", this.userName);
    // Only text kept from an unfinished attempt is passed back to the dialog.
    if (this.message != null)
      localBundle.putString("message", this.message);
    localInputDialog.setListener(new MessageResultListener(this));
    // MessageResultListener resumes the engine when the dialog closes.
    Engine.getInstance().pause();
    sendDismiss(150);
  }

  protected void onStateConnect()
  {
    switch (this.mode)
    {
    case 0:
      handleMessageResponse();
      break;
    case 1:
      handleReportResponse();
      break;
    case 2:
      handleLockResponse();
      break;
    default:
      break;
    }
  }

  protected void handleMessageResponse()
  {
    // Once the request was sent, handle the queued responses
    if (!isReady())
    {
      while (peekMessage() != null)
      {
        Message localMessage = pollMessage();
        Bundle localBundle = localMessage.getData();
        switch (localMessage.what)
        {
        case 1000:
          boolean bool = localBundle.getBoolean("result");
          String str2 = localBundle.getString("error");
          String str3 = localBundle.getString("data");
          if (bool)
          {
            // A successful reply whose data does not parse still goes to the error state, with
            // result code -1.
            this.messageData = ResponseParser.parseMaxRowOnly(str3);
            if (this.messageData != null)
            {
              setNextState(3);
            }
            else
            {
              setNextState(4);
              setResultCode(-1);
            }
          }
          else
          {
            // On failure, the error string is turned into a result code through the scene's name
            // lookup, and any error data is parsed into errorInfo.
            this.errorInfo = ResponseParser.parseErrorData(str3);
            setNextState(4);
            setResultCode(indexOf(str2));
          }
          sendDismiss(2);
          break;
        // A 1001 message reports an error with result code -3.
        case 1001:
          setNextState(4);
          setResultCode(-3);
          sendDismiss(2);
          break;
        default:
          break;
        }
      }
      return;
    }
    // The first tick in the state sends the request. Later ticks only drain replies, so the
    // request goes out once per entry into state 2. Session values that have not been stored are
    // sent as empty strings.
    Bundle localBundle = new Bundle();
    localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
    localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
    localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
    localBundle.putString("board_user_id", this.userId);
    localBundle.putString("message", this.message);
    sendMessage(2085, localBundle);
    ProgressDialogController localProgressDialogController = ProgressDialogController.getInstance();
    localProgressDialogController.setTitle((String)null);
    localProgressDialogController.setMessageId(R.string.text_progress_wait);
    localProgressDialogController.setCancelable(false);
    sendDismiss(1);
  }

  protected void handleReportResponse()
  {
    // Once the request was sent, handle the queued responses
    if (!isReady())
    {
      while (peekMessage() != null)
      {
        Message localMessage = pollMessage();
        Bundle localBundle = localMessage.getData();
        switch (localMessage.what)
        {
        case 1000:
          boolean bool = localBundle.getBoolean("result");
          String str2 = localBundle.getString("error");
          String str3 = localBundle.getString("data");
          if (bool)
          {
            this.reportData = ResponseParser.parseMaxRowOnly3(str3);
            if (this.reportData != null)
            {
              setNextState(3);
            }
            else
            {
              setNextState(4);
              setResultCode(-1);
            }
          }
          else
          {
            this.errorInfo = ResponseParser.parseErrorData(str3);
            setNextState(4);
            setResultCode(indexOf(str2));
          }
          sendDismiss(2);
          break;
        case 1001:
          setNextState(4);
          setResultCode(-3);
          sendDismiss(2);
          break;
        default:
          break;
        }
      }
      return;
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
    localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
    localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
    // Unlike the message request, this one also carries reportId, which defaults to -1.
    localBundle.putInt("report_id", this.reportId);
    localBundle.putString("board_user_id", this.userId);
    localBundle.putString("message", this.message);
    sendMessage(2096, localBundle);
    ProgressDialogController localProgressDialogController = ProgressDialogController.getInstance();
    localProgressDialogController.setTitle((String)null);
    localProgressDialogController.setMessageId(R.string.text_progress_wait);
    localProgressDialogController.setCancelable(false);
    sendDismiss(1);
  }

  protected void handleLockResponse()
  {
    // Once the request was sent, handle the queued responses
    if (!isReady())
    {
      while (peekMessage() != null)
      {
        Message localMessage = pollMessage();
        Bundle localBundle = localMessage.getData();
        switch (localMessage.what)
        {
        case 1000:
          boolean bool = localBundle.getBoolean("result");
          String str2 = localBundle.getString("error");
          String str3 = localBundle.getString("data");
          if (bool)
          {
            this.lockData = ResponseParser.parseMaxRowEvent(str3);
            if (this.lockData != null)
            {
              setNextState(3);
            }
            else
            {
              setNextState(4);
              setResultCode(-1);
            }
          }
          else
          {
            this.errorInfo = ResponseParser.parseErrorData(str3);
            setNextState(4);
            setResultCode(indexOf(str2));
          }
          sendDismiss(2);
          break;
        case 1001:
          setNextState(4);
          setResultCode(-3);
          sendDismiss(2);
          break;
        default:
          break;
        }
      }
      return;
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
    localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
    localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
    localBundle.putInt("report_id", this.reportId);
    localBundle.putString("board_user_id", this.userId);
    localBundle.putString("message", this.message);
    sendMessage(2127, localBundle);
    ProgressDialogController localProgressDialogController = ProgressDialogController.getInstance();
    localProgressDialogController.setTitle((String)null);
    localProgressDialogController.setMessageId(R.string.text_progress_wait);
    localProgressDialogController.setCancelable(false);
    sendDismiss(1);
  }

  protected void onStateFinish()
  {
    if (!isReady())
      return;
    SaveRecord localSaveRecord;
    // Picks the record parsed for the current mode. A mode outside 0 to 2 passes null.
    switch (this.mode)
    {
    case 0:
      localSaveRecord = this.messageData;
      break;
    case 1:
      localSaveRecord = this.reportData;
      break;
    case 2:
      localSaveRecord = this.lockData;
      break;
    default:
      localSaveRecord = null;
      break;
    }
    GameData.applyServerSave(localSaveRecord);
    this.message = null;
    // Last action 2 marks a completed request and stops further ticks.
    setLastAction(2);
  }

  protected void onStateError()
  {
    if (!isReady())
      return;
    // The result code and retry state set by the connect handlers choose the text and the return
    // target.
    createErrorDialog(getResultCode(), getRetryState(), null);
  }

  protected void onStateTerms()
  {
    if (!isReady())
      return;
    TermsDialog2 localTermsDialog2 = TermsDialog2.getInstance();
    // The dialog opens read-only when terms are already agreed. ReadOnlyDialogListener then just
    // returns to the previous state.
    localTermsDialog2.getArgs().putBoolean("read_only", GameData.getTermsAgreed(getContext()));
    localTermsDialog2.setListener(new ReadOnlyDialogListener(this));
    Engine.getInstance().pause();
    sendDismiss(152);
  }

  protected void onStateLocked()
  {
    if (!isReady())
      return;
    MessageDialog localMessageDialog = MessageDialog.getInstance();
    localMessageDialog.setTitleId(R.string.text_windowname_13);
    localMessageDialog.setMessageId(R.string.text_window_243);
    localMessageDialog.setButtons(1);
    localMessageDialog.setCancelable(true);
    // Whatever the result, the module ends with last action 1.
    localMessageDialog.setListener(new TermsDialogListener(this));
    Engine.getInstance().pause();
    sendDismiss(3);
  }
}
