package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import app.core.engine.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Announcement;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.Detail;
import com.jalrimex.town.data.ErrorInfo;
import com.jalrimex.town.data.Exploration;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.Leave;
import com.jalrimex.town.data.PrivacyResult;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.RankTable;
import com.jalrimex.town.data.Recruiting;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TextCountRecord;
import com.jalrimex.town.data.TimedList;
import com.jalrimex.town.data.Tutorial;
import com.jalrimex.town.data.Unregister;
import com.jalrimex.town.data.UpgradeOffer;
import com.jalrimex.town.data.VisibilityResult;
import com.jalrimex.town.data.Zone;
import com.jalrimex.town.dialog.AccountOptionDialog;
import com.jalrimex.town.dialog.CampaignCodeDialog;
import com.jalrimex.town.dialog.ChangePasswordDialog;
import com.jalrimex.town.dialog.EmailChangeDialog;
import com.jalrimex.town.dialog.HelpDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RegisterResultDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.SexDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.social.TwitterManager;

public class SceneScreen extends BaseDialogScene
{
  public FieldLayer mapView;
  public int selectedIndex = -1;
  public String primaryText = null;
  public String secondaryText = null;
  public ErrorInfo errorInfo = null;
  public Construction construction = null;
  public CraftOffer craftOffer = null;
  public Exploration exploration = null;
  public Farm farm = null;
  public Unregister repairData = null;
  public ItemAreaSync itemAreaSync = null;
  public Leave leave = null;
  public Profile profile = null;
  public Recruiting recruiting = null;
  public Region region = null;
  public RankTable rankTable = null;
  public TimedList timedList = null;
  public Zone zone = null;
  public Tutorial petData = null;
  public UpgradeOffer upgradeOffer = null;
  public VisibilityResult pendingSell = null;
  public PrivacyResult scopeData = null;
  public Detail dailyData = null;
  public Announcement campaignData = null;
  public Bundle emailBundle = null;
  public Bundle passwordBundle = null;
  public Bundle requestBundleC = null;
  public Bundle credentials = null;

  protected void handleResponse2(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    switch (paramMessage.what) {
    default:
      return;
    case 1016:
      setExtra1(-3);
      showConfirmCraft();
      return;
    case 1015:
    }
    boolean bool = localBundle.getBoolean("result");
    String str1 = localBundle.getString("error");
    String str2 = localBundle.getString("data");
    if (bool)
    {
      this.upgradeOffer = ResponseParser.parseBuildingConsumeAlt4(str2);
      if (this.upgradeOffer != null)
      {
        applyCraftUpdates();
        return;
      }
      setExtra1(-1);
      showConfirmCraft();
      return;
    }
    this.errorInfo = ResponseParser.parseErrorData(str2);
    setExtra1(resolveName(str1));
    showConfirmCraft();
  }

