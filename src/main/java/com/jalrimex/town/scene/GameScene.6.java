package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.Broadcast;
import com.jalrimex.town.data.DataBundle;
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.dialog.BoardDialog;
import com.jalrimex.town.dialog.CropDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.task.ReplyTask;
import com.jalrimex.town.task.UserActionTask;
import com.jalrimex.town.util.PrefUtil;
import com.jalrimex.town.util.ResourceUtil;
import engine.ui.UiManager;

/**
 * Most handlers here do their setup only when isSceneNew() is true. Request handlers send on that
 * first pass and drain replies on later ones. The fields carry values from one scene to the next.
 */
public class GameScene extends BaseDialogScene {

  /**
   * -1 means nothing is selected yet.
   */
  public int selectedIndex = -1;
  public int pendingIndex = -1;
  public int itemId2 = -1;
  public int itemId = -1;
  public int quantity = 0;

  public String friendId = null;
  public String friendName = null;

  public int level = 0;

  public String eventId = null;
  public String boardUserId = null;
  public String productId = null;

  public String message = null;

  public boolean updateFlag = false;

  public Profile errorInfo = null;
  public ResearchQueue bcData = null;
  public Offset achievementData = null;
  public TradeResult inviteResult = null;
  public Broadcast reportData2 = null;
  public DataBundle productData = null;

