/*
 * Runs a visit to another player's town as one state machine whose ids match STATES, covering town
 * loading, help, the visit bonus, the friend dialog and its sub-flows, sharing, rankings, the
 * message board, map changes, goods, event crops and leaving. Requests go out through sendBundle
 * with the player's saved credentials, and queued Messages bring the replies back, which a handler
 * parses into a result field. A separate apply state then copies that field into GameData or
 * GameData2, so each result field hands data from one state to the next. pendingTarget, extra1 and
 * dataLoaded carry the return state, the error code and a refresh request across states, while
 * onDialogResult and the two modules' actions choose what follows a dialog.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.AssistSync;
import com.jalrimex.town.data.Ack;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.Broadcast;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.DataBundle;
import com.jalrimex.town.data.Delay;
import com.jalrimex.town.data.Dialogue;
import com.jalrimex.town.data.EmptySyncA;
import com.jalrimex.town.data.EmptySyncB;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Heartbeat;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.ItemBag;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.MapSync;
import com.jalrimex.town.data.Notice;
import com.jalrimex.town.data.Announcement;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.Production;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Shop;
import com.jalrimex.town.data.SyncData2;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.Timestamp;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.Unsubscribe;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.Village;
import com.jalrimex.town.data.VersionSync;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.VisitMenuLayer;
import com.jalrimex.town.R;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MapEntry;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.TimeRangeRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.FriendDialog;
import java.util.Iterator;
import java.util.List;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.InputHelper;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.EventInfo;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.HelpList;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.dialog2.FriendPresentModule;
import android.content.DialogInterface;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.dialog.FriendSearchIdResultDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.session.LoginCompleteListener;
import com.jalrimex.town.session.SessionListener;
import com.jalrimex.town.session.SessionResult;
import com.jalrimex.town.social.TwitterManager;
import java.util.ArrayList;
import java.util.HashMap;
import com.jalrimex.town.data.Balance;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.dialog.BoardDialog;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.FriendSearchRandomDetailDialog;
import com.jalrimex.town.dialog.FriendSearchRandomResultDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.dialog2.MessageInputModule;
import com.jalrimex.town.dialog.RankingDialog;
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.HelpDialog;
import com.jalrimex.town.dialog.ProfileDialog2;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.NamedValueRecord;
import java.util.regex.Matcher;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.TextEntry2;
import com.jalrimex.town.dialog.CropResultDialog;
import com.jalrimex.town.dialog.ExitDialog;
import com.jalrimex.town.dialog.ItemSendDialog;

/**
 * Helpers such as setNextScene, isSceneNew, getExtra1, getPendingTarget, sendBundle, sendCode and
 * the peek/poll message queues are not declared here, so they are inherited from BaseDialogScene;
 * this class adds the state handlers and the fields they pass data through.
 */
public class VisitScene extends BaseDialogScene {
	/**
	 * Each entry's index is its state id, so entry n names the state that case n of a(float) runs;
	 * getLabel reads it for the changeState debug line. A new state must be appended here and
	 * given a matching case there, or every logged name after it shifts by one.
	 */
	public static final String[] STATES = new String[]{
		"NONE",												//    0
		"INIT",                                             //    1
		"VISIT_CONNECT",                                    //    2
		"VISIT_CONNECT_FINISH",                             //    3
		"VISIT_CONNECT_ERROR",                              //    4
		"LOADING",                                          //    5
		"MAIN",                                             //    6
		"MAIN_ASSIST",                                      //    7
		"MAIN_ASSIST_FINISH",                               //    8
		"MAIN_ASSIST_ERROR",                                //    9
		"VISIT_BONUS_CONNECT",                              //   10
		"VISIT_BONUS_CONNECT_FINISH",                       //   11
		"VISIT_BONUS_CONNECT_ERROR",                        //   12
		"FRIEND_DIALOG",                                    //   13
		"FRIEND_LIST_CONNECT",                              //   14
		"FRIEND_LIST_CONNECT_FINISH",                       //   15
		"FRIEND_LIST_CONNECT_ERROR",                        //   16
		"FRIEND_LIST_PRESENT_DIALOG",                       //   17
		"FRIEND_LIST_PRESENT_ERROR",                        //   18
		"FRIEND_LIST_DELETE_CONFIRM",                       //   19
		"FRIEND_LIST_DELETE_CONNECT",                       //   20
		"FRIEND_LIST_DELETE_CONNECT_FINISH",                //   21
		"FRIEND_LIST_DELETE_CONNECT_ERROR",                 //   22
		"FRIEND_FAVORITE_ADD_CONNECT",                      //   23
		"FRIEND_FAVORITE_ADD_CONNECT_FINISH",               //   24
		"FRIEND_FAVORITE_ADD_CONNECT_ERROR",                //   25
		"FRIEND_FAVORITE_REMOVE_CONNECT",                   //   26
		"FRIEND_FAVORITE_REMOVE_CONNECT_FINISH",            //   27
		"FRIEND_FAVORITE_REMOVE_CONNECT_ERROR",             //   28
		"FRIEND_FAVORITE_REMOVE_ALL_CONNECT",               //   29
		"FRIEND_SEARCH_ID",                                 //   30
		"FRIEND_SEARCH_ID_CONNECT",                         //   31
		"FRIEND_SEARCH_ID_CONNECT_FINISH",                  //   32
		"FRIEND_SEARCH_ID_CONNECT_ERROR",                   //   33
		"FRIEND_SEARCH_RANDOM",                             //   34
		"FRIEND_SEARCH_RANDOM_DETAIL",                      //   35
		"FRIEND_SEARCH_RANDOM_CONNECT",                     //   36
		"FRIEND_SEARCH_RANDOM_CONNECT_FINISH",              //   37
		"FRIEND_SEARCH_RANDOM_CONNECT_ERROR",               //   38
		"FRIEND_REPORT_CONNECT",                            //   39
		"FRIEND_REPORT_CONNECT_FINISH",                     //   40
		"FRIEND_REPORT_CONNECT_ERROR",                      //   41
		"FRIEND_REPORT_SELECT",                             //   42
		"FRIEND_REPORT_INVITE_CONNECT",                     //   43
		"FRIEND_REPORT_INVITE_CONNECT_FINISH",              //   44
		"FRIEND_REPORT_INVITE_CONNECT_ERROR",               //   45
		"FRIEND_REPORT_MESSAGE_INPUT_DIALOG",               //   46
		"FRIEND_REPORT_MESSAGE_INPUT_FINISH",               //   47
		"FRIEND_REPORT_REQUEST_CANCEL_CONFIRM",             //   48
		"FRIEND_REPORT_REQUEST_CANCEL_CONNECT",             //   49
		"FRIEND_REPORT_REQUEST_CANCEL_CONNECT_FINISH",      //   50
		"FRIEND_REPORT_REQUEST_CANCEL_CONNECT_ERROR",       //   51
		"FRIEND_REPORT_REQUEST_REJECT_CONFIRM",             //   52
		"FRIEND_REPORT_REQUEST_REJECT_CONNECT",             //   53
		"FRIEND_REPORT_REQUEST_REJECT_CONNECT_FINISH",      //   54
		"FRIEND_REPORT_REQUEST_REJECT_CONNECT_ERROR",       //   55
		"FRIEND_REPORT_RECEIVE_PRESENT_CONNECT",            //   56
		"FRIEND_REPORT_RECEIVE_PRESENT_CONNECT_FINISH",     //   57
		"FRIEND_REPORT_RECEIVE_PRESENT_CONNECT_ERROR",      //   58
		"FRIEND_REPORT_SEND_PRESENT_DIALOG",                //   59
		"FRIEND_REPORT_SEND_PRESENT_ERROR",                 //   60
		"FRIEND_REPORT_DELETE_CONFIRM",                     //   61
		"FRIEND_REPORT_DELETE_CONNECT",                     //   62
		"FRIEND_REPORT_DELETE_CONNECT_FINISH",              //   63
		"FRIEND_REPORT_DELETE_CONNECT_ERROR",               //   64
		"FRIEND_INVITE_MAIL_SEND",                          //   65
		"FRIEND_INVITE_MAIL_FINISH",                        //   66
		"FRIEND_INVITE_MAIL_ERROR",                         //   67
		"FRIEND_INVITE_FACEBOOK_AUTH",						//   68
		"FRIEND_INVITE_FACEBOOK_SEND",                      //   69
		"FRIEND_INVITE_FACEBOOK_FINISH",                    //   70
		"FRIEND_INVITE_FACEBOOK_ERROR",                     //   71
		"FRIEND_INVITE_TWITTER_AUTH",						//   72
		"FRIEND_INVITE_TWITTER_SEND",                       //   73
		"FRIEND_INVITE_TWITTER_FINISH",                     //   74
		"FRIEND_INVITE_TWITTER_ERROR",                      //   75
		"FRIEND_INVITE_HELP",                               //   76
		"FRIEND_VISIT",                                     //   77
		"SHARE",                                            //   78
		"SHARE_REQUEST",                                    //   79
		"SHARE_REQUEST_CONNECT",                            //   80
		"SHARE_REQUEST_FINISH",                             //   81
		"SHARE_REQUEST_ERROR",                              //   82
		"SHARE_ACCEPT",                                     //   83
		"SHARE_ACCEPT_CONNECT",                             //   84
		"SHARE_ACCEPT_FINISH",                              //   85
		"SHARE_ACCEPT_ERROR",                               //   86
		"SHARE_REJECT",                                     //   87
		"SHARE_REJECT_CONNECT",                             //   88
		"SHARE_REJECT_FINISH",                              //   89
		"SHARE_REJECT_ERROR",                               //   90
		"SHARE_DELETE",                                     //   91
		"SHARE_DELETE_CONNECT",                             //   92
		"SHARE_DELETE_FINISH",                              //   93
		"SHARE_DELETE_ERROR",                               //   94
		"RANKING",                                          //   95
		"RANKING_CONNECT",                                  //   96
		"RANKING_CONNECT_FINISH",                           //   97
		"RANKING_CONNECT_ERROR",                            //   98
		"RANKING_EVENT_CONNECT",                            //   99
		"RANKING_EVENT_CONNECT_FINISH",                     //  100
		"RANKING_EVENT_CONNECT_ERROR",                      //  101
		"RANKING_VISIT",                                    //  102
		"PROFILE",                                          //  103
		"HELP",                                             //  104
		"BOARD_TERMS",                                      //  105
		"BOARD_LOCKED",                                     //  106
		"BOARD_DIALOG",                                     //  107
		"BOARD_CONNECT",                                    //  108
		"BOARD_CONNECT_FINISH",                             //  109
		"BOARD_CONNECT_ERROR",                              //  110
		"BOARD_VISIT",                                      //  111
		"BOARD_REPLY",                                      //  112
		"BOARD_REPLY_CONNECT",                              //  113
		"BOARD_REPLY_CONNECT_FINISH",                       //  114
		"BOARD_REPLY_CONNECT_ERROR",                        //  115
		"BOARD_REPLY_TERMS",                                //  116
		"BOARD_REPLY_LOCKED",                               //  117
		"BOARD_DELETE",                                     //  118
		"BOARD_DELETE_CONNECT",                             //  119
		"BOARD_DELETE_CONNECT_FINISH",                      //  120
		"BOARD_DELETE_CONNECT_ERROR",                       //  121
		"BOARD_NG_ADD",                                     //  122
		"BOARD_NG_ADD_CONNECT",                             //  123
		"BOARD_NG_ADD_CONNECT_FINISH",                      //  124
		"BOARD_NG_ADD_CONNECT_ERROR",                       //  125
		"BOARD_NOTICE",                                     //  126
		"BOARD_INPUT",                                      //  127
		"BOARD_INPUT_CONNECT",                              //  128
		"BOARD_INPUT_CONNECT_FINISH",                       //  129
		"BOARD_INPUT_CONNECT_ERROR",                        //  130
		"BOARD_INPUT_TERMS",                                //  131
		"BOARD_INPUT_LOCKED",                               //  132
		"MAP_SELECT",                                       //  133
		"MAP_CHANGE_BEGIN",                                 //  134
		"MAP_CHANGE_CONNECT",                               //  135
		"MAP_CHANGE_CONNECT_FINISH",                        //  136
		"MAP_CHANGE_CONNECT_ERROR",                         //  137
		"MAP_CHANGE_LOADING",                               //  138
		"MAP_CHANGE_END",                                   //  139
		"GIFT_LIST",                                        //  140
		"GIFT_ERROR",                                       //  141
		"GOOD_SEND_CONNECT",                                //  142
		"GOOD_SEND_CONNECT_FINISH",                         //  143
		"GOOD_SEND_CONNECT_ERROR",                          //  144
		"GOOD_HELP",                                        //  145
		"EVENT",                                            //  146
		"EVENT_CROP_DIALOG",                                //  147
		"EVENT_CROP_PRESENT_LIST_CONNECT",                  //  148
		"EVENT_CROP_PRESENT_LIST_CONNECT_FINISH",           //  149
		"EVENT_CROP_PRESENT_LIST_CONNECT_ERROR",            //  150
		"EVENT_CROP_PRESENT_SEND_CONFIRM",                  //  151
		"EVENT_CROP_PRESENT_SEND_CONNECT",                  //  152
		"EVENT_CROP_PRESENT_SEND_FINISH",                   //  153
		"EVENT_CROP_PRESENT_SEND_ERROR",                    //  154
		"EVENT_CROP_PRESENT_MESSAGE",                       //  155
		"EVENT_CROP_PRESENT_MESSAGE_CONFIRM",               //  156
		"EVENT_CROP_PRESENT_MESSAGE_CONNECT",               //  157
		"EVENT_CROP_PRESENT_MESSAGE_FINISH",                //  158
		"EVENT_CROP_PRESENT_MESSAGE_ERROR",                 //  159
		"EVENT_CROP_PRESENT_MESSAGE_TERMS",                 //  160
		"EVENT_CROP_PRESENT_MESSAGE_LOCKED",                //  161
		"EVENT_CROP_SHOP_BUY_CONFIRM",                      //  162
		"EVENT_CROP_SHOP_BUY_CONFIRM_PREMIUM",              //  163
		"EVENT_CROP_SHOP_BUY_CONNECT",                      //  164
		"EVENT_CROP_SHOP_BUY_CONNECT_FINISH",               //  165
		"EVENT_CROP_SHOP_BUY_CONNECT_ERROR",                //  166
		"EVENT_CROP_REPORT_LIST_CONNECT",                   //  167
		"EVENT_CROP_REPORT_LIST_CONNECT_FINISH",            //  168
		"EVENT_CROP_REPORT_LIST_CONNECT_ERROR",             //  169
		"EVENT_CROP_REPORT_SELECT",                         //  170
		"EVENT_CROP_REPORT_MESSAGE_INPUT_DIALOG",           //  171
		"EVENT_CROP_REPORT_MESSAGE_INPUT_FINISH",           //  172
		"EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT",        //  173
		"EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT_FINISH", //  174
		"EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT_ERROR",  //  175
		"EVENT_CROP_REPORT_SEND_PRESENT_DIALOG",            //  176
		"EVENT_CROP_REPORT_SEND_PRESENT_ERROR",             //  177
		"EVENT_CROP_REPORT_DELETE_CONFIRM",                 //  178
		"EVENT_CROP_REPORT_DELETE_CONNECT",                 //  179
		"EVENT_CROP_REPORT_DELETE_FINISH",                  //  180
		"EVENT_CROP_REPORT_DELETE_ERROR",                   //  181
		"EVENT_CROP_REPORT_VISIT",                          //  182
		"EVENT_CROP_RANKING_LIST_CONNECT",                  //  183
		"EVENT_CROP_RANKING_LIST_CONNECT_FINISH",           //  184
		"EVENT_CROP_RANKING_LIST_CONNECT_ERROR",            //  185
		"EVENT_CROP_RANKING_DETAIL",                        //  186
		"EVENT_CROP_RANKING_VISIT",                         //  187
		"EVENT_CROP_RESULT_DIALOG",                         //  188
		"EVENT_CROP_RESULT_RANKING_CONNECT",                //  189
		"EVENT_CROP_RESULT_RANKING_FINISH",                 //  190
		"EVENT_CROP_RESULT_RANKING_ERROR",                  //  191
		"EVENT_CROP_RESULT_RANKING_DETAIL",                 //  192
		"EVENT_CROP_RESULT_RANKING_VISIT",                  //  193
		"RETURN_CONFIRM",                                   //  194
		"RETURN",                                           //  195
		"EXIT_CONFIRM",                                     //  196
		"EXIT",                                             //  197
	};

    public FieldLayer fieldLayer;
    public VisitMenuLayer visitMenuLayer;
    public LoginLayer loginLayer;

    public int selectedIndex = -1;
    /**
     * Shared between two meanings: MAIN's message 6 stores a tapped building id here for help
     * requests, and the board states read it as a board message id, so it holds whichever was set
     * last.
     */
    public int pageIndex = 0;
    public int targetIndex = -1;
    public int rankingIndex = 0;
    /**
     * The player most friend, board, ranking and event flows act on; modules copy it in and back
     * out, the visit states hand it to MainActivity.setVisitUserId, and c() clears it.
     */
    public String targetUserId = null;
    public String targetUserName = null;
    public int listOffset = 0;
    /**
     * Event item id sent in the 2112, 2115 and 2116 requests; after a send, ids 12 and 14 get
     * their own confirmation texts and every other id uses the item's table name.
     */
    public int itemId = -1;
    public int itemType = -1;
    public int mapId = -1;
    public String inputText = null;
    public int reportId = -1;
    public String messageText = null;
    public String messageTitle = null;
    public String boardId = null;
    public String replyId = null;
    public int retryCount = 0;
    public int waitCount = 0;
    public boolean busy = false;
    /**
     * Parsed error data from failed replies goes to lastError, not here.
     */
    public Profile profile = null;
    public FullSync2 visitDestination = null;
    public SyncData2 syncData2 = null;
    public Purchase purchase = null;
    public ImageSync imageSync = null;
    public Upgrade upgrade = null;
    public Heartbeat heartbeat = null;
    public Production production = null;
    public Summary summary = null;
    public AssistSync assistSync = null;
    public ItemBag itemBag = null;
    public Inventory inventory = null;
    public Shop shop = null;
    public ItemList itemList = null;
    public Dialogue dialogue = null;

    public ProfileSync profileSync = null;
    public PlayerSync playerSync = null;
    public ResourceSync resourceSync = null;
    public ResearchQueue researchQueue = null;
    public Offset offset = null;
    public Amount amount = null;
    public Village village = null;
    public VersionSync versionSync = null;
    /**
     * Holds the 2115 send-item reply between sendItemToUser (152) and showItemConfirm (153).
     */
    public Subscribe subscribe = null;
    public Clan clan = null;
    public Battle battle = null;
    public TradeResult tradeResult = null;
    /**
     * Written by both requestVisitList2 (183) and requestEventDetail (189) from
     * parseRankingEventUsers, and read by applyVisitDetail (184) or applyEventDetail (190), so
     * only one of those two flows can use it at a time.
     */
    public FullSync fullSync = null;
    public Unsubscribe unsubscribe = null;
    public Ping ping = null;
    public Ack ack = null;
    public Notice notice = null;
    public EmptySyncB emptySyncB = null;
    public Broadcast broadcast = null;
    public EmptySyncA emptySyncA = null;
    public Delay delay = null;
    public Timestamp timestamp = null;
    public DataBundle dataBundle = null;

    public MapSync mapSync = null;

    public VisitScene(Context context) {
        super(context);
    }

    /**
     * Static pass-through to GameScene.checkItemRequirement with both arguments unchanged, so its
     * result codes are whatever that method returns.
     */
    public static int lookupCode(String first, String second) {
        return GameScene.checkItemRequirement(first, second);
    }

    public static VisitScene create(Context context) {
		return new VisitScene(context);
    }

    /**
     * INIT does no work of its own: it moves straight to VISIT_CONNECT (2), which sends the visit
     * request on its first run.
     */
    protected void beginVisit() {
        setNextScene(2);
    }