  protected void requestTownData()
  {
    if (isSceneNew())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putInt("map_index", GameData.getCurrentSlot());
      sendBundle(2092, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.petData = ResponseParser.parseBaseOnly(str2);
          if (this.petData != null)
          {
            setNextScene(316);
          }
          else
          {
            setNextScene(317);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(317);
          setExtra1(resolveName(str1));
        }
        break;
      case 1001:
        setNextScene(317);
        setExtra1(-3);
      }
    }
  }

  protected void applyTownData()
  {
    GameData.applyTutorial(this.petData);
    setNextScene(285);
  }

  protected void retryTownData()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void linkTwitter()
  {
    if (isSceneNew())
    {
      TwitterManager.setHandler(new SceneHolderA(this));
      sendCode(79);
      sendCode(3011);
    }
  }

  protected void finishLinkTwitter()
  {
    setNextScene(285);
  }

  protected void retryLinkTwitter()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void unlinkTwitter()
  {
    Context localContext = getContext();
    TwitterManager.logout();
    PreferenceHelper.remove2(localContext, "twitter_token");
    PreferenceHelper.remove2(localContext, "twitter_token_secret");
    setNextScene(285);
  }

  protected void linkFacebook()
  {
    if (isSceneNew())
    {
      Session.setListener(new SceneHolderB(this));
      sendCode(79);
      sendCode(3014);
    }
  }

  protected void finishLinkFacebook()
  {
    setNextScene(285);
  }

  protected void retryLinkFacebook()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void unlinkFacebook()
  {
    Context localContext = getContext();
    Session.clearSession();
    PreferenceHelper.remove2(localContext, "facebook_token");
    PreferenceHelper.remove2(localContext, "facebook_expires");
    setNextScene(285);
  }

  protected void showVisibilityDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      int i = GameData.getUserInfo().visibility == 1 ? R.string.text_window_304 : R.string.text_window_302;
      localMessageDialog.setTitleId(R.string.text_windowname_01);
      localMessageDialog.setMessageId(i);
      localMessageDialog.setButtons(2);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new RetryNoticeListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(3);
    }
  }

  protected void requestVisibility()
  {
    if (isSceneNew())
    {
      String str = GameData.getUserInfo().visibility == 1 ? "public" : "friend";
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("scope", str);
      sendBundle(2122, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.pendingSell = ResponseParser.parseBaseOnly7(str2);
          if (this.pendingSell != null)
          {
            setNextScene(328);
          }
          else
          {
            setNextScene(329);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(329);
          setExtra1(resolveName(str1));
        }
        break;
      case 1001:
        setNextScene(329);
        setExtra1(-3);
      }
    }
  }

  protected void applyVisibility()
  {
    GameData.applyPendingSell(this.pendingSell);
    setNextScene(285);
  }

  protected void retryVisibility()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void showPrivacyDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      int i = GameData.getUserInfo().privacy == 0 ? R.string.text_window_320 : R.string.text_window_321;
      localMessageDialog.setTitleId(R.string.text_windowname_01);
      localMessageDialog.setMessageId(i);
      localMessageDialog.setButtons(2);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new MaintenanceNoticeListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(3);
    }
  }

  protected void requestPrivacy()
  {
    if (isSceneNew())
    {
      String str = GameData.getUserInfo().privacy == 0 ? "private" : "public";
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("scope", str);
      sendBundle(2139, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.scopeData = ResponseParser.parseBaseOnly11(str2);
          if (this.scopeData != null)
          {
            setNextScene(332);
          }
          else
          {
            setNextScene(333);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(333);
          setExtra1(resolveName(str1));
        }
        break;
      case 1001:
        setNextScene(333);
        setExtra1(-3);
      }
    }
  }

  protected void applyPrivacy()
  {
    GameData.applyScopeData(this.scopeData);
    setNextScene(285);
  }

  protected void retryPrivacy()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void showInviteDialog()
  {
    if (isSceneNew())
    {
      CampaignCodeDialog.getInstance().setListener(new RewardNoticeListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(241);
    }
  }

  protected void requestCampaign()
  {
    if (isSceneNew())
    {
      String str = CampaignCodeDialog.getInstance().getArgs().getString("code");
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("campaign_code", str);
      sendBundle(2142, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.campaignData = ResponseParser.parseRewardMessageB(str2);
          if (this.campaignData != null)
          {
            setNextScene(336);
          }
          else
          {
            setNextScene(337);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(337);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(337);
        setExtra1(-3);
      }
    }
  }

  protected void applyCampaign()
  {
    if (isSceneNew())
    {
      Announcement localAnnouncement = this.campaignData;
      GameData.applyAnnouncement(localAnnouncement);
      for (int i = 0; i < localAnnouncement.attachments.length; i++)
        GameData.applyAttachment(localAnnouncement.attachments[i]);
      for (int j = 0; j < localAnnouncement.resources.length; j++)
        GameData.applyResource(localAnnouncement.resources[j]);
      Context localContext = getContext();
      RewardDialog2 localRewardDialog2 = RewardDialog2.getInstance();
      localRewardDialog2.setTitle(TextureLoader.getString(localContext, localAnnouncement.title));
      localRewardDialog2.setMessage(TextureLoader.getString(localContext, localAnnouncement.body));
      if (localAnnouncement.attachments.length > 0)
        localRewardDialog2.setReward(localAnnouncement.attachments[0]);
      localRewardDialog2.setListener(new CloseListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(207);
    }
  }

  protected void retryCampaign()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showDeleteDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_windowname_01);
      localMessageDialog.setMessageId(R.string.text_window_224);
      localMessageDialog.setButtons(2);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new LinkAccountListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(3);
    }
  }

  protected void showResetDialog()
  {
    if (isSceneNew())
    {
      HelpDialog.getInstance().setListener(new ReconnectListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(90);
    }
  }

  protected void showIosDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_iOS_windowname_01);
      localMessageDialog.setMessageId(R.string.text_window_ios_14);
      localMessageDialog.setButtons(1);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new RetryCurrentListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(3);
    }
  }

  protected void applyLogin()
  {
    if (isSceneNew())
    {
      Detail localDetail = this.dailyData;
      Bundle localBundle = this.credentials;
      Context localContext = getContext();
      GameData.addEntry(localDetail.entry);
      GameData.addTarget(localDetail.target);
      PreferenceHelper.putBoolean2(localContext, "login", false);
      PreferenceHelper.putString2(localContext, "email", localBundle.getString("email"));
      PreferenceHelper.putString2(localContext, "password", localBundle.getString("password"));
      PreferenceHelper.putString2(localContext, "user_id", localDetail.target.userId);
      PreferenceHelper.putString2(localContext, "session_id", localDetail.target.sessionId);
      PreferenceHelper.putString2(localContext, "session_key", localDetail.target.sessionKey);
      if ((localDetail.target.applicationId != null) && (localDetail.target.applicationId.length() > 0))
        PreferenceHelper.putString2(localContext, "application_id", localDetail.target.applicationId);
      RegisterResultDialog localRegisterResultDialog = RegisterResultDialog.getShared();
      Bundle localBundle2 = localRegisterResultDialog.getArgs();
      localBundle2.putString("email", PreferenceHelper.getString2(localContext, "email", ""));
      localBundle2.putString("password", PreferenceHelper.getString2(localContext, "password", ""));
      localRegisterResultDialog.setListener(new MailDialogListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(255);
    }
  }

  protected void retryLogin()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showEmailDialog()
  {
    if (isSceneNew())
    {
      AccountOptionDialog localAccountOptionDialog = AccountOptionDialog.getInstance();
      Bundle localBundle = localAccountOptionDialog.getArgs();
      TextCountRecord localTextCountRecord = GameData.getPlayerInfo();
      localBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
      localBundle.putInt("sex", localTextCountRecord.count);
      localAccountOptionDialog.setListener(new LogoutDialogListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(80);
    }
  }

  protected void requestAccountSettings()
  {
    if (isSceneNew())
    {
      FlagRecord localFlagRecord = GameData.getOptions();
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putBoolean("chara_enable", localFlagRecord.flagA);
      localBundle.putBoolean("sound_enable", localFlagRecord.flagB);
      localBundle.putBoolean("harvest_enable", localFlagRecord.flagC);
      sendBundle(2148, localBundle);
      ProgressDialogController localProgressDialogController = ProgressDialogController.getInstance();
      localProgressDialogController.setTitle((String) null);
      localProgressDialogController.setMessageId(R.string.text_progress_wait);
      localProgressDialogController.setCancelable(false);
      sendCode(1);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.repairData = ResponseParser.parseEventBase(str2);
          if (this.repairData != null)
          {
            setNextScene(293);
          }
          else
          {
            setNextScene(294);
            setExtra1(-1);
          }
        }
        else
        {
          setNextScene(294);
          setExtra1(resolveName(str1));
        }
        sendCode(2);
        break;
      case 1001:
        setNextScene(294);
        setExtra1(-3);
        sendCode(2);
      }
    }
  }

  protected void applyAccountSettings()
  {
    Unregister localUnregister = this.repairData;
    FlagRecord localFlagRecord = GameData.getOptions();
    GameData.applyUnregister(localUnregister);
    GameData.saveOptions(getContext());
    GameData.applySoundOptions(getContext());
    if (localFlagRecord.flagA)
      this.mapView.requestEventRefresh();
    setNextScene(285);
  }

  protected void retryAccountSettings()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showEmailChange()
  {
    if (isSceneNew())
    {
      EmailChangeDialog localEmailChangeDialog = EmailChangeDialog.getInstance();
      Bundle localBundle = localEmailChangeDialog.getArgs();
      localBundle.putString("email_now", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("email_new", "");
      localEmailChangeDialog.setListener(new NameDialogListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(82);
    }
  }

  protected void requestEmailChange()
  {
    if (isSceneNew())
    {
      String str = this.emailBundle.getString("email_new");
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("currentEmail", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("newEmail", str);
      localBundle.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
      sendBundle(2004, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        if (bool)
        {
          setNextScene(297);
        }
        else
        {
          setNextScene(298);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(298);
        setExtra1(-3);
      }
    }
  }

  protected void applyEmailChange()
  {
    if (isSceneNew())
    {
      String str = this.emailBundle.getString("email_new");
      PreferenceHelper.putString2(getContext(), "email", str);
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_windowname_39);
      localMessageDialog.setMessageId(R.string.text_window_61);
      localMessageDialog.setButtons(1);
      localMessageDialog.setCancelable(false);
      localMessageDialog.setListener(new LogoutConfirmDialogListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(3);
    }
  }

  protected void retryEmailChange()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showPasswordChange()
  {
    if (isSceneNew())
    {
      ChangePasswordDialog localChangePasswordDialog = ChangePasswordDialog.getInstance();
      Bundle localBundle = localChangePasswordDialog.getArgs();
      localBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("password_now", "");
      localBundle.putString("password_new", "");
      localBundle.putString("password_new2", "");
      localChangePasswordDialog.setListener(new PasswordDialogListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(84);
    }
  }

  protected void requestPasswordChange()
  {
    if (isSceneNew())
    {
      String str1 = this.passwordBundle.getString("password_new");
      String str2 = GameData.getJapaneseName();
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("currentPassword", PreferenceHelper.getString2(getContext(), "password", ""));
      localBundle.putString("newPassword", str1);
      localBundle.putString("platform", str2);
      sendBundle(2003, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        if (bool)
        {
          setNextScene(301);
        }
        else
        {
          setNextScene(302);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(302);
        setExtra1(-3);
      }
    }
  }

  protected void applyPasswordChange()
  {
    if (isSceneNew())
    {
      String str = this.passwordBundle.getString("password_new");
      PreferenceHelper.putString2(getContext(), "password", str);
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_windowname_41);
      localMessageDialog.setMessageId(R.string.text_window_51);
      localMessageDialog.setButtons(1);
      localMessageDialog.setCancelable(false);
      localMessageDialog.setListener(new LoginOkListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(3);
    }
  }

  protected void retryPasswordChange()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showSexChange()
  {
    if (isSceneNew())
    {
      SexDialog localSexDialog = SexDialog.getInstance();
      localSexDialog.getArgs().putInt("sex", GameData.getPlayerInfo().count);
      localSexDialog.setListener(new ServerChoiceListener(this));
      Engine.getInstance().prepareForDialog();
      sendCode(86);
    }
  }

  protected void requestSexChange()
  {
    if (isSceneNew())
    {
      // the selected value is offset by one against this table
      String[] arrayOfString = { "none", "male", "female" };
      int i = this.requestBundleC.getInt("sex");
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("sex", arrayOfString[(i + 1)]);
      sendBundle(2005, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        if (bool)
        {
          setNextScene(305);
        }
        else
        {
          setNextScene(306);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(306);
        setExtra1(-3);
      }
    }
  }

  protected void applySexChange()
  {
    int i = this.requestBundleC.getInt("sex");
    GameData.getPlayerInfo().count = (i + 1);
    setNextScene(291);
  }

  protected void retrySexChange()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }
}