	protected void reloadPage2() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 541, null);
		}
	}

	protected void checkReadOnly() {
		if (isSceneNew()) {
			// If the terms are already agreed, skip to 558. Otherwise the terms dialog opens in
			// editable mode.
			int agreed = GameData.getTermsAgreed(getContext()) ? 1 : 0;
			if (agreed != 0) {
				setNextScene(558);
			} else {
        TermsDialog2 inst = TermsDialog2.getInstance();
        inst.getArgs().putBoolean("read_only", false);
				ConfirmSettingListener listener = new ConfirmSettingListener(this);
        inst.setListener(listener);
				UiManager.getInstance().prepareDialog();
				sendCode(152);
			}
		}
	}

	protected void showInfoDialog2() {
		if (isSceneNew()) {
			MessageDialog msgbox = MessageDialog.getInstance();
			msgbox.setTitleId(R.string.text_windowname_13);
			msgbox.setMessageId(R.string.text_window_242);
			msgbox.setButtons(1);
			msgbox.setCancelable(true);
			MenuReturnListener listener = new MenuReturnListener(this);
			msgbox.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void showWriteDialog() {
		if (isSceneNew()) {
      BoardDialog inst = BoardDialog.getInstance();
			inst.getArgs();

      TownObject user = GameData.getUserInfo();
      SessionInfo session = GameData.getSessionInfo();
      String target = boardUserId;
			// Records this scene so that later dialog and error paths can return here.
			setPendingTarget(getCurrentSceneId());

      String tag = null;
      // boardUserId must not be null here. Your own board uses your own tag. Other boards use the
      // session tag, or null when there is no session.
      if (target.equals(user.name)) {
        tag = user.tag;
      } else if (session != null) {
        tag = session.tag;
      }

			// The dialog opens in update mode only when we arrive from one of these four scenes.
			boolean flag = (getPreviousSceneId() == 580) || (getPreviousSceneId() == 565) || (getPreviousSceneId() == 571) || (getPreviousSceneId() == 575);

      inst.setUser(target, tag);
      inst.setUpdate(flag);
			SelectOptionListener listener = new SelectOptionListener(this);
      inst.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(147);
		}
	}

	/**
	 * First pass: send the board request. Later passes: drain the queued replies. 1001 leads to
	 * the error scene with -3. A true result that does not parse leads to it with -1. A false
	 * result carries the server error code, resolved by resolveName().
	 */
	protected void handleBoardResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(561);
						setExtra1(-3);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
									bcData = ResponseParser.parseMessageBoardCount(b.getString("data"));
									if (bcData != null) {
										setNextScene(560);
									} else {
										// fail, content not recognized
										setNextScene(561);
										setExtra1(-1);
									}
								} else {
									errorInfo = ResponseParser.parseErrorData(b.getString("data"));
									String code = b.getString("error");
									setNextScene(561);
									setExtra1(resolveName(code));
								}
						}
						break;
				}
			}
		} else {
			BoardDialog inst = BoardDialog.getInstance();
      Bundle bundle = inst.getArgs();
			// Paging comes from the dialog's args. Missing keys read as 0.
			int offset = bundle.getInt("get_offset");
			int num = bundle.getInt("get_num");

      String username = boardUserId;
      Bundle args = new Bundle();

      // session credentials
      args.putString("user_id", PrefUtil.getString(getContext(), "user_id", ""));
      args.putString("session_id", PrefUtil.getString(getContext(), "session_id", ""));
      args.putString("session_key", PrefUtil.getString(getContext(), "session_key", ""));

      args.putString("board_user_id", username);
      args.putInt("offset", offset);
      args.putInt("row_count", num);

      sendBundle(2084, args);
		}
	}

	protected void applyBoardData() {
      // bcData must hold a board count from a successful parse in handleBoardResult.
      ResearchQueue data = bcData;
      GameData.register(data);
      // Stats are reset before the topics are added, so the list is replaced, not appended to.
      GameData2.resetStats();
      GameData2.setScore(data.startTime);
      GameData2.setBonus(data.endTime);
      for (int i = 0; i < data.topics.length; i++) {
        GameData2.add(data.topics[i]);
      }

      sendCode(149);

		setNextScene(558);
	}

	protected void sendRequest() {
		if (isSceneNew()) {
			int data = getExtra1();
			// The listener gets the same error value that is passed to the dialog.
			ErrRetryNoLoginListener listener = new ErrRetryNoLoginListener(this, data);
			createDefaultErrorDialog3(data, 6, listener);
		}
	}

	protected void openSelectedUser() {
		if (isSceneNew()) {
			MainActivity activity = MainActivity.getInstance();
			// If the entry is found, the activity records a visit to that user and takes over with
			// scene 6. Otherwise scene 6 is reached directly.
			BoardMessage data = GameData2.findStatById(selectedIndex);
			if (data != null) {
				activity.saveVisitFlag(true);
				activity.saveVisitUserId(data.userId);
				activity.setPendingScene(6);
			} else {
				setNextScene(6);
			}
		}
	}

	protected void requestUserMessage() {
		String userName = null;
		if (isSceneNew()) {
      InputDialog inst = InputDialog.getInstance();
      Bundle bundle = inst.getArgs();
			BoardMessage data = GameData2.findStatById(selectedIndex);
			String userId = data != null ? data.userId : null;
			if (data != null) {
				userName = data.userName;
			}
			// Entries that GameData2.isAllowed() rejects go to 568 instead of opening the input
			// dialog.
			if (data != null && !GameData2.isAllowed(data.kind, data.status)) {
				setNextScene(568);
			} else {
				setPendingTarget(getCurrentSceneId());
				// These are kept in fields so that the send and confirm scenes can use them after
				// the dialog closes.
				friendId = data.userId;
				friendName = data.userName;
        bundle.putString("user_id", userId);
        bundle.putString("name", userName);
				MessageInputListener listener = new MessageInputListener(this);
        inst.setListener(listener);
				UiManager.getInstance().prepareDialog();
				sendCode(150);
			}
		}
	}

	/**
	 * Same reply handling as the board request. This request also shows a progress dialog with
	 * code 1, and every reply path sends code 2 to pair with it.
	 */
	protected void sendMessage() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(566);
						setExtra1(-3);
              sendCode(2);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
                  achievementData = ResponseParser.parseMaxRowOnly(b.getString("data"));
                  if (achievementData != null) {
                    setNextScene(565);
                  } else {
                    setNextScene(566);
                    setExtra1(-1);
                  }
                } else {
                  errorInfo = ResponseParser.parseErrorData(b.getString("data"));
                  setNextScene(566);
                  setExtra1(resolveName(b.getString("error")));
                }
					  		sendCode(2);
						}
						break;
				}
			}
		} else {
			Bundle args = new Bundle();

			// session credentials
			args.putString("user_id", PrefUtil.getString(getContext(), "user_id", ""));
			args.putString("session_id", PrefUtil.getString(getContext(), "session_id", ""));
			args.putString("session_key", PrefUtil.getString(getContext(), "session_key", ""));

			args.putString("board_user_id", friendId);
			args.putString("message", message);

      sendBundle(2085, args);

				// The progress dialog cannot be cancelled, so it stays until a reply sends code 2.
				ProgressDialogController pgInst = ProgressDialogController.getInstance();
				pgInst.setTitle((String)null);
				pgInst.setMessageId(R.string.text_progress_wait);
				pgInst.setCancelable(false);
          sendCode(1);
		}
	}

	protected void confirmDelete() {
		if (isSceneNew()) {
      Offset data = achievementData;
      GameData.register(data);
      GameData2.setScore(data.offset);
			// Registers the returned offset and clears the typed message before the confirmation
			// shows.
			message = null;
      Context ctx = getContext();
      MessageDialog inst = MessageDialog.getInstance();
      inst.setTitleId(R.string.text_windowname_102);
      inst.setMessage(ctx.getString(R.string.text_window_341, friendName));
      inst.setButtons(1);
      inst.setCancelable(true);
			BackListener listener = new BackListener(this);
			inst.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void showReadOnlyToggle() {
		if (isSceneNew()) {
      TermsDialog2 inst = TermsDialog2.getInstance();
      // Read-only mirrors the stored agreement, so agreed terms can only be viewed.
      inst.getArgs().putBoolean("read_only", GameData.getTermsAgreed(getContext()));
			OwnershipCheckListener listener = new OwnershipCheckListener(this);
      inst.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(152);
		}
	}

	protected void showCancelDialog() {
		if (isSceneNew()) {
      MessageDialog msgbox = MessageDialog.getInstance();
      msgbox.setTitleId(R.string.text_windowname_13);
      msgbox.setMessageId(R.string.text_window_243);
      msgbox.setButtons(1);
      msgbox.setCancelable(true);
			ReturnHomeListener listener = new ReturnHomeListener(this);
      msgbox.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void checkCoinPurchase() {
		if (isSceneNew()) {
			Context ctx = getContext();

			MessageDialog msgbox = MessageDialog.getInstance();
      NamedRecord table = GameData.getCurrentActivity();
      MasterData provider = null;
      if ((table != null) && (table instanceof MasterData)) {
        provider = (MasterData)table;
      }

			EntryRecord entry = null;
			if (provider != null) {
				entry = provider.findGroupItem(productId);
			}
			// An unknown product, or a current activity that is not MasterData, goes back to the
			// pending target.
			if (entry == null) {
				setNextScene(getPendingTarget());
			} else {
        // A positive end value goes to 621. Otherwise a two-button confirmation shows the start
        // value.
        if (entry.end > 0) {
          setNextScene(621);
        } else {
          msgbox.setTitleId(R.string.text_windowname_01);
          msgbox.setMessage(ctx.getString(R.string.text_window_354, entry.start));
          msgbox.setButtons(2);
          msgbox.setCancelable(true);
          CaseTwoListener listener = new CaseTwoListener(this);
          msgbox.setListener(listener);
          UiManager.getInstance().prepareDialog();
          sendCode(3);
        }
			}
		}
	}

	protected void showCoinUseDialog4() {
		if (isSceneNew()) {
			Context ctx = getContext();

      PremiumConfirmDialog inst = PremiumConfirmDialog.getInstance();
      Bundle args = inst.getArgs();
      NamedRecord table = GameData.getCurrentActivity();
      MasterData provider = null;
      if ((table != null) && (table instanceof MasterData)) {
        provider = (MasterData)table;
      }

			EntryRecord entry = null;
			if (provider != null) {
				entry = provider.findGroupItem(productId);
			}
			if (entry == null) {
				setNextScene(getPendingTarget());
			} else {
        // The dialog receives the end value both as "coin_use" and in its message.
        args.putLong("coin_use", entry.end);
        inst.setTitleId(R.string.text_windowname_01);
				inst.setMessage(ctx.getString(R.string.text_window_354, entry.end));
        inst.setCancelable(true);
				CaseOneListener listener = new CaseOneListener(this);
				inst.setListener(listener);
				UiManager.getInstance().prepareDialog();
				sendCode(41);
			}
		}
	}

	/**
	 * Same reply pattern as the message send, with the progress dialog paired by codes 1 and 2.
	 */
	protected void handleProductResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(624);
						setExtra1(-3);
              sendCode(2);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
                  productData = ResponseParser.parseConsumeReward(b.getString("data"));
                  if (productData != null) {
                    setNextScene(623);
                  } else {
                    setNextScene(624);
                    setExtra1(-1);
                  }
                } else {
                  errorInfo = ResponseParser.parseErrorData(b.getString("data"));
                  setNextScene(624);
                  setExtra1(resolveName(b.getString("error")));
                }
					  		sendCode(2);
						}
						break;
				}
			}
		} else {
			Bundle args = new Bundle();

			// session credentials
			args.putString("user_id", PrefUtil.getString(getContext(), "user_id", ""));
			args.putString("session_id", PrefUtil.getString(getContext(), "session_id", ""));
			args.putString("session_key", PrefUtil.getString(getContext(), "session_key", ""));

			args.putString("event_id", eventId);
			args.putString("product_id", productId);

      sendBundle(2135, args);

				ProgressDialogController pgInst = ProgressDialogController.getInstance();
				pgInst.setTitle((String)null);
				pgInst.setMessageId(R.string.text_progress_wait);
				pgInst.setCancelable(false);
          sendCode(1);
		}
	}

	protected void showProductDialog() {
		if (isSceneNew()) {
      DataBundle data = productData;
      GameData.register(data);
      // Every image, resource and extra is registered, even if no dialog follows.
      for (int i = 0; i < data.images.length; i++) {
        GameData.register(data.images[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.register(data.resources[i]);
      }
      for (int i = 0; i < data.extras.length; i++) {
        GameData.register(data.extras[i]);
      }
			// With no images there is nothing to show, so return to the pending target. Otherwise
			// only the first image is shown.
			if (data.images.length <= 0) {
				setNextScene(getPendingTarget());
			} else {
        RewardDialog2 inst = RewardDialog2.getInstance();
        inst.setTitleId(R.string.text_windowname_05);
				inst.setMessageId(R.string.text_window_82);
				inst.setReward(data.images[0]);
				FlagSkipListener listener = new FlagSkipListener(this);
				inst.setListener(listener);
				UiManager.getInstance().prepareDialog();
				sendCode(207);
			}
		}
	}

	protected void requestPurchaseList() {
		if (isSceneNew()) {
			int data = getExtra1();
			int target = getPendingTarget();
			// Retry and return both use the error value and the pending target captured now.
			ErrRetryReturnListener listener = new ErrRetryReturnListener(this, data, target);
			createDefaultErrorDialog3(data, target, listener);
		}
	}

	/**
	 * Paging comes from the crop dialog's args. Replies follow the board pattern, without a
	 * progress dialog.
	 */
	protected void handleEventResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(627);
						setExtra1(-3);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
									inviteResult = ResponseParser.parseFriendEventReport(b.getString("data"));
									if (inviteResult != null) {
										setNextScene(626);
									} else {
										// fail, content not recognized
										setNextScene(627);
										setExtra1(-1);
									}
								} else {
									errorInfo = ResponseParser.parseErrorData(b.getString("data"));
									String code = b.getString("error");
									setNextScene(627);
									setExtra1(resolveName(code));
								}
						}
						break;
				}
			}
		} else {
			CropDialog inst = CropDialog.getInstance();
			Bundle args = inst.getArgs();
			int offset = args.getInt("get_offset");
			int num = args.getInt("get_num");
      Bundle bundle = new Bundle();

      // session credentials
      bundle.putString("user_id", PrefUtil.getString(getContext(), "user_id", ""));
      bundle.putString("session_id", PrefUtil.getString(getContext(), "session_id", ""));
      bundle.putString("session_key", PrefUtil.getString(getContext(), "session_key", ""));

      bundle.putString("event_id", eventId);
      bundle.putInt("offset", offset);
      bundle.putInt("row_count", num);

      sendBundle(2113, bundle);
		}
	}

	protected void applyPageInfo() {
      TradeResult data = inviteResult;
      GameData2.clearSlots();
			// Slots and event infos are cleared before each refill, so old rows never remain.
			for (int i = 0; i < data.rewards.length; i++) {
				GameData2.add(data.rewards[i]);
			}
			GameData2.clearEventInfos();
			for (int i = 0; i < data.armies.length; i++) {
				GameData2.add(data.armies[i]);
			}

      GameData2.setCoins(data.gold);
      GameData2.setPoints(data.exp);
      GameData.register(data);

			CropDialog inst = CropDialog.getInstance();
			Bundle args = inst.getArgs();
			int offset = args.getInt("get_offset");
			int limit = args.getInt("get_num");
			int val = (int)data.gold;
			// Example: offset 40, limit 10 and 25 rows give pageCurrent 4 and pageAll 3, so the
			// list is moved to page 2 at offset 20. The limit comes from "get_num", which must be
			// above zero or this division throws.
			int pageCurrent = offset / limit;
			// at least one page, even when there are no rows
			int pageAll = Math.max((val + (limit - 1)) / limit, 1);
			// The current page is past the end, for example after rows were removed. Jump to the
			// last page and go through 625 with "reload" set so it is fetched again.
			if (pageCurrent >= pageAll) {
				args.putInt("page_now", pageAll - 1);
				// must go to last page
				offset = (pageAll - 1) * limit;
				args.putInt("get_offset", offset);
				args.putBoolean("reload", true);
        // Code 187 is sent on both branches, before the scene changes.
        sendCode(187);
				setNextScene(625);
			} else {
        sendCode(187);
				setNextScene(getPendingTarget());
			}
	}

	/**
	 * Slots are cleared and code 187 is sent before the error dialog, so the list does not show
	 * stale rows.
	 */
	protected void reloadEventList() {
		if (isSceneNew()) {
      GameData2.clearSlots();

      sendCode(187);

			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void applyUserInfo() {
      // itemId2 must name a slot held by GameData2. The fields below are copied from that slot for
      // the scenes that follow.
      FriendMessage data = GameData2.findSlotById(itemId2);
			itemId2 = data.id;
			friendId = data.userId;
			friendName = data.userName;
			level = data.level;
			// Quantity selects the action. Only 10 and 9 lead anywhere. Types 10 and 11 react only
			// to 9, and only while the slot is not handled.
			switch (data.type) {
				case 12:
				case 13:
					if (quantity == 10) {
						setNextScene(629);
					} else if (quantity == 9) {
						setNextScene(640);
					}
					break;
				case 10:
				case 11:
					if ((data.handled == false) && (quantity == 9)) {
						setNextScene(631);
					}
					break;
				case 8:
				case 14:
					if (data.handled) {
						if (quantity == 10) {
							setNextScene(629);
						} else if (quantity == 9) {
							setNextScene(634);
						}
					} else if (quantity == 9) {
						setNextScene(631);
					}
					break;
			}
		// If no case above picked a scene, the next scene id is still 0, and we return to the
		// pending target.
		if (getNextSceneId() == 0) {
			setNextScene(getPendingTarget());
		}
	 }

	protected void openRewardWindow2() {
		// The task is fetched on every call because update() runs on each pass. It is bound and
		// filled only on the first pass.
		ReplyTask new_in = ReplyTask.getInstance();
		if (isSceneNew()) {
			new_in.bindScene(this);
			new_in.userId = friendId;
			new_in.userName = friendName;
			new_in.message = message;
			new_in.retryCount = level;
			new_in.lastError = eventId;
			new_in.reportId = itemId2;
			new_in.mode = 2;
		}
    new_in.update(0.0f);
		// A last action of 0 means the task has no result yet, so this method keeps being called.
		// -1 goes to 692, and any other unlisted value returns to the pending target.
		if (new_in.getLastAction() != 0) {
			switch (new_in.getLastAction()) {
				case -1:
					setNextScene(692);
					break;
				case 2:
					setNextScene(630);
					break;
				default:
					setNextScene(getPendingTarget());
					break;
			}
			// The scene reads the task fields back before reset(), so it keeps whatever values the
			// task left.
			friendId = new_in.userId;
			friendName = new_in.userName;
			level = new_in.retryCount;
			message = new_in.message;
			eventId = new_in.lastError;
			itemId2 = new_in.reportId;
			new_in.reset();
		}
	}

	protected void confirmReset() {
		if (isSceneNew()) {
			Context ctx = getContext();
      MessageDialog msgbox = MessageDialog.getInstance();
      msgbox.setTitleId(R.string.text_windowname_102);
      msgbox.setMessage(ctx.getString(R.string.text_window_341, friendName));
      msgbox.setButtons(1);
      msgbox.setCancelable(true);
			ConfirmDismissListener listener = new ConfirmDismissListener(this);
      msgbox.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	/**
	 * Failures here do not parse the error data. Every reply path still sends code 2 to close the
	 * progress dialog.
	 */
	protected void handleReportResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
									reportData2 = ResponseParser.parseRewardMessageOptional2(b.getString("data"));
									if (reportData2 != null) {
										setNextScene(632);
									} else {
										// fail, content not recognized
										setNextScene(633);
										setExtra1(-1);
									}
								} else {
									String code = b.getString("error");
									setNextScene(633);
									setExtra1(resolveName(code));
								}

								sendCode(2);
						}
						break;
					case 1001:
						setNextScene(633);
						setExtra1(-3);
						sendCode(2);
						break;
				}
			}
		} else {
			Bundle args = new Bundle();

			// session credentials
			args.putString("user_id", PrefUtil.getString(getContext(), "user_id", ""));
			args.putString("session_id", PrefUtil.getString(getContext(), "session_id", ""));
			args.putString("session_key", PrefUtil.getString(getContext(), "session_key", ""));

			args.putInt("report_id", itemId2);

      sendBundle(2125, args);

				ProgressDialogController pgInst = ProgressDialogController.getInstance();
				pgInst.setTitle((String)null);
				pgInst.setMessageId(R.string.text_progress_wait);
				pgInst.setCancelable(false);
          sendCode(1);
		}
	}

	protected void showReportRewardDialog() {
		if (isSceneNew()) {
      Broadcast data = reportData2;
      GameData.register(data);
      for (int i = 0; i < data.images.length; i++) {
        GameData.register(data.images[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.register(data.resources[i]);
      }
      for (int i = 0; i < data.extras.length; i++) {
        GameData.register(data.extras[i]);
      }
			Context ctx = getContext();
      RewardDialog2 inst = RewardDialog2.getInstance();
			// string resource names, with defaults when the server sends none
			String titleKey = data.titleKey != null ? data.titleKey : "text_windowname_19";
			String messageKey = data.messageKey != null ? data.messageKey : "text_window_288";
			inst.setTitle(ResourceUtil.getStringByName(ctx, titleKey));
			inst.setMessage(ResourceUtil.getStringByName(ctx, messageKey));
			// Unlike the product dialog, this one opens even with no images, just without a reward
			// picture.
			if (data.images.length > 0) {
				inst.setReward(data.images[0]);
			}
			ReportRewardListener listener = new ReportRewardListener(this);
			inst.setListener(listener);
			UiManager.getInstance().prepareDialog();
			sendCode(207);
		}
	}

	protected void requestReportList() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void submitBlock() {
      // The task is fetched outside the new-scene check because update() must run on every pass.
      UserActionTask new_in = UserActionTask.getInstance();
		if (isSceneNew()) {
			// The friend id is checked before the task is bound. A nonzero code goes to 635 with
			// the code in extra1, and the task is never started.
			int code = checkUserId(friendId);
			if (code != 0) {
				setExtra1(code);
				setNextScene(635);
				return;
			}
			new_in.bindScene(this);
			new_in.targetUserId = friendId;
			new_in.friendName = friendName;
			new_in.flag = level;
			new_in.itemNum = quantity;
			new_in.itemId = itemId;
			new_in.message = message;
			new_in.eventId = eventId;
			new_in.reportId = itemId2;
			new_in.step = 3;
		}
    new_in.update(0.0f);
		if (new_in.getLastAction() != 0) {
			switch (new_in.getLastAction()) {
				case -1:
					setNextScene(692);
					break;
				case 2:
					// Only action 2 sets updateFlag. Both branches then return to the pending
					// target.
					updateFlag = true;
					setNextScene(getPendingTarget());
					break;
				default:
					setNextScene(getPendingTarget());
					break;
			}
			// The scene reads the fields back before reset(), so it keeps the values the task
			// left.
			friendId = new_in.targetUserId;
			friendName = new_in.friendName;
			level = new_in.flag;
			quantity = new_in.itemNum;
			itemId = new_in.itemId;
			message = new_in.message;
			eventId = new_in.eventId;
			itemId2 = new_in.reportId;
			new_in.reset();
		}
	}

	protected void requestMessageList() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

}