    protected void runVisitFlow() {
        // Only the entry frame sends 2059; later frames in this state just drain replies, so one
        // request goes out per entry into state 2.
        if (isSceneNew()) {
            MainActivity activity = MainActivity.getInstance();
            // The visit target must be non-null here, since equals is called on it.
            String visitUserId = activity.getVisitUserId();

            // Visiting one's own town: go straight back to the home scene
            if (visitUserId.equals(PreferenceHelper.getString2(getContext(), "user_id", ""))) {
                // Visiting one's own town is not treated as an error: visit info and the visit
                // session are dropped and the activity moves to pending scene 5, with no request
                // and no state change in this scene.
                activity.clearVisitInfo();
				GameData.resetSession();
                activity.setPendingScene(5);
                return;
            }

            // Every request in this class carries the player's own user_id, session_id and
            // session_key read from preferences, each falling back to an empty string when absent;
            // dest_user_id names the town to load.
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            bundle.putString("dest_user_id", visitUserId);
            sendBundle(2059, bundle);
        }

        // Drains every queued reply in one frame; if more than one arrives, the last setNextScene
        // and setExtra1 calls are the last to run.
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle extras1 = msg.getData();

            switch (msg.what) {
                case 1000:
                    // Missing keys fall back: result to false through the explicit default, error
                    // and data to null.
                    boolean success1 = extras1.getBoolean("result", false);
                    String errorCode1 = extras1.getString("error");
                    String dataStr1 = extras1.getString("data");

                    if (success1) {
                        // bonusResult carries the parsed destination to prepareLoad (state 3),
                        // which applies it and then nulls it.
                        this.bonusResult = ResponseParser.parseVisitDestination(dataStr1);

                        if (this.bonusResult != null) {
                            setNextScene(3);
                        } else {
                            setNextScene(4);
                            // openMainScene (state 4) reads this value back with getExtra1 and
                            // passes it to createErrorDialog.
                            setExtra1(-1);
                        }
						break;
                    }
					// On failure the reply data is parsed as error data and stored in lastError,
					// which the error dialog reads. That replaces any earlier value.
					this.lastError = ResponseParser.parseErrorData(dataStr1);

                    setNextScene(4);
                    // resolveName turns the server's error string into the numeric code that
                    // createErrorDialog and onDialogResult switch on; for example 4009 selects the
                    // support dialog.
                    setExtra1(resolveName(errorCode1));
                    break;
                case 1001:
                    // onDialogResult treats -3 like a login failure: it clears the saved login
                    // flag and sends the activity to pending scene 3.
                    setNextScene(4);
                    setExtra1(-3);
                    break;
            }
        }
    }

    private static final String TAG = "VisitScene";

    /**
     * Loading overlay created in a() and again in startLoadingTimer; the loading states add 10 to
     * its progress per frame and remove and null it once progress reaches 1000, so any state that
     * reads it must run while it exists.
     */
    public LoginLayer friendDialog;
    /**
     * Menu layer of the visited town; its flags follow SessionInfo.wood and the building count,
     * and it is destroyed in startLoadingTimer and rebuilt in initWorldLayers during a map change.
     */
    public VisitMenuLayer eventPanel;
    /**
     * Field layer of the visited town; checkCharEventData2 and leaveVisit null-check it because a
     * map change nulls it in startLoadingTimer until initWorldLayers builds a new one.
     */
    public FieldLayer cameraNode;
    public int subStep = 0;
    public String targetName = null;
    public int targetLevel = 0;
    public int actionCode = -1;
    public String postText = null;
    public String boardOwnerId = null;
    public String replyText = null;
    public String titleText = null;
    public int scrollPosition = 0;
    public int itemCount = 0;
    /**
     * Set by states that changed friend or event data; openOptions passes it to the friend dialog
     * as "update" and openEventPage to the event dialog, and both clear it after reading.
     */
    public boolean dataLoaded = false;
    /**
     * Error detail parsed from a failed reply; createErrorDialog reads it to fill the support
     * dialog for code 4009, and onDialogResult sets it back to null after any button.
     */
    public Profile lastError = null;
    /**
     * Visit-destination reply parsed in state 2; prepareLoad applies it and nulls it in both of
     * its branches.
     */
    public FullSync2 bonusResult = null;
    /**
     * Assist-reward reply from message 1011, applied at once by applyMapData while MAIN stays
     * current.
     */
    public SyncData2 friendListResult = null;
    public Object commentResult = null;
    public Production friendProfile = null;
    /**
     * Visit reward reply from requestFriendData (10), applied and shown by showRewardDialog (11).
     */
    public Dialogue rewardData = null;
    /**
     * Ranking reply held between loadRanking (96) and applyRanking (97).
     */
    public ProfileSync noticeResult = null;
    public Clan cropPresentData = null;

    protected void prepareLoad() {
        int progress;

        // The data copy runs once on entry; every frame after that only advances the overlay until
        // its progress reaches 800, then moves to state 5.
        if (isSceneNew()) {
            System.gc();

            // Debug flag: fills in fixed test data instead of the loaded visit data
            if (FeatureFlags.isEnabled(FeatureFlags.DUMMY_DATA)) {
                // This branch edits the live GameData objects in place and ignores the parsed
                // reply; bonusResult is still nulled afterwards.
                TimeRangeRecord timeInfo = GameData.getTimeInfo();
                TownObject townObject = GameData.getUserInfo();
                SessionInfo sessionInfo = GameData.getSessionInfo();
                List buildingList = GameData.getBuildingList();
                List itemList = GameData.getItemList();

                timeInfo.startTime = System.currentTimeMillis() / 1000L;
                timeInfo.endTime = 0;

                townObject.name = "1047";
                townObject.description = "pU+BXlrx7S4=";
                townObject.label = "KwQKSKIK6tnL2sZuqozgRw==";
                townObject.tag = "テストユーザ";
                townObject.level = 70;
                townObject.cost = 0;
                townObject.income = 100000000L;
                townObject.capacity = 10000L;
                townObject.storage = 5001L;
                townObject.offsetX = 1;
                townObject.scale = 1.0F;
                townObject.createdAt = 0;
                townObject.endTime = 0;
                townObject.rank = 1;

                sessionInfo.sessionId = "1048";
                sessionInfo.username = "\"訪問先ユーザ\"";
                sessionInfo.rank = "あああああいいいいいうううううえええええおおおおおかかかかか";
                sessionInfo.stone = 2;
                sessionInfo.points = 10;
                sessionInfo.gold = 1000000L;
                sessionInfo.gems = 3000L;
                sessionInfo.food = 1;
                sessionInfo.wood = 3;
                sessionInfo.level2 = true;
                sessionInfo.slots = 1;
                // xp takes townObject.state, which this block does not set, so it is whatever
                // GameData already held.
                sessionInfo.xp = townObject.state;
                sessionInfo.lastLogin = true;
                sessionInfo.flagsA = 120;
                sessionInfo.flagsB = false;
                sessionInfo.flagsC = 1372604400;
                sessionInfo.flagsD = 1375282800;

                GameData.setCurrentSlot(sessionInfo.food);

                // Both lists are cleared first, so re-entering state 3 with the flag on does not
                // stack entries; afterwards 2 map entries and 34 item instances remain.
                buildingList.clear();
                buildingList.add(new MapEntry(1, 1, 1, 0, 51));
                buildingList.add(new MapEntry(2, 2, 2, 12, 65535));

                itemList.clear();
                itemList.add(new BuildingInstance(1, 10, 6, 1002, 1, 1.0F, 0L, 0L, GameData.getPlayTime() + 300, GameData.getPlayTime() + 10, -1, 0L, 1000));
                itemList.add(new BuildingInstance(2, 16, 4, 1002, 1, 1.0F, 0L, 0L, GameData.getPlayTime() + 300, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(3, 3, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(4, 4, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(5, 5, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(6, 6, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(7, 7, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(8, 8, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(9, 9, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(10, 10, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(11, 11, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(12, 12, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(13, 13, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(14, 14, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(15, 15, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(16, 16, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(17, 17, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(18, 18, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(19, 19, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(20, 20, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(21, 7, 4, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(22, 7, 5, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(23, 7, 6, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(24, 9, 8, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(25, 9, 9, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(26, 9, 10, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(27, 9, 11, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(28, 15, 5, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(29, 15, 6, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(30, 18, 5, 1008, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(31, 3, 8, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(32, 7, 3, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(33, 13, 6, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(34, 18, 2, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
            } else {
                // bonusResult must be non-null here; state 3 is entered from runVisitFlow only
                // after the parse returned non-null.
                FullSync2 fullSync = bonusResult;

                // The whole reply goes through applyServerSave first, then config, settings3 and
                // cells each update the session; visitBonus and defaultMapId are read directly
                // from cells below.
                GameData.applyServerSave(fullSync);
                GameData.setSessionValue(fullSync.config);
                GameData.applySessionImage(fullSync.settings3);
                GameData.applySessionInfo(fullSync.cells);
                // A friend's first visit of the day takes the visit bonus (10) once the town has loaded.
                if (fullSync.cells.visitBonus) {
                    setPendingTarget(10);
                }

                // Buildings are rebuilt from the reply's images alone, so nothing from an earlier
                // visit remains in the list.
                GameData.getBuildingList().clear();

                for (int index = 0; index < fullSync.images.length; index++) {
                    GameData.applyStage(fullSync.images[index]);
                }

                // The item list is cleared once; quests then add items, helps add schedules and
                // maps add updates, in that order, and an empty array leaves its part untouched.
                GameData.getItemList().clear();

                int eventData = 0;
                int i = 0;

                for (i = 0; i < fullSync.quests.length; i++) {
                    GameData.applyItem(fullSync.quests[i]);
                }

                for (eventData = 0; eventData < fullSync.helps.length; eventData += 1) {
                    GameData.applyItemSchedule(fullSync.helps[eventData]);
                }
                for (i = 0; i < fullSync.maps.length; i++) {
                    GameData.applyItemUpdate(fullSync.maps[i]);
                }

                // The visit opens on the map named by cells.defaultMapId; findAvailableMap later
                // compares against this slot.
                GameData.setCurrentSlot(fullSync.cells.defaultMapId);
            }

            // Released in both branches so the parsed reply is not held once copied.
            bonusResult = null;
        }

        // Runs every frame, the entry frame included: each frame adds 10, so for example an
        // overlay at 300 needs 50 frames to reach 800.
        progress = friendDialog.getProgress();
        // At 800 control passes to setupMainScene (5), which keeps stepping the same overlay to
        // 1000 before MAIN.
        if (progress >= 800) {
            setNextScene(5);
        } else {
            friendDialog.setProgress(progress + 10);
        }
    }

    protected void openMainScene() {
        if (isSceneNew()) {
            // With DUMMY_VISIT a failed visit is retried by returning to state 2, which sends 2059
            // again.
            if (FeatureFlags.isEnabled(FeatureFlags.DUMMY_VISIT)) {
                setNextScene(2);
            } else {
                // Otherwise the visit is abandoned: visit info and the visit session are cleared
                // before the error is shown.
                MainActivity.getInstance().clearVisitInfo();
                GameData.resetSession();

                int errorCode = getExtra1();
                // Return state 195 is leaveVisit, which moves the activity to pending scene 5 once
                // the dialog closes.
                createErrorDialog(errorCode, 195, null);
            }
        }
    }

    protected void setupMainScene() {
        if (isSceneNew()) {
            GameTables.loadTables(false);

            SessionInfo sessionInfo = GameData.getSessionInfo();

            // The menu layer is built first because the field layer's constructor takes the menu's
            // controller.
            eventPanel = new VisitMenuLayer();
            cameraNode = new FieldLayer(eventPanel.getController(), GameData.getCurrentStageLevel());

            // SessionInfo.wood drives three menu flags: 3 sets flags 1 and 8, 2 sets flag 2, and
            // any other value clears all three.
            if (sessionInfo.wood == 3) {
                eventPanel.addFlags(1);
            } else {
                eventPanel.removeFlags(1);
            }

            if (sessionInfo.wood == 2) {
                eventPanel.addFlags(2);
            } else {
                eventPanel.removeFlags(2);
            }

            if (sessionInfo.wood == 3) {
                eventPanel.addFlags(8);
            } else {
                eventPanel.removeFlags(8);
            }

            a(eventPanel, 4098);

            if (cameraNode != null) {
                a(cameraNode, 4097);
            }

            // Event walkers are added only now that cameraNode exists; checkCharEventData2 does
            // nothing while it is null.
            checkCharEventData2();

            // The menu's controller listens to the menu layer and takes the field layer as its
            // screen; both layers then enter state 3.
            eventPanel.getController().setListener(eventPanel);

            if (cameraNode != null) {
                eventPanel.getController().setScreen(cameraNode);
            }

            eventPanel.setState(3);

            if (cameraNode != null) {
                cameraNode.setState(3);
            }

            // Flag 1 ends up decided by the building count, since this runs after the wood-based
            // setting above: two or more buildings set it, fewer clear it.
            if (GameData.getBuildingCount() >= 2) {
                eventPanel.addFlags(1);
            } else {
                eventPanel.removeFlags(1);
            }

            if (cameraNode != null) {
                cameraNode.setTouchEnabled(true);
            }

            // Sound ids are loaded before the main background track starts looping.
            SoundIds.loadSounds();
            SoundHelper.playSound(R.raw.bgm_main, true);

            System.gc();
        } else {
            // After the setup frame, each frame adds 10 to the overlay until 1000; then the
            // overlay is removed and nulled.
            int progress = friendDialog.getProgress();
            if (progress >= 1000) {
                a(friendDialog, true);
                friendDialog = null;
                System.gc();

                // A pending target set while loading wins over MAIN; prepareLoad sets 10 when
                // cells.visitBonus is true, so the bonus request runs first. Clearing it right
                // after means it is used once.
                if (getPendingTarget() != 0) {
                    setNextScene(getPendingTarget());
                    setPendingTarget(0);
                } else {
                    setNextScene(6);
                }
            } else {
                friendDialog.setProgress(progress + 10);
            }
        }
    }

    protected void handleMessages() {
        int requirement;

        // Entry resets the menu state and flags and releases every held reply, so MAIN never
        // carries a reply from an earlier flow into the next one.
        if (isSceneNew()) {
            SessionInfo sessionInfo = GameData.getSessionInfo();
            dataLoaded = false;

            eventPanel.setState(3);

            if (cameraNode != null) {
                cameraNode.setState(3);
            }

            if (sessionInfo.wood == 3) {
                eventPanel.addFlags(1);
            } else {
                eventPanel.removeFlags(1);
            }

            if (sessionInfo.wood == 2) {
                eventPanel.addFlags(2);
            } else {
                eventPanel.removeFlags(2);
            }

            if (sessionInfo.wood == 3) {
                eventPanel.addFlags(8);
            } else {
                eventPanel.removeFlags(8);
            }

            // Flag 4 tracks two or more buildings, set or cleared on each entry into MAIN.
            if (GameData.getBuildingCount() >= 2) {
                eventPanel.addFlags(4);
            } else {
                eventPanel.removeFlags(4);
            }

            // The toggle follows canVisit, which can only turn false inside the good period.
            eventPanel.setToggleEnabled(canVisit());
            bonusResult = null;
            friendListResult = null;
            rankingResult = null;
            friendList = null;
            boardResult = null;
            commentResult = null;
            friendProfile = null;
            eventResult = null;
            friendRelation = null;
            baseResult = null;
            friendGifts = null;
            profileResult = null;
            friendList2 = null;
            rewardData = null;
            noticeResult = null;
            cropResult = null;
            boardPage = null;
            detailInfo = null;
            deleteResult = null;
            rankingDetail = null;
            cropPresentData = null;
            System.gc();
            // Only logs; isNetworkRequired returns false in this class, so this branch and the
            // 3000 case below do nothing unless a subclass overrides it.
            if (HttpRequests.isAvailable() && peekBackMessage() == null && isNetworkRequired()) {
                DebugLog.debug(TAG, "call checkFlagData()");
            }
        } else {
            // The back queue is drained before the UI queue; 1011 and 1012 are the replies to the
            // help request sent by requestFriendHelp.
            while (peekBackMessage() != null) {
                Message message = pollBackMessage();
                switch (message.what) {
                    case 1011:
                    case 1012:
                        handleMessage(message);

                        break;
                    // A 3000 message ends this frame's handling early when isNetworkRequired is
                    // true, skipping the UI queue below.
                    case 3000:
                        if (isNetworkRequired()) {
                            DebugLog.debug(TAG, "receive checkFlagData()");

                            return;
                        }

                        break;
                    default:
                        break;
                }
            }

            // The event id on the menu is refreshed every MAIN frame from GameData's current
            // activity.
            updateEventPanel();

            // Debug auto-visit: once the scene time in MAIN reaches 150, the scene jumps to
            // RANKING_CONNECT (96) to pick another town.
            if (FeatureFlags.isEnabled(FeatureFlags.DUMMY_VISIT) && getSceneTime() >= 150L) {
                setNextScene(96);

                return;
            }

            // UI messages from the menu and field; each case either opens a flow by setting a next
            // state or, for 6, acts in place.
            while (peekMessage() != null) {
                Message message = pollMessage();

                switch (message.what) {
                    case 5:
                        setNextScene(133);
                        break;
                    // 6 is a tap on building arg1: help is requested only when that building has
                    // status 5 and isItemUsable agrees, which also needs wood 3 and a free session
                    // slot.
                    case 6:
                        pageIndex = message.arg1;

                        BuildingInstance friendCharacter = GameData.findItemById(pageIndex);
                        if (friendCharacter != null && friendCharacter.getStatus() == 5 && isItemUsable(pageIndex)) {
                            requestFriendHelp();
                        }

                        break;
                    case 16:
                        setNextScene(95);
                        break;
                    // 18 opens the gift list only when checkRequirement returns 0; otherwise its
                    // code (11 when the player has no type-3 rewards) is shown by GIFT_ERROR
                    // (141).
                    case 18:
                        requirement = checkRequirement(targetUserId);
                        if (requirement == 0) {
                            setNextScene(140);
                        } else {
                            setExtra1(requirement);
                            setNextScene(141);
                        }

                        break;
                    // 22 opens the current event through routeEventAction (146), which picks the
                    // event dialog by the activity's count.
                    case 22:
                        setNextScene(146);
                        break;
                    case 30:
                        setNextScene(103);
                        break;
                    // 33 goes to RETURN_CONFIRM (194), which moves straight on to leaveVisit.
                    case 33:
                        setNextScene(194);
                        break;
                    // 34 opens the friend dialog hub (13), the return point of most friend
                    // sub-flows.
                    case 34:
                        setNextScene(13);
                        break;
                    // 35, 36 and 37 share one path: the code is kept in actionCode so
                    // dispatchByStatus (78) can choose between accept and reject when wood is 2.
                    case 35:
                    case 36:
                    case 37:
                        actionCode = message.what;
                        setNextScene(78);
                        break;
                    // 38 opens the visited player's board: boardOwnerId becomes the visited
                    // sessionId before the terms check in state 105.
                    case 38:
                        boardOwnerId = GameData.getSessionInfo().sessionId;
                        setNextScene(105);
                        break;
                    // 39 sends a good only inside the good period (flagsB); otherwise it shows the
                    // period dialog (145), which then prints the period's start and end.
                    case 39:
                        if (GameData.getSessionInfo().flagsB) {
                            setNextScene(142);
                        } else {
                            setNextScene(145);
                        }
                        break;
                    // 40 always shows the period dialog, in or out of the good period.
                    case 40:
                        setNextScene(145);
                        break;
                    // 1001 on this queue shows an error for whatever code is in extra1 and returns
                    // to MAIN (6).
                    case 1001:
                        int errorCode = getExtra1();
                        createErrorDialog(errorCode, 6, null);
                        break;
                    // 2001 opens the exit confirmation (196).
                    case 2001:
                        setNextScene(196);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void requestFriendHelp() {
        // Spends one help slot and pauses the building locally before the server answers;
        // openFriendDialog gives the slot back and unpauses buildings if the request fails.
        SessionInfo sessionInfo = GameData.getSessionInfo();
        sessionInfo.slots--;
        // pageIndex must name an existing building; handleMessages checks this before its own
        // call.
        GameData.findItemById(pageIndex).paused = true;

        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        // friend_id is the visited player's sessionId, and index is the building id taken from
        // message 6.
        bundle.putString("friend_id", sessionInfo.sessionId);
        bundle.putInt("index", pageIndex);

        // The reply is not awaited here; MAIN's back-queue loop passes 1011 and 1012 to
        // handleMessage while the town stays interactive.
        sendBundle(2071, bundle);
    }

    protected void applyMapData() {
        // Applies a successful assist reply: helped buildings are unpaused, their tiles redrawn
        // and item sprites shown, then the user settings are applied after being raised to the
        // local values.
        SyncData2 syncData2 = friendListResult;

        GameData.applyMasterSnapshot(syncData2.profile);

        BuildingInstance buildingInstance;

        for (int i = 0; i < syncData2.entries.length; i++) {
            // The instance is looked up before applyItem, and it must exist in the item list
            // because paused is written on it afterwards.
            buildingInstance = GameData.findItemById(syncData2.entries[i].userBuildingId);
            GameData.applyItem(syncData2.entries[i]);
            buildingInstance.paused = false;
        }

        for (int j = 0; j < syncData2.cells.length; j++) {
            com.jalrimex.town.data.Session session = syncData2.cells[j];
            BuildingInstance building = GameData.findItemById(session.slot);

            // handleDj runs before the tile is redrawn, and the redraw uses the same cell's end,
            // last and start values cast to int, plus the building's profitAmp.
            GameData.handleDj(syncData2.cells[j]);
            cameraNode.showFieldTile(session.slot);
            cameraNode.drawBuildingScaled((int) session.end, (int) session.last, (int) session.start, building.profitAmp, building);

            // A status above 0 means an item was obtained; it is logged and shown as a sprite row
            // whose last argument is 2 while a campaign runs and 1 otherwise.
            if (session.status > 0) {
                DebugLog.warn(TAG, "アイテム入手：" + session.status);

                if (GameData.isCampaignRunning()) {
                    cameraNode.addSpritesRow(session.slot, session.status, 2);
                } else {
                    cameraNode.addSpritesRow(session.slot, session.status, 1);
                }
            }
        }

        for (int j = 0; j < syncData2.crops.length; j++) {
            GameData.applyReward(syncData2.crops[j]);
        }

        TownObject townObject = GameData.getUserInfo();
        // Level, totalExp and money are each raised to at least the local level, cost and income
        // before the settings are applied, so this reply never lowers them; for example reply
        // money 900 with local income 1000 applies 1000.
        if (syncData2.settings.level < townObject.level) {
            syncData2.settings.level = townObject.level;
        }

        if (syncData2.settings.totalExp < townObject.cost) {
            syncData2.settings.totalExp = townObject.cost;
        }

        if (syncData2.settings.money < townObject.income) {
            syncData2.settings.money = townObject.income;
        }

        GameData.applyUserSettings(syncData2.settings);
    }

    protected void openFriendDialog() {
        // Rolls back requestFriendHelp: every item in the list is unpaused, not only the tapped
        // building, and the spent slot is returned.
        Iterator items = GameData.getItemList().iterator();

        while (items.hasNext()) {
            BuildingInstance buildingInstance = (BuildingInstance) items.next();
            buildingInstance.paused = false;
        }

        GameData.getSessionInfo().slots++;

        ErrorDialog errorDialog = ErrorDialog.getInstance();
        getExtra1();

        // The message is fixed (text_window_144) whatever code extra1 holds; sendCode(7) is the
        // same code createErrorDialog uses for a plain ErrorDialog.
        errorDialog.setMessageId(R.string.text_window_144);
        errorDialog.setListener(new ExitMessageListener(this));

        a.a.f.b.f().m();
        sendCode(7);
    }

    protected void requestFriendData() {
        boolean success;
        String error;
        String data;

        // The pending target is set on every frame, so closeDialog (12) returns to MAIN after a
        // failure.
        setPendingTarget(6);

        if (isSceneNew()) {
            // friend_id is the visited player's sessionId, as in the help request.
            String friendId = GameData.getSessionInfo().sessionId;
            Bundle arguments = new Bundle();

            arguments.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            arguments.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            arguments.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            arguments.putString("friend_id", friendId);

            sendBundle(2070, arguments);
        } else {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle bundle = message.getData();

                switch (message.what) {
                    case 1000:
                        success = bundle.getBoolean("result");
                        error = bundle.getString("error");
                        data = bundle.getString("data");

                        if (success) {
                            // The parsed reward goes to rewardData for showRewardDialog (11).
                            rewardData = ResponseParser.parseVisitReward(data);
                            if (rewardData != null) {
                                setNextScene(11);
                            } else {
                                setNextScene(12);
                                setExtra1(-1);
                            }
                        } else {
                            lastError = ResponseParser.parseErrorData(data);

                            setNextScene(12);
                            setExtra1(resolveName(error));
                        }

                        break;
                    case 1001:
                        setNextScene(12);
                        setExtra1(-3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void showRewardDialog() {
        // Runs once on entry: the reward is applied and the dialog opened, after which this state
        // waits for the BonusDialog listener.
        if (isSceneNew()) {
            Dialogue dialogue = rewardData;
            SessionInfo sessionInfo = GameData.getSessionInfo();

            GameData.applyServerSave(dialogue);
            GameData.applySessionInfo(dialogue.prompt);
            GameData.handleGc(dialogue.choice);

            // level2 is cleared locally once the reward is applied; closeDialog clears it too on
            // failure.
            sessionInfo.level2 = false;

            BonusDialog bonusDialog = BonusDialog.getInstance();
            bonusDialog.setTitleId(R.string.text_windowname_16);
            // text_window_116 is filled with the visited player's username.
            bonusDialog.setMessage(getContext().getString(R.string.text_window_116, new Object[]{sessionInfo.username}));
            bonusDialog.setCancelable(true);
            bonusDialog.setBonusType(0);
            // The bonus count comes from the reply's choice.end, the same object passed to
            // handleGc above.
            bonusDialog.setBonusCount(dialogue.choice.end);
            bonusDialog.setListener(new MenuListener(this));

            a.a.f.b.f().m();
            // 98 is also the code showInviteRewardDialog sends for a BonusDialog.
            sendCode(98);
        }
    }

    protected void closeDialog() {
        if (isSceneNew()) {
            // A failed bonus request also clears level2 before the error is shown; the dialog
            // returns to the pending target, 6 as set by requestFriendData.
            GameData.getSessionInfo().level2 = false;

            int errorNumber = getExtra1();
            int nextTarget = getPendingTarget();

            createErrorDialog(errorNumber, nextTarget, null);
        }
    }

    protected void openOptions() {
        if (isSceneNew()) {
            FriendDialog dialog = FriendDialog.getInstance();
            Bundle arguments = dialog.getArgs();

            // The hub makes itself the pending target, so list and action states that end with
            // getPendingTarget come back here.
            setPendingTarget(getCurrentSceneId());
            // dataLoaded tells the friend dialog whether to fetch again, and is consumed here so
            // the next opening does not refresh without cause.
            arguments.putBoolean("update", dataLoaded);
            dataLoaded = false;

            dialog.setListener(new ItemSelectionHandler(this));
            a.a.f.b.f().m();
            sendCode(108);
        }
    }
	/**
	 * Visit scene driven by a numbered state machine: update() maps getCurrentSceneId() to a handler. Each
	 * server call uses three states: request, apply and failure (14/15/16, 20/21/22, 23/24/25,
	 * 26/27/28). The request state sets extra1 before entering the failure state, and the failure
	 * state hands extra1 to createErrorDialog.
	 */

	public int mode = 0;
	public int pendingIndex = -1;
	/**
	 * Display name of targetUserId, filled by the modules and by report lookups, and used in
	 * confirmation texts such as text_window_341.
	 */
	public String friendName = null;
	/**
	 * Taken from the selected report's level and round-tripped through FriendPresentModule.flag
	 * and MessageInputModule.retryCount.
	 */
	public long friendLevel = 0;
	/**
	 * Holds the selected report id: GameData2.findSlotById looks it up, and 2123 and 2125 send it
	 * as report_id.
	 */
	public int friendCount = -1;
	/** 訪問情報 */
	public String extraInfo = null;
	public int menuState = -1;
	/**
	 * Event key set by routeEventAction from the current activity's name (null when there is none)
	 * and sent with the event requests.
	 */
	public String eventId = null;
	public String selectedId = null;
	/**
	 * Draft text for board posts and gift messages; the post handlers null it after the server
	 * accepts a post.
	 */
	public String message = null;
	public int limit = 0;
	public int count = 0;
	public Object visitInfo = null;
	public Object fieldInfo = null;
	/**
	 * Holds the 2062 friend-list reply (parsed by parseFriendMaxRow) between states 14 and 15.
	 */
	public Purchase rankingResult = null;
	public Object giftInfo = null;
	public Object helpResult = null;
	public HelpList helpList = null;
	public Object boardList = null;
	public Object boardPostResult = null;
	public Object messageList = null;
	public Object bonusInfo = null;
	public Object harvestResult = null;
	public BuildingInfo buildingInfo = null;
	/**
	 * Parsed 2069 reply; both requestFriendProfile (20) and loadToolList (92) write it.
	 */
	public ItemList friendList2 = null;
	public Object decorationInfo = null;
	public Object townInfo = null;
	public EventInfo eventInfo = null;
	public Object thanksResult = null;
	public Object commentList = null;
	public Object friendRequestResult = null;
	public Object friendAcceptResult = null;
	public Object friendRejectResult = null;
	public Object clearResult = null;
	/**
	 * Map-change reply (parseDestMap) held between handleMapResponse (135) and clearEventData
	 * (136).
	 */
	public Village favoriteResult = null;
	public Object commentDeleteResult = null;
	public Object tradeInfo = null;
	public Object tweetResult = null;
	/**
	 * 2133 reply held between requestTargetUserInfo (23) and applyTargetUserInfo (24).
	 */
	public Offset actionResult = null;
	public Object blockResult = null;
	public Object reportResult = null;

	/**
	 * ステート：フレンド一覧取得
	 */
	protected void requestVisitList() {
		// 初回時
		if (isSceneNew()) {
			// フレンドダイアログの取得範囲
			final FriendDialog dialog = FriendDialog.getInstance();
			// Bundle.getInt returns 0 for a key never put, so the dialog must set get_offset and
			// get_num before this state runs.
			final int offset = dialog.getArgs().getInt("get_offset");
			final int num = dialog.getArgs().getInt("get_num");
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			param.putInt("offset", offset);
			param.putInt("row_count", num);
			// The server returns the page as rows starting at offset.
			this.sendBundle(2062, param);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");
					if (SUCCESS) {
						// A successful reply with a body that does not parse still leads to state
						// 16.
						this.rankingResult = ResponseParser.parseFriendMaxRow(RESPONSE);
						// 解析に成功
						if (null != this.rankingResult) {
							this.setNextScene(15);
							// 解析に失敗
						} else {
							this.setNextScene(16);
							this.setExtra1(-1);
						}
						// 失敗
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(16);
						this.setExtra1(this.resolveName(STATUS));
					}
				} break;

				// 接続失敗
				case 1001: {
					this.setNextScene(16);
					this.setExtra1(-3);
				} break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * ステート：表示取得
	 */
	protected void applyVisitList() {
		/* フレンドの更新 */
		final Purchase bonus = this.rankingResult;
		// This state is reached only after state 14 parsed a non-null result, so bonus and
		// bonus.goods are assumed present. The item list is cleared first so it holds only this
		// reply; price is the friend total (max_row_count).
		GameData.applyServerSave(bonus);
		GameData2.clearItems();
		for (int i = 0 ; i < bonus.goods.length ; ++ i) {
			GameData2.upsertItem(bonus.goods[i]);
		}
		GameData2.setTime(bonus.price);

		// 解放
		this.rankingResult = null;

		// 初期化に成功
		this.sendCode(110);
		// Returns to whichever state set the pending target, 13 when the hub started the load.
		this.setNextScene(this.getPendingTarget());
	}

	/**
	 * ステート：失敗
	 */
	protected void waitForVisitList() {
		if (isSceneNew()) {
			// The partly loaded list is cleared before the error is shown, so the dialog does not
			// keep rows from an earlier page.
			GameData2.clearItems();
			this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
		}
	}
	protected void runFriendDialog() {
		// Fetched on every frame because the module runs on every frame this state is current, not
		// only on entry.
		final FriendPresentModule module = FriendPresentModule.getInstance();

		// 初回のみ
		if (isSceneNew()) {
			// targetUserId must name an entry in the loaded friend list, since friend is
			// dereferenced right away.
			final FriendEntry friend = GameData2.findItemByName(this.targetUserId);
			// データの引継ぎ
			module.bindScene(this);
			module.targetUserId = friend.name;
			module.friendName = friend.label;
			module.flag = friend.level;
			// 進入処理
			module.itemNum = this.mode;
			module.itemId = this.itemId;
			module.message = this.message;
			module.eventId = this.eventId;
			module.reportId = this.friendCount;
			module.step = 0;
		}

		// 更新
		module.a(0.0F);

		// 終了時
		if (module.getLastAction() != 0) {
			// The copy-back runs after setNextScene, but the next state only runs on the following
			// pass of a(float), so it sees the updated fields.
			switch (module.getLastAction()) {
			// -1 leads to openShop (197), which sends the activity to pending scene 8.
			case -1: {
				this.setNextScene(197);
			} break;
			default: {
				this.setNextScene(13);
			} break;
			}
			// フレンドパラメータのみ取り出す
			this.targetUserId = module.targetUserId;
			this.friendName = module.friendName;
			this.friendLevel = module.flag;
			this.mode = module.itemNum;
			this.itemId = module.itemId;
			this.message = module.message;
			this.eventId = module.eventId;
			this.friendCount = module.reportId;
			module.reset();
		}
	}
	/**
	 * ステート：エラー表示後にステート6へ戻る
	 */
	protected void showVisitError() {
		if (isSceneNew()) {
			// Return state 6 is fixed here instead of the pending target.
			this.createErrorDialog(this.getExtra1(), 6, null);
		}
	}
	/**
	 * ステート：確認ダイアログ表示
	 */
	protected void showVisitConfirmDialog() {
		// 初回のみ
		if (isSceneNew()) {
			final MessageDialog dialog = MessageDialog.getInstance();

			// Also requires targetUserId to be in the loaded list, because friend.label is read
			// directly.
			final FriendEntry friend = GameData2.findItemByName(this.targetUserId);
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessage(this.getContext().getString(R.string.text_window_109, friend.label));
			dialog.setButtons(2);
			dialog.setCancelable(true);
			// The listener picks the next state; this method only opens the dialog.
			dialog.setListener(new ConfirmDeclineHandler(this));

			// 表示
			Engine.getInstance().pause();
			// sendCode(3) follows the engine pause, as for every MessageDialog in this class.
			this.sendCode(3);
		}
	}
	/**
	 * ステート：フレンド情報取得
	 */
	protected void requestFriendProfile() {
		// 初回時
		if (isSceneNew()) {
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			param.putString("friend_id", this.targetUserId);
			// Request 2069 for one friend, the same code loadToolList uses for the visited player.
			this.sendBundle(2069, param);
			// プログレスダイアログの表示
			final ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			// sendCode(1) follows the progress dialog setup, and every reply path below sends 2.
			this.sendCode(1);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					// A 1000 reply ends with sendCode(2) after its block, whether it succeeded or
					// not.
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");

					// 成功時
					if (SUCCESS) {
						// friendList2 stays set after the apply state; nothing nulls it until
						// MAIN's entry or c().
						this.friendList2 = ResponseParser.parseFriendBoard(RESPONSE);
						// 解析成功
						if (this.friendList2 != null) {
							this.setNextScene(21);
						// 解析失敗
						} else {
							this.setNextScene(22);
							this.setExtra1(-1);
						}
					// 失敗時
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(22);
						this.setExtra1(this.resolveName(STATUS));
					}
				} this.sendCode(2); break;

				// 接続失敗
				case 1001: {
					this.setNextScene(22);
					this.setExtra1(-3);
					this.sendCode(2);
				} break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * ステート：表示取得
	 */
	protected void applyFriendProfile() {
		/* フレンドの更新 */
		final ItemList bonus = this.friendList2;
		GameData.applyServerSave(bonus);
		// Each item is applied as a session update.
		for (int i = 0 ; i < bonus.items.length ; ++ i) {
			GameData.applySessionUpdate(bonus.items[i]);
		}


		// 初期化に成功
		this.dataLoaded = true;
		// Returns straight to 13 instead of the pending target, with dataLoaded set so the hub
		// refreshes.
		this.setNextScene(13);
	}
	/**
	 * ステート：失敗
	 */
	protected void waitForFriendProfile() {
		if (isSceneNew()) {
			// dataLoaded is set on failure as well, so the hub refreshes either way.
			this.dataLoaded = true;
			this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
		}
	}
	/**
	 * フレンド状態確認
	 */
	protected void requestTargetUserInfo() {
		// 初回時
		if (isSceneNew()) {
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			// target_user_id is sent as a one-element array.
			param.putStringArray("target_user_id", new String[] { this.targetUserId });
			this.sendBundle(2133, param);
			// プログレスダイアログの表示
			final ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			this.sendCode(1);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");
					if (SUCCESS) {
						// The reply is parsed by parseMaxRowOnly3 into actionResult.
						this.actionResult = ResponseParser.parseMaxRowOnly3(RESPONSE);
						// 解析に成功
						if (null != this.actionResult) {
							this.setNextScene(24);
							// 解析に失敗
						} else {
							this.setNextScene(25);
							this.setExtra1(-1);
						}
						// 失敗
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(25);
						this.setExtra1(this.resolveName(STATUS));
					}
				} this.sendCode(2); break;
				// 接続失敗
				case 1001: {
					this.setNextScene(25);
					this.setExtra1(-3);
					this.sendCode(2);
				} break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * ステート：表示取得
	 */
	protected void applyTargetUserInfo() {
		/* フレンドの更新 [行動フレンドのステータス] */
		GameData.applyServerSave(this.actionResult);

		// 初期化に成功
		this.dataLoaded = true;
		// Only the server-save part of the reply is applied before returning to 13 with a refresh.
		this.setNextScene(13);
	}
	/**
	 * ステート：失敗
	 */
	protected void waitForTargetUserInfo() {
		if (isSceneNew()) {
			// As in state 22, a failure still marks the hub for refresh.
			this.dataLoaded = true;
			this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
		}
	}
	/**
	 * フレンド状態確認
	 */
	protected void requestTargetUserStatus() {
		// 初回時
		if (isSceneNew()) {
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			param.putStringArray("target_user_id", new String[] { this.targetUserId });
			// Same request code as sendTargetUserList (29) but with one target; both land in
			// states 27 and 28.
			this.sendBundle(2134, param);
			// プログレスダイアログの表示
			final ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			this.sendCode(1);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");
					if (SUCCESS) {
						// inviteData is shared with sendTargetUserList, since both flows parse the
						// same reply type.
						this.inviteData = ResponseParser.parseMaxRowE(RESPONSE);
						// 解析に成功
						if (null != this.inviteData) {
							this.setNextScene(27);
							// 解析に失敗
						} else {
							this.setNextScene(28);
							this.setExtra1(-1);
						}
						// 失敗
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(28);
						this.setExtra1(this.resolveName(STATUS));
					}
				} this.sendCode(2); break;
				// 接続失敗
				case 1001: {
					this.setNextScene(28);
					this.setExtra1(-3);
					this.sendCode(2);
				} break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public int resolveName(final String status) {
		// Plain delegate; the mapping from error string to code lives in the superclass.
		return super.resolveName(status);
	}
	/**
	 * デフォルトのエラーダイアログを作成する。
	 * @param listener 通知先リスナー
	 * @return エラーダイアログ
	 */
	protected ErrorDialog createErrorDialog(final int serial, final int status, final DialogListener listener) {
		// True only when the support details carry a non-empty language string, the same value
		// onDialogResult sends as "url" with 3009.
		boolean buttonEnabled = false;
		final Context context = this.getContext();
		// Reads lastError as the failing state left it; only onDialogResult clears it.
		final Profile profile = this.lastError;
		DebugLog.debug("VisitScene", "createDefaultErrorDialog(" + serial + ", " + status + ")");
		// 通信種別ごとにダイアログを作り分けておく
		final ErrorDialog dialog;
		int code;
		// 4009 selects SupportErrorDialog with send code 209; every other serial uses ErrorDialog
		// with code 7.
		switch (serial) {
		case 4009: {
			dialog = SupportErrorDialog.getInstance();
			code = 209;
		} break;
		default: {
			dialog = ErrorDialog.getInstance();
			code = 7;
		} break;
		}

		// サポートダイアログのみ中身が特殊
		String title = "";
		String content = "";
		String buttonText = "";
		// Support texts come from lastError.details: name, bio and country become the title, body
		// and button label through TextureLoader.
		if (serial == 4009 && profile != null) {
			final Details details = profile.details;
			title = TextureLoader.getString(context, details.name);
			content = TextureLoader.getString(context, details.bio);
			buttonText = TextureLoader.getString(context, details.country);
			buttonEnabled = details.language != null && details.language.length() > 0;
		}
		// テキスト取り出し
		title = title.length() <= 0 ? this.windowTitleFor(serial) : title;
		content = content.length() <= 0 ? this.textForWindow(serial) : content;
		buttonText = buttonText.length() <= 0 ? TextureLoader.getString(context, "text_buttun_42") : buttonText;

		dialog.setTitle(title);
		dialog.setMessage(content);
		if (dialog instanceof SupportErrorDialog) {
			final SupportErrorDialog dialog2 = (SupportErrorDialog)dialog;
			dialog2.setButtonText(buttonText);
			dialog2.setButtonEnabled(buttonEnabled);
		}
		// Without a caller listener, ArgsDismissListener is built with the serial and the return
		// state.
		dialog.setListener(listener == null ? new ArgsDismissListener(this, serial, status) : listener);
		this.sendCode(code);
		Engine.getInstance().pause();
		return dialog;
	}
	@Override
	public void a() {
		super.a();
		// The overlay is created on entry, so prepareLoad can step its progress on the first
		// visit.
		this.friendDialog = new LoginLayer(300, 1);
		this.pushScene(this.friendDialog, 12288);
		Engine.getInstance().setMode(1);
		// State 1 is queued so the first update starts the visit.
		this.setNextScene(1);

		DebugLog.debug("VisitScene", "onEnter()");
	}
	@Override
	public void a(float delta) {
		// 一時停止中、または初回でフォーカスが無い間は処理しない
		if (!this.isPaused() && (this.getPreviousSceneId() != 0 || Engine.getInstance().getActivity().hasWindowFocus())) {
			// ステート変更がなくなるまで処理する
			do {
				// Loops so several states can run in one frame: a handler that sets a next state
				// triggers another pass at once, and one that sets nothing ends the loop for this
				// frame.
				if (this.getNextSceneId() != 0) {
					// The soft keyboard is hidden on every state switch.
					InputHelper.hideSoftInput(MainActivity.getInstance().contentView);
					this.switchScene();
					DebugLog.debug("VisitScene", "changeState(" + this.getLabel(this.getPreviousSceneId()) + " -> " + this.getLabel(this.getCurrentSceneId()) + ")");
				}
				// Ids match the STATES array; for example 14 is FRIEND_LIST_CONNECT, handled by
				// requestVisitList.
				switch (this.getCurrentSceneId()) {
				case 1:
					beginVisit();
					break;
				case 2:
					runVisitFlow();
					break;
				case 3:
					prepareLoad();
					break;
				case 4:
					openMainScene();
					break;
				case 5:
					setupMainScene();
					break;
				case 6:
					handleMessages();
					break;
				case 7:
					requestFriendHelp();
					break;
				case 8:
					applyMapData();
					break;
				case 9:
					openFriendDialog();
					break;
				case 10:
					requestFriendData();
					break;
				case 11:
					showRewardDialog();
					break;
				case 12:
					closeDialog();
					break;
				case 13:
					openOptions();
					break;
				case 14:
					requestVisitList();
					break;
				case 15:
					applyVisitList();
					break;
				case 16:
					waitForVisitList();
					break;
				case 17:
					runFriendDialog();
					break;
				case 18:
					showVisitError();
					break;
				case 19:
					showVisitConfirmDialog();
					break;
				case 20:
					requestFriendProfile();
					break;
				case 21:
					applyFriendProfile();
					break;
				case 22:
					waitForFriendProfile();
					break;
				case 23:
					requestTargetUserInfo();
					break;
				case 24:
					applyTargetUserInfo();
					break;
				case 25:
					waitForTargetUserInfo();
					break;
				case 26:
					requestTargetUserStatus();
					break;
				case 27:
					useAvatarAndContinue();
					break;
				case 28:
					resendAvatarRequest();
					break;
				case 29:
					sendTargetUserList();
					break;
				case 30:
					showTownDialog();
					break;
				case 31:
					requestFriendList();
					break;
				case 32:
					applyFriendList();
					break;
				case 33:
					clearFriendsAndContinue();
					break;
				case 34:
					showFriendSearch();
					break;
				case 35:
					showBoardSearch();
					break;
				case 36:
					searchUsers();
					break;
				case 37:
					clearInviteList();
					break;
				case 38:
					reloadInviteList();
					break;
				case 39:
					requestPageData();
					break;
				case 40:
					adjustPageOffset();
					break;
				case 41:
					reloadPage();
					break;
				case 42:
					applyPendingAction();
					break;
				case 43:
					sendInviteBonus();
					break;
				case 44:
					showInviteRewardDialog();
					break;
				case 45:
					showInviteBonusError();
					break;
				case 46:
					runFriendEditDialog();
					break;
				case 47:
					showDeleteFriendConfirm();
					break;
				case 48:
					showRemoveFriendDialog();
					break;
				case 49:
					requestFriendDetail();
					break;
				case 50:
					showRequestDialog();
					break;
				case 51:
					reloadDetail();
					break;
				case 52:
					showBlockConfirm();
					break;
				case 53:
					requestFriendInfo();
					break;
				case 54:
					showItemListDialog();
					break;
				case 55:
					resendProfileRequest();
					break;
				case 56:
					requestReportInfo();
					break;
				case 57:
					showDetailDialog();
					break;
				case 58:
					resendReportRequest();
					break;
				case 59:
					processRequestQueue();
					break;
				case 60:
					resendQueueRequest();
					break;
				case 61:
					showSelectionDialog();
					break;
				case 62:
					requestSelectionData();
					break;
				case 63:
					consumeSelectedItems();
					break;
				case 64:
					resendSelectionRequest();
					break;
				case 65:
					sendMailReport();
					break;
				case 66:
					returnToMainState();
					break;
				case 67:
					resendMailRequest();
					break;
				case 68:
					checkAuthAndSync();
					break;
				case 69:
					sendGaibuMessage();
					break;
				case 70:
					showConfirmDialog();
					break;
				case 71:
					resendConfirmRequest();
					break;
				case 72:
					checkPurchaseAndSync();
					break;
				case 73:
					sendPurchaseMessage();
					break;
				case 74:
					showPurchaseConfirmDialog();
					break;
				case 75:
					resendPurchaseRequest();
					break;
				case 76:
					showInputDialog();
					break;
				case 77:
					openMainWithFriend();
					break;
				case 78:
					dispatchByStatus();
					break;
				case 79:
					confirmFriendRemoval();
					break;
				case 80:
					loadItemList();
					break;
				case 81:
					confirmItemList();
					break;
				case 82:
					setRelationLevel();
					break;
				case 83:
					confirmRelationChange();
					break;
				case 84:
					loadStockList();
					break;
				case 85:
					processStockList();
					break;
				case 86:
					setBlockStatus();
					break;
				case 87:
					confirmBlock();
					break;
				case 88:
					loadGiftList();
					break;
				case 89:
					confirmGiftList();
					break;
				case 90:
					setTrustLevel();
					break;
				case 91:
					confirmTrustChange();
					break;
				case 92:
					loadToolList();
					break;
				case 93:
					confirmToolList();
					break;
				case 94:
					setStatusLevel();
					break;
				case 95:
					requestReward();
					break;
				case 96:
					loadRanking();
					break;
				case 97:
					applyRanking();
					break;
				case 98:
					showRankingError();
					break;
				case 99:
					loadEventRanking();
					break;
				case 100:
					applyEventRanking();
					break;
				case 101:
					showEventRankingError();
					break;
				case 102:
					visitUser();
					break;
				case 103:
					openFriendDialog2();
					break;
				case 104:
					openScene16();
					break;
				case 105:
					openMessageCompose();
					break;
				case 106:
					showMessageDeleteConfirm();
					break;
				case 107:
					openBoardPost();
					break;
				case 108:
					requestBoardPage();
					break;
				case 109:
					refreshBoard();
					break;
				case 110:
					openRequestPage();
					break;
				case 111:
					openProfileFromMail();
					break;
				case 112:
					prepareFriendInvite();
					break;
				case 113:
					submitBoardMessage();
					break;
				case 114:
					confirmDeleteMessage();
					break;
				case 115:
					retryDeleteMessage();
					break;
				case 116:
					openReadOnlyView();
					break;
				case 117:
					confirmReply();
					break;
				case 118:
					showWarningDialog();
					break;
				case 119:
					fetchBoardEntry();
					break;
				case 120:
					removeGroupEntry();
					break;
				case 121:
					retryRemoveGroup();
					break;
				case 122:
					showMemberDetail();
					break;
				case 123:
					openSettingsPage();
					break;
				case 124:
					returnToMain();
					break;
				case 125:
					retryFetchDetail();
					break;
				case 126:
					confirmRemoveBoard();
					break;
				case 127:
					requestRename();
					break;
				case 128:
					sendBoardPost();
					break;
				case 129:
					finishDeleteMessage();
					break;
				case 130:
					retryPostMessage();
					break;
				case 131:
					showReadOnlyView();
					break;
				case 132:
					showConfirmDialog3();
					break;
				case 133:
					findAvailableMap();
					break;
				case 134:
					startLoadingTimer();
					break;
				case 135:
					handleMapResponse();
					break;
				case 136:
					clearEventData();
					break;
				case 137:
					finishWithCode138();
					break;
				case 138:
					initWorldLayers();
					break;
				case 139:
					finishLoading();
					break;
				case 140:
					syncNavigationState();
					break;
				case 141:
					finishWithCode6();
					break;
				case 142:
					handleEventResponse();
					break;
				case 143:
					showEventCountDialog();
					break;
				case 144:
					finishAfterNotice();
					break;
				case 145:
					showPeriodDialog();
					break;
				case 146:
					routeEventAction();
					break;
				case 147:
					openEventPage();
					break;
				case 148:
					requestEventList();
					break;
				case 149:
					applyVisitData();
					break;
				case 150:
					refreshVisit();
					break;
				case 151:
					sendGiftRequest();
					break;
				case 152:
					sendItemToUser();
					break;
				case 153:
					showItemConfirm();
					break;
				case 154:
					retryVisit();
					break;
				case 155:
					sendMessageToFriend();
					break;
				case 156:
					sendGiftWithMessage();
					break;
				case 157:
					sendFlyer();
					break;
				case 158:
					showConfirmDialog2();
					break;
				case 159:
					retryRequest();
					break;
				case 160:
					openMessageBox();
					break;
				case 161:
					showNoticeDialog();
					break;
				case 162:
					checkCoinPurchase();
					break;
				case 163:
					useCoin();
					break;
				case 164:
					purchaseProduct();
					break;
				case 165:
					showItemPopup();
					break;
				case 166:
					refreshPage();
					break;
				case 167:
					loadItemList2();
					break;
				case 168:
					applyPageList();
					break;
				case 169:
					reloadPage2();
					break;
				case 170:
					refreshFromRecord();
					break;
				case 171:
					syncDialogState();
					break;
				case 172:
					showReportConfirm();
					break;
				case 173:
					handleReportResponse();
					break;
				case 174:
					showEventDetailDialog();
					break;
				case 175:
					finishCurrentStep();
					break;
				case 176:
					syncBattleState();
					break;
				case 177:
					finishAfterSave();
					break;
				case 178:
					showSelectionDialog2();
					break;
				case 179:
					handleSelectionResponse();
					break;
				case 180:
					consumeSelection();
					break;
				case 181:
					finishAfterLoad();
					break;
				case 182:
					openMainActivity();
					break;
				case 183:
					requestVisitList2();
					break;
				case 184:
					applyVisitDetail();
					break;
				case 185:
					retryVisitDetail();
					break;
				case 186:
					showEventDialog();
					break;
				case 187:
					openFriendPage();
					break;
				case 188:
					sendEventRequest();
					break;
				case 189:
					requestEventDetail();
					break;
				case 190:
					applyEventDetail();
					break;
				case 191:
					retryEventDetail();
					break;
				case 192:
					showCharacterDialog();
					break;
				case 193:
					openTownPage();
					break;
				case 194:
					showInfoDialog();
					break;
				case 195:
					leaveVisit();
					break;
				case 196:
					requestRewardList();
					break;
				case 197:
					openShop();
					break;
				// Ids with no case, such as 0, do nothing.
				default:
					break;
				}
			} while (this.getNextSceneId() != 0);
			// The superclass update runs once, after all state switches for this frame.
			super.a(delta);
		}
	}
	/**
	 * 訪問シーン
	 */

	
	//データ保持
	public ImageSync friendList = null;
	/**
	 * 2067 reply written by both requestFriendInfo (53) and loadGiftList (88).
	 */
	public Inventory friendGifts = null;
	/**
	 * Event ranking reply held between loadEventRanking (99) and applyEventRanking (100).
	 */
	public PlayerSync eventListData = null;
	/**
	 * Board post reply (2085) read by confirmDeleteMessage (114) and finishDeleteMessage (129).
	 */
	public Offset detailInfo = null;
	/**
	 * 2117 reply held between requestSelectionData (62) and consumeSelectedItems (63).
	 */
	public Ping friendReport = null;
	/**
	 * 2123 reply held between requestReportInfo (56) and showDetailDialog (57).
	 */
	public Announcement bonusResult2 = null;
	/**
	 * 2134 reply from requestTargetUserStatus (26) or sendTargetUserList (29), applied by
	 * useAvatarAndContinue (27).
	 */
	public Timestamp inviteData = null;

	/**
	 * Handles a button on a default error dialog: which is the pressed button, errorCode the error
	 * code and errorTarget the state to return to.
	 */
	protected void onDialogResult(
			final DialogInterface dialog, 
			final int which, 
			final Bundle arguments, 
			final int errorCode, 
			final int errorTarget)
	{
		final MainActivity activity = MainActivity.getInstance();
		final Context context = getContext();
		
		// Read before the switch because lastError is cleared at the end whatever branch runs.
		final Profile loginErrorDetails = lastError;
		
		final Bundle data = new Bundle();
		
		switch (which)
		{
		// -1 is DialogInterface.BUTTON_POSITIVE; 1 is handled the same way.
		case -1:
		case 1:
			// -2 goes to openShop (197).
			if (errorCode == -2)
			{
				setNextScene(197);
			}
			else if (errorCode == 4002)
			{
				sendCode(3007);
				setNextScene(errorTarget);
			}
			else if (errorCode == 4006)
			{
				// 4006, -3 to -5, and 4001 and 4003 to 4005 all clear the saved login flag and
				// hand the activity to pending scene 3 without changing this scene's state.
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			}
			else if (errorCode == -3 || errorCode == -4 || errorCode == -5)
			{
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			}
			else if (errorCode == 4001 || 
					errorCode == 4003 || 
					errorCode == 4004 || 
					errorCode == 4005)
			{
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			}
			else
			{
				// A target of 0 means none was given, so MAIN (6) is used.
				if (errorTarget == 0)
					setNextScene(6);
				else
					setNextScene(errorTarget);
			}
			break;
		case 3:
			// For 4009 with details, a non-empty language is sent as "url" with 3009; without one
			// the saved credentials go out with 3005. Either way the scene returns to errorTarget.
			if (errorCode == 4009)
			{
				// Without stored details nothing is sent and the scene only returns to
				// errorTarget.
				if (loginErrorDetails != null && loginErrorDetails.details != null)
				{
					Details info = loginErrorDetails.details;
					
					if (info.language != null && info.language.length() > 0)
					{
						data.putString("url", info.language);
						sendBundle(3009, data);
					}
					else
					{
						data.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
						data.putString("password", PreferenceHelper.getString2(context, "password", ""));
						data.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
						data.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
						sendBundle(3005, data);
					}
				}
				
				setNextScene(errorTarget);
			}
			else
			{
				// Any other code on button 3 sends the saved email, password and user_id with the
				// device language as 3005.
				data.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
				data.putString("password", PreferenceHelper.getString2(context, "password", ""));
				data.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
				data.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
				sendBundle(3005, data);
				
				setNextScene(errorTarget);
			}
			break;
		default:
			// Other buttons, such as a dismiss, only return to the target or MAIN.
			if (errorTarget == 0)
				setNextScene(6);
			else
				setNextScene(errorTarget);
			break;
		}
		
		// Cleared after any button so a later dialog cannot show this error's support texts.
		lastError = null;
	}

	/* -------------------------------------------------------------
	 * 訪問用情報の取得
	 * ------------------------------------------------------------- */
	
	protected void requestFriendInfo()
	{
		if (isSceneNew())
		{
			//通信送信
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putString("friend_id", targetUserId);
			// 2067 for the chosen friend; loadGiftList sends the same code for the visited player.
			sendBundle(2067, data);
			
			//待機
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						// friendGifts is shared with loadGiftList.
						friendGifts = ResponseParser.parseFriendRequest(entityData);
						if (friendGifts != null)
						{
							setNextScene(54);
						}
						else
						{
							//解析に失敗
							setNextScene(55);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						setNextScene(55);
						// This failure path stores no lastError.
						setExtra1(resolveName(response));
					}
				
					// sendCode(2) runs for every 1000 reply, after the state has been chosen.
					sendCode(2);
					break;
				case 1001:
					setNextScene(55);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void showItemListDialog()
	{
		if (isSceneNew())
		{
			//ロード
			final Inventory data = friendGifts; 
			// Each item is applied as a session update before the dialog opens.
			GameData.applyServerSave(data);
			for (int i = 0; i < data.items.length; ++i)
				GameData.applySessionUpdate(data.items[i]);
			// dataLoaded is set so the hub refreshes after this dialog.
			dataLoaded = true;

			//ダイアログ
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_21);
			// text_window_111 is filled with friendName.
			dialog.setMessage(getContext().getString(R.string.text_window_111, friendName));
			dialog.setButtons(1);
			dialog.setCancelable(true);
			// The listener decides the next state.
			dialog.setListener(new RetryStateListener3(this));
			
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void resendProfileRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void requestReportInfo()
	{
		if (isSceneNew())
		{
			//通信送信
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// report_id is friendCount, the selected report's id.
			data.putInt("report_id", friendCount);
			sendBundle(2123, data);
			
			//待機
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						// The optional reward message parse may yield null, which leads to state
						// 58.
						bonusResult2 = ResponseParser.parseRewardMessageOptional(entityData);
						if (bonusResult2 != null)
						{
							setNextScene(57);
						}
						else
						{
							//解析に失敗
							setNextScene(58);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						setNextScene(58);
						setExtra1(resolveName(response));
					}
				
					sendCode(2);
					break;
				case 1001:
					setNextScene(58);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void showDetailDialog()
	{
		if (isSceneNew())
		{
			//ロード
			final Announcement data = bonusResult2; 
			// Attachments, resources and crops are applied in that order before anything is shown.
			GameData.applyServerSave(data);
			for (int i = 0; i < data.attachments.length; ++i)
				GameData.handleFw(data.attachments[i]);
			for (int i = 0; i < data.resources.length; ++i)
				GameData.applyField(data.resources[i]);
			for (int i = 0; i < data.crops.length; ++i)
				GameData.applyReward(data.crops[i]);

			//ダイアログ
			Context context = getContext();

			RewardDialog2 dialog = RewardDialog2.getInstance();
			// A null title or body falls back to a text key; both go through
			// TextureLoader.getString before display.
			String title = (data.title != null) ? data.title : "text_windowname_19";
			String message = (data.body != null) ? data.body : "text_window_288";
			
			dialog.setTitle(TextureLoader.getString(context, title));
			dialog.setMessage(TextureLoader.getString(context, message));
			// With no attachments the dialog shows only the texts.
			if (data.attachments.length > 0)
				dialog.setReward(data.attachments[0]);
			dialog.setListener(new AcknowledgeListener(this));
			
			Engine.getInstance().pause();
			// 207 is the code used for every RewardDialog2 in this class.
			sendCode(207);
		}
	}

	protected void resendReportRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * プレゼントを処理
	 * ------------------------------------------------------------- */
	
	protected void processRequestQueue()
	{
		// Fetched every frame because the module runs every frame this state is current.
		FriendPresentModule module = FriendPresentModule.getInstance();
		
		if (isSceneNew())
		{
			//事前チェック
			int errorCode = checkRequirement(targetUserId);
			// A non-zero requirement code skips the module and is shown by state 60; 11 means the
			// player has no type-3 rewards.
			if (errorCode != 0)
			{
				setExtra1(errorCode);
				setNextScene(60);
				return;
			}
			
			//バインド
			module.bindScene(this);
			
			//ユーザーデータ転送
			module.targetUserId = targetUserId;
			module.friendName = friendName;
			module.flag = friendLevel;
			module.itemNum = mode;
			module.itemId = itemId;
			module.message = message;
			module.eventId = eventId;
			module.reportId = friendCount;
			// Step 2 starts the module at a different point than the hub's step 0.
			module.step = 2;
		}
		
		//モジュール起動
		module.a(0.0F);
		
		//完了判定
		if (module.getLastAction() != 0)
		{
			//遷移先を設定
			switch (module.getLastAction()) {
			// Action 2 marks the hub for refresh; every action other than -1 returns to the
			// pending target.
			case 2:
				dataLoaded = true;
				setNextScene(getPendingTarget());
				break;
			// -1 goes to openShop (197).
			case -1:
				setNextScene(197);
				break;
			default:
				setNextScene(getPendingTarget());
				break;
			}
			
			//データセットの保存
			targetUserId = module.targetUserId;
			friendName = module.friendName;
			friendLevel = module.flag;
			mode = module.itemNum;
			itemId = module.itemId;
			message = module.message;
			eventId = module.eventId;
			friendCount = module.reportId;
			
			// reset runs after the copy-back, so the fields are read before the module clears
			// them.
			module.reset();
		}
	}

	protected void resendQueueRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * 選択項目の送信
	 * ------------------------------------------------------------- */
	
	protected void showSelectionDialog()
	{
		if (isSceneNew())
		{
			MessageDialog dialog = MessageDialog.getInstance();
			
			// The friend dialog must have put select_array; an absent key makes getIntArray return
			// null.
			int[] data = FriendDialog.getInstance().getArgs().getIntArray("select_array");
			// An empty selection shows error code 25 through state 64 without asking the server.
			if (data.length <= 0)
			{
				//選択なし
				setExtra1(25);
				setNextScene(64);
			}
			else
			{
				//ダイアログ
				dialog.setTitleId(R.string.text_windowname_01);
				dialog.setMessageId(R.string.text_window_307);
				dialog.setButtons(2);
				dialog.setCancelable(true);
				// The listener decides whether 62 runs.
				dialog.setListener(new OptionTwoAltListener(this));
				
				Engine.getInstance().pause();
				sendCode(3);
			}
		}
	}
	
	protected void requestSelectionData()
	{
		if (isSceneNew())
		{
			//送信
			int[] data = FriendDialog.getInstance().getArgs().getIntArray("select_array");
			// The same selection is sent again as report_id, so the dialog args must not change
			// between 61 and 62.
			Bundle request = new Bundle();
			request.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			request.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			request.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			request.putIntArray("report_id", data);
			// 2117 covers all selected reports in one request.
			sendBundle(2117, request);
			
			//待機
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						// parseBaseOnly4 keeps only the base reply, which consumeSelectedItems
						// applies.
						friendReport = ResponseParser.parseBaseOnly4(entityData);
						if (friendReport != null)
						{
							setNextScene(63);
						}
						else
						{
							//解析に失敗
							setNextScene(64);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						lastError = ResponseParser.parseErrorData(entityData);
						
						setNextScene(64);
						setExtra1(resolveName(response));
					}
					
					sendCode(2);
					break;
				case 1001:
					setNextScene(64);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void consumeSelectedItems()
	{
		if (isSceneNew())
		{
			Ping data = friendReport;
			int[] reports = FriendDialog.getInstance().getArgs().getIntArray("select_array");
			GameData.applyServerSave(data);
			// GameData2's coin count, set to the report total in adjustPageOffset, drops by the
			// number of selected reports; for example 3 selected out of 10 leaves 7.
			GameData2.setCoins(GameData2.getCoins() - reports.length);
			dataLoaded = true;
			
			setNextScene(13);
		}
	}

	protected void resendSelectionRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * メールを処理
	 * ------------------------------------------------------------- */
	
	protected void sendMailReport()
	{
		// The flag is checked on every frame; with sends blocked the state goes straight to 67's
		// error dialog without setting extra1.
		if (FeatureFlags.isEnabled(FeatureFlags.sendBlocked))
		{
			//送信を無効化
			setNextScene(67);
		}
		else if (isSceneNew())
		{
			TownObject townInfo = GameData.getUserInfo();
			
			// The subject and body come from string resources filled with the player's town name.
			String title = getContext().getString(R.string.text_mail_11_title);
			String message = getContext().getString(R.string.text_mail_11, townInfo.name, "http://game.example/");
			// In testMode the body becomes a fixed prefix followed by the play time as yyyy/MM/dd
			// HH:mm:ss.
			if (FeatureFlags.isEnabled(FeatureFlags.testMode))
			{
				String time = Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"); 
				message = "テスト投稿E - " + time;	
			}
			
			Bundle data = new Bundle();
			// url is sent as an empty string.
			data.putString("url", "");
			data.putString("subject", title);
			data.putString("body", message);
			
			MainActivity activity = MainActivity.getInstance();
			// saveResumeScene records the activity's current scene id together with 6 before the
			// mail is handed off.
			activity.saveResumeScene(activity.getCurrentSceneId(), 6);
			// 3010 carries subject and body only; the state stays 65 until something else sets a
			// next state.
			sendBundle(3010, data);
		}
	}

	protected void returnToMainState()
	{
		// After mail, control returns to the friend dialog hub (13), not MAIN.
		setNextScene(13);
	}

	protected void resendMailRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}
	
	/* -------------------------------------------------------------
	 * 外部投稿を処理
	 * ------------------------------------------------------------- */
	
	// The Facebook (68-71) and Twitter (72-75) invite steps' outcomes: the states of the table.
	// CODE_RETRY_PROCESS goes to MainActivity after an outside step ends (6000 hides the wait overlay).
	static final int SCENE_GREE_PLUGIN_INIT_COMPLETE = 69;
	/**
	 * Several names share 71 and 75, so every failure outcome of one path lands in the same error
	 * state.
	 */
	static final int SCENE_GREE_PLUGIN_AGREE_FAILURE = 71;
	static final int SCENE_SNS_IN_MESSAGE_COMPLETE = 70;
	static final int SCENE_SNS_IN_MESSAGE_FAILURE_1 = 71;
	static final int SCENE_SNS_IN_MESSAGE_FAILURE_2 = 71;
	static final int SCENE_ERROR = 71;
	static final int SCENE_TWITTER_PLUGIN_INIT_COMPLETE = 73;
	static final int SCENE_TWITTER_PLUGIN_AGREE_FAILURE = 75;
	static final int SCENE_TWITTER_OUT_MESSAGE_COMPLETE = 74;
	static final int SCENE_TWITTER_OUT_MESSAGE_FAILURE_1 = 75;
	static final int CODE_RETRY_PROCESS = 6000;

	protected void checkAuthAndSync()
	{
		if (isSceneNew())
		{
			// Already logged in: go straight to the post step (69).
			if (Session.isLoggedIn())
			{
				setNextScene(69);
			}
			else
			{
				// The listener replaces any earlier Session listener and may run after this state
				// has been left; it only sets states and sends 6000.
				Session.setListener(new LoginCompleteListener() {
					@Override
					public void onLoggedIn(boolean isSucceeded, boolean isFirst) {
						// (succeeded, not first) and (failed, first) only send 6000 and leave the
						// state as it is; (succeeded, first) goes to 69; (failed, not first) goes
						// to 71.
						if ((isSucceeded && !isFirst) || (!isSucceeded && isFirst)) {
							sendCode(CODE_RETRY_PROCESS);
						} else if (isSucceeded && isFirst) {
							setNextScene(SCENE_GREE_PLUGIN_INIT_COMPLETE);
							sendCode(CODE_RETRY_PROCESS);
						} else {
							setNextScene(SCENE_GREE_PLUGIN_AGREE_FAILURE);
							sendCode(CODE_RETRY_PROCESS);
						}
					}
					
					// A cancelled login is treated as a failure and goes to 71.
					@Override
					public void onCancelled() {
						//新しい状態に遷移を切り替え
						setNextScene(SCENE_GREE_PLUGIN_AGREE_FAILURE);
						sendCode(CODE_RETRY_PROCESS);
					}
				});
				
				// 3014 starts the login; the state stays 68 until the listener answers.
				sendCode(3014);
			}
		}
	}
	
	protected void sendGaibuMessage()
	{
		// With sends blocked the state goes straight to the error state 71.
		if (FeatureFlags.isEnabled(FeatureFlags.sendBlocked))
		{
			//送信を無効化
			setNextScene(71);
		}
		else if (isSceneNew())
		{
			TownObject townInfo = GameData.getUserInfo();
			
			// The message is text_gaibu_09 filled with the player's town name.
			String message = getContext().getString(R.string.text_gaibu_09, townInfo.name, "http://game.example/");
			if (FeatureFlags.isEnabled(FeatureFlags.testMode))
			{
				String time = Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"); 
				message = "テスト投稿E - " + time;	
			}
			
			Bundle data = new Bundle();
			data.putString("message", message);
			
			// Every outcome sends 6000 after choosing the next state.
			Session.setListener( new SessionListener() {
				@Override
				public void onMessageSucceeded(SessionResult result) {
					setNextScene(SCENE_SNS_IN_MESSAGE_COMPLETE);
					sendCode(CODE_RETRY_PROCESS);
				}
				
				@Override
				public void onMessageFailed(SessionResult result) {
					// Both named error codes and any other failure all map to 71.
					if ( result.getErrorCode() == SessionResult.TEXT_LENGTH_EXCEEDED ) {
						setNextScene(SCENE_SNS_IN_MESSAGE_FAILURE_1);
					} else if ( result.getErrorCode() == SessionResult.SAME_TEXT_ALREADY_POSTED ) {
						setNextScene(SCENE_SNS_IN_MESSAGE_FAILURE_2);
					} else {
						setNextScene(SCENE_ERROR);
					}
					sendCode(CODE_RETRY_PROCESS);
				}
				@Override
				public void onMessageCancelled() {
					// A cancelled post also ends in 71.
					setNextScene(SCENE_SNS_IN_MESSAGE_FAILURE_2);
					sendCode(CODE_RETRY_PROCESS);
				}
			});
			
			// 3015 carries only the message.
			sendBundle(3015, data);
		}
	}

	protected void showConfirmDialog()
	{
		if (isSceneNew())
		{
			// A one-button notice; the listener picks the next state.
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_148);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ContinueListener2(this));
			
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void resendConfirmRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}
	
	/* -------------------------------------------------------------
	 * 外部投稿を処理(2)
	 * ------------------------------------------------------------- */
	
	protected void checkPurchaseAndSync()
	{
		if (isSceneNew())
		{
			// Already logged in: go straight to the post step (73).
			if (TwitterManager.isLoggedIn())
			{
				//成功
				setNextScene(73);
			}
			else
			{
				// Replaces any earlier TwitterManager handler.
				TwitterManager.setHandler(new TwitterManager.ResultHandler() {
					public void onTwitterResponse(HashMap<String, Object> data) {
						// data must hold a Boolean "result"; a missing one would fail at unboxing.
						boolean result = (Boolean)data.get("result");
						
						// The first condition reduces to !isFirstAuth(): a non-first auth only
						// sends 6000 whatever the result, a successful first auth goes to 73, and
						// a failed first auth goes to 75.
						if ((result && !TwitterManager.isFirstAuth()) || (!result && !TwitterManager.isFirstAuth()))
						{
							sendCode(CODE_RETRY_PROCESS);
						}
						else if (result && TwitterManager.isFirstAuth())
						{
							setNextScene(SCENE_TWITTER_PLUGIN_INIT_COMPLETE);
							sendCode(CODE_RETRY_PROCESS);
						}
						else
						{
							setNextScene(SCENE_TWITTER_PLUGIN_AGREE_FAILURE);
							sendCode(CODE_RETRY_PROCESS);
						}
					}
				});
				
				// 3011 starts the auth; the state stays 72 until the handler answers.
				sendCode(3011);
			}
		}
	}
	

	protected void sendPurchaseMessage()
	{
		// With sends blocked the state goes straight to the error state 75.
		if (FeatureFlags.isEnabled(FeatureFlags.sendBlocked))
		{
			//送信を無効化
			setNextScene(75);
		}
		else if (isSceneNew())
		{
			TownObject townInfo = GameData.getUserInfo();
			
			String message = getContext().getString(R.string.text_gaibu_08, townInfo.name, "http://game.example/");
			if (FeatureFlags.isEnabled(FeatureFlags.testMode))
			{
				String time = Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"); 
				message = "テスト投稿E - " + time;	
			}
			
			Bundle data = new Bundle();
			data.putString("message", message);
			
			// A true result goes to 74, anything else to 75, and 6000 is sent either way.
			TwitterManager.setHandler(new TwitterManager.ResultHandler() {
				public void onTwitterResponse(HashMap<String, Object> data) {
					boolean result = (Boolean)data.get("result");
					
					if (result)
					{
						setNextScene(SCENE_TWITTER_OUT_MESSAGE_COMPLETE);	
					}
					else{
						setNextScene(SCENE_TWITTER_OUT_MESSAGE_FAILURE_1);
					}
					
					sendCode(CODE_RETRY_PROCESS);
				}
			});
			
			// 3012 carries only the message.
			sendBundle(3012, data);
		}
	}

	protected void showPurchaseConfirmDialog()
	{
		if (isSceneNew())
		{
			// The same notice layout as state 70 with text_window_149.
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_149);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ContinueListener2(this));
			
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void resendPurchaseRequest()
	{
		if (isSceneNew())
		{
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * 入力ダイアログ
	 * ------------------------------------------------------------- */
	
	protected void showInputDialog()
	{
	
		// LargeMessageDialog shows the text_answer_20 help text.
		if (isSceneNew())
		{
			
			LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
			dialog.setTitleId(R.string.text_screenname_02);
			dialog.setMessage(TextureLoader.getString(getContext(), "text_answer_20"));
			
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new RefreshListener(this));
			
			Engine.getInstance().pause();
			// 5 is the code used for every LargeMessageDialog in this class.
			sendCode(5);
		}
		
	}
	
	protected void openMainWithFriend()
	{
		// No isSceneNew check: each frame in this state repeats these calls until the activity
		// replaces the scene.
		MainActivity activity = MainActivity.getInstance();
		
		//メインに行かせるためにフラグを設定
		sendCode(109);
		// Visit mode, the target and pending scene 6 are set on the activity, which reloads this
		// scene for the new town.
		activity.setVisitMode(true);
		activity.setVisitUserId(targetUserId);
		activity.setPendingScene(6);
	}
	/* -------------------------------------------------------------
	 * 状態による分岐
	 * ------------------------------------------------------------- */
	
	protected void dispatchByStatus()
	{
		// The branch is chosen by SessionInfo.wood.
		int statusId = GameData.getSessionInfo().wood;
		// The pending target becomes the state this one was entered from, MAIN when reached
		// through messages 35 to 37.
		setPendingTarget(getPreviousSceneId());
		switch (statusId)
		{
		// 0 goes to SHARE_REQUEST (79).
		case 0:
			setNextScene(79);
		
			break;
		case 1:
			// 1 shows code 2002 through SHARE_REQUEST_ERROR (82), which also sets wood to 1.
			setExtra1(2002);
			setNextScene(82);
			break;
		// 2 chooses by the menu code: 35 goes to SHARE_ACCEPT (83), 37 to SHARE_REJECT (87), and
		// 36 or anything else back to MAIN.
		case 2:
			if (actionCode == 35)
				setNextScene(83);
			else if (actionCode == 37)
				setNextScene(87);
			else
				setNextScene(6);
			
			break;
		// 3 goes to SHARE_DELETE (91); any other value returns to MAIN.
		case 3:
			setNextScene(91);
			break;
		default:
			setNextScene(6);
			break;
		}
	}
	


	protected void useAvatarAndContinue()
	{
		// inviteData must be non-null, as left by a 2134 reply that parsed.
		GameData.applyServerSave(inviteData);
		
		//次のシーンに行かせる
		dataLoaded = true;
		// Back to the hub with a refresh.
		setNextScene(13);
	}

	protected void resendAvatarRequest()
	{
		if (isSceneNew())
		{
			// A failure still marks the hub for refresh.
			dataLoaded = true;
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * インビテーションを送信
	 * ------------------------------------------------------------- */
	
	protected void sendTargetUserList()
	{
		if (isSceneNew())
		{
			//送信リストを作成
			List<String> userList = new ArrayList<String>();
			// Only loaded friends whose offsetY flag is true are sent; for example 5 entries with
			// 2 flagged send a two-element target_user_id.
			List<FriendEntry> entryList = GameData2.getItems();
			for (FriendEntry entry : entryList)
			{
				if (entry.offsetY)
					userList.add(entry.name);
			}
			String[] userIdList = new String[userList.size()];
			userList.toArray(userIdList);
			
			// With no flagged friends, error code 25 is shown through state 28 without contacting
			// the server.
			if (userIdList.length <= 0)
			{
				//エラーダイアログ表示
				setExtra1(25);
				setNextScene(28);
				return;
			}
			
			//リクエストを送信
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putStringArray("target_user_id", userIdList);
			// Same request code as requestTargetUserStatus, now with the whole flagged list.
			sendBundle(2134, data);
			
			//進捗ダイアログ
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						// The reply goes through the same slot and states (27 and 28) as the
						// single-target request.
						inviteData = ResponseParser.parseMaxRowE(entityData);
						if (inviteData != null)
						{
							setNextScene(27);
						}
						else
						{
							//解析に失敗
							setNextScene(28);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						lastError = ResponseParser.parseErrorData(entityData);
						setNextScene(28);
						setExtra1(resolveName(response));
					}
					
					sendCode(2);
					break;
				case 1001:
					setNextScene(28);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void showTownDialog()
	{
		if (isSceneNew())
		{
			FriendSearchIdResultDialog dialog = FriendSearchIdResultDialog.getInstance();
			// Pending target 13 makes the search flow return to the hub.
			setPendingTarget(13);
			dialog.setListener(new SelectIdHandler(this));
			
			Engine.getInstance().pause();
			// 114 opens the search-by-id result dialog.
			sendCode(114);
		}
	}
	
	/* -------------------------------------------------------------
	 * フレンド一覧の取得
	 * ------------------------------------------------------------- */

	protected void requestFriendList()
	{
		if (isSceneNew())
		{
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putString("friend_id", targetUserId);
			// 2063 looks up one player by targetUserId.
			sendBundle(2063, data);
		}
		else
		{
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						// A reply that parses but has no images counts as a failure with code
						// 2007, so state 32 always gets at least one entry.
						friendList = ResponseParser.parseFriendPresent(entityData);
						if (friendList != null)
						{
							//遷移してよいか判定する
							if (friendList.images.length > 0)
								setNextScene(32);
							else
							{
								// 2007 is shown through state 33.
								setNextScene(33);
								setExtra1(2007);
							}
						}
						else
						{
							setNextScene(33);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						lastError = ResponseParser.parseErrorData(entityData);
						
						setNextScene(33);
						setExtra1(resolveName(response));
					}
					break;
				case 1001:
					setNextScene(33);
					setExtra1(-3);
					break;
				}
			}
		}
	}
	
	protected void applyFriendList()
	{
		final ImageSync data = friendList;
		
		// The server save goes first, then the templates are replaced by the reply's images.
		GameData.applyServerSave(data);
		
		// Templates are cleared so only this search's result remains.
		GameData2.clearTemplates();
		for (int i = 0; i < data.images.length; ++i)
			GameData2.upsertItem(data.images[i]);
		
		//行動送信
		sendCode(116);
		// Back to the search result dialog (30) rather than the pending target.
		setNextScene(30);
	}
	
	protected void clearFriendsAndContinue()
	{
		if (isSceneNew())
		{
			//フレンドデータを消去
			GameData2.clearTemplates();
			// The list is cleared and 115 sent before the error is shown.
			sendCode(115);
			
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

    /**
     * eventCount and languageIndex index FriendSearchRandomDetailDialog's levelOptions and
     * languageOptions in searchUsers, so each must stay within its array.
     */
    public int eventCount = 0;
    public int languageIndex = 0;
    /**
     * 2064 report page reply held between requestPageData (39) and adjustPageOffset (40).
     */
    public Upgrade boardResult = null;
    /**
     * Invite bonus reply held between sendInviteBonus (43) and showInviteRewardDialog (44).
     */
    public Summary eventResult = null;
    /**
     * 2068 reply held between requestFriendDetail (49) and showRequestDialog (50).
     */
    public Shop profileResult = null;
    /**
     * 2083 random search reply held between searchUsers (36) and clearInviteList (37).
     */
    public ResourceSync cropResult = null;
    /**
     * 2084 board page reply held between requestBoardPage (108) and refreshBoard (109).
     */
    public ResearchQueue boardPage = null;
    public VersionSync rankingDetail = null;
    public Unsubscribe friendListResult2 = null;
    public Battle requestResult = null;
    /**
     * 2113 event report reply held between loadItemList2 (167) and applyPageList (168).
     */
    public TradeResult friendInfo = null;
    public FullSync boardInfo = null;
    /**
     * 2116 reply held between sendFlyer (157) and showConfirmDialog2 (158).
     */
    public Subscribe bonusData = null;
    public EmptySyncB cropRanking = null;
    public EmptySyncA detailResult = null;
    /**
     * 2135 purchase reply held between purchaseProduct (164) and showItemPopup (165).
     */
    public DataBundle helpData = null;
    /**
     * 2145 reply held between handleEventResponse (142) and showEventCountDialog (143).
     */
    public MapSync historyResult = null;

    protected void showFriendSearch() {
        if (this.isSceneNew()) {
            FriendSearchRandomResultDialog dialog = FriendSearchRandomResultDialog.getInstance();
            int sceneId = this.getCurrentSceneId();
            // The dialog's own state becomes the pending target, so searches started from it
            // return here.
            this.setPendingTarget(sceneId);
            SelectUserListener listener = new SelectUserListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            // 117 opens the random search result dialog.
            this.sendCode(117);
        }
    }

    protected void showBoardSearch() {
        // The detail dialog also makes itself the pending target.
        if (this.isSceneNew()) {
            FriendSearchRandomDetailDialog dialog = FriendSearchRandomDetailDialog.getInstance();
            int sceneId = this.getCurrentSceneId();
            this.setPendingTarget(sceneId);
            LevelLanguageListener listener = new LevelLanguageListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            // 225 opens the search detail dialog.
            this.sendCode(225);
        }
    }

    protected void searchUsers() {
        // The branches are reversed compared with most handlers: the else below is the entry run
        // that sends 2083.
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            // The parsed list goes to cropResult for clearInviteList (37).
                            this.cropResult = ResponseParser.parseFriendUserList(body);
                            ResourceSync parsed = this.cropResult;
                            if (parsed == null) {
                                this.setNextScene(38);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(37);
                            }
                            // continue inside the switch moves on to the next queued message,
                            // which here has the same effect as break.
                            continue;
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(38);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                            continue;
                        }
                    case 1001:
                        this.setNextScene(38);
                        this.setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            String[] levels = FriendSearchRandomDetailDialog.levelOptions;
            // The level and language are sent as the option strings chosen by the two indexes.
            bundle.putString("search_level", levels[this.eventCount]);
            String[] languages = FriendSearchRandomDetailDialog.languageOptions;
            bundle.putString("search_language", languages[this.languageIndex]);
            this.sendBundle(2083, bundle);
        }
    }

    protected void clearInviteList() {
        ResourceSync sync = this.cropResult;
        // The server save goes first, then the templates are replaced by the search results.
        GameData.applyServerSave(sync);
        GameData2.clearTemplates();
        for (int i = 0; i < sync.resources.length; i++) {
            GameData2.updateItem(sync.resources[i]);
        }
        this.cropResult = null;
        // 119 follows the update; the scene then returns to the pending target.
        this.sendCode(119);
        int target = this.getPendingTarget();
        this.setNextScene(target);
    }

    protected void reloadInviteList() {
        if (this.isSceneNew()) {
            // The partial list is cleared and 119 sent before the error is shown.
            GameData2.clearTemplates();
            this.sendCode(119);
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void requestPageData() {
        // Entry sends 2064 in the else below; later frames drain the reply here.
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            // parseFriendReport fills boardResult for adjustPageOffset.
                            this.boardResult = ResponseParser.parseFriendReport(body);
                            Upgrade parsed = this.boardResult;
                            if (parsed == null) {
                                this.setNextScene(41);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(40);
                            }
                            continue;
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(41);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                            continue;
                        }
                    case 1001:
                        this.setNextScene(41);
                        this.setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }

        } else {
            FriendDialog dialog = FriendDialog.getInstance();
            // The dialog's paging args choose which page is fetched.
            int offset = dialog.getArgs().getInt("get_offset");
            int count = dialog.getArgs().getInt("get_num");
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putInt("offset", offset);
            bundle.putInt("row_count", count);
            this.sendBundle(2064, bundle);
        }
    }

    protected void adjustPageOffset() {
        Upgrade result = this.boardResult;
        // The report list is rebuilt from the reply's requirements.
        GameData2.clearSlots();
        for (int i = 0; i < result.requirements.length; i++) {
            GameData2.addSlotFrom(result.requirements[i]);
        }
        // level is the report total and cost goes to points; the total also drives the page check
        // below.
        GameData2.setCoins(result.level);
        GameData2.setPoints(result.cost);
        GameData.applyServerSave(result);
        Bundle args = FriendDialog.getInstance().getArgs();
        int offset = args.getInt("get_offset");
        int count = args.getInt("get_num");
        int total = (int) result.level;
        // get_num must be above 0. Example: total 25, count 10, offset 30 gives page 3 and
        // pageCount max(3, 1) = 3, so the page is past the end.
        int page = offset / count;
        int pageCount = Math.max((total + count - 1) / count, 1);
        // the current page is past the end: jump to the last page and reload
        if (page >= pageCount) {
            // In that case both page indexes become the last page, 2 in the example.
            args.putInt("page_report", pageCount - 1);
            args.putInt("page_now", pageCount - 1);
            // pageCount is lowered so the next line computes the last page's offset, 20 in the
            // example, and state 39 reloads.
            pageCount--;
            args.putInt("get_offset", pageCount * count);
            args.putBoolean("reload", true);
            this.sendCode(110);
            this.setNextScene(39);
        } else {
            // An in-range page returns to the pending target.
            this.sendCode(110);
            int target = this.getPendingTarget();
            this.setNextScene(target);
        }
    }

    protected void reloadPage() {
        if (this.isSceneNew()) {
            // The partial list is cleared before the error is shown.
            GameData2.clearSlots();
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void applyPendingAction() {
        // friendCount must name a loaded report; its id, label, icon and level then become the
        // target fields.
        FriendMessage friend = GameData2.findSlotById(this.friendCount);
        this.friendCount = friend.id;
        this.targetUserId = friend.label;
        this.friendName = friend.icon;
        this.friendLevel = friend.level;
        // Routes by report type (income) and mode: 24 and 25 are the two action modes from the
        // dialog, and scale splits some types.
        switch (friend.income) {
            // Types 1, 2, 3 and 7 with mode 24 go to FRIEND_VISIT (77); with mode 25 they go to
            // 48, 52 and 46 respectively.
            case 1:
                if (this.mode == 24) {
                    this.setNextScene(77);
                } else if (this.mode == 25) {
                    this.setNextScene(48);
                }
                break;
            case 2:
                if (this.mode == 24) {
                    this.setNextScene(77);
                } else if (this.mode == 25) {
                    this.setNextScene(52);
                }
                break;
            case 3:
            case 7:
                if (this.mode == 24) {
                    this.setNextScene(77);
                } else if (this.mode == 25) {
                    this.setNextScene(46);
                }
                break;
            // Types 4 to 6 only act when scale is false and mode is 24, going to
            // FRIEND_REPORT_RECEIVE_PRESENT_CONNECT (56).
            case 4:
            case 5:
            case 6:
                if (!friend.scale) {
                    if (this.mode == 24) {
                        this.setNextScene(56);
                    }
                }
                break;
            // Types 8 and 9 with scale true go to 59 (mode 24) or 46 (mode 25); with scale false
            // only mode 24 goes to 56.
            case 8:
            case 9:
                if (friend.scale) {
                    if (this.mode == 24) {
                        this.setNextScene(59);
                    } else if (this.mode == 25) {
                        this.setNextScene(46);
                    }
                } else {
                    if (this.mode == 24) {
                        this.setNextScene(56);
                    }
                }
                break;
            // Types 10 and 11 behave like 4 to 6.
            case 10:
            case 11:
                if (!friend.scale) {
                    if (this.mode == 24) {
                        this.setNextScene(56);
                    }
                }
                break;
            default:
                break;
        }

        // Any combination left without a next state, such as type 4 with scale true, sends 109 and
        // returns to MAIN.
        if (this.getNextSceneId() == 0) {
            this.sendCode(109);
            this.setNextScene(6);
        }

    }

    protected void sendInviteBonus() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            this.eventResult = ResponseParser.parseInviteReward(body);
                            Summary parsed = this.eventResult;
                            if (parsed == null) {
                                this.setNextScene(45);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(44);
                            }
                            continue;
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(45);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                            continue;
                        }
                    case 1001:
                        this.setNextScene(45);
                        this.setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }

        } else {
            // The bonus type follows the report type: 4, 5 and 6 each map to their own key, and
            // any other type sends an empty bonus_type.
            FriendMessage friend = GameData2.findSlotById(this.friendCount);
            String bonusType = "";
            if (friend.income == 4) {
                bonusType = "invite_bonus";
            }

            if (friend.income == 5) {
                bonusType = "invite_bonus_lv10";
            }

            if (friend.income == 6) {
                bonusType = "invite_bonus_ios";
            }

            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putString("friend_id", this.targetUserId);
            bundle.putString("bonus_type", bonusType);
            // 2074 carries the friend and bonus type.
            this.sendBundle(2074, bundle);
        }
    }

    protected void showInviteRewardDialog() {
        if (this.isSceneNew()) {
            Summary summary = this.eventResult;
            // stats and resources are applied before the dialog reads them.
            GameData.applyServerSave(summary);
            GameData.handleFb(summary.stats);
            for (int i = 0; i < summary.resources.length; i++) {
                GameData.applyField(summary.resources[i]);
            }

            Context context = this.getContext();
            BonusDialog dialog = BonusDialog.getInstance();
            // The report must still be loaded, since its type picks the title and message.
            FriendMessage friend = GameData2.findSlotById(this.friendCount);
            Balance balance = this.eventResult.stats;
            int sceneCode;
            // The first positive of gems, food and gold picks BonusDialog with type 0, 1 or 2; for
            // example gems 0 and food 50 shows type 1 with count 50.
            if (balance.gems > 0L) {
                dialog = BonusDialog.getInstance();
                sceneCode = 98;
            } else if (balance.food > 0L) {
                dialog = BonusDialog.getInstance();
                sceneCode = 98;
            } else if (balance.gold > 0L) {
                dialog = BonusDialog.getInstance();
                sceneCode = 98;
            } else if (balance.wood >= 0) {
                dialog = BonusBuildingDialog.getBuildingInstance();
                sceneCode = 100;
            } else {
                sceneCode = 98;
            }

            // Type 6 gets its own title; the message is set only for types 4, 5 and 6.
            if (friend.income == 6) {
                dialog.setTitleId(R.string.text_windowname_64);
            } else {
                dialog.setTitleId(R.string.text_windowname_15);
            }

            if (friend.income == 4) {
                dialog.setMessage(context.getString(R.string.text_window_117));
            } else if (friend.income == 5) {
                dialog.setMessage(context.getString(R.string.text_window_194));
            } else if (friend.income == 6) {
                dialog.setMessage(context.getString(R.string.text_window_247));
            }

            dialog.setCancelable(true);
            // The count branch mirrors the dialog choice above, so the cast to BonusBuildingDialog
            // below only happens when that dialog was chosen.
            if (balance.gems > 0L) {
                dialog.setBonusType(0);
                dialog.setBonusCount(balance.gems);
            } else if (balance.food > 0L) {
                dialog.setBonusType(1);
                dialog.setBonusCount(balance.food);
            } else if (balance.gold > 0L) {
                dialog.setBonusType(2);
                dialog.setBonusCount(balance.gold);
            } else if (balance.wood >= 0) {
                ((BonusBuildingDialog) dialog).setBuildingId(balance.wood);
            }

            // The listener decides the next state.
            SimpleCloseListener listener = new SimpleCloseListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            // sceneCode is 98 for BonusDialog and 100 for the building dialog.
            this.sendCode(sceneCode);
        }
    }

    protected void showInviteBonusError() {
        if (this.isSceneNew()) {
            // The error dialog returns to the pending target.
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void runFriendEditDialog() {
        // Fetched every frame because the module runs every frame this state is current.
        MessageInputModule module = MessageInputModule.getInstance();
        if (this.isSceneNew()) {
            module.bindScene(this);
            module.userId = this.targetUserId;
            module.userName = this.friendName;
            module.message = this.message;
            // Fields map across different names: friendLevel goes to module.retryCount and eventId
            // to module.lastError, and they come back the same way.
            module.retryCount = this.friendLevel;
            module.lastError = this.eventId;
            module.reportId = this.friendCount;
            // Mode 1 here; the event report flow uses mode 2.
            module.mode = 1;
        }

        // The module runs every frame and finishes when its last action turns non-zero.
        module.a(0.0F);
        if (module.getLastAction() != 0) {
            switch (module.getLastAction()) {
                // -1 goes to openShop (197).
                case -1:
                    this.setNextScene(197);
                    break;
                // 2 goes to FRIEND_REPORT_MESSAGE_INPUT_FINISH (47); other actions return to the
                // pending target.
                case 2:
                    this.setNextScene(47);
                    break;
                default:
                    int target = this.getPendingTarget();
                    this.setNextScene(target);
                    break;
            }

            // The copy-back runs before reset so the values are read first.
            this.targetUserId = module.userId;
            this.friendName = module.userName;
            this.friendLevel = module.retryCount;
            this.message = module.message;
            this.eventId = module.lastError;
            this.friendCount = module.reportId;
            module.reset();
        }

    }

    protected void showDeleteFriendConfirm() {
        if (this.isSceneNew()) {
            Context context = this.getContext();
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_102);
            // text_window_341 is filled with friendName.
            String text = context.getString(R.string.text_window_341, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            ResumeListener2 listener = new ResumeListener2(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void showRemoveFriendDialog() {
        if (this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            // A two-button confirmation; the listener decides whether the cancel request is sent.
            String text = this.getContext().getString(R.string.text_window_305, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            OptionTwoListener listener = new OptionTwoListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void requestFriendDetail() {
        // Reversed branches: the else below sends 2068 on entry.
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            // The parsed list goes to profileResult for showRequestDialog.
                            this.profileResult = ResponseParser.parseFriendDeleteList(body);
                            Shop parsed = this.profileResult;
                            if (parsed == null) {
                                this.setNextScene(51);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(50);
                            }
                        } else {
                            // This failure path stores no lastError.
                            this.setNextScene(51);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                        }

                        this.sendCode(2);
                        break;
                    case 1001:
                        this.setNextScene(51);
                        this.setExtra1(-3);
                        this.sendCode(2);
                        break;
                    default:
                        break;
                }
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putString("friend_id", this.targetUserId);
            // 2068 for targetUserId, followed by the progress dialog and sendCode(1).
            this.sendBundle(2068, bundle);
            ProgressDialogController progress = ProgressDialogController.getInstance();
            progress.setTitle((String) null);
            progress.setMessageId(R.string.text_progress_wait);
            progress.setCancelable(false);
            this.sendCode(1);
        }
    }

    protected void showRequestDialog() {
        if (this.isSceneNew()) {
            Shop shop = this.profileResult;
            // Each shop entry is applied as a session update.
            GameData.applyServerSave(shop);
            for (int i = 0; i < shop.shops.length; i++) {
                GameData.applySessionUpdate(shop.shops[i]);
            }

            // The hub is marked for refresh before the notice opens.
            this.dataLoaded = true;
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_95);
            String text = this.getContext().getString(R.string.text_window_306, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            RetryStateListener2 listener = new RetryStateListener2(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void reloadDetail() {
        if (this.isSceneNew()) {
            // The error dialog returns to the pending target.
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void showBlockConfirm() {
        if (this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            // text_window_193 is filled with friendName; the listener decides the next state.
            String text = this.getContext().getString(R.string.text_window_193, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            OptionTwoRetryListener listener = new OptionTwoRetryListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected int checkRequirement(String key) {
        // key is not read; the result depends only on whether GameData has any type-3 rewards:
        // none gives 11, otherwise 0.
        return GameData.getRewardsByType(3).length <= 0 ? 11 : 0;
    }

    @Override
    public void b() {
        // The superclass exit runs before the log line.
        super.b();
        DebugLog.debug("VisitScene", "onExit()");
    }

    protected void openMessageCompose() {
        if (this.isSceneNew()) {
            // Agreed terms go straight to the board dialog (107).
            if (GameData.getTermsAgreed(this.getContext())) {
                this.setNextScene(107);
            } else {
                TermsDialog2 dialog = TermsDialog2.getInstance();
                // Not yet agreed: the terms open editable so the player can accept them.
                dialog.getArgs().putBoolean("read_only", false);
                RetryOrConfirmHandler handler = new RetryOrConfirmHandler(this);
                dialog.setListener(handler);
                a.a.f.b.f().m();
                // 152 is the code used for every TermsDialog2 in this class.
                this.sendCode(152);
            }
        }
    }

    protected void showMessageDeleteConfirm() {
        if (this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_13);
            // text_window_242 in a one-button notice.
            dialog.setMessageId(R.string.text_window_242);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            ReturnHandler handler = new ReturnHandler(this);
            dialog.setListener(handler);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void openBoardPost() {
        if (this.isSceneNew()) {
            BoardDialog dialog = BoardDialog.getInstance();
            dialog.getArgs();
            TownObject userInfo = GameData.getUserInfo();
            SessionInfo sessionInfo = GameData.getSessionInfo();
            // boardOwnerId must be non-null, as MAIN's message 38 sets it.
            String ownerId = this.boardOwnerId;
            this.setPendingTarget(this.getCurrentSceneId());
            // The owner's name is the player's own tag when the board belongs to the player's own
            // town name; otherwise it is the visited player's username, or null without a session.
            String ownerName = ownerId.equals(userInfo.name) ? userInfo.tag : sessionInfo != null ? sessionInfo.username : null;
            // The board refreshes when arriving from a state that changed it: 129, 114, 120 or
            // 124.
            boolean update = this.getPreviousSceneId() == 129
                    || this.getPreviousSceneId() == 114
                    || this.getPreviousSceneId() == 120
                    || this.getPreviousSceneId() == 124;
            dialog.setUser(ownerId, ownerName);
            dialog.setUpdate(update);
            ListChoiceHandler handler = new ListChoiceHandler(this);
            dialog.setListener(handler);
            a.a.f.b.f().m();
            // 147 opens the board dialog.
            this.sendCode(147);
        }
    }

    protected void requestBoardPage() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            // parseMessageBoardCount fills boardPage for refreshBoard.
                            this.boardPage = ResponseParser.parseMessageBoardCount(body);
                            ResearchQueue parsed = this.boardPage;
                            if (parsed == null) {
                                this.setNextScene(110);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(109);
                            }
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(110);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                        }
                        break;
                    case 1001:
                        this.setNextScene(110);
                        this.setExtra1(-3);
                        break;
                    default:
                        break;
                }
            }

        } else {
            BoardDialog dialog = BoardDialog.getInstance();
            // The board dialog's paging args choose the page.
            int offset = dialog.getArgs().getInt("get_offset");
            int count = dialog.getArgs().getInt("get_num");
            String ownerId = this.boardOwnerId;
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            // board_user_id is the owner shown in the dialog.
            bundle.putString("board_user_id", ownerId);
            bundle.putInt("offset", offset);
            bundle.putInt("row_count", count);
            this.sendBundle(2084, bundle);
        }
    }

    protected void refreshBoard() {
        ResearchQueue page = this.boardPage;
        // The stats list is reset and refilled from the reply's topics.
        GameData.applyServerSave(page);
        GameData2.resetStats();
        // startTime and endTime become GameData2's score and bonus.
        GameData2.setScore(page.startTime);
        GameData2.setBonus(page.endTime);
        for (int i = 0; i < page.topics.length; i++) {
            GameData2.upsertStat(page.topics[i]);
        }
        // 149 follows the update; the board dialog (107) then reopens.
        this.sendCode(149);
        // Back to the board dialog, which sees 109 as its previous state.
        this.setNextScene(107);
    }

    protected void openRequestPage() {
        if (this.isSceneNew()) {
            int extra = this.getExtra1();
            // A RequestCodeHandler carrying the code replaces the default listener; the return
            // state is MAIN.
            this.createErrorDialog(extra, 6, new RequestCodeHandler(this, extra));
        }
    }

    protected void openProfileFromMail() {
        if (this.isSceneNew()) {
            MainActivity activity = MainActivity.getInstance();
            // pageIndex is the board message id here.
            BoardMessage entry = GameData2.findStatById(this.pageIndex);
            if (entry != null) {
                // Found: visit the message's author through the activity.
                activity.setVisitMode(true);
                activity.setVisitUserId(entry.userId);
                activity.setPendingScene(6);
            } else {
                // Not found: back to MAIN.
                this.setNextScene(6);
            }
        }
    }

    protected void prepareFriendInvite() {
        String name = null;
        if (this.isSceneNew()) {
            // The input dialog's args receive the target's id and name.
            InputDialog dialog = InputDialog.getInstance();
            Bundle args = dialog.getArgs();
            BoardMessage entry = GameData2.findStatById(this.pageIndex);
            // A missing entry still opens the input dialog, with null user_id and name.
            String userId = entry != null ? entry.userId : null;
            if (entry != null) {
                name = entry.userName;
            }

            // Only a found entry that fails checkConditions on its bbsScope and friendStatus is
            // diverted to scene 117.
            if (entry != null && !GameData2.checkConditions(entry.bbsScope, entry.friendStatus)) {
                this.setNextScene(117);
            } else {
                this.setPendingTarget(this.getCurrentSceneId());
                this.targetUserId = userId;
                this.friendName = name;
                args.putString("user_id", userId);
                args.putString("name", name);
                MessageChoiceHandler handler = new MessageChoiceHandler(this);
                dialog.setListener(handler);
                a.a.f.b.f().m();
                this.sendCode(150);
            }
        }
    }
	/**
	 * Scene for board posts and friend actions on a visited town. Each network step splits on
	 * isSceneNew(): when true it sends the request, otherwise it drains queued replies. Failure paths
	 * set a next scene and a code in extra1: -1 means the reply parsed to null, -3 means a 1001
	 * message arrived, and other codes come from resolveName.
	 */


    // 조회된 데이터
    public Inventory friendRelation = null;
    /**
     * 2066 reply held between loadStockList (84) and processStockList (85).
     */
    public Inventory baseResult = null;
    /**
     * 2086 reply held between fetchBoardEntry (119) and removeGroupEntry (120).
     */
    public Amount deleteResult = null;

    protected void submitBoardMessage() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            // Posts to targetUserId's board; sendBoardPost (128) posts to boardOwnerId with the
            // same code.
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("board_user_id", targetUserId);
            // message is the field here; the local Message below shadows it only inside the loop.
            args.putString("message", message);
            sendBundle(2085, args);
            ProgressDialogController p = ProgressDialogController.getInstance();
            p.setTitle(null);
            p.setMessageId(R.string.text_progress_wait);
            p.setCancelable(false);
            sendCode(1);
        } else {
            while (true) {
                // This Message local hides the message field within the loop.
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                detailInfo = ResponseParser.parseMaxRowOnly(data);
                                if (null != detailInfo) {
                                    setNextScene(114);
                                } else {
                                    setNextScene(115);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(115);
                                setExtra1(resolveName(error));
                            }
                            // sendCode(2) follows every 1000 reply.
                            sendCode(2);
                            break;
                        case 1001:
                            setNextScene(115);
                            setExtra1(-3);
                            sendCode(2);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    protected void confirmDeleteMessage() {
        if (isSceneNew()) {
            {
                // detailInfo must be non-null; its offset becomes GameData2's score.
                Offset info = detailInfo;
                GameData.applyServerSave(info);
                GameData2.setScore(info.offset);
                // The draft is cleared only after the server accepted the post.
                message = null;
            }
            Context c = getContext();
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_102);
            // text_window_341 is filled with friendName.
            dialog.setMessage(c.getString(R.string.text_window_341, friendName));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            // The listener decides the next state.
            dialog.setListener(new ResumeHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void retryDeleteMessage() {
        if (isSceneNew()) {
            // The error dialog returns to the pending target.
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void openReadOnlyView() {
        if (isSceneNew()) {
            TermsDialog2 dialog = TermsDialog2.getInstance();
            // Read-only terms for the reply flow.
            dialog.getArgs().putBoolean("read_only", true);
            dialog.setListener(new RetryCurrentHandler(this));
            Engine.getInstance().pause();
            sendCode(152);
        }
    }

    protected void confirmReply() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_13);
            // text_window_303 in a one-button notice.
            dialog.setMessageId(R.string.text_window_303);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new BackToCurrentHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void showWarningDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            // A two-button confirmation for deleting a board message.
            dialog.setMessageId(R.string.text_window_223);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmNextHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void fetchBoardEntry() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            // board_user_id is the board owner and index the board message id held in pageIndex.
            args.putString("board_user_id", boardOwnerId);
            args.putInt("index", pageIndex);
            // 2086 carries the owner and index.
            sendBundle(2086, args);
            ProgressDialogController p = ProgressDialogController.getInstance();
            p.setTitle(null);
            p.setMessageId(R.string.text_progress_wait);
            p.setCancelable(false);
            sendCode(1);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                deleteResult = ResponseParser.parseMaxRowOnly2(data);
                                if (null != deleteResult) {
                                    setNextScene(120);
                                } else {
                                    setNextScene(121);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(121);
                                setExtra1(resolveName(error));
                            }
                            sendCode(2);
                            break;
                        case 1001:
                            setNextScene(121);
                            setExtra1(-3);
                            sendCode(2);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Has no isSceneNew() check, so it runs on every call. deleteResult must be non-null, as left by
     * a 2086 reply that parsed.
     */
    protected void removeGroupEntry() {
        {
            Amount info = deleteResult;
            GameData.applyServerSave(info);
            // The amount becomes GameData2's score, as the offset does after a post.
            GameData2.setScore(info.amount);
        }
        setNextScene(107);
    }

    protected void retryRemoveGroup() {
        if (isSceneNew()) {
            // The error dialog returns to the pending target.
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showMemberDetail() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            // The message must still be loaded, since its userName is read directly.
            BoardMessage m = GameData2.findStatById(pageIndex);
            dialog.setTitleId(R.string.text_windowname_01);
            // text_window_308 is filled with the author's name.
            dialog.setMessage(getContext().getString(R.string.text_window_308, m.userName));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmReturnHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void openSettingsPage() {
        // Moves on to 124 without a request of its own.
        setNextScene(124);
    }

    protected void returnToMain() {
        // 124 reopens the board dialog (107), not MAIN.
        setNextScene(107);
    }

    protected void retryFetchDetail() {
        if (isSceneNew()) {
            // The error dialog returns to the pending target.
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmRemoveBoard() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            // text_window_224 with two buttons; the listener decides the next state.
            dialog.setMessageId(R.string.text_window_224);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ContactRequestHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void requestRename() {
        if (isSceneNew()) {
            InputDialog dialog = InputDialog.getInstance();
            Bundle args = dialog.getArgs();
            TownObject u = GameData.getUserInfo();
            SessionInfo session = GameData.getSessionInfo();
            // boardOwnerId must be non-null, since equals is called on it.
            String userId = boardOwnerId;
            // Posting on the visited player's board is blocked when checkConditions on the
            // session's iron and wood fails, and the scene goes to BOARD_INPUT_LOCKED (132).
            if (null != session && userId.equals(session.sessionId) && !GameData2.checkConditions(session.iron, session.wood)) {
                setNextScene(132);
            } else {
                // The input dialog makes itself the pending target.
                setPendingTarget(getCurrentSceneId());
                String name = null;
                // The own town's name comes first, then the session name. With no session, name
                // stays null. GameData.getUserInfo() must be non-null here.
                if (userId.equals(u.name)) {
                    name = u.name;
                } else if (null != session) {
                    name = session.username;
                }
                // The input dialog receives the owner id and the chosen name.
                args.putString("user_id", userId);
                args.putString("name", name);
                dialog.setListener(new MessageSelectionHandler(this));
                Engine.getInstance().pause();
                // 150 is the code used for every InputDialog in this class.
                sendCode(150);
            }
        }
    }

    protected void sendBoardPost() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            // Posts to the board being viewed.
            args.putString("board_user_id", boardOwnerId);
            args.putString("message", message);
            // Same code as submitBoardMessage, but this flow ends in 129 and 130.
            sendBundle(2085, args);
            ProgressDialogController p = ProgressDialogController.getInstance();
            p.setTitle(null);
            p.setMessageId(R.string.text_progress_wait);
            p.setCancelable(false);
            sendCode(1);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                detailInfo = ResponseParser.parseMaxRowOnly(data);
                                if (null != detailInfo) {
                                    setNextScene(129);
                                } else {
                                    setNextScene(130);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(130);
                                setExtra1(resolveName(error));
                            }
                            sendCode(2);
                            break;
                        case 1001:
                            setNextScene(130);
                            setExtra1(-3);
                            sendCode(2);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Same storing steps as confirmDeleteMessage, without the isSceneNew() check or dialog. It moves
     * straight to 107, and detailInfo must be non-null.
     */
    protected void finishDeleteMessage() {
        {
            Offset info = detailInfo;
            GameData.applyServerSave(info);
            GameData2.setScore(info.offset);
            message = null;
        }
        setNextScene(107);
    }

    protected void retryPostMessage() {
        if (isSceneNew()) {
            // The error dialog returns to the pending target.
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    /**
     * GameData.getSessionInfo() must be non-null, since its name fills the message.
     */
    protected void confirmFriendRemoval() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            // text_window_181 is filled with the visited player's username.
            SessionInfo session = GameData.getSessionInfo();
            dialog.setTitleId(R.string.text_windowname_17);
            dialog.setMessage(getContext().getString(R.string.text_window_181, session.username));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            // The listener decides whether the share request (80) is sent.
            dialog.setListener(new ChoosePurchaseHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void loadItemList() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            // friend_id is the visited player's sessionId.
            String friendId = GameData.getSessionInfo().sessionId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            // 2065 carries only the credentials and the friend id.
            sendBundle(2065, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                friendRelation = ResponseParser.parseFriendBlock(data);
                                if (null != friendRelation) {
                                    setNextScene(81);
                                } else {
                                    setNextScene(82);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(82);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(82);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    protected void confirmItemList() {
        if (isSceneNew()) {
            Inventory f = friendRelation;
            SessionInfo session = GameData.getSessionInfo();
            // Each item is applied as a session update before the notice opens.
            GameData.applyServerSave(f);
            for (int i = 0; i < f.items.length; i++) {
                GameData.applySessionUpdate(f.items[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_17);
            // text_window_106 is filled with the username.
            dialog.setMessage(getContext().getString(R.string.text_window_106, session.username));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new CancelHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void setRelationLevel() {
        if (isSceneNew()) {
            SessionInfo session = GameData.getSessionInfo();
            // Codes 2000 to 2003 resync SessionInfo.wood locally before the dialog: 2000 to 0,
            // 2001 to 3, 2002 to 1, 2003 to 2; other codes leave it. For example the 2002 sent by
            // dispatchByStatus sets wood to 1.
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.wood = 0;
                    break;
                case 2001:
                    session.wood = 3;
                    break;
                case 2002:
                    session.wood = 1;
                    break;
                case 2003:
                    session.wood = 2;
                    break;
            }
            // The error dialog returns to the pending target.
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmRelationChange() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSessionInfo();
            dialog.setTitleId(R.string.text_windowname_18);
            // text_window_107 is filled with the username; two buttons.
            dialog.setMessage(getContext().getString(R.string.text_window_107, session.username));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ChooseSaleHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void loadStockList() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            String friendId = GameData.getSessionInfo().sessionId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            // 2066 for the visited player.
            sendBundle(2066, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                baseResult = ResponseParser.parseFriendList(data);
                                if (null != baseResult) {
                                    setNextScene(85);
                                } else {
                                    setNextScene(86);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(86);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(86);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    protected void processStockList() {
        if (isSceneNew()) {
            Inventory g = baseResult;
            // Each item is applied as a session update.
            GameData.applyServerSave(g);
            for (int i = 0; i < g.items.length; i++) {
                GameData.applySessionUpdate(g.items[i]);
            }
            // Returns straight to MAIN with no notice.
            setNextScene(6);
        }
    }

    protected void setBlockStatus() {
        if (isSceneNew()) {
            SessionInfo session = GameData.getSessionInfo();
            // Same wood mapping as setRelationLevel.
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.wood = 0;
                    break;
                case 2001:
                    session.wood = 3;
                    break;
                case 2002:
                    session.wood = 1;
                    break;
                case 2003:
                    session.wood = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmBlock() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSessionInfo();
            dialog.setTitleId(R.string.text_windowname_01);
            // text_window_193 is filled with the username; two buttons.
            dialog.setMessage(getContext().getString(R.string.text_window_193, session.username));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new AcceptOnlyHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void loadGiftList() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            String friendId = GameData.getSessionInfo().sessionId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            // 2067 for the visited player, the same code requestFriendInfo uses for a chosen
            // friend.
            sendBundle(2067, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                friendGifts = ResponseParser.parseFriendRequest(data);
                                if (null != friendGifts) {
                                    setNextScene(89);
                                } else {
                                    setNextScene(90);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(90);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(90);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    protected void confirmGiftList() {
        if (isSceneNew()) {
            Inventory l = friendGifts;
            SessionInfo session = GameData.getSessionInfo();
            // Each item is applied as a session update.
            GameData.applyServerSave(l);
            for (int i = 0; i < l.items.length; i++) {
                GameData.applySessionUpdate(l.items[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_21);
            dialog.setMessage(getContext().getString(R.string.text_window_111, session.username));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new DismissHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void setTrustLevel() {
        if (isSceneNew()) {
            SessionInfo session = GameData.getSessionInfo();
            // Same wood mapping as setRelationLevel.
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.wood = 0;
                    break;
                case 2001:
                    session.wood = 3;
                    break;
                case 2002:
                    session.wood = 1;
                    break;
                case 2003:
                    session.wood = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmTrustChange() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSessionInfo();
            dialog.setTitleId(R.string.text_windowname_01);
            // text_window_109 is filled with the username; two buttons.
            dialog.setMessage(getContext().getString(R.string.text_window_109, session.username));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new NegativeOrAcceptHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void loadToolList() {
        // 서버 응답 수신 폴링
        if (isSceneNew()) {
            String friendId = GameData.getSessionInfo().sessionId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            // 2069 for the visited player.
            sendBundle(2069, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                friendList2 = ResponseParser.parseFriendBoard(data);
                                if (null != friendList2) {
                                    setNextScene(93);
                                } else {
                                    setNextScene(94);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(94);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(94);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    protected void confirmToolList() {
        if (isSceneNew()) {
            ItemList l = friendList2;
            SessionInfo session = GameData.getSessionInfo();
            // Each item is applied as a session update.
            GameData.applyServerSave(l);
            for (int i = 0; i < l.items.length; i++) {
                GameData.applySessionUpdate(l.items[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_20);
            dialog.setMessage(getContext().getString(R.string.text_window_110, session.username));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ExitHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void setStatusLevel() {
        if (isSceneNew()) {
            SessionInfo session = GameData.getSessionInfo();
            // Same wood mapping as setRelationLevel.
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.wood = 0;
                    break;
                case 2001:
                    session.wood = 3;
                    break;
                case 2002:
                    session.wood = 1;
                    break;
                case 2003:
                    session.wood = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void requestReward() {
        if (isSceneNew()) {
            RankingDialog dialog = RankingDialog.getInstance();
            // The ranking dialog makes itself the pending target.
            setPendingTarget(getCurrentSceneId());
            dialog.setListener(new TabSelectionHandler(this));
            Engine.getInstance().pause();
            // 120 opens the ranking dialog.
            sendCode(120);
        }
    }


	/**
	 * Product key for event-shop purchases: findGroupItem looks it up, and 2135 sends it as
	 * product_id.
	 */
	public String friendNote = null;

	protected void loadRanking() {
		// Reversed branches: entry sends 2060 in the else below.
		if (!isSceneNew()) {
			// ランキング取得の結果を処理する
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							// parseRankingData fills noticeResult for applyRanking.
							noticeResult = ResponseParser.parseRankingData(response);
							if (noticeResult != null) {
								setNextScene(97);
							} else {
								setNextScene(98);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(98);
							setExtra1(resolveName(error));
						}
					}
					break;
					case 1001:
						setNextScene(98);
						setExtra1(-3);
						break;
				}
			}
		} else {
			RankingDialog dialog = RankingDialog.getInstance();
			// tab and spinner index RankingDialog.tabTypes and platformTypes, so both must be in
			// range.
			int tab = dialog.getArgs().getInt("tab");
			int spinner = dialog.getArgs().getInt("spinner");
			int offset = dialog.getArgs().getInt("get_offset");
			int limit = dialog.getArgs().getInt("get_num");
			// GameData2 is reset before the request.
			GameData2.reset();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// The category and platform strings are sent, not the indexes.
			bundle.putString("ranking_category", RankingDialog.tabTypes[tab]);
			bundle.putString("platform", RankingDialog.platformTypes[spinner]);
			bundle.putInt("offset", offset);
			bundle.putInt("row_count", limit);
			// autoVisit overrides the dialog's choice: a random category from index 1 up (for
			// example 1 to 3 when there are 4), a random platform, an offset from 0 to 99 and a
			// single row.
			if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
				// 自動巡回時はランダムなランキングから1件だけ取得する
				bundle.putString("ranking_category",
						RankingDialog.tabTypes[(int) (Math.random() * (RankingDialog.tabTypes.length - 1)) + 1]);
				bundle.putString("platform",
						RankingDialog.platformTypes[(int) (Math.random() * RankingDialog.platformTypes.length)]);
				bundle.putInt("offset", (int) (Math.random() * 100.0));
				bundle.putInt("row_count", 1);
				DebugLog.info("Debug",
						String.format("Next: category=%s, platform=%s, offset=%d", bundle.getString("ranking_category"),
						bundle.getString("platform"), Integer.valueOf(bundle.getInt("offset"))));
			}
			// 2060 carries the category, platform and paging.
			sendBundle(2060, bundle);
		}
	}

	protected void applyRanking() {
		ProfileSync result = noticeResult;
		// The server save goes first, then GameData2 is rebuilt from the reply.
		GameData.applyServerSave(result);
		GameData2.reset();
		// userId and coins become GameData2's counter and limit.
		GameData2.setCounter(result.userId);
		GameData2.setLimit(result.coins);
		for (int i = 0; i < result.quests.length; i++) {
			GameData2.upsertTask(result.quests[i]);
		}
		for (int i = 0; i < result.rewards.length; i++) {
			GameData2.addMessage(result.rewards[i]);
		}
		// Dropped once copied into GameData2.
		noticeResult = null;
		// autoVisit visits the first listed player, so the reply needs at least one quest entry.
		if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
			// 自動巡回時は先頭のプレイヤを訪問する
			targetUserId = result.quests[0].name;
			setNextScene(102);
		} else {
			// 122 follows the update; the scene returns to the pending target.
			sendCode(122);
			setNextScene(getPendingTarget());
		}
	}

	protected void showRankingError() {
		if (isSceneNew()) {
			// GameData2 is reset on failure too.
			GameData2.reset();
			// autoVisit goes back to MAIN quietly, where the timer later tries another ranking.
			if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
				setNextScene(6);
			} else {
				sendCode(122);
				createErrorDialog(getExtra1(), getPendingTarget(), null);
			}
		}
	}

	protected void loadEventRanking() {
		if (!isSceneNew()) {
			// イベントランキング取得の結果を処理する
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							// parseRankingEvent fills eventListData for applyEventRanking.
							eventListData = ResponseParser.parseRankingEvent(response);
							if (eventListData != null) {
								setNextScene(100);
							} else {
								setNextScene(101);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(101);
							setExtra1(resolveName(error));
						}
					}
					break;
					case 1001:
						setNextScene(101);
						setExtra1(-3);
						break;
				}
			}
		} else {
			RankingDialog dialog = RankingDialog.getInstance();
			int spinner = dialog.getArgs().getInt("spinner");
			int offset = dialog.getArgs().getInt("get_offset");
			int limit = dialog.getArgs().getInt("get_num");
			// The partner at the spinner index is read before GameData2.reset on the next line
			// runs.
			EventInfo event = GameData2.getPartnerAt(spinner);
			// With no partner at that index, event_id is sent as null.
			String selectedEventId = event != null ? event.key : null;
			GameData2.reset();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id", selectedEventId);
			bundle.putInt("offset", offset);
			bundle.putInt("row_count", limit);
			sendBundle(2061, bundle);
		}
	}

	protected void applyEventRanking() {
		PlayerSync result = eventListData;
		// Same rebuild as applyRanking, plus the partner list.
		GameData.applyServerSave(result);
		GameData2.reset();
		GameData2.setCounter(result.userId);
		GameData2.setLimit(result.coins);
		for (int i = 0; i < result.quests.length; i++) {
			GameData2.upsertTask(result.quests[i]);
		}
		for (int i = 0; i < result.rewards.length; i++) {
			GameData2.addMessage(result.rewards[i]);
		}
		// Partners are replaced by the reply's events, so the spinner reflects this reply.
		GameData2.clearPartners();
		for (int i = 0; i < result.events.length; i++) {
			GameData2.addPartner(result.events[i]);
		}
		// Released once copied.
		eventListData = null;
		// 122 follows the update.
		sendCode(122);
		setNextScene(getPendingTarget());
	}

	protected void showEventRankingError() {
		if (isSceneNew()) {
			GameData2.reset();
			// autoVisit returns to the pending target instead of MAIN.
			if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
				setNextScene(getPendingTarget());
			} else {
				sendCode(122);
				createErrorDialog(getExtra1(), getPendingTarget(), null);
			}
		}
	}

	protected void visitUser() {
		// No isSceneNew check: each frame in this state repeats these calls until the activity
		// replaces the scene.
		MainActivity activity = MainActivity.getInstance();
		GameData2.reset();
		// autoVisit logs the running visit count.
		if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
			DebugLog.info("Debug",
					String.format("VisitCount: %d", Integer.valueOf(++FeatureFlags.visitCount)));
		}
		// Visit mode and target are set before pending scene 6.
		activity.setVisitMode(true);
		activity.setVisitUserId(targetUserId);
		activity.setPendingScene(6);
	}

	protected void openFriendDialog2() {
		if (isSceneNew()) {
			// The profile dialog; the listener decides the next state.
			ProfileDialog2 dialog = ProfileDialog2.getInstance();
			dialog.setListener(new BackHandler(this));
			Engine.getInstance().pause();
			// 137 opens the profile dialog.
			sendCode(137);
		}
	}

	protected void openScene16() {
		if (isSceneNew()) {
			// The help dialog.
			HelpDialog dialog = HelpDialog.getInstance();
			dialog.setListener(new RetryHandlerListener(this));
			Engine.getInstance().pause();
			// 90 opens the help dialog.
			sendCode(90);
		}
	}

	@Override
	public void c() {
		// Scene teardown: the target, the reply slots and all three layers are released, then the
		// visit session is reset before the superclass runs.
		targetUserId = null;
		extraInfo = null;
		bonusResult = null;
		friendListResult = null;
		rankingResult = null;
		friendList = null;
		boardResult = null;
		heartbeat = null;
		friendProfile = null;
		eventResult = null;
		friendRelation = null;
		baseResult = null;
		friendGifts = null;
		profileResult = null;
		friendList2 = null;
		rewardData = null;
		noticeResult = null;
		eventListData = null;
		cropResult = null;
		boardPage = null;
		detailInfo = null;
		deleteResult = null;
		rankingDetail = null;
		cropPresentData = null;
		friendDialog = null;
		cameraNode = null;
		eventPanel = null;
		// resetSession runs before super.c().
		GameData.resetSession();

		// シーンを終了する
		super.c();
	}

	/**
	 * Only 1011 and its failure code 1012 are acted on; other codes are ignored.
	 */
	protected void handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
			// 1012 rolls back the help request with code -3.
			case 1012:
				setExtra1(-3);
				openFriendDialog();
				break;
			// 1011 is the help reply; both outcomes are handled in place while MAIN stays current.
			case 1011: {
				boolean result = data.getBoolean("result");
				String error = data.getString("error");
				String response = data.getString("data");
				if (result) {
					// A parsed reply is applied at once by applyMapData.
					friendListResult = ResponseParser.parseAssistReward(response);
					if (friendListResult != null) {
						applyMapData();
					} else {
						setExtra1(-1);
						openFriendDialog();
					}
				} else {
					// A failed reply stores lastError and the resolved code before the rollback.
					lastError = ResponseParser.parseErrorData(response);
					setExtra1(resolveName(error));
					openFriendDialog();
				}
			}
			break;
		}
	}

	protected void sendFlyer() {
		// Reversed branches: entry sends 2116 in the else below.
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							// parseBaseOnly3 fills bonusData for showConfirmDialog2.
							bonusData = ResponseParser.parseBaseOnly3(response);
							if (bonusData != null) {
								setNextScene(158);
							} else {
								setNextScene(159);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(159);
							setExtra1(resolveName(error));
						}

						// 送受信完了を送信する
						sendCode(2);
					}
					break;
					case 1001: {
						setNextScene(159);
						setExtra1(-3);

						// 送受信完了を送信する
						sendCode(2);
					}
					break;
				}
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// event_id, target_user_id and item_id come from the fields set earlier in the flow.
			bundle.putString("event_id", eventId);
			bundle.putString("target_user_id", targetUserId);
			bundle.putInt("item_id", itemId);
			// item_num is taken from mode.
			bundle.putInt("item_num", mode);
			// The draft message is sent with the item.
			bundle.putString("message", message);
			sendBundle(2116, bundle);

			// 進行中ダイアログを開く
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		}
	}

	protected void showConfirmDialog2() {
		if (isSceneNew()) {
			// bonusData must be non-null, as left by a 2116 reply that parsed.
			GameData.applyServerSave(bonusData);

			// 送信完了メッセージを作成する
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();
			// GameTables.getItem(itemId) must return an item, since its name is read.
			String item = TextureLoader.getString(context, GameTables.getItem(itemId).name);
			int cnt = mode;
			// targetUserId must be in the loaded friend list; its label fills the message.
			FriendEntry facadeInfo = GameData2.findItemByName(targetUserId);
			String message = null;
			// 14 and 12 use their own texts without the item name; every other id names the item,
			// for example item 3 with count 2 fills text_window_251 with the label, the item name
			// and 2.
			switch(itemId){
				case 14:
					message = context.getString(R.string.text_window_345, facadeInfo.label, Integer.valueOf(cnt));
					break;

				case 12:
					message = context.getString(R.string.text_window_268, facadeInfo.label, Integer.valueOf(cnt));
					break;

				default:
					message = context.getString(R.string.text_window_251, facadeInfo.label, item, Integer.valueOf(cnt));
					break;
			}
			dialog.setTitleId(R.string.text_windowname_69);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			// The listener decides the next state.
			dialog.setListener(new FlagConfirmListener(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void retryRequest() {
		if (isSceneNew()) {
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void openMessageBox() {
		if (isSceneNew()) {
			TermsDialog2 dialog = TermsDialog2.getInstance();
			// read_only is true when the terms are already agreed.
			dialog.getArgs().putBoolean("read_only", GameData.getTermsAgreed(getContext()));
			dialog.setListener(new ItemPurchaseListener(this));
			Engine.getInstance().pause();
			sendCode(152);
		}
	}

	protected void showNoticeDialog() {
		if (isSceneNew()) {
			// メッセージを表示する
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_13);
			// text_window_243 in a one-button notice.
			dialog.setMessageId(R.string.text_window_243);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new RetryListener2(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void checkCoinPurchase() {
		if (isSceneNew()) {
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();

			// Only a MasterData activity can hold group items; anything else leaves ginfo null.
			NamedRecord savedata = GameData.getCurrentActivity();
			MasterData ginfo = null;
			if (savedata != null && savedata instanceof MasterData) {
				ginfo = (MasterData) savedata;
			}
			EntryRecord groupItemInfo = null;
			if (ginfo != null) {
				// The group item is looked up by friendNote.
				groupItemInfo = ginfo.findGroupItem(friendNote);
			}

			if (groupItemInfo != null) {
				// A positive end goes to the premium confirm (163).
				if (groupItemInfo.end > 0L) {
					setNextScene(163);
				} else {
					// 確認ダイアログを開く
					dialog.setTitleId(R.string.text_windowname_01);
					// Otherwise a two-button confirm shows the item's start value in
					// text_window_354.
					String message = context.getString(R.string.text_window_354, Long.valueOf(groupItemInfo.start));
					dialog.setMessage(message);
					dialog.setButtons(2);
					dialog.setCancelable(true);
					dialog.setListener(new DefaultCancelListener(this));
					Engine.getInstance().pause();
					sendCode(3);
				}
			} else {
				// No matching item: return to the pending target.
				setNextScene(getPendingTarget());
			}
		}
	}

	protected void useCoin() {
		if (isSceneNew()) {
			Context context = getContext();
			PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
			Bundle bundle = dialog.getArgs();

			NamedRecord savedata = GameData.getCurrentActivity();
			MasterData ginfo = null;
			if (savedata != null && savedata instanceof MasterData) {
				ginfo = (MasterData) savedata;
			}
			EntryRecord groupItemInfo = null;
			if (ginfo != null) {
				groupItemInfo = ginfo.findGroupItem(friendNote);
			}

			if (groupItemInfo != null) {
				// 確認ダイアログを開く
				bundle.putLong("coin_use", groupItemInfo.end);
				// coin_use takes the item's end value, and the message shows the same value.
				dialog.setTitleId(R.string.text_windowname_01);
				String message = context.getString(R.string.text_window_354, Long.valueOf(groupItemInfo.end));
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.setListener(new OptionOneListener(this));
				Engine.getInstance().pause();
				// 41 opens the premium confirmation.
				sendCode(41);
			} else {
				// No matching item: return to the pending target.
				setNextScene(getPendingTarget());
			}
		}
	}

	protected void purchaseProduct() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000:
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							// parseConsumeReward fills helpData for showItemPopup.
							helpData = ResponseParser.parseConsumeReward(response);
							if (helpData != null) {
								setNextScene(165);
							} else {
								setNextScene(166);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(166);
							setExtra1(resolveName(error));
						}

						// 送受信完了を送信する
						sendCode(2);
						break;
					case 1001:
						setNextScene(166);
						setExtra1(-3);

						// 送受信完了を送信する
						sendCode(2);
						break;
				}
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id", eventId);
			// product_id is friendNote.
			bundle.putString("product_id", friendNote);
			// 2135 carries the event and product.
			sendBundle(2135, bundle);

			// 進行中ダイアログを開く
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		}
	}

	protected void showItemPopup() {
		if (isSceneNew()) {
			DataBundle bundleData = helpData;
			// The server save goes first, then images, resources and tiles are applied.
			GameData.applyServerSave(bundleData);

			int listCount2 = bundleData.images.length;
			for (int i = 0; i < listCount2; i += 1) {
				GameData.handleFw(bundleData.images[i]);
			}

			int listCount3 = bundleData.resources.length;
			for (int i = 0; i < listCount3; i += 1) {
				GameData.applyField(bundleData.resources[i]);
			}

			// Tiles go through handleDq.
			int listCount5 = bundleData.tiles.length;
			for (int i = 0; i < listCount5; i += 1) {
				GameData.handleDq(bundleData.tiles[i]);
			}

			// Only the first image is shown as the reward.
			if (bundleData.images.length > 0) {
				// 獲得したアイテムを表示する
				RewardDialog2 dialog = RewardDialog2.getInstance();
				dialog.setTitleId(R.string.text_windowname_05);
				dialog.setMessageId(R.string.text_window_82);
				dialog.setReward(bundleData.images[0]);
				dialog.setListener(new FlagAcceptListener(this));
				Engine.getInstance().pause();
				sendCode(207);
			} else {
				// With no images no dialog opens and the scene returns to the pending target.
				setNextScene(getPendingTarget());
			}
		}
	}

	protected void refreshPage() {
		if (isSceneNew()) {
			int reason = getExtra1();
			int next = getPendingTarget();
			// An ArgsListener carrying the code and return state replaces the default listener.
			createErrorDialog(reason, next, new ArgsListener(this, reason, next));
		}
	}

	protected void loadItemList2() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							// parseFriendEventReport fills friendInfo for applyPageList.
							friendInfo = ResponseParser.parseFriendEventReport(response);
							if (friendInfo != null) {
								setNextScene(168);
							} else {
								setNextScene(169);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(169);
							setExtra1(resolveName(error));
						}
					}
					break;
					case 1001: {
						setNextScene(169);
						setExtra1(-3);
					}
					break;
				}
			}
		} else {
			EventCropDialog dialog = EventCropDialog.getInstance();
			// The event dialog's paging args choose the page.
			int offset = dialog.getArgs().getInt("get_offset");
			int limit = dialog.getArgs().getInt("get_num");
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id", eventId);
			bundle.putInt("offset", offset);
			bundle.putInt("row_count", limit);
			// 2113 carries the event id and paging.
			sendBundle(2113, bundle);
		}
	}

	protected void applyPageList() {
		TradeResult taskResult = friendInfo;

		// The report slots are rebuilt from the reply's rewards.
		GameData2.clearSlots();
		int profilesCount = taskResult.rewards.length;
		for (int i = 0; i < profilesCount; i += 1) {
			GameData2.addSlotFrom(taskResult.rewards[i]);
		}

		// Partners are replaced through updateEventInfo from the reply's armies.
		GameData2.clearPartners();
		int profilesCount2 = taskResult.armies.length;
		for (int i = 0; i < profilesCount2; i += 1) {
			GameData2.updateEventInfo(taskResult.armies[i]);
		}

		// gold becomes the coin count (the report total) and exp the points.
		GameData2.setCoins(taskResult.gold);
		GameData2.setPoints(taskResult.exp);
		// The server save runs last here, unlike most apply states.
		GameData.applyServerSave(taskResult);

		// ページ番号を計算する
		EventCropDialog dialog = EventCropDialog.getInstance();
		Bundle args = dialog.getArgs();
		int limit = args.getInt("get_num");
		int offset = args.getInt("get_offset");
		// get_num must be above 0. Example: total 0, limit 10, offset 10 gives page 1 and pages
		// max(0, 1) = 1, so the offset is reset to 0 and the list reloads.
		int total = (int) taskResult.gold;
		int page = offset / limit;
		int pages = Math.max((total + limit - 1) / limit, 1);
		// An out-of-range page reloads at the last page's offset through state 167.
		if (page >= pages) {
			// 範囲外のページは最終ページに合わせて再読み込みする
			args.putInt("page_now", pages - 1);
			args.putInt("get_offset", (pages - 1) * limit);
			args.putBoolean("reload", true);
			// 187 is sent in both branches.
			sendCode(187);
			setNextScene(167);
		} else {
			sendCode(187);

			// 設定していた表示先に戻る
			setNextScene(getPendingTarget());
		}
	}

	protected void reloadPage2() {
		if (isSceneNew()) {
			// The partial list is cleared and 187 sent before the error is shown.
			GameData2.clearSlots();
			sendCode(187);
			int reason = getExtra1();
			int next = getPendingTarget();
			createErrorDialog(reason, next, null);
		}
	}

	/**
	 * Holds the map id chosen by findAvailableMap (-1 when there is none); it is sent as map_index
	 * and becomes the current slot once the change succeeds.
	 */
	public int lastErrorCode = -1;
	/**
	 * 2118 reply held between handleSelectionResponse (179) and consumeSelection (180).
	 */
	public Ack presentInfo = null;
	/**
	 * 2125 reply held between handleReportResponse (173) and showEventDetailDialog (174).
	 */
	public Broadcast cropReport = null;
	
	protected void refreshFromRecord() {
		// friendCount must name a loaded report; its fields become the target fields.
		FriendMessage friendMessage = GameData2.findSlotById(this.friendCount);
		this.friendCount = friendMessage.id;
		this.targetUserId = friendMessage.label;
		this.friendName = friendMessage.icon;
		this.friendLevel = friendMessage.level;
		// Routes by report type (income), createdAt and mode, where 9 and 10 are the two action
		// modes.
		switch (friendMessage.income) {
			default:
				break;
			// Types 10 and 11 act only when createdAt is false and mode is 9, going to
			// EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT (173).
			case 10:
			case 11:
				if (!friendMessage.createdAt && this.mode == 9) {
					setNextScene(173);
				}
				break;
			// Types 12 and 13 visit with mode 9 (182) or open the message input with mode 10
			// (171).
			case 12:
			case 13:
				if (this.mode == 9) {
					setNextScene(182);
				} else if (this.mode == 10) {
					setNextScene(171);
				}
				break;
			// Types 8 and 14: createdAt false with mode 9 goes to 173; createdAt true goes to 176
			// with mode 9 or 171 with mode 10.
			case 8:
			case 14:
				if (!friendMessage.createdAt) {
					if (this.mode == 9) {
						setNextScene(173);
					}
				} else if (this.mode == 9) {
					setNextScene(176);
				} else if (this.mode == 10) {
					setNextScene(171);
				}
				break;
		}
		// Anything left unset returns to the pending target.
		if (getNextSceneId() == 0) {
			setNextScene(getPendingTarget());
		}
	}

	protected void syncDialogState() {
		MessageInputModule messageModule =
				MessageInputModule.getInstance();
		if (isSceneNew()) {
			// Same field mapping as runFriendEditDialog.
			messageModule.bindScene(this);
			messageModule.userId = this.targetUserId;
			messageModule.userName = this.friendName;
			messageModule.message = this.message;
			messageModule.retryCount = this.friendLevel;
			messageModule.lastError = this.eventId;
			messageModule.reportId = this.friendCount;
			// Mode 2 marks the event report flow.
			messageModule.mode = 2;
		}
		// The module runs every frame and finishes when its last action turns non-zero.
		messageModule.a(0.0F);
		if (messageModule.getLastAction() != 0) {
			switch (messageModule.getLastAction()) {
				// 2 goes to EVENT_CROP_REPORT_MESSAGE_INPUT_FINISH (172).
				case 2:
					setNextScene(172);
					break;
				case -1:
					setNextScene(197);
					break;
				default:
					setNextScene(getPendingTarget());
			}
			// The copy-back runs before reset.
			this.targetUserId = messageModule.userId;
			this.friendName = messageModule.userName;
			this.friendLevel = messageModule.retryCount;
			this.message = messageModule.message;
			this.eventId = messageModule.lastError;
			this.friendCount = messageModule.reportId;
			messageModule.reset();
		}
	}

	protected void showReportConfirm() {
		if (isSceneNew()) {
			Context context = getContext();
			MessageDialog messageDialog =
					MessageDialog.getInstance();
			messageDialog.setTitleId(R.string.text_windowname_102);
			// text_window_341 is filled with friendName.
			messageDialog.setMessage(context.getString(R.string.text_window_341,
					new Object[] { this.friendName }));
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			// The listener decides the next state.
			messageDialog.setListener(new CloseListener2(this));
			a.a.f.b.f()
					.m();
			sendCode(3);
		}
	}

	protected void handleReportResponse() {
		if (isSceneNew()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id",
					PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",
					PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key",
					PreferenceHelper.getString2(getContext(), "session_key", ""));
			// report_id is friendCount.
			bundle.putInt("report_id", this.friendCount);
			// 2125 carries one report id.
			sendBundle(2125, bundle);
			ProgressDialogController progressDialog =
					ProgressDialogController.getInstance();
			progressDialog.setTitle((String) null);
			progressDialog.setMessageId(R.string.text_progress_wait);
			progressDialog.setCancelable(false);
			sendCode(1);
		} else {
			// Handle the queued server responses
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean result = bundle
								.getBoolean("result");
						String errorText = bundle
								.getString("error");
						String payload = bundle
								.getString("data");
						if (result) {
							// parseRewardMessageOptional2 fills cropReport for
							// showEventDetailDialog.
							this.cropReport = 
									ResponseParser.parseRewardMessageOptional2(payload);
							if (this.cropReport != null) {
								setNextScene(174);
							} else {
								setNextScene(175);
								setExtra1(
										-1);
							}
						} else {
							// This failure path stores no lastError.
							setNextScene(175);
							setExtra1(resolveName(errorText));
						}
						sendCode(2);
						break;
					case 1001:
						setNextScene(175);
						setExtra1(-3);
						sendCode(2);
						break;
				}
			}
		}
	}

	protected void showEventDetailDialog() {
		if (isSceneNew()) {
			Broadcast cropReport = this.cropReport;
			// Attachments, resources and crops are applied before the dialog, as in
			// showDetailDialog.
			GameData.applyServerSave(cropReport);
			for (int i = 0; i < cropReport.attachments.length; i++) {
				GameData.handleFw(cropReport.attachments[i]);
			}
			for (int i = 0; i < cropReport.resources.length; i++) {
				GameData.applyField(cropReport.resources[i]);
			}
			for (int i = 0; i < cropReport.crops.length; i++) {
				GameData.applyReward(cropReport.crops[i]);
			}
			Context context = getContext();
			RewardDialog2 rewardDialog =
					RewardDialog2.getInstance();
			// A null title or body falls back to a text key.
			String s = cropReport.title != null ? cropReport.title
					: "text_windowname_19";
			String s1 = cropReport.body != null ? cropReport.body
					: "text_window_288";
			rewardDialog
					.setTitle(TextureLoader.getString(context, s));
			rewardDialog
					.setMessage(TextureLoader.getString(context, s1));
			// Only the first attachment is shown as the reward.
			if (cropReport.attachments.length > 0) {
				rewardDialog.setReward(cropReport.attachments[0]);
			}
			rewardDialog.setListener(new FlagCloseListener(this));
			a.a.f.b.f().m();
			sendCode(207);
		}
	}

	protected void finishCurrentStep() {
		if (isSceneNew()) {
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void syncBattleState() {
		FriendPresentModule friendPresentModule =
				FriendPresentModule.getInstance();
		if (isSceneNew()) {
			// A non-zero requirement code skips the module and is shown by state 177.
			int i = checkRequirement(targetUserId);
			if (i != 0) {
				setExtra1(i);
				setNextScene(177);
				return;
			}
			friendPresentModule.bindScene(this);
			friendPresentModule.targetUserId = this.targetUserId;
			friendPresentModule.friendName = this.friendName;
			friendPresentModule.flag = this.friendLevel;
			friendPresentModule.itemNum = mode;
			friendPresentModule.itemId = this.itemId;
			friendPresentModule.message = this.message;
			friendPresentModule.eventId = this.eventId;
			friendPresentModule.reportId = this.friendCount;
			// Step 3 starts the module at the send-present point.
			friendPresentModule.step =
					3;
		}
		friendPresentModule.a(0.0F);
		if (friendPresentModule.getLastAction() != 0) {
			switch (friendPresentModule.getLastAction()) {
				// Action 2 marks the event dialog for refresh; -1 goes to 197 and anything else
				// returns to the pending target.
				case 2:
					dataLoaded = true;
					setNextScene(getPendingTarget());
					break;
				case -1:
					setNextScene(197);
					break;
				default:
					setNextScene(getPendingTarget());
			}
			this.targetUserId = friendPresentModule.targetUserId;
			this.friendName = friendPresentModule.friendName;
			this.friendLevel = friendPresentModule.flag;
			mode = friendPresentModule.itemNum;
			this.itemId = friendPresentModule.itemId;
			this.message = friendPresentModule.message;
			this.eventId = friendPresentModule.eventId;
			this.friendCount = friendPresentModule.reportId;
			friendPresentModule.reset();
		}
	}

	protected void finishAfterSave() {
		if (isSceneNew()) {
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void showSelectionDialog2() {
		if (isSceneNew()) {
			MessageDialog messageDialog = MessageDialog.getInstance();
			Bundle bundle = EventCropDialog.getInstance().getArgs();
			// The event dialog must have put select_array.
			int[] selectedInts = bundle.getIntArray("select_array");
			// An empty selection shows code 25 through state 181 without asking the server.
			if (selectedInts.length <= 0) {
				setExtra1(25);
				setNextScene(181);
			} else {
				messageDialog.setTitleId(R.string.text_windowname_01);
				messageDialog.setMessageId(R.string.text_window_307);
				messageDialog.setButtons(2);
				messageDialog.setCancelable(true);
				messageDialog
						.setListener(new ChoiceListener(this));
				a.a.f.b.f().m();
				sendCode(3);
			}
		}
	}

	protected void handleSelectionResponse() {
		if (isSceneNew()) {
			Bundle bundle = EventCropDialog
					.getInstance().getArgs();
			// The same selection is sent, so the args must not change between 178 and 179.
			int[] selectedInts = bundle.getIntArray("select_array");
			Bundle msgBundle = new Bundle();
			msgBundle.putString("user_id",
					PreferenceHelper.getString2(getContext(), "user_id", ""));
			msgBundle.putString("session_id",
					PreferenceHelper.getString2(getContext(), "session_id", ""));
			msgBundle.putString("session_key",
					PreferenceHelper.getString2(getContext(), "session_key", ""));
			msgBundle.putString("event_id", this.eventId);
			// report_id carries all selected ids along with event_id.
			msgBundle.putIntArray("report_id", selectedInts);
			// 2118 covers every selected report in one request.
			sendBundle(2118, msgBundle);
			ProgressDialogController progressDialog =
					ProgressDialogController.getInstance();
			progressDialog.setTitle((String) null);
			progressDialog.setMessageId(R.string.text_progress_wait);
			progressDialog.setCancelable(false);
			sendCode(1);
		} else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle1 = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean result = bundle1
								.getBoolean("result");
						String errorText = bundle1
								.getString("error");
						String payload = bundle1
								.getString("data");
						if (result) {
							// parseBaseOnly5 fills presentInfo for consumeSelection.
							this.presentInfo = ResponseParser.parseBaseOnly5(payload);
							if (this.presentInfo != null) {
								setNextScene(180);
							} else {
								setNextScene(181);
								setExtra1(-1);
							}
						} else {
							this.lastError = ResponseParser.parseErrorData(payload);
							setNextScene(181);
							setExtra1(resolveName(errorText));
						}
						sendCode(2);
						break;
					case 1001:
						setNextScene(181);
						setExtra1(-3);
						sendCode(2);
						break;
				}
			}
		}
	}

	protected void consumeSelection() {
		if (isSceneNew()) {
			Bundle bundle = EventCropDialog
					.getInstance().getArgs();
			int[] selectedInts = bundle.getIntArray("select_array");
			Ack ack = presentInfo;
			GameData.applyServerSave(ack);
			// The coin count drops by the number of selected reports.
			GameData2.setCoins(GameData2.getCoins() - selectedInts.length);
			dataLoaded = true;
			// Back to the event dialog (147), which also forces an update because the previous
			// state is 180.
			setNextScene(147);
		}
	}

	protected void finishAfterLoad() {
		if (isSceneNew()) {
			// The error dialog returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void openMainActivity() {
		// No isSceneNew check: these calls repeat each frame until the activity replaces the
		// scene.
		MainActivity activity = MainActivity.getInstance();
		activity.setVisitMode(true);
		activity.setVisitUserId(this.targetUserId);
		activity.setPendingScene(6);
	}

	protected void showReadOnlyView() {
		if (isSceneNew()) {
			TermsDialog2 termsDialog =
					TermsDialog2.getInstance();
			// Read-only terms for the board input flow.
			termsDialog.getArgs().putBoolean("read_only", true);
			termsDialog.setListener(new RetryStateHandler(this));
			a.a.f.b.f().m();
			sendCode(152);
		}
	}

	protected void showConfirmDialog3() {
		if (isSceneNew()) {
			MessageDialog messageDialog = MessageDialog.getInstance();
			messageDialog.setTitleId(R.string.text_windowname_13);
			// text_window_303 in a one-button notice.
			messageDialog.setMessageId(R.string.text_window_303);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new ReturnToPageHandler(this));
			a.a.f.b.f()
					.m();
			sendCode(3);
		}
	}

	protected void findAvailableMap() {
		if (isSceneNew()) {
			List<MapEntry> buildingList =
					GameData.getBuildingList();
			// -1 marks that no other map has been found yet.
			lastErrorCode = -1;
			// Pick the first map that is not the current one
			for (MapEntry buildingEntry : buildingList) {
				// Takes the first entry whose item differs from the current slot; for example
				// items 1 and 2 with slot 1 pick 2.
				if (buildingEntry.item != GameData.getCurrentSlot()) {
					lastErrorCode = buildingEntry.item;
					break;
				}
			}
			// A found map starts the change at state 134.
			if (lastErrorCode >= 0) {
				setNextScene(134);
				return;
			}
			// With only the current map, nothing changes and the scene returns to MAIN.
			setNextScene(6);
		}
	}

	protected void startLoadingTimer() {
		if (isSceneNew()) {
			// A fresh overlay is created before the old layers go.
			friendDialog = new LoginLayer(1, 3);
			a(friendDialog, 12288);
			// Both layers are removed and nulled; checkCharEventData2 and leaveVisit null-check
			// cameraNode while it is gone.
			a((a.a.f.g) eventPanel, true);
			eventPanel = null;
			a((a.a.f.g) cameraNode, true);
			cameraNode = null;
			System.gc();
		} else if (friendDialog.getProgress() >= 300) {
			setNextScene(135);
		} else {
			friendDialog.setProgress(friendDialog.getProgress() + 10);
		}
	}

	protected void handleMapResponse() {
		if (isSceneNew()) {
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			Bundle bundle = new Bundle();
			bundle.putString("user_id",
					PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",
					PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key",
					PreferenceHelper.getString2(getContext(), "session_key", ""));
			// dest_user_id is the visited player's sessionId.
			bundle.putString("dest_user_id", sessionInfo.sessionId);
			// map_index is the map id chosen by findAvailableMap.
			bundle.putInt("map_index", lastErrorCode);
			// 2091 asks for the visited town on that map.
			sendBundle(2091, bundle);
		} else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean isSuccess = bundle.getBoolean("result");
						String errorText = bundle.getString("error");
						String payloadString = bundle.getString("data");
						if (isSuccess) {
							// parseDestMap fills favoriteResult for clearEventData.
							this.favoriteResult =
									ResponseParser.parseDestMap(payloadString);
							if (this.favoriteResult != null) {
								setNextScene(136);
							} else {
								setNextScene(137);
								setExtra1(-1);
							}
						} else {
							lastError = 
									ResponseParser.parseErrorData(payloadString);
							setNextScene(137);
							setExtra1(resolveName(errorText));
						}
						break;
					case 1001:
						setNextScene(137);
						setExtra1(-3);
						break;
				}
			}
		}
	}

	protected void clearEventData() {
		Village village = this.favoriteResult;
		// The server save goes first, then the building and item lists are rebuilt as in
		// prepareLoad.
		GameData.applyServerSave(village);
		// The building list is cleared and refilled from the reply's items.
		GameData.clearBuildingList();
		for (int i = 0; i < village.items.length; i++) {
			GameData.applyStage(village.items[i]);
		}
		// Items are cleared once, then characters, events and collections are applied in that
		// order.
		GameData.clearItemList();
		for (int i = 0; i < village.characters.length; i++) {
			GameData.applyItem(village.characters[i]);
		}
		for (int i = 0; i < village.events.length; i++) {
			GameData.applyItemSchedule(village.events[i]);
		}
		for (int i = 0; i < village.collections.length; i++) {
			GameData.applyItemUpdate(village.collections[i]);
		}
		// Released once copied.
		this.favoriteResult = null;
		// The chosen map becomes the current slot only after the reply is applied.
		GameData.setCurrentSlot(lastErrorCode);
		// 138 builds the new layers.
		setNextScene(138);
	}

	protected void finishWithCode138() {
		if (isSceneNew()) {
			// The dialog returns to 138, so layers are rebuilt even after a failed change; 134 has
			// already removed the old ones.
			createErrorDialog(getExtra1(), 138, null);
		}
	}

	protected void initWorldLayers() {
		// Each frame adds 10 until the overlay reaches 800, then the layers are built in one
		// frame.
		if (friendDialog.getProgress() >= 800) {
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			// The menu layer comes first because the field layer takes its controller.
			eventPanel = new VisitMenuLayer();
			cameraNode = 
					new FieldLayer(eventPanel.getController(),
							GameData.getCurrentStageLevel());
			// wood 3 sets flag 1 and wood 2 sets flag 2; flag 1 is then decided by the building
			// count below.
			if (sessionInfo.wood == 3) {
				eventPanel.addFlags(1);
			} else {
				eventPanel.removeFlags(1);
			}
			if (sessionInfo.wood == 2) {
				eventPanel.addFlags(2);
			} else {
				eventPanel.removeFlags(2);
			}
			a(eventPanel, 4098);
			a(cameraNode, 4097);
			// Event walkers are re-added to the new field layer.
			checkCharEventData2();
			eventPanel.getController().setListener(
					eventPanel);
			eventPanel.getController().setScreen(cameraNode);
			eventPanel.setState(3);
			cameraNode.setState(
					3);
			// Two or more buildings set flag 1, fewer clear it.
			if (GameData.getBuildingCount() >= 2) {
				eventPanel.addFlags(1);
			} else {
				eventPanel.removeFlags(1);
			}
			cameraNode.setTouchEnabled(true);
			// 139 finishes the overlay.
			setNextScene(139);
		} else {
			friendDialog.setProgress(friendDialog.getProgress() + 10);
		}
	}

	protected void finishLoading() {
		// Each frame adds 10 until 1000, then the overlay is removed and the scene returns to
		// MAIN.
		if (friendDialog.getProgress() >= 1000) {
			a(friendDialog,
					true);
			friendDialog = null;
			System.gc();
			// MAIN re-enters with isSceneNew true and resets its flags.
			setNextScene(6);
		} else {
			friendDialog.setProgress(friendDialog.getProgress() + 10);
		}
	}

	protected void syncNavigationState() {
		FriendPresentModule friendPresentModule =
				FriendPresentModule.getInstance();
		if (isSceneNew()) {
			// The visited player becomes the module's friend, instead of a selected report.
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			friendPresentModule.bindScene(this);
			// sessionId, username and points fill the module's target, name and flag.
			friendPresentModule.targetUserId = sessionInfo.sessionId;
			friendPresentModule.friendName =
					sessionInfo.username;
			friendPresentModule.flag =
					sessionInfo.points;
			friendPresentModule.itemNum =
					mode;
			friendPresentModule.itemId = this.itemId;
			friendPresentModule.message = this.message;
			friendPresentModule.eventId =
					this.eventId;
			friendPresentModule.reportId = this.friendCount;
			// Step 0, the same start the hub uses.
			friendPresentModule.step =
					0;
		}
		friendPresentModule.a(0.0F);
		if (friendPresentModule.getLastAction() != 0) {
			// -1 goes to openShop (197); any other action returns to MAIN.
			switch (friendPresentModule.getLastAction()) {
				case -1:
					setNextScene(197);
					break;
				default:
					setNextScene(6);
					break;
			}
			// The copy-back overwrites targetUserId and the other target fields with the module's
			// values.
			this.targetUserId = friendPresentModule.targetUserId;
			this.friendName = friendPresentModule.friendName;
			this.friendLevel =
					friendPresentModule.flag;
			mode = friendPresentModule.itemNum;
			this.itemId = friendPresentModule.itemId;
			this.message = friendPresentModule.message;
			this.eventId = friendPresentModule.eventId;
			this.friendCount = friendPresentModule.reportId;
			friendPresentModule.reset();
		}
	}

	protected void finishWithCode6() {
		if (isSceneNew()) {
			// The error dialog returns to MAIN.
			createErrorDialog(getExtra1(), 6, null);
		}
	}

	protected void handleEventResponse() {
		if (isSceneNew()) {
			// The good is sent for the visited player's sessionId.
			String userId = GameData.getSessionInfo().sessionId;
			Bundle bundle = new Bundle();
			bundle.putString("user_id",
					PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",
					PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key",
					PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("dest_user_id", userId);
			// 2145 carries only dest_user_id.
			sendBundle(2145, bundle);
		} else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean result = bundle.getBoolean("result");
						String errorText = bundle.getString("error");
						String payload = bundle.getString("data");
						if (result) {
							// parseDestUser fills historyResult for showEventCountDialog.
							this.historyResult =
									ResponseParser.parseDestUser(payload);
							if (this.historyResult != null) {
								setNextScene(143);
							} else {
								setNextScene(144);
								setExtra1(-1);
							}
						} else {
							this.lastError = 
									ResponseParser.parseErrorData(payload);
							setNextScene(144);
							setExtra1(resolveName(errorText));
						}
						break;
					case 1001:
						setNextScene(144);
						setExtra1(-3);
						break;
				}
			}
		}
	}

	protected void showEventCountDialog() {
		if (isSceneNew()) {
			// The server save goes first, then the reply's map updates the session.
			MapSync mapSync = this.historyResult;
			TownObject townObject = GameData.getUserInfo();
			GameData.applyServerSave(mapSync);
			GameData.applySessionInfo(mapSync.map);
			Context context = getContext();
			MessageDialog messageDialog = MessageDialog.getInstance();
			String s;
			// height is read after the reply is applied: a positive value fills text_window_342,
			// for example 3 shows 3, and 0 or less shows text_window_330.
			if (townObject.height > 0) {
				s = context.getString(R.string.text_window_342,
						new Object[] { Integer.valueOf(townObject.height) });
			} else {
				s = context.getString(R.string.text_window_330);
			}
			messageDialog.setTitleId(R.string.text_windowname_101);
			messageDialog.setMessage(s);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			// The listener decides the next state.
			messageDialog.setListener(new CloseHandler(this));
			a.a.f.b.f().m();
			sendCode(3);
		}
	}

	protected void finishAfterNotice() {
		if (isSceneNew()) {
			// The error dialog returns to MAIN.
			createErrorDialog(getExtra1(), 6, null);
		}
	}

	protected void showPeriodDialog() {
		if (isSceneNew()) {
			// The period texts come from TextureLoader keys rather than resource ids.
			Context context = getContext();
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			MessageDialog messageDialog = MessageDialog.getInstance();
			String s;
			String message;
			// In the good period the text is fixed; otherwise the start and end times show as yyyy/MM/dd
			// HH:mm.
			if (sessionInfo.flagsB) {
				s = TextureLoader.getString(context, "text_windowname_94");
				message = TextureLoader.getString(context, "text_window_329");
			} else {
				s = TextureLoader.getString(context, "text_windowname_106");
				message = TextureLoader.getString(context, "text_window_363");
				// replaceAll takes a regex, so quoteReplacement escapes the '$' in the placeholder
				// to match it literally; the formatted time has no '$' or '\' and needs no
				// quoting.
				if (message.indexOf("%1$s") >= 0) {
					message = message.replaceAll(
							Matcher.quoteReplacement("%1$s"), 
							com.jalrimex.town.data.Utility.formatUnixTime(sessionInfo.flagsC, "yyyy/MM/dd HH:mm"));
				}
				if (message.indexOf("%2$s") >= 0) {
					message = message.replaceAll(
							Matcher.quoteReplacement("%2$s"), 
							com.jalrimex.town.data.Utility.formatUnixTime(sessionInfo.flagsD, "yyyy/MM/dd HH:mm"));
				}
			}
			messageDialog.setTitle(s);
			messageDialog.setMessage(message);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new DismissOnlyHandler(this));
			a.a.f.b.f().m();
			sendCode(3);
		}
	}

	protected void routeEventAction() {
		// The current activity picks the event dialog.
		NamedRecord eventRecord =
				GameData.getCurrentActivity();
		if (eventRecord != null) {
			// eventId is set from the record before routing, and nulled when there is no record.
			eventId = eventRecord.name;
			// count 5 goes to the result dialog (188), 4 to the crop dialog (147), and any other
			// count back to MAIN.
			switch (eventRecord.count) {
				default:
					setNextScene(6);
					break;
				case 5:
					setNextScene(188);
					break;
				case 4:
					setNextScene(147);
					break;
			}
		} else {
			// No current activity: clear the event and return to MAIN.
			eventId = null;
			setNextScene(6);
		}
	}

	protected void openEventPage() {
		if (isSceneNew()) {
			// The event dialog's args carry the event id and paging.
			EventCropDialog eventCropDialog = EventCropDialog.getInstance();
			Bundle bundle = eventCropDialog.getArgs();
			Context context = getContext();
			// event_id is reset on every opening.
			bundle.putString("event_id",
					this.eventId);
			// Returning from 153, 158 or 180 forces an update, since those states changed event
			// data.
			if (getPreviousSceneId() == 153 || 
					getPreviousSceneId() == 158 || 
					getPreviousSceneId() == 180) {
				dataLoaded = true;
			}
			// update is passed once and dataLoaded cleared.
			bundle.putBoolean("update", dataLoaded);
			dataLoaded = false;
			// Tab rules apply only when entering from routeEventAction (146).
			if (getPreviousSceneId() == 146) {
				NamedValueRecord campaignRecord =
						GameData.findCampaignEntryByKey(this.eventId);
				// The first opening of an event starts on the first tab
				if (!GameData.getBoolFlag(context, 
						String.format("%s_event_first_open_flag",
								new Object[] { eventId }))) {
					// The first opening sets a per-event preference; for example event "e1" uses
					// the key "e1_event_first_open_flag".
					GameData.saveBoolPref(context, 
							String.format("%s_event_first_open_flag",
									new Object[] { eventId }), true);
					// The first opening always starts on tab 0.
					bundle.putInt("tab", 0);
				} else if (campaignRecord != null && 
						campaignRecord.value == 4 && 
						((LevelRecord) campaignRecord).rank > 0
						&& bundle.getInt("tab") != 4) {
					// Later openings move to tab 4, page 0, when the campaign entry has value 4
					// and a positive rank and tab 4 is not already selected.
					bundle.putInt("tab", 4);
					bundle.putInt("page_now", 0);
				}
			}
			// The event dialog makes itself the pending target.
			setPendingTarget(getCurrentSceneId());
			eventCropDialog.setListener(new ShopSelectionHandler(this));
			a.a.f.b.f()
					.m();
			// 185 opens the event dialog.
			sendCode(185);
		}
	}
	/**
	 *  知り合いのまちに入るクラス。
	 */

	// UIコンポーネント。
	public VisitMenuLayer     menuLayer;
	public int itemNum = 0;
	public int selectedSubIndex = -1;
	public String selectedText = null;
	/**
	 * 2112 present list reply held between requestEventList (148) and applyVisitData (149).
	 */
	public Battle visitData = null;
	
	protected void requestEventList() {
		if (isSceneNew()) {
			// サーバーから情報を取得。
			EventCropDialog dialog = EventCropDialog.getInstance();
			// The event dialog's paging args choose the page.
			int offset = dialog.getArgs().getInt("get_offset");
			int rowCount = dialog.getArgs().getInt("get_num");

			Bundle bundle = new Bundle();
			bundle.putString("user_id",     PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",  PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",    eventId);
			// item_id narrows the list to the chosen item.
			bundle.putInt("item_id",        itemId);
			bundle.putInt("offset",         offset);
			bundle.putInt("row_count",      rowCount);
			// 2112 carries event, item and paging.
			sendBundle(2112, bundle);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					{
						// レスポンス処理。
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							// parseFriendEventList fills visitData for applyVisitData.
							visitData = ResponseParser.parseFriendEventList(value);
							if (visitData != null) {
								setNextScene(149);
							}
							else {
								setNextScene(150);
								setExtra1(-1); // システムエラー。
							}
						}
						else {
							// On a server-side failure the data field is parsed as error data for
							// the dialog before the error string is mapped to a code.
							lastError = ResponseParser.parseErrorData(value);

							// エラーメッセージ。
							setNextScene(150);
							setExtra1(resolveName(error));
						}
					}
					break;

				case 1001:
					// 通信エラー。
					setNextScene(150);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	protected void applyVisitData() {

		Battle battle = visitData;

		// Friend items are replaced by the reply's attackers.
		GameData2.clearItems();
		
		// battleId becomes GameData2's time value.
		GameData2.setTime(battle.battleId);
		final int length = battle.attackers.length;
		for (int i = 0; i < length; ++i) {
			GameData2.upsertItem(battle.attackers[i]);
		}
		
		// イベント設定。
		GameData2.clearEventInfos();

		// Event infos are replaced by the reply's defenders.
		final int length2 = battle.defenders.length;
		for (int i = 0; i < length2; ++i) {
			GameData2.updateEventInfo(battle.defenders[i]);
		}
		// The server save runs last.
		GameData.applyServerSave(battle);
		
		// 187 follows the update; the scene returns to the pending target.
		sendCode(187);
		
		setNextScene(getPendingTarget());
	}
	
	protected void refreshVisit() {
		if (isSceneNew()) {
			// The partial list is cleared and 187 sent before the error is shown.
			GameData2.clearItems();

			sendCode(187);
			
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void sendGiftRequest() {
		if (isSceneNew()) {
			ItemSendDialog itemSendDialog = ItemSendDialog.getInstance();
			Bundle args = itemSendDialog.getArgs();
			
			// targetUserId must be in the loaded friend list.
			FriendEntry friend = GameData2.findItemByName(targetUserId);

			args.putInt("item_id", itemId);
			args.putInt("item_num", mode);
			args.putString("friend_name", friend.label);
			// The message starts as text_window_267 in this flow.
			args.putString("message", getContext().getString(R.string.text_window_267));
			
			// The listener decides the next state.
			itemSendDialog.setListener(new ReconnectHandler(this));
			Engine.getInstance().pause();
			// 172 opens the item send dialog.
			sendCode(172);
		}
	}
	
	protected void sendItemToUser() {
		if (isSceneNew()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id",        PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",     PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key",    PreferenceHelper.getString2(getContext(), "session_key", ""));
			// event_id, target_user_id and item_id come from the fields set earlier.
			bundle.putString("event_id",       eventId);
			bundle.putString("target_user_id", targetUserId);
			bundle.putInt("item_id",           itemId);
			bundle.putInt("item_num",          mode);
			// 2115 sends the item without a message.
			sendBundle(2115, bundle);

			ProgressDialogController controller = ProgressDialogController.getInstance();
			controller.setTitle((String) null);
			controller.setMessageId(R.string.text_progress_wait);
			controller.setCancelable(false);
			sendCode(1);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					// レスポンス処理。
					{
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							// parseBaseOnly3 fills subscribe for showItemConfirm.
							subscribe = ResponseParser.parseBaseOnly3(value);
							if (subscribe != null) {
								setNextScene(153);
							}
							else {
								setNextScene(154);
								setExtra1(-1); // システムエラー。
							}
						}
						else {
							lastError = ResponseParser.parseErrorData(value);

							// エラーメッセージ。
							setNextScene(154);
							setExtra1(resolveName(error));
						}
					}
					sendCode(2);
					break;

				case 1001:
					// 通信エラー。
					setNextScene(154);
					setExtra1(-3);
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void showItemConfirm() {
		if (isSceneNew()) {
			// subscribe must be non-null, as left by a 2115 reply that parsed.
			GameData.applyServerSave(subscribe);
			Context context = getContext();
			MessageDialog dialog1 = MessageDialog.getInstance();

			final int itemId = this.itemId;
			// The item must exist in GameTables, since its name is read.
			final ItemInfo2 item = GameTables.getItem(itemId);
			final String name2 = TextureLoader.getString(context, item.name);
			final int itemNum = this.mode;
			final FriendEntry friend = GameData2.findItemByName(targetUserId);
			final String displayedText;
			// Same text choice as showConfirmDialog2: 12 uses text_window_268, 14 uses
			// text_window_345, and any other id uses text_window_251 with the item name.
			switch (itemId) {
			case 12:
				displayedText = context.getString(R.string.text_window_268, friend.label, itemNum);
				break;
			case 14:
				displayedText = context.getString(R.string.text_window_345, friend.label, itemNum);
				break;
			default:
				displayedText = context.getString(R.string.text_window_251, friend.label, name2, itemNum);
				break;
			}

			dialog1.setTitleId(R.string.text_windowname_69);
			dialog1.setMessage(displayedText);
			dialog1.setButtons(1);
			dialog1.setCancelable(true);
			// The listener decides the next state.
			dialog1.setListener(new ResetFlagHandler(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}
	
	protected void retryVisit() {
		if (isSceneNew()) {
			// The error dialog returns to the pending target.
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void sendMessageToFriend() {
		if (isSceneNew()) {
			InputDialog controller = InputDialog.getInstance();
			Bundle args = controller.getArgs();

			// The friend is looked up before the terms check but only read in the branch that
			// opens the input.
			final FriendEntry friend = GameData2.findItemByName(targetUserId);

			// Terms not yet agreed: show the terms first (160).
			if (!GameData.getTermsAgreed(getContext())) {
				setNextScene(160);
			}
			else {
				// The input dialog gets the friend's id and label.
				args.putString("user_id", friend.name);
				args.putString("name", friend.label);
				// A null message is not put into the args.
				if (message != null) {
					args.putString("message", message);
				}
				// The listener decides the next state.
				controller.setListener(new MessageChoiceListener(this));
				Engine.getInstance().pause();
				sendCode(150);
			}
		}
	}
	
	protected void sendGiftWithMessage() {
		if (isSceneNew()) {
			ItemSendDialog itemSendDialog = ItemSendDialog.getInstance();
			Bundle args = itemSendDialog.getArgs();
			
			// targetUserId must be in the loaded friend list.
			FriendEntry friend = GameData2.findItemByName(targetUserId);

			args.putInt("item_id", itemId);
			args.putInt("item_num", mode);
			args.putString("friend_name", friend.label);
			// Unlike sendGiftRequest, the message is passed and the result goes to
			// ConfirmListener2.
			args.putString("message", message);
			
			itemSendDialog.setListener(new ConfirmListener2(this));
			Engine.getInstance().pause();
			sendCode(172);
		}
	}
	
	@Override
	public void onPause() {
		// The superclass pause runs before the log line.
		super.onPause();
		DebugLog.debug("VisitScene", "onPause()");
	}
	
	protected void requestVisitList2() {
		if (isSceneNew()) {
			// サーバーから情報を取得。
			EventCropDialog dialog = EventCropDialog.getInstance();
			// The event dialog's paging args choose the page.
			int offset = dialog.getArgs().getInt("get_offset");
			int rowCount = dialog.getArgs().getInt("get_num");
      
			Bundle bundle = new Bundle();
			bundle.putString("user_id",     PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",  PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",    eventId);
			bundle.putInt("offset",         offset);
			bundle.putInt("row_count",      rowCount);
			// 2114 carries eventId; requestEventDetail sends the same code with an id taken from a
			// TextEntry2.
			sendBundle(2114, bundle);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					{
						// レスポンス処理。
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							// fullSync is shared with requestEventDetail.
							fullSync = ResponseParser.parseRankingEventUsers(value);
							if (fullSync != null) {
								setNextScene(184);
							}
							else {
								setNextScene(185);
								setExtra1(-1); // システムエラー。
							}
						}
						else {
							lastError = ResponseParser.parseErrorData(value);

							// エラーメッセージ。
							setNextScene(185);
							setExtra1(resolveName(error));
						}
					}
					break;

				case 1001:
					// 通信エラー。
					setNextScene(185);
					setExtra1(-3);
					break;
				}
			}
		}
	}
	
	protected void applyVisitDetail() {

		FullSync fullSync = this.fullSync;
		
		// The server save goes first, then GameData2 is rebuilt.
		GameData.applyServerSave(fullSync);
		GameData2.reset();
		
		GameData2.setCounter(fullSync.userId);
		// userId and gems become GameData2's counter and limit.
		GameData2.setLimit(fullSync.gems);
	
		final int length1 = fullSync.quests.length;
		for (int i = 0; i < length1; ++i) {
			GameData2.upsertTask(fullSync.quests[i]);
		}

		// イベント設定。
		GameData2.clearEventInfos();

		// Event infos are replaced by the reply's armies.
		final int length2 = fullSync.armies.length;
		for (int i = 0; i < length2; ++i) {
			GameData2.updateEventInfo(fullSync.armies[i]);
		}
		
		// ランキング情報。
		final int length3 = fullSync.rewards.length;
		// Ranking rows are added from the reply's rewards.
		for (int i = 0; i < length3; ++i) {
			GameData2.addMessage(fullSync.rewards[i]);
		}
		
		// 187 follows the update; the scene returns to the pending target.
		sendCode(187);
		
		setNextScene(getPendingTarget());
	}
	
	protected void retryVisitDetail() {
		if (isSceneNew()) {
			// GameData2 is reset and 187 sent before the error is shown.
			GameData2.reset();

			sendCode(187);
			
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void showEventDialog() {
		if (isSceneNew()) {
			LargeMessageDialog messageDialog = LargeMessageDialog.getInstance3();
			String text = "";
			// The text is empty unless the event record is a MasterData (count 4).
			final NamedRecord namedRecord = GameData.findActivityByKey(eventId);
			// With count 4 the record is cast to MasterData and its author text key is shown.
			if (namedRecord != null && namedRecord.count == 4) {
				MasterData master = (MasterData)namedRecord;
				text = TextureLoader.getString(getContext(), master.names.author);
			}
			messageDialog.setTitleId(R.string.text_windowname_80);
			messageDialog.setMessage(text);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			// The listener decides the next state.
			messageDialog.setListener(new RefreshListener(this));
			Engine.getInstance().pause();
			sendCode(5);
		}
	}
	
	protected void openFriendPage() {
		// No isSceneNew check: these calls repeat each frame until the activity replaces the
		// scene.
		final MainActivity activity = MainActivity.getInstance();
		activity.setVisitMode(true);
		activity.setVisitUserId(targetUserId);
		activity.setPendingScene(6);
	}
	
	protected void sendEventRequest() {
		if (isSceneNew()) {
			// The crop result dialog receives the event id.
			CropResultDialog dialog = CropResultDialog.getInstance();
			Bundle args = dialog.getArgs();

			// The dialog makes itself the pending target.
			setPendingTarget(getCurrentSceneId());
			args.putString("event_id", eventId);
			dialog.setListener(new MultiChoiceListener(this));
			Engine.getInstance().pause();
			// 200 opens the crop result dialog.
			sendCode(200);
		}
	}
	
	protected void requestEventDetail() {
		if (isSceneNew()) {
			// サーバーから情報を取得。
			CropResultDialog dialog = CropResultDialog.getInstance();

			// The event record is looked up by eventId.
			NamedRecord record = GameData.findActivityByKey(eventId);
		
			int offset = dialog.getArgs().getInt("get_offset");
			int rowCount = dialog.getArgs().getInt("get_num");
			// Only a count-5 record (a TextEntry2) supplies the event id; any other case sends
			// null.
			String targetEventId = ((record != null && record.count == 5)
						? ((TextEntry2)record).text.value
					    : null);

			Bundle bundle = new Bundle();
			bundle.putString("user_id",     PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",  PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",    targetEventId);
			bundle.putInt("offset",         offset);
			bundle.putInt("row_count",      rowCount);
			// Same request code as requestVisitList2, but this flow ends in 190 and 191.
			sendBundle(2114, bundle);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					{
						// レスポンス処理。
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							// fullSync is shared with requestVisitList2.
							fullSync = ResponseParser.parseRankingEventUsers(value);
							if (fullSync != null) {
								setNextScene(190);
							}
							else {
								setNextScene(191);
								setExtra1(-1); // システムエラー。
							}
						}
						else {
							profile = ResponseParser.parseErrorData(value);

							// エラーメッセージ。
							setNextScene(191);
							setExtra1(resolveName(error));
						}
					}
					break;

				case 1001:
					// 通信エラー。
					setNextScene(191);
					setExtra1(-3);
					break;
				}
			}
		}
	}
	
	protected void applyEventDetail() {

		FullSync fullSync = this.fullSync;
		
		// Same rebuild as applyVisitDetail, plus campaign entries.
		GameData.applyServerSave(fullSync);
		GameData2.reset();

		GameData2.setCounter(fullSync.userId);
		GameData2.setLimit(fullSync.gems);
		
		final int length2 = fullSync.quests.length;
		for (int i = 0; i < length2; ++i) {
			GameData2.upsertTask(fullSync.quests[i]);
		}

		GameData2.clearEventInfos();

		final int length3 = fullSync.armies.length;
		for (int i = 0; i < length3; ++i) {
			GameData2.updateEventInfo(fullSync.armies[i]);
		}
		
		// ランキング情報。
		final int length4 = fullSync.rewards.length;
		for (int i = 0; i < length4; ++i) {
			GameData2.addMessage(fullSync.rewards[i]);
		}
		
		// Each notification is applied as a campaign entry.
		final int length5 = fullSync.notifications.length;
		for (int i = 0; i < length5; ++i) {
			GameData.applyCampaignEntry(fullSync.notifications[i]);
		}
		
		// 202 follows the update, where applyVisitDetail sends 187.
		sendCode(202);
		
		// シーンを切り替え。
		setNextScene(getPendingTarget());
	}
	
	protected void retryEventDetail() {
		if (isSceneNew()) {
			// GameData2 is reset and 202 sent before the error is shown.
			GameData2.reset();

			sendCode(202);
			
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void showCharacterDialog() {
		if (isSceneNew()) {
			LargeMessageDialog messageDialog = LargeMessageDialog.getInstance3();
			String text = "";
			// The text is empty unless the record is a TextEntry2 (count 5).
			final NamedRecord namedRecord = GameData.findActivityByKey(eventId);
			// With count 5 the record's detail description key is shown.
			if (namedRecord != null && namedRecord.count == 5) {
				TextEntry2 evt = (TextEntry2)namedRecord;
				text = TextureLoader.getString(getContext(), evt.detail.description);
			}
			messageDialog.setTitleId(R.string.text_windowname_80);
			messageDialog.setMessage(text);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			// The listener decides the next state.
			messageDialog.setListener(new ReloadListener(this));
			Engine.getInstance().pause();
			sendCode(5);
		}
	}
	
	protected void openTownPage() {
		// コンテナクラス取得。
		final MainActivity activity = MainActivity.getInstance();
		// No isSceneNew check: these calls repeat each frame until the activity replaces the
		// scene.
		activity.setVisitMode(true);
		activity.setVisitUserId(targetUserId);
		activity.setPendingScene(6);
	}
	
	protected void showInfoDialog() {
		// RETURN_CONFIRM shows no dialog; it moves straight on to leaveVisit (195).
		setNextScene(195);
	}
	
	protected void leaveVisit() {
		if (isSceneNew()) {
			// Runs once on entry; the field layer is parked before the visit data is dropped.
			final MainActivity activity = MainActivity.getInstance();

			// cameraNode may be null during a map change, hence the check.
			if (cameraNode != null) {
				cameraNode.setState(0);
			}
			
			// Visit info and the visit session are cleared before the activity is told to leave.
			activity.clearVisitInfo();
			GameData.resetSession();
			
			// The activity goes to scene 5 with state 0.
			activity.setPendingSceneState(5, 0);
		}
	}
	
	protected void requestRewardList() {
		if (isSceneNew()) {
			// The exit dialog; the listener decides the next state.
			ExitDialog dialog = ExitDialog.getInstance();
			dialog.setListener(new NoticeListener(this));
			Engine.getInstance().pause();
			// 104 opens the exit dialog.
			sendCode(104);
		}
	}
	
	protected void openShop() {
		if (isSceneNew()) {
			// Reached from module action -1 and from onDialogResult's -2 case.
			final MainActivity activity = MainActivity.getInstance();
			if (activity != null) {
				// The activity is sent to pending scene 8.
				activity.setPendingScene(8);
			}
		}
	}
	
	protected int getFriendRequestCode() {
		// Returns 0 instead of 2004 while the friend limit is not reached.
		return (GameData.isLevelLimitReached() ? 2004 : 0);
	}
	
	protected int getEventRequestCode() {
		// Returns 0 instead of 2005 while the friend limit is not reached.
		return (GameData.isLevelLimitReached() ? 2005 : 0);
	}
	
	protected boolean canVisit() {
		// Starts true; only the good period (flagsB) can turn it false.
		boolean res = true;
		
		TownObject townObject = GameData.getUserInfo();
		SessionInfo sessionInfo = GameData.getSessionInfo();
		// Inside the good period the player needs lastLogin and a height of at least 1; for
		// example lastLogin true with height 0 gives false.
		if (sessionInfo.flagsB) {
			if (!sessionInfo.lastLogin) {
				res = false; // 他のユーザーを訪問不能。
			}
			else if (townObject.height < 1) {
				res = false;
			}
		}
		return res;
	}
	
	protected boolean isNetworkRequired() {
		// Fixed false here, so handleMessages never logs or stops on 3000 unless a subclass
		// overrides this.
		return false;
	}
	
	protected void updateEventPanel() {

		// Called every MAIN frame, so the menu follows the current activity without a state
		// change.
		NamedRecord obj = GameData.getCurrentActivity();
		if (obj != null) {
			// A current activity sets its name as the event id; no activity clears it.
			eventPanel.setEventId(obj.name);
		}
		else {
			eventPanel.clearEventId();
		}
	}

	protected void checkCharEventData2() {
		DebugLog.info("VisitScene", "checkCharEventData()");
		// Does nothing while cameraNode is null, as during a map change.
		final FieldLayer field = cameraNode;
		if (field != null) {
			// Existing event characters are cleared first, so each call rebuilds the set without
			// duplicates.
			field.clearEventCharacters();
			// Each active tag adds one character id, so several can walk at once.
			if (GameData.isTagActive("1")) {
				field.addEventCharacter(39);
			}
			if (GameData.isTagActive("panda")) {
				field.addEventCharacter(41);
			}
			if (GameData.isTagActive("british_soldier")) {
				field.addEventCharacter(37);
			}
			if (GameData.isTagActive("olympic_airship")) {
				field.addEventCharacter(19);
			}
			if (GameData.isTagActive("santa_claus")) {
				field.addEventCharacter(31);
			}
			if (GameData.isTagActive("event_walker_01")) {
				field.addEventCharacter(200);
			}
			if (GameData.isTagActive("event_walker_02")) {
				field.addEventCharacter(201);
			}
			if (GameData.isTagActive("event_walker_03")) {
				field.addEventCharacter(202);
			}
			if (GameData.isTagActive("event_walker_04")) {
				field.addEventCharacter(203);
			}
			if (GameData.isTagActive("event_walker_05")) {
				field.addEventCharacter(205);
			}
			if (GameData.isTagActive("event_airplane_01")) {
				field.addEventCharacter(207);
			}
			if (GameData.isTagActive("event_airplane_02")) {
				field.addEventCharacter(208);
			}
			if (GameData.isTagActive("event_airplane_03")) {
				field.addEventCharacter(209);
			}
			if (GameData.isTagActive("event_airplane_04")) {
				field.addEventCharacter(210);
			}
		}
	}
	
	@Override
	public void onResume() {
		// The superclass resume runs before the log line.
		super.onResume();
		DebugLog.debug("VisitScene", "onResume()");
	}
	
	@Override
	public String textForWindow(int id) {
		// Plain delegate, used by createErrorDialog for default body texts.
		return super.textForWindow(id);
	}
	
	protected boolean isItemUsable(int itemId) {
		
		// Stays false unless all four checks pass.
		boolean res = false;
		BuildingInstance building = GameData.findItemById(itemId);
		SessionInfo sessionInfo = GameData.getSessionInfo();
		// The building is dereferenced last, so a missing id only matters once the session, wood 3
		// and free-slot checks have passed.
		if (GameData.hasSession()
				&& sessionInfo.wood == 3
				&& GameData.getSessionSlots() > 0
				&& building.getStatus() == 5) {
			res = true;
		}
		return res;
	}
	
	public String getLabel(int state) {
		// Ids outside STATES, such as -1, give "(null)" instead of throwing.
		return (state >= 0 && state < STATES.length) ? STATES[state] : "(null)";
	}
}
