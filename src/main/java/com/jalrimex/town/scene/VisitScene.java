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

/**
 * This scene drives the visit to another user's town. The numeric states used with setNextScene
 * are indices into STATES.
 */
public class VisitScene extends BaseDialogScene {
	/**
	 * Each name's position in this array is its state number, as the trailing comments show.
	 * Inserting or removing an entry shifts every later number and breaks the literal state
	 * numbers passed to setNextScene, such as 2, 3 and 4 in this file.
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

    /**
     * Index and id fields here use -1 for "nothing selected" and null for "no value". Zero is a
     * valid index, so it cannot serve as the empty marker.
     */
    public int selectedIndex = -1;
    public int pageIndex = 0;
    public int targetIndex = -1;
    public String targetUserId = null;
    public String targetUserName = null;
    public int listOffset = 0;
    public int itemId = -1;
    public int itemType = -1;
    public int mapId = -1;
    public int eventId = -1;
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
     * Besides profile data, this also receives the parsed error data from a failed visit reply.
     */
    public Profile profile = null;
    /**
     * This holds the parsed reply to the visit request. It is non-null only after a reply parsed
     * successfully.
     */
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
    public Subscribe subscribe = null;
    public Clan clan = null;
    public Battle battle = null;
    public TradeResult tradeResult = null;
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

    public static int lookupCode(String first, String second) {
        return CodeTable.lookup(first, second);
    }

    /**
     * This is a factory equivalent to calling the constructor directly.
     */
    public static VisitScene create(Context context) {
		return new VisitScene(context);
    }

    /**
     * This enters state 2 (VISIT_CONNECT). runVisitFlow sends the visit request there and then
     * moves to 3 on success or 4 on error.
     */
    protected void beginVisit() {
        setNextScene(2);
    }

    /**
     * This is called repeatedly while in the connect state. The first call after entering the
     * scene sends the request, and every call handles whatever replies have arrived. The outcome
     * is one of three paths. A visit to one's own town goes back via the activity. A parsed
     * destination moves to state 3. Anything else moves to state 4, with an extra code telling the
     * error cases apart.
     */
    protected void runVisitFlow() {
        if (isSceneNew()) {
            MainActivity activity = MainActivity.getInstance();
            String visitUserId = activity.getVisitUserId();

            // Visiting one's own town: go straight back to the home scene
            if (visitUserId.equals(PreferenceHelper.getString2(getContext(), "user_id", ""))) {
                // The visit info is cleared and the session reset before the pending scene is set.
                // This way the next scene starts with no leftover visit target.
                activity.clearVisitInfo();
				GameData.resetSession();
                activity.setPendingScene(5);
                return;
            }

            // The request carries the stored user id, session id and session key, plus the id of
            // the user being visited. Each key falls back to the given default when it is absent
            // from preferences.
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            bundle.putString("dest_user_id", visitUserId);
            // This is sent only on the first call after entering the scene, because of isSceneNew.
            // Later calls only drain replies, so the request is not repeated every frame.
            sendBundle(2059, bundle);
        }

        // Every queued message is consumed in one call. If several replies are waiting, the last
        // one handled decides the next scene. Messages whose code matches no case are still
        // polled, so they are dropped.
        while (peekMessage() != null) {
            Message msg = pollMessage();
            Bundle extras1 = msg.getData();

            switch (msg.what) {
                case 1000:
                    // A reply without a "result" key counts as a failure.
                    boolean success1 = extras1.getBoolean("result", false);
                    String errorCode1 = extras1.getString("error");
                    String dataStr1 = extras1.getString("data");

                    if (success1) {
                        // This is overwritten on every successful reply. It is left null when
                        // parsing fails.
                        this.visitDestination = ResponseParser.parseVisitDestination(dataStr1);

                        if (this.visitDestination != null) {
                            setNextScene(3);
                        } else {
                            // The reply reported success, but its data could not be parsed. Extra
                            // -1 keeps this case apart from server errors and from code 1001.
                            setNextScene(4);
                            setExtra1(-1);
                        }
						// This break ends the success path. The error handling below runs only
						// when the result flag is false.
						break;
                    }
					// On failure the reply data is parsed as error data and stored in the profile
					// field. That replaces any earlier value.
					this.profile = ResponseParser.parseErrorData(dataStr1);

                    setNextScene(4);
                    // The extra for a server-reported error is whatever resolveName returns for
                    // the error string. It may therefore differ from the fixed -1 and -3 set
                    // elsewhere.
                    setExtra1(resolveName(errorCode1));
                    break;
                // This code always leads to the error state with extra -3. No reply data is read
                // for it.
                case 1001:
                    setNextScene(4);
                    setExtra1(-3);
                    break;
            }
        }
    }
}
