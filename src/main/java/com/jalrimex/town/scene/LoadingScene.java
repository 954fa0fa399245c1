/*
 * Keeps the local SQLite master tables in line with a server version list through a state machine
 * that advances on each update pass. A connect state sends a request bundle on its first pass and
 * then polls the replies. A finish state rebuilds the SQLite table from the parsed reply and
 * records the new version. Control then returns to the version check, which walks tableList by
 * tableIndex. String and image tables add a count step and then loop on rowOffset. A failure puts
 * a code into extra1 and raises an error dialog, whose result in onDialogResult picks the next
 * state. FINISH and EXIT hand MainActivity a pending scene id.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.MainApplication;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.DatabaseManager;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AreaList;
import com.jalrimex.town.data.AssistList;
import com.jalrimex.town.data.AwardList;
import com.jalrimex.town.data.BackgroundList;
import com.jalrimex.town.data.CompositeBundle;
import com.jalrimex.town.data.CompositeResourceList;
import com.jalrimex.town.data.CraftList;
import com.jalrimex.town.data.DailyQuestList;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.DatabaseTables;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.HelpList;
import com.jalrimex.town.data.ImageList;
import com.jalrimex.town.data.ImageRecord;
import com.jalrimex.town.data.ItemCountList;
import com.jalrimex.town.data.ItemList2;
import com.jalrimex.town.data.ItemPairList;
import com.jalrimex.town.data.LevelList;
import com.jalrimex.town.data.MapList;
import com.jalrimex.town.data.OptionList;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.QuestBundle;
import com.jalrimex.town.data.ResourceList2;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TableParser;
import com.jalrimex.town.data.TownDatabaseHelper;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.field.LoginLayer;

/**
 * Scene that brings the local master-data tables up to date with the server. It fetches the
 * version list, then walks it and downloads only the tables whose stored version differs. Each table
 * takes a connect, finish and error state, driven one step per onUpdate pass.
 */
public class LoadingScene extends BaseDialogScene {
    // State IDs (indices into STATE_NAMES)
    private static final int STATE_NONE                        =  0;
    /**
     * STATE_NONE (0) also means 'no pending change'. The update loop switches only when
     * getNextSceneId() is non-zero, the window-focus wait holds while the previous id is still 0,
     * and onDialogResult turns a nextState of 0 into EXIT. INIT is the first state that a()
     * queues.
     */
    private static final int STATE_INIT                        =  1;
    /**
     * This is the scan hub. finishTableVersion and every successful table finish queue this state
     * again. stateCheckTableVersion then uses tableIndex and the stored versions to choose the
     * next connect state, or to finish.
     */
    private static final int STATE_DATABASE_CHECK_TABLE_VERSION  =  2;
    /**
     * From here on, each table owns three consecutive ids in the order connect, finish, error, so
     * every connect id is a multiple of three. The version list uses 3, 4 and 5, building uses 6,
     * 7 and 8, and daily quest uses 60, 61 and 62. Adding a table in the middle shifts every later
     * id and the matching STATE_NAMES entries.
     */
    private static final int STATE_DATABASE_GET_TABLE_VERSION_CONNECT  =  3;
    private static final int STATE_DATABASE_GET_TABLE_VERSION_FINISH   =  4;
    private static final int STATE_DATABASE_GET_TABLE_VERSION_ERROR    =  5;
    private static final int STATE_DATABASE_GET_TABLE_BUILDING_CONNECT =  6;
    private static final int STATE_DATABASE_GET_TABLE_BUILDING_FINISH  =  7;
    private static final int STATE_DATABASE_GET_TABLE_BUILDING_ERROR   =  8;
    private static final int STATE_DATABASE_GET_TABLE_BUILDING_PARAM_CONNECT =  9;
    private static final int STATE_DATABASE_GET_TABLE_BUILDING_PARAM_FINISH  = 10;
    private static final int STATE_DATABASE_GET_TABLE_BUILDING_PARAM_ERROR   = 11;
    private static final int STATE_DATABASE_GET_TABLE_CROP_CONNECT     = 12;
    private static final int STATE_DATABASE_GET_TABLE_CROP_FINISH      = 13;
    private static final int STATE_DATABASE_GET_TABLE_CROP_ERROR       = 14;
    private static final int STATE_DATABASE_GET_TABLE_AREA_CONNECT     = 15;
    private static final int STATE_DATABASE_GET_TABLE_AREA_FINISH      = 16;
    private static final int STATE_DATABASE_GET_TABLE_AREA_ERROR       = 17;
    private static final int STATE_DATABASE_GET_TABLE_LEVEL_CONNECT    = 18;
    private static final int STATE_DATABASE_GET_TABLE_LEVEL_FINISH     = 19;
    private static final int STATE_DATABASE_GET_TABLE_LEVEL_ERROR      = 20;
    private static final int STATE_DATABASE_GET_TABLE_QUEST_CONNECT    = 21;
    private static final int STATE_DATABASE_GET_TABLE_QUEST_FINISH     = 22;
    private static final int STATE_DATABASE_GET_TABLE_QUEST_ERROR      = 23;
    private static final int STATE_DATABASE_GET_TABLE_AWARD_CONNECT    = 24;
    private static final int STATE_DATABASE_GET_TABLE_AWARD_FINISH     = 25;
    private static final int STATE_DATABASE_GET_TABLE_AWARD_ERROR      = 26;
    private static final int STATE_DATABASE_GET_TABLE_ASSIST_CONNECT   = 27;
    private static final int STATE_DATABASE_GET_TABLE_ASSIST_FINISH    = 28;
    private static final int STATE_DATABASE_GET_TABLE_ASSIST_ERROR     = 29;
    private static final int STATE_DATABASE_GET_TABLE_HELP_CONNECT     = 30;
    private static final int STATE_DATABASE_GET_TABLE_HELP_FINISH      = 31;
    private static final int STATE_DATABASE_GET_TABLE_HELP_ERROR       = 32;
    private static final int STATE_DATABASE_GET_TABLE_MAP_CONNECT      = 33;
    private static final int STATE_DATABASE_GET_TABLE_MAP_FINISH       = 34;
    private static final int STATE_DATABASE_GET_TABLE_MAP_ERROR        = 35;
    private static final int STATE_DATABASE_GET_TABLE_ITEM_CONNECT     = 36;
    private static final int STATE_DATABASE_GET_TABLE_ITEM_FINISH      = 37;
    private static final int STATE_DATABASE_GET_TABLE_ITEM_ERROR       = 38;
    private static final int STATE_DATABASE_GET_TABLE_COMPOSITE_CONNECT = 39;
    private static final int STATE_DATABASE_GET_TABLE_COMPOSITE_FINISH  = 40;
    private static final int STATE_DATABASE_GET_TABLE_COMPOSITE_ERROR   = 41;
    private static final int STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_CONNECT = 42;
    private static final int STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_FINISH  = 43;
    private static final int STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR   = 44;
    /**
     * The string and image tables each use two triples. A count triple sizes the download, and a
     * data triple repeats once per page until rowOffset reaches rowTotal.
     */
    private static final int STATE_DATABASE_GET_TABLE_STRING_COUNT_CONNECT = 45;
    private static final int STATE_DATABASE_GET_TABLE_STRING_COUNT_FINISH  = 46;
    private static final int STATE_DATABASE_GET_TABLE_STRING_COUNT_ERROR   = 47;
    private static final int STATE_DATABASE_GET_TABLE_STRING_DATA_CONNECT  = 48;
    private static final int STATE_DATABASE_GET_TABLE_STRING_DATA_FINISH   = 49;
    private static final int STATE_DATABASE_GET_TABLE_STRING_DATA_ERROR    = 50;
    private static final int STATE_DATABASE_GET_TABLE_IMAGE_COUNT_CONNECT  = 51;
    private static final int STATE_DATABASE_GET_TABLE_IMAGE_COUNT_FINISH   = 52;
    private static final int STATE_DATABASE_GET_TABLE_IMAGE_COUNT_ERROR    = 53;
    private static final int STATE_DATABASE_GET_TABLE_IMAGE_DATA_CONNECT  = 54;
    private static final int STATE_DATABASE_GET_TABLE_IMAGE_DATA_FINISH   = 55;
    private static final int STATE_DATABASE_GET_TABLE_IMAGE_DATA_ERROR    = 56;
    private static final int STATE_DATABASE_GET_TABLE_BACKGROUND_CONNECT = 57;
    private static final int STATE_DATABASE_GET_TABLE_BACKGROUND_FINISH  = 58;
    private static final int STATE_DATABASE_GET_TABLE_BACKGROUND_ERROR   = 59;
    private static final int STATE_DATABASE_GET_TABLE_DAILY_QUEST_CONNECT = 60;
    private static final int STATE_DATABASE_GET_TABLE_DAILY_QUEST_FINISH  = 61;
    private static final int STATE_DATABASE_GET_TABLE_DAILY_QUEST_ERROR   = 62;
    /**
     * FINISH and EXIT take the two ids after the last table triple. With 64 as the highest id,
     * STATE_NAMES needs exactly 65 entries for stateName to label every state.
     */
    private static final int STATE_FINISH            = 63;
    private static final int STATE_EXIT              = 64;

    /**
     * stateName uses this array to label ids in the changeState log. The entry at index n must
     * name the constant whose value is n, or logged transitions show the wrong state.
     */
    public static final String[] STATE_NAMES = {
        "NONE",
        "INIT",
        "DATABASE_CHECK_TABLE_VERSION",
        "DATABASE_GET_TABLE_VERSION_CONNECT",
        "DATABASE_GET_TABLE_VERSION_FINISH",
        "DATABASE_GET_TABLE_VERSION_ERROR",
        "DATABASE_GET_TABLE_BUILDING_CONNECT",
        "DATABASE_GET_TABLE_BUILDING_FINISH",
        "DATABASE_GET_TABLE_BUILDING_ERROR",
        "DATABASE_GET_TABLE_BUILDING_PARAM_CONNECT",
        "DATABASE_GET_TABLE_BUILDING_PARAM_FINISH",
        "DATABASE_GET_TABLE_BUILDING_PARAM_ERROR",
        "DATABASE_GET_TABLE_CROP_CONNECT",
        "DATABASE_GET_TABLE_CROP_FINISH",
        "DATABASE_GET_TABLE_CROP_ERROR",
        "DATABASE_GET_TABLE_AREA_CONNECT",
        "DATABASE_GET_TABLE_AREA_FINISH",
        "DATABASE_GET_TABLE_AREA_ERROR",
        "DATABASE_GET_TABLE_LEVEL_CONNECT",
        "DATABASE_GET_TABLE_LEVEL_FINISH",
        "DATABASE_GET_TABLE_LEVEL_ERROR",
        "DATABASE_GET_TABLE_QUEST_CONNECT",
        "DATABASE_GET_TABLE_QUEST_FINISH",
        "DATABASE_GET_TABLE_QUEST_ERROR",
        "DATABASE_GET_TABLE_AWARD_CONNECT",
        "DATABASE_GET_TABLE_AWARD_FINISH",
        "DATABASE_GET_TABLE_AWARD_ERROR",
        "DATABASE_GET_TABLE_ASSIST_CONNECT",
        "DATABASE_GET_TABLE_ASSIST_FINISH",
        "DATABASE_GET_TABLE_ASSIST_ERROR",
        "DATABASE_GET_TABLE_HELP_CONNECT",
        "DATABASE_GET_TABLE_HELP_FINISH",
        "DATABASE_GET_TABLE_HELP_ERROR",
        "DATABASE_GET_TABLE_MAP_CONNECT",
        "DATABASE_GET_TABLE_MAP_FINISH",
        "DATABASE_GET_TABLE_MAP_ERROR",
        "DATABASE_GET_TABLE_ITEM_CONNECT",
        "DATABASE_GET_TABLE_ITEM_FINISH",
        "DATABASE_GET_TABLE_ITEM_ERROR",
        "DATABASE_GET_TABLE_COMPOSITE_CONNECT",
        "DATABASE_GET_TABLE_COMPOSITE_FINISH",
        "DATABASE_GET_TABLE_COMPOSITE_ERROR",
        "DATABASE_GET_TABLE_COMPOSITE_RESOURCE_CONNECT",
        "DATABASE_GET_TABLE_COMPOSITE_RESOURCE_FINISH",
        "DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR",
        "DATABASE_GET_TABLE_STRING_COUNT_CONNECT",
        "DATABASE_GET_TABLE_STRING_COUNT_FINISH",
        "DATABASE_GET_TABLE_STRING_COUNT_ERROR",
        "DATABASE_GET_TABLE_STRING_DATA_CONNECT",
        "DATABASE_GET_TABLE_STRING_DATA_FINISH",
        "DATABASE_GET_TABLE_STRING_DATA_ERROR",
        "DATABASE_GET_TABLE_IMAGE_COUNT_CONNECT",
        "DATABASE_GET_TABLE_IMAGE_COUNT_FINISH",
        "DATABASE_GET_TABLE_IMAGE_COUNT_ERROR",
        "DATABASE_GET_TABLE_IMAGE_DATA_CONNECT",
        "DATABASE_GET_TABLE_IMAGE_DATA_FINISH",
        "DATABASE_GET_TABLE_IMAGE_DATA_ERROR",
        "DATABASE_GET_TABLE_BACKGROUND_CONNECT",
        "DATABASE_GET_TABLE_BACKGROUND_FINISH",
        "DATABASE_GET_TABLE_BACKGROUND_ERROR",
        "DATABASE_GET_TABLE_DAILY_QUEST_CONNECT",
        "DATABASE_GET_TABLE_DAILY_QUEST_FINISH",
        "DATABASE_GET_TABLE_DAILY_QUEST_ERROR",
        "FINISH",
        "EXIT",
    };
    
    /**
     * Plain factory: the scene does nothing until a() queues STATE_INIT.
     */
    public static LoadingScene create(final Context context) {
        return new LoadingScene(context);
    }

    /**
     * Created and pushed in a() and set back to null in c(); no state handler here reads it.
     */
    public LoginLayer loadingLayer   = null;
    /**
     * Index into tableList.areas of the table being checked or downloaded. It stays -1 until
     * stateCheckTableVersion sets it to 0 before the version request. Every table finish method
     * reads tableList.areas[tableIndex] to find the version row it writes, so the index must not
     * move while a table's connect or finish state runs.
     */
    public int        tableIndex     = -1;
    /**
     * Number of rows already stored for the paged string or image table. finishStringCount and
     * finishImageCount set it to 0. finishStringData then adds 100 per page and finishImageData
     * adds 1, and both clamp it to rowTotal.
     */
    public int        rowOffset      = -1;
    /**
     * Row count from the count reply of the paged table in progress. The page loop stops once
     * rowOffset is no longer below it.
     */
    public int        rowTotal       = 0;
    /**
     * Error details parsed from the body of a reply whose result flag was false. createErrorDialog
     * and onDialogResult read them only for code 4009, and onDialogResult clears the field
     * afterwards. A successful reply does not reset it.
     */
    public Profile    errorResponse  = null;
    /**
     * Parsed version list from the first request. Its areas array drives the scan and its
     * timestamp is passed to GameData.resetTimeState. It is null until a reply parses, and a parse
     * that returns null sets it back to null.
     */
    public AreaList     tableList          = null;
    /**
     * Each field from here down holds the parsed reply of one connect handler and is read only by
     * the matching finish method. When changing one, go by the TableParser call in its connect
     * handler rather than by the declared type name, since the two do not line up by name.
     */
    public QuestBundle     buildingData       = null;
    public OptionList buildingParamData  = null;
    public CompositeBundle         cropData           = null;
    public ItemList2         areaData           = null;
    public HelpList         levelData          = null;
    public BackgroundList         questData          = null;
    public ResourceList2        awardData          = null;
    public CraftList        assistData         = null;
    public AssistList         helpData           = null;
    public DailyQuestList          mapData            = null;
    public ItemPairList         itemData           = null;
    public LevelList     compositeData      = null;
    public MapList compositeResourceData = null;
    /**
     * Both string steps share this field. The count reply is stored here first, then each page
     * replaces it, all parsed with TableParser.parseItemImages. finishStringCount reads only count
     * and timestamp, and finishStringData reads resources.
     */
    public CompositeResourceList        stringData         = null;
    /**
     * Both image steps share this field the same way: first the count reply, then each one-row
     * page, all parsed with TableParser.parseImageResource.
     */
    public ItemCountList         imageData          = null;
    public ImageList    backgroundData     = null;
    public AwardList     dailyQuestData     = null;

    public LoadingScene(final Context context) {
    	super(context);
    }

    /**
     * The range check comes before the array index, so stateName(64) gives "EXIT" while
     * stateName(-1) or stateName(65) gives "(null)" instead of throwing.
     */
    public String stateName(final int state) {
        final String[] states = STATE_NAMES;
        return state >= 0  &&  state < states.length ? states[state] : "(null)";
    }
    
    /**
     * Plain delegate. The connect handlers pass a failed reply's error string through it, and the
     * int it returns becomes extra1 and later the errorCode given to createErrorDialog.
     */
    @Override
    public int resolveName(final String name) {
        return super.resolveName(name);
    }
    
    /**
     * Plain delegate. createErrorDialog uses it for the dialog message whenever no server text
     * filled that slot.
     */
    @Override
    public String textForWindow(final int windowId) {
        return super.textForWindow(windowId);
    }

    /**
     * Builds and configures the error dialog for errorCode and returns it; the error states here
     * ignore the return value. Code 4009 gets SupportErrorDialog with message id 209, and code 5
     * gets PremiumErrorDialog with 45. Any other code, for example -3 or 5001, gets ErrorDialog
     * with 7. Server text from errorResponse is used only for 4009, and every empty slot is then
     * filled from lookups keyed by errorCode.
     */
    protected ErrorDialog createErrorDialog(final int errorCode, final int nextState, final DialogListener listener) {
        final Context context = getContext();
        final Profile errorResponse = this.errorResponse;

        DebugLog.debug("LoadingScene", "createDefaultErrorDialog(" + errorCode + ", " + nextState + ")");

        ErrorDialog dialog = null;
        int messageId = 0;
        String title = "";
        String message = "";
        String button = "";
        boolean buttonEnabled = false;

        switch (errorCode) {
            case 4009:
                dialog = SupportErrorDialog.getInstance();
                messageId = 209;
                break;
            case 5:
                dialog = PremiumErrorDialog.getInstance4();
                messageId = 45;
                break;
            default:
                dialog = ErrorDialog.getInstance();
                messageId = 7;
                break;
        }

        // Only the 4009 path reads server-supplied keys, each resolved through
        // TextureLoader.getString. The button is enabled only when details.language is non-empty,
        // the same field that onDialogResult sends as "url".
        if (errorCode == 4009  &&  errorResponse != null) {
            final Details details = errorResponse.details;
            title = TextureLoader.getString(context, details.name);
            message = TextureLoader.getString(context, details.bio);
            button = TextureLoader.getString(context, details.country);
            buttonEnabled = details.language != null  &&  details.language.length() > 0;
        }

        // All three strings start empty, so they fall back whenever the server did not fill them,
        // including for every code other than 4009. Title and message come from windowTitleFor and
        // textForWindow with errorCode, and the button gets the "text_buttun_42" string.
        if (title.length() <= 0) title = windowTitleFor(errorCode);
        if (message.length() <= 0) message = textForWindow(errorCode);
        if (button.length() <= 0) button = TextureLoader.getString(context, "text_buttun_42");

        dialog.setTitle(title);
        dialog.setMessage(message);

        // Only a SupportErrorDialog instance receives the button text and enabled flag; the other
        // dialog types skip this step.
        if (dialog instanceof SupportErrorDialog) {
            final SupportErrorDialog sErrorDialog = (SupportErrorDialog) dialog;
            sErrorDialog.setButtonText(button);
            sErrorDialog.setButtonEnabled(buttonEnabled);
        }

        // This scene always passes null here, so a RetryChoiceListener2 is built from this scene,
        // errorCode and nextState, and the choice carries both values.
        dialog.setListener(listener != null ? listener : new RetryChoiceListener2(this, errorCode, nextState));

        // The message id picked in the switch is sent only after title, message and listener are
        // already set on the dialog.
        sendCode(messageId);
        a.a.f.b.f().m();

        return dialog;
    }
    
    /**
     * Calls the base version first, then creates the loading layer, pushes it with the value 12288
     * and queues STATE_INIT. The switch into INIT happens on a later update pass, once the
     * window-focus check passes.
     */
    @Override
    public void a() {
        super.a();

        loadingLayer = new LoginLayer(0, 0);
        pushScene(loadingLayer, 12288);
        a.a.f.b.f().a(1);

        setNextScene(LoadingScene.STATE_INIT);
        DebugLog.debug("LoadingScene", "onEnter()");
    }

    @Override
    public void b() {
        super.b();
        DebugLog.debug("LoadingScene", "onExit()");
    }

    /**
     * Clears the layer reference before calling super.c(), the reverse of the order in which a()
     * set things up.
     */
    @Override
    public void c() {
        loadingLayer = null;
        super.c();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug("LoadingScene", "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("LoadingScene", "onResume()");
    }

    /**
     * Runs one frame of the state machine. The do-while runs the current state's handler, and if
     * that handler queued another state, switches and runs it in the same call. INIT,
     * CHECK_TABLE_VERSION and VERSION_CONNECT therefore all run in one frame, until the connect
     * handler sends its bundle and queues nothing. super.a(delta) runs once, after the chain
     * settles.
     */
    @Override
    public void a(final float delta) {
        // A paused scene returns before super.a(delta) as well, so neither the state machine nor
        // the base update runs.
        if (isPaused()) {
            return;
        }
        // Before the first state change, wait until the activity window has focus
        if (getPreviousSceneId() == STATE_NONE  &&  ! a.a.f.b.f().b().hasWindowFocus()) {
            return;
        }

        do {
            int nextState = getNextSceneId();
            // switchScene makes the queued id current and the old one previous. The handlers rely
            // on isSceneNew() to tell their first run after that switch apart from later polling
            // passes.
            if (nextState != STATE_NONE) {
                switchScene();
                DebugLog.debug("LoadingScene", "changeState(" + stateName(getPreviousSceneId()) + " -> " + stateName(getCurrentSceneId()) + ")");
            }

            // Ids without a case, such as STATE_NONE, run nothing. A state that queues nothing
            // stays current and runs again next frame. Connect states use this to keep polling,
            // error states to wait for the dialog, and FINISH to keep asking for the main scene.
            switch (getCurrentSceneId()) {
                case STATE_FINISH:                                                                   finishToMainScreen();                 break;
                case STATE_EXIT:                                                                     showMainError();                      break;
                case STATE_INIT:                                                                     stateInit();                          break;
                case STATE_DATABASE_CHECK_TABLE_VERSION:                                             stateCheckTableVersion();             break;
                case STATE_DATABASE_GET_TABLE_VERSION_CONNECT:                                       handleTableVersionResponse();         break;
                case STATE_DATABASE_GET_TABLE_VERSION_FINISH:                                        finishTableVersion();                 break;
                case STATE_DATABASE_GET_TABLE_VERSION_ERROR:                                         errorTableVersion();                  break;
                case STATE_DATABASE_GET_TABLE_BUILDING_CONNECT:                                      handleBuildingResponse();             break;
                case STATE_DATABASE_GET_TABLE_BUILDING_FINISH:                                       finishBuilding();                     break;
                case STATE_DATABASE_GET_TABLE_BUILDING_ERROR:                                        errorBuilding();                      break;
                case STATE_DATABASE_GET_TABLE_BUILDING_PARAM_CONNECT:                                handleBuildingParamResponse();        break;
                case STATE_DATABASE_GET_TABLE_BUILDING_PARAM_FINISH:                                 finishBuildingParam();                break;
                case STATE_DATABASE_GET_TABLE_BUILDING_PARAM_ERROR:                                  errorBuildingParam();                 break;
                case STATE_DATABASE_GET_TABLE_CROP_CONNECT:                                          handleCropResponse();                 break;
                case STATE_DATABASE_GET_TABLE_CROP_FINISH:                                           finishCrop();                         break;
                case STATE_DATABASE_GET_TABLE_CROP_ERROR:                                            errorCrop();                          break;
                case STATE_DATABASE_GET_TABLE_AREA_CONNECT:                                          handleAreaResponse();                 break;
                case STATE_DATABASE_GET_TABLE_AREA_FINISH:                                           finishArea();                         break;
                case STATE_DATABASE_GET_TABLE_AREA_ERROR:                                            errorArea();                          break;
                case STATE_DATABASE_GET_TABLE_LEVEL_CONNECT:                                         handleLevelResponse();                break;
                case STATE_DATABASE_GET_TABLE_LEVEL_FINISH:                                          finishLevel();                        break;
                case STATE_DATABASE_GET_TABLE_LEVEL_ERROR:                                           errorLevel();                         break;
                case STATE_DATABASE_GET_TABLE_QUEST_CONNECT:                                         handleQuestResponse();                break;
                case STATE_DATABASE_GET_TABLE_QUEST_FINISH:                                          finishQuest();                        break;
                case STATE_DATABASE_GET_TABLE_QUEST_ERROR:                                           errorQuest();                         break;
                case STATE_DATABASE_GET_TABLE_AWARD_CONNECT:                                         handleAwardResponse();                break;
                case STATE_DATABASE_GET_TABLE_AWARD_FINISH:                                          finishAward();                        break;
                case STATE_DATABASE_GET_TABLE_AWARD_ERROR:                                           errorAward();                         break;
                case STATE_DATABASE_GET_TABLE_ASSIST_CONNECT:                                        handleAssistResponse();               break;
                case STATE_DATABASE_GET_TABLE_ASSIST_FINISH:                                         finishAssist();                       break;
                case STATE_DATABASE_GET_TABLE_ASSIST_ERROR:                                          errorAssist();                        break;
                case STATE_DATABASE_GET_TABLE_HELP_CONNECT:                                          handleHelpResponse();                 break;
                case STATE_DATABASE_GET_TABLE_HELP_FINISH:                                           finishHelp();                         break;
                case STATE_DATABASE_GET_TABLE_HELP_ERROR:                                            errorHelp();                          break;
                case STATE_DATABASE_GET_TABLE_MAP_CONNECT:                                           handleMapResponse();                  break;
                case STATE_DATABASE_GET_TABLE_MAP_FINISH:                                            finishMap();                          break;
                case STATE_DATABASE_GET_TABLE_MAP_ERROR:                                             errorMap();                           break;
                case STATE_DATABASE_GET_TABLE_ITEM_CONNECT:                                          handleItemResponse();                 break;
                case STATE_DATABASE_GET_TABLE_ITEM_FINISH:                                           finishItem();                         break;
                case STATE_DATABASE_GET_TABLE_ITEM_ERROR:                                            errorItem();                          break;
                case STATE_DATABASE_GET_TABLE_COMPOSITE_CONNECT:                                     handleCompositeResponse();            break;
                case STATE_DATABASE_GET_TABLE_COMPOSITE_FINISH:                                      finishComposite();                    break;
                case STATE_DATABASE_GET_TABLE_COMPOSITE_ERROR:                                       errorComposite();                     break;
                case STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_CONNECT:                            handleCompositeResourceResponse();    break;
                case STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_FINISH:                             finishCompositeResource();            break;
                case STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR:                              errorCompositeResource();             break;
                case STATE_DATABASE_GET_TABLE_STRING_COUNT_CONNECT:                                  handleStringCountResponse();          break;
                case STATE_DATABASE_GET_TABLE_STRING_COUNT_FINISH:                                   finishStringCount();                  break;
                case STATE_DATABASE_GET_TABLE_STRING_COUNT_ERROR:                                    errorStringCount();                   break;
                case STATE_DATABASE_GET_TABLE_STRING_DATA_CONNECT:                                   handleStringDataResponse();           break;
                case STATE_DATABASE_GET_TABLE_STRING_DATA_FINISH:                                    finishStringData();                   break;
                case STATE_DATABASE_GET_TABLE_STRING_DATA_ERROR:                                     errorStringData();                    break;
                case STATE_DATABASE_GET_TABLE_IMAGE_COUNT_CONNECT:                                   handleImageCountResponse();           break;
                case STATE_DATABASE_GET_TABLE_IMAGE_COUNT_FINISH:                                    finishImageCount();                   break;
                case STATE_DATABASE_GET_TABLE_IMAGE_COUNT_ERROR:                                     errorImageCount();                    break;
                case STATE_DATABASE_GET_TABLE_IMAGE_DATA_CONNECT:                                    handleImageDataResponse();            break;
                case STATE_DATABASE_GET_TABLE_IMAGE_DATA_FINISH:                                     finishImageData();                    break;
                case STATE_DATABASE_GET_TABLE_IMAGE_DATA_ERROR:                                      errorImageData();                     break;
                case STATE_DATABASE_GET_TABLE_BACKGROUND_CONNECT:                                    handleBackgroundResponse();           break;
                case STATE_DATABASE_GET_TABLE_BACKGROUND_FINISH:                                     finishBackground();                   break;
                case STATE_DATABASE_GET_TABLE_BACKGROUND_ERROR:                                      errorBackground();                    break;
                case STATE_DATABASE_GET_TABLE_DAILY_QUEST_CONNECT:                                   handleDailyQuestResponse();           break;
                case STATE_DATABASE_GET_TABLE_DAILY_QUEST_FINISH:                                    finishDailyQuest();                   break;
                case STATE_DATABASE_GET_TABLE_DAILY_QUEST_ERROR:                                     errorDailyQuest();                    break;
            }
        } while (getNextSceneId() != STATE_NONE);

        super.a(delta);
    }

    /**
     * Only queues the check. Passing through INIT matters because stateCheckTableVersion treats a
     * previous id of INIT as the first entry and prepares the database instead of scanning.
     */
    protected void stateInit() {
        setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
    }

    /**
     * Has two modes. Entered from INIT, or with tableList null, it creates all tables if no
     * version rows exist, resets tableIndex to 0 and requests the version list. Entered from
     * anywhere else with a list, it scans from tableIndex, skips current tables, jumps to the
     * first stale table's connect state, and finishes once the index passes the end.
     */
    protected void stateCheckTableVersion() {
        // Coming back from VERSION_FINISH or any table finish, the previous id is that finish
        // state and tableList is set, so the scan runs. From INIT the scan is skipped even if an
        // older tableList is still held.
        if (getPreviousSceneId() != STATE_INIT  &&  tableList != null) {
            final ImageRecord[] tables = tableList.areas;
            ProgressDialogController dialog;

            do {
                // Reached when the index passes the end of the list. It sends code 2, marks
                // GameTables as updated, loads them and queues FINISH. This is the only place in
                // this class that queues FINISH.
                if (tableIndex >= tables.length) {
                    sendCode(2);
                    GameTables.setUpdated(true);
                    // the login scene's invite bonus already shows a building from them
                    GameTables.loadTables(false);
                    setNextScene(STATE_FINISH);
                    return;
                }

                // The progress dialog instance is looked up on every iteration because the loop
                // condition below checks whether it is showing.
                dialog = ProgressDialogController.getInstance();
                final ImageRecord table = tables[tableIndex];
               
                // The stored row is found by tableId and compared on version alone. tableName is
                // used only to choose the connect state.
                final ImageRecord ver = TownDatabaseHelper.findVersionByTableId(table.tableId);
                // A table is fetched when no version row exists for its tableId or the stored
                // version differs. Each finish state writes the new version before returning here
                // with the same tableIndex, so the recheck falls through to the increment.
                if (ver == null  ||  table.version != ver.version) {
                    // Worked case with two tables: A is at version 5 with 5 stored, and B is at 7
                    // with 6 stored. The scan starts at index 0, A matches, and the index becomes
                    // 1. B differs, so the dialog shows 1 of 2 and B's connect state is queued.
                    // B's finish stores 7 and returns with index 1, B now matches, the index
                    // reaches 2 and the scan ends.
                    final String tableName = table.tableName;

                    DebugLog.info("Database", "updateTable(" + tableName + ")");

                    // The dialog is set up again for each stale table because the paged string and
                    // image steps change its max and secondary progress. Here max is the table
                    // count and progress is the current index, with the dialog non-cancelable and
                    // style 1; sendCode(1) follows the update.
                    dialog.setTitle((String) null);
                    dialog.setMessageId(R.string.text_window_285);
                    dialog.setCancelable(false);
                    dialog.setStyle(1);
                    dialog.setMax(tables.length);
                    dialog.setProgress(tableIndex);
                    sendCode(1);
              
                    // Dispatch is by exact name. A stale table whose name matches none of these
                    // falls through to the increment with no download and no version write, so it
                    // is found stale again on the next run of this scene.
                    if (tableName.equals("BuildingTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_CONNECT);
                        return;
                    }
                    if (tableName.equals("BuildingParamTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_PARAM_CONNECT);
                        return;
                    }
                    if (tableName.equals("CropTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_CROP_CONNECT);
                        return;
                    }
                    if (tableName.equals("AreaTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_AREA_CONNECT);
                        return;
                    }
                    if (tableName.equals("LevelTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_LEVEL_CONNECT);
                        return;
                    }
                    if (tableName.equals("QuestTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_QUEST_CONNECT);
                        return;
                    }
                    if (tableName.equals("AwardTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_AWARD_CONNECT);
                        return;
                    }
                    if (tableName.equals("AssistTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_ASSIST_CONNECT);
                        return;
                    }
                    if (tableName.equals("HelpTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_HELP_CONNECT);
                        return;
                    }
                    if (tableName.equals("MapTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_MAP_CONNECT);
                        return;
                    }
                    if (tableName.equals("ItemTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_ITEM_CONNECT);
                        return;
                    }
                    if (tableName.equals("CompositeTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_CONNECT);
                        return;
                    }
                    if (tableName.equals("CompositeResourceTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_CONNECT);
                        return;
                    }
                    // String and image tables go to their count states instead of a single-request
                    // connect, because their rows then arrive in pages driven by rowOffset.
                    if (tableName.equals("StringTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_STRING_COUNT_CONNECT);
                        return;
                    }
                    if (tableName.equals("ImageTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_COUNT_CONNECT);
                        return;
                    }
                    if (tableName.equals("BackgroundTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_BACKGROUND_CONNECT);
                        return;
                    }
                    if (tableName.equals("DailyQuestTableData")) {
                        setNextScene(STATE_DATABASE_GET_TABLE_DAILY_QUEST_CONNECT);
                        return;
                    }
                }
                tableIndex++;
            } while (tableIndex < tables.length  ||  ! dialog.isShowing());

            // All tables checked while the progress dialog is shown: update it and finish next frame
            dialog.setProgress(tableIndex);
            sendCode(1);
            return;
        }

        // No version rows means a fresh database, so every table is created once before anything
        // is downloaded. On later runs the existing tables stay, and the finish methods rebuild
        // only the tables they download.
        if (TownDatabaseHelper.countVersions() <= 0) {
            DebugLog.info("Database", "createAllTable()");
            DatabaseTables.createAllTables(DatabaseManager.getDatabase(false));
        }

        // Each pass through INIT restarts the scan at the first table, which happens once the
        // version list has arrived.
        tableIndex = 0;
        setNextScene(STATE_DATABASE_GET_TABLE_VERSION_CONNECT);
    }

    /**
     * Handles the version-list request and reply in the pattern every connect handler here
     * follows. The first pass sends bundle 2500 with platform, connect_version and the app version
     * code. Later passes drain the queue. Message 1001 goes to the error state with extra1 -3, and
     * message 1000 is judged by its result flag. Other message ids are consumed and ignored, and
     * an empty queue leaves the state current.
     */
    protected void handleTableVersionResponse() {
    	if(isSceneNew()) {
        	final Bundle version = new Bundle();
        	version.putString("platform", GameData.getJapaneseName());
        	// connect_version is sent as the decimal string "1780", while version_code is put as
        	// an int.
        	version.putString("connect_version", Integer.toString(1780));
        	version.putInt("version_code", MainApplication.getInstance().getVersionCode());
        	sendBundle(2500, version);
    	} else {
    		while(peekMessage() != null) {
    			final Message mesg = pollMessage();
    			final Bundle data = mesg.getData();
    			switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_VERSION_ERROR);
                    // extra1 is set after the next state is queued, and the error state reads it
                    // after the switch, so the code carries across switchScene.
                    setExtra1(-3);
                    break;
                case 1000:
                    // Bundle.getBoolean returns false for a missing key, so a 1000 reply without a
                    // result flag takes the failure branch.
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        // The parsed list replaces tableList. A null result gives extra1 5001 and
                        // also leaves tableList null, which steers any later check into its setup
                        // branch.
                        tableList = TableParser.parseVersion(body);
                        if (tableList != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_VERSION_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_VERSION_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        // errorResponse is overwritten by each failed reply, and the code from
                        // resolveName decides in createErrorDialog whether it is shown.
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_VERSION_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
    	}
    }

    /**
     * Passes the list's timestamp to GameData.resetTimeState, as every finish does with its own
     * reply. It then returns to the check, which now scans because the previous id is this finish
     * state.
     */
    protected void finishTableVersion() {
        GameData.resetTimeState(tableList.timestamp);
        setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
    }

    /**
     * Shows the dialog once, on the first pass; later passes do nothing, so the scene stays here
     * until the dialog result queues a state. As in every error method here, STATE_EXIT is the
     * nextState handed over.
     */
    protected void errorTableVersion() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Handles replies the same way as the version list, with request 2501 carrying only platform.
     * A good reply is parsed by TableParser.parseBuilding into buildingData.
     */
    protected void handleBuildingResponse() {
        if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2501, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        buildingData = TableParser.parseBuilding(body);
                        if (buildingData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds two tables from one reply. quests fill the building table and rewards fill the
     * building image table, and each table is dropped and recreated first so no old rows survive.
     * The version row is written last. If replaceVersion fails after the inserts, the new rows
     * stay but the old version remains, so the table is fetched again on a later scan.
     */
    protected void finishBuilding() {
        final QuestBundle tableData = buildingData;
        final ImageRecord table = tableList.areas[tableIndex];
        final SQLiteDatabase database = DatabaseManager.getDatabase(false);

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropBuildingTable(database);
        DatabaseTables.createBuildingTable(database);
        for (int i = 0; i < tableData.quests.length; i++) {
            TownDatabaseHelper.insertBuildingData(tableData.quests[i]);
        }

        DatabaseTables.dropBuildingImageTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createBuildingImageTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.rewards.length; i++) {
            TownDatabaseHelper.insertBuildingImageData(tableData.rewards[i]);
        }

        // A failed version write is reported as 5001 through this table's error state, which leads
        // to EXIT. Success returns to the check with tableIndex unchanged.
        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorBuilding() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2502 with the same reply handling; a good reply is parsed by
     * TableParser.parseBuildingParam into buildingParamData.
     */
    protected void handleBuildingParamResponse() {
        if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2502, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_PARAM_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        buildingParamData = TableParser.parseBuildingParam(body);
                        if (buildingParamData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_PARAM_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_PARAM_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_PARAM_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds a single table: drop, create, insert each option, then write the version, with the
     * same 5001 error path as finishBuilding.
     */
    protected void finishBuildingParam() {
        final OptionList tableData = buildingParamData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropBuildingParamTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createBuildingParamTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.options.length; i++) {
            TownDatabaseHelper.insertBuildingParamData(tableData.options[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_BUILDING_PARAM_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorBuildingParam() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2503 with the usual reply handling; the result is parsed by TableParser.parseCrop
     * into cropData.
     */
    protected void handleCropResponse() {
        if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2503, version);
        } else {
        	 while (peekMessage() != null) {
                 final Message mesg = pollMessage();
                 final Bundle data = mesg.getData();
                 switch (mesg.what) {
                 case 1001:
                     setNextScene(STATE_DATABASE_GET_TABLE_CROP_ERROR);
                     setExtra1(-3);
                     break;
                 case 1000:
                     final boolean success = data.getBoolean("result");
                     final String code = data.getString("error");
                     final String body = data.getString("data");

                     if (success == true) {
                         cropData = TableParser.parseCrop(body);
                         if (cropData != null) {
                             setNextScene(STATE_DATABASE_GET_TABLE_CROP_FINISH);
                         } else {
                             setNextScene(STATE_DATABASE_GET_TABLE_CROP_ERROR);
                             setExtra1(5001);
                         }
                     } else {
                         errorResponse = ResponseParser.parseErrorData(body);
                         setNextScene(STATE_DATABASE_GET_TABLE_CROP_ERROR);
                         setExtra1(resolveName(code));
                     }
                     break;
                 }
        	 }
        }
    }

    /**
     * Like finishBuilding, one reply fills two tables. composites go to the crop table and
     * components to the crop image table, each dropped and recreated before its inserts, and the
     * version is written once after both.
     */
    protected void finishCrop() {
        final CompositeBundle tableData = cropData;
        final ImageRecord table = tableList.areas[tableIndex];
        final SQLiteDatabase database = DatabaseManager.getDatabase(false);

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropCropTable(database);
        DatabaseTables.createCropTable(database);
        for (int i = 0; i < tableData.composites.length; i++) {
            TownDatabaseHelper.insertCropData(tableData.composites[i]);
        }

        DatabaseTables.dropCropImageTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createCropImageTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.components.length; i++) {
            TownDatabaseHelper.insertCropImageData(tableData.components[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_CROP_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorCrop() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2504; a good reply is parsed by TableParser.parseArea into areaData, and other
     * outcomes take the shared error path.
     */
    protected void handleAreaResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2504, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_AREA_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        areaData = TableParser.parseArea(body);
                        if (areaData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_AREA_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_AREA_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_AREA_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Drops and recreates the area table, inserts the reply's items, then writes the version or
     * fails with 5001.
     */
    protected void finishArea() {
        final ItemList2 tableData = areaData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropAreaTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createAreaTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.items.length; i++) {
            TownDatabaseHelper.insertAreaData(tableData.items[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_AREA_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorArea() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2505; a good reply is parsed by TableParser.parseLevel into levelData.
     */
    protected void handleLevelResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2505, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_LEVEL_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        levelData = TableParser.parseLevel(body);
                        if (levelData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_LEVEL_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_LEVEL_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_LEVEL_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Rebuilds the level table from the reply's helps array. The version write then decides
     * between the check and the error state.
     */
    protected void finishLevel() {
        final HelpList tableData = levelData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropLevelTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createLevelTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.helps.length; i++) {
            TownDatabaseHelper.insertLevelData(tableData.helps[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_LEVEL_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorLevel() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2506; a good reply is parsed by TableParser.parseQuest into questData.
     */
    protected void handleQuestResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2506, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_QUEST_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        questData = TableParser.parseQuest(body);
                        if (questData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_QUEST_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_QUEST_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_QUEST_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Rebuilds the quest table from the reply's backgrounds array, then records the version.
     */
    protected void finishQuest() {
        final BackgroundList tableData = questData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropQuestTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createQuestTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.backgrounds.length; i++) {
            TownDatabaseHelper.insertQuestData(tableData.backgrounds[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_QUEST_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorQuest() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2507; a good reply is parsed by TableParser.parseAward into awardData.
     */
    protected void handleAwardResponse() {
    	if(isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2507, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_AWARD_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        awardData = TableParser.parseAward(body);
                        if (awardData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_AWARD_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_AWARD_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_AWARD_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Rebuilds the award table from the reply's resources array. An empty array still leaves a
     * freshly created, empty table and a new version row, as in the other single-table rebuilds.
     */
    protected void finishAward() {
        final ResourceList2 tableData = awardData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropAwardTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createAwardTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.resources.length; i++) {
            TownDatabaseHelper.insertAwardData(tableData.resources[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_AWARD_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorAward() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2508; a good reply is parsed by TableParser.parseAssist into assistData.
     */
    protected void handleAssistResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2508, version);
        } else {
        	 while (peekMessage() != null) {
                 final Message mesg = pollMessage();
                 final Bundle data = mesg.getData();
                 switch (mesg.what) {
                 case 1001:
                     setNextScene(STATE_DATABASE_GET_TABLE_ASSIST_ERROR);
                     setExtra1(-3);
                     break;
                 case 1000:
                     final boolean success = data.getBoolean("result");
                     final String code = data.getString("error");
                     final String body = data.getString("data");

                     if (success == true) {
                         assistData = TableParser.parseAssist(body);
                         if (assistData != null) {
                             setNextScene(STATE_DATABASE_GET_TABLE_ASSIST_FINISH);
                         } else {
                             setNextScene(STATE_DATABASE_GET_TABLE_ASSIST_ERROR);
                             setExtra1(5001);
                         }
                     } else {
                         errorResponse = ResponseParser.parseErrorData(body);
                         setNextScene(STATE_DATABASE_GET_TABLE_ASSIST_ERROR);
                         setExtra1(resolveName(code));
                     }
                     break;
                 }
        	 }
        }
    }

    /**
     * Rebuilds the assist table from the reply's crafts array, then records the version.
     */
    protected void finishAssist() {
        final CraftList tableData = assistData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropAssistTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createAssistTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.crafts.length; i++) {
            TownDatabaseHelper.insertAssistData(tableData.crafts[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_ASSIST_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorAssist() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2509; a good reply is parsed by TableParser.parseHelp into helpData.
     */
    protected void handleHelpResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2509, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_HELP_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        helpData = TableParser.parseHelp(body);
                        if (helpData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_HELP_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_HELP_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_HELP_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Rebuilds the help table from the reply's assists array, then records the version.
     */
    protected void finishHelp() {
        final AssistList tableData = helpData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropHelpTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createHelpTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.assists.length; i++) {
            TownDatabaseHelper.insertHelpData(tableData.assists[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_HELP_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorHelp() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2510; a good reply is parsed by TableParser.parseMap into mapData.
     */
    protected void handleMapResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2510, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_MAP_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        mapData = TableParser.parseMap(body);
                        if (mapData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_MAP_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_MAP_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_MAP_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Rebuilds the map table from the reply's dailyQuests array, then records the version.
     */
    protected void finishMap() {
        final DailyQuestList tableData = mapData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropMapTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createMapTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.dailyQuests.length; i++) {
            TownDatabaseHelper.insertMapData(tableData.dailyQuests[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_MAP_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorMap() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2511; a good reply is parsed by TableParser.parseItem into itemData.
     */
    protected void handleItemResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2511, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_ITEM_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        itemData = TableParser.parseItem(body);
                        if (itemData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_ITEM_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_ITEM_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_ITEM_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * One reply fills two tables again: items go to the item table and recipes to the item image
     * table. Each is dropped and recreated before its inserts, and the version is written once
     * after both.
     */
    protected void finishItem() {
        final ItemPairList tableData = itemData;
        final ImageRecord table = tableList.areas[tableIndex];
        final SQLiteDatabase database = DatabaseManager.getDatabase(false);

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropItemTable(database);
        DatabaseTables.createItemTable(database);
        for (int i = 0; i < tableData.items.length; i++) {
            TownDatabaseHelper.insertItemData(tableData.items[i]);
        }

        DatabaseTables.dropItemImageTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createItemImageTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.recipes.length; i++) {
            TownDatabaseHelper.insertItemImageData(tableData.recipes[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_ITEM_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorItem() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2512; a good reply is parsed by TableParser.parseComposite into compositeData.
     */
    protected void handleCompositeResponse() {
    	 if (isSceneNew()) {
             final Bundle version = new Bundle();
             version.putString("platform", GameData.getJapaneseName());
             sendBundle(2512, version);
         } else {
             while (peekMessage() != null) {
                 final Message mesg = pollMessage();
                 final Bundle data = mesg.getData();
                 switch (mesg.what) {
                 case 1001:
                     setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_ERROR);
                     setExtra1(-3);
                     break;
                 case 1000:
                     final boolean success = data.getBoolean("result");
                     final String code = data.getString("error");
                     final String body = data.getString("data");

                     if (success == true) {
                         compositeData = TableParser.parseComposite(body);
                         if (compositeData != null) {
                             setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_FINISH);
                         } else {
                             setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_ERROR);
                             setExtra1(5001);
                         }
                     } else {
                         errorResponse = ResponseParser.parseErrorData(body);
                         setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_ERROR);
                         setExtra1(resolveName(code));
                     }
                     break;
                 
                 }
             }
         }
    }

    /**
     * Rebuilds the composite table from the reply's levels array, then records the version.
     */
    protected void finishComposite() {
        final LevelList tableData = compositeData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropCompositeTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createCompositeTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.levels.length; i++) {
            TownDatabaseHelper.insertCompositeData(tableData.levels[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorComposite() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2513; a good reply is parsed by TableParser.parseComposite_Resource into
     * compositeResourceData.
     */
    protected void handleCompositeResourceResponse() {
    	 if (isSceneNew()) {
             final Bundle version = new Bundle();
             version.putString("platform", GameData.getJapaneseName());
             sendBundle(2513, version);
         } else {
             while (peekMessage() != null) {
                 final Message mesg = pollMessage();
                 final Bundle data = mesg.getData();
                 switch (mesg.what) {
                 case 1001:
                     setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR);
                     setExtra1(-3);
                     break;
                 case 1000:
                     final boolean success = data.getBoolean("result");
                     final String code = data.getString("error");
                     final String body = data.getString("data");

                     if (success == true) {
                         compositeResourceData = TableParser.parseComposite_Resource(body);
                         if (compositeResourceData != null) {
                             setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_FINISH);
                         } else {
                             setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR);
                             setExtra1(5001);
                         }
                     } else {
                         errorResponse = ResponseParser.parseErrorData(body);
                         setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR);
                         setExtra1(resolveName(code));
                     }
                     break;
                
                 }
             }
         }
    }

    /**
     * The only finish here that calls TownDatabaseHelper.clearCompositeResources. It does so
     * before dropping and recreating the table and inserting the maps array, then records the
     * version.
     */
    protected void finishCompositeResource() {
        final MapList tableData = compositeResourceData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        TownDatabaseHelper.clearCompositeResources();
        
        DatabaseTables.dropCompositeResourceTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createCompositeResourceTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.maps.length; i++) {
            TownDatabaseHelper.insertCompositeResourceData(tableData.maps[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_COMPOSITE_RESOURCE_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorCompositeResource() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Count request: bundle 2514 with offset 0 and row_count 0, the same request id the page
     * requests use with real values. The reply goes through the same parser as a page, and
     * finishStringCount reads only its count and timestamp.
     */
    protected void handleStringCountResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            version.putInt("offset", 0);
            version.putInt("row_count", 0);
            sendBundle(2514, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_STRING_COUNT_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        stringData = TableParser.parseItemImages(body);
                        if (stringData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_STRING_COUNT_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_STRING_COUNT_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_STRING_COUNT_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                
                }
            }
        }
    }

    /**
     * Prepares the paged download. It drops and recreates the string table so pages can be
     * appended, sets rowOffset to 0 and rowTotal to the count, and switches the dialog to row
     * progress. No version is written here; that happens after the last page.
     */
    protected void finishStringCount() {
        final CompositeResourceList tableData = stringData;
        final ImageRecord[] tables = tableList.areas;
        ProgressDialogController dialog;

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropStringTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createStringTable(DatabaseManager.getDatabase(false));

        rowOffset = 0;
        rowTotal = tableData.count;

        dialog = ProgressDialogController.getInstance();
        dialog.setMax(rowTotal);
        dialog.setProgress(rowOffset);
        // The secondary bar keeps the table position, scaled to rows with integer math and
        // multiplied before dividing. For example, tableIndex 13 of 17 tables with 850 rows gives
        // 13 * 850 / 17 = 650.
        dialog.setSecondaryProgress(tableIndex * rowTotal / tables.length);
        sendCode(1);
        setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_CONNECT);
    }

    protected void errorStringCount() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Page request with the same id 2514, offset rowOffset and row_count 100. The reply replaces
     * stringData and goes to the data finish.
     */
    protected void handleStringDataResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            version.putInt("offset", rowOffset);
            version.putInt("row_count", 100);
            sendBundle(2514, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                       stringData = TableParser.parseItemImages(body);
                        if (stringData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Appends one page, then moves rowOffset by 100 and clamps it to rowTotal. With 250 rows the
     * offsets go 0, 100, 200, and the third page moves 300 down to 250, which ends the loop. With
     * a count of 0, one page is still requested, and the clamp ends the loop right after it.
     */
    protected void finishStringData() {
        final CompositeResourceList tableData = stringData;
        final ProgressDialogController dialog = ProgressDialogController.getInstance();

        GameData.resetTimeState(tableData.timestamp);

        for (int i = 0; i < tableData.resources.length; i++) {
            TownDatabaseHelper.insertStringData(tableData.resources[i]);
        }

        rowOffset += 100;
        if (rowOffset > rowTotal) rowOffset = rowTotal;

        // Not done yet: only the row progress changes and the next page is queued, with tableIndex
        // unchanged.
        if (rowOffset < rowTotal) {
            dialog.setProgress(rowOffset);
            sendCode(1);
            setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_CONNECT);
        } else {
            // Done: the dialog goes back to table progress and shows tableIndex + 1 because this
            // table is complete. Its secondary bar is cleared before the version is written.
            final ImageRecord[] tables = tableList.areas;
            final ImageRecord table =  tables[tableIndex];

            dialog.setMax(tables.length);
            dialog.setProgress(tableIndex + 1);
            dialog.setSecondaryProgress(0);
            sendCode(1);

            if (! TownDatabaseHelper.replaceVersion(table)) {
                setExtra1(5001);
                setNextScene(STATE_DATABASE_GET_TABLE_STRING_DATA_ERROR);
            } else {
                setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
            }
        }
    }

    protected void errorStringData() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Asks for the image row count. The stored version of this table is sent as "version", and 0 is
     * sent when no version row exists for its name.
     */
    protected void handleImageCountResponse() {
    	if (isSceneNew()) {
            // Looked up by name here, while the scan looks versions up by tableId.
            final ImageRecord table = TownDatabaseHelper.findVersionByTableName(tableList.areas[tableIndex].tableName);
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            version.putInt("offset", 0);
            version.putInt("row_count", 0);
            // The stored version is narrowed to int for the request.
            version.putInt("version", table != null ? (int)table.version : 0);
            sendBundle(2515, version);
        } else {
            while (peekMessage() != null) {
            final Message mesg = pollMessage();
            final Bundle data = mesg.getData();
            switch (mesg.what) {
            case 1001:
                setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_COUNT_ERROR);
                setExtra1(-3);
                break;
            case 1000:
                final boolean success = data.getBoolean("result");
                final String code = data.getString("error");
                final String body = data.getString("data");

                if (success == true) {
                    imageData = TableParser.parseImageResource(body);
                    if (imageData != null) {
                        setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_COUNT_FINISH);
                    } else {
                        setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_COUNT_ERROR);
                        setExtra1(5001);
                    }
                } else {
                    errorResponse = ResponseParser.parseErrorData(body);
                    setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_COUNT_ERROR);
                    setExtra1(resolveName(code));
                }
                break;
            
            }
        }
        }
    }

    /**
     * Unlike strings, the image table is dropped and recreated only when it holds no rows, so
     * stored images carry over between updates and pages are merged with replaceImageData. Row
     * progress is set up as for strings, with tableIndex * rowTotal / tables.length on the
     * secondary bar.
     */
    protected void finishImageCount() {
        final ItemCountList tableData = imageData;
        final ImageRecord[] tables = tableList.areas;
        ProgressDialogController dialog;

        GameData.resetTimeState(tableData.timestamp);

        if (TownDatabaseHelper.countImages() <= 0) {
            DebugLog.info("Database", "createImageTable()");
            DatabaseTables.dropImageTable(DatabaseManager.getDatabase(false));
            DatabaseTables.createImageTable(DatabaseManager.getDatabase(false));
        }

        rowOffset = 0;
        rowTotal = tableData.count;

        dialog = ProgressDialogController.getInstance();
        dialog.setMax(rowTotal);
        dialog.setProgress(rowOffset);
        dialog.setSecondaryProgress(tableIndex * rowTotal / tables.length);
        sendCode(1);

        setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_CONNECT);
    }

    protected void errorImageCount() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Requests one image row at rowOffset, sending the same stored version as the count request.
     */
    protected void handleImageDataResponse() {
    	if(isSceneNew()) {
            final ImageRecord table = TownDatabaseHelper.findVersionByTableName(tableList.areas[tableIndex].tableName);
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            version.putInt("offset", rowOffset);
            // row_count 1 fetches a single image per request, and finishImageData advances
            // rowOffset by one to match.
            version.putInt("row_count", 1);
            version.putInt("version", table != null ? (int)table.version : 0);
            sendBundle(2515, version);
        } else {
        	while (peekMessage() != null) {
        		final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        imageData = TableParser.parseImageResource(body);
                        if (imageData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
               
                }
        	}
        }
    }

    /**
     * Stores the page's items with replaceImageData, then advances rowOffset by one and clamps it.
     * With rowTotal 3 the requests use offsets 0, 1 and 2, and the third finish brings the offset
     * to 3, restores table progress and writes the version. A count of 0 still costs one request.
     */
    protected void finishImageData() {
        final ItemCountList tableData = imageData;
        final ProgressDialogController dialog = ProgressDialogController.getInstance();

        GameData.resetTimeState(tableData.timestamp);

        for (int i = 0; i < tableData.items.length; i++) {
            TownDatabaseHelper.replaceImageData(tableData.items[i]);
        }

        ++rowOffset;
        if (rowOffset > rowTotal) rowOffset = rowTotal;

        if (rowOffset < rowTotal) {
            dialog.setProgress(rowOffset);
            sendCode(1);
            setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_CONNECT);
        } else {
            final ImageRecord[] tables = tableList.areas;
            final ImageRecord table = tables[tableIndex];

            dialog.setMax(tables.length);
            dialog.setProgress(tableIndex + 1);
            dialog.setSecondaryProgress(0);
            sendCode(1);

            if (! TownDatabaseHelper.replaceVersion(table)) {
                setExtra1(5001);
                setNextScene(STATE_DATABASE_GET_TABLE_IMAGE_DATA_ERROR);
            } else {
                setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
            }
        }
    }

    protected void errorImageData() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2516; a good reply is parsed by TableParser.parseBackground into backgroundData.
     */
    protected void handleBackgroundResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2516, version);
        } else {
        	 while (peekMessage() != null) {
                 final Message mesg = pollMessage();
                 final Bundle data = mesg.getData();
                 switch (mesg.what) {
                 case 1001:
                     setNextScene(STATE_DATABASE_GET_TABLE_BACKGROUND_ERROR);
                     setExtra1(-3);
                     break;
                 case 1000:
                     final boolean success = data.getBoolean("result");
                     final String code = data.getString("error");
                     final String body = data.getString("data");

                     if (success == true) {
                         backgroundData = TableParser.parseBackground(body);
                         if (backgroundData != null) {
                             setNextScene(STATE_DATABASE_GET_TABLE_BACKGROUND_FINISH);
                         } else {
                             setNextScene(STATE_DATABASE_GET_TABLE_BACKGROUND_ERROR);
                             setExtra1(5001);
                         }
                     } else {
                         errorResponse = ResponseParser.parseErrorData(body);
                         setNextScene(STATE_DATABASE_GET_TABLE_BACKGROUND_ERROR);
                         setExtra1(resolveName(code));
                     }
                     break;
                
                 }
        	 }
              
        }
    }

    /**
     * Rebuilds the background table from the reply's images array, then records the version.
     */
    protected void finishBackground() {
        final ImageList tableData = backgroundData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropBackgroundTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createBackgroundTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.images.length; i++) {
            TownDatabaseHelper.insertBackgroundData(tableData.images[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_BACKGROUND_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorBackground() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Request 2517; a good reply is parsed by TableParser.parseDailyQuest into dailyQuestData.
     */
    protected void handleDailyQuestResponse() {
    	if (isSceneNew()) {
            final Bundle version = new Bundle();
            version.putString("platform", GameData.getJapaneseName());
            sendBundle(2517, version);
        } else {
            while (peekMessage() != null) {
                final Message mesg = pollMessage();
                final Bundle data = mesg.getData();
                switch (mesg.what) {
                case 1001:
                    setNextScene(STATE_DATABASE_GET_TABLE_DAILY_QUEST_ERROR);
                    setExtra1(-3);
                    break;
                case 1000:
                    final boolean success = data.getBoolean("result");
                    final String code = data.getString("error");
                    final String body = data.getString("data");

                    if (success == true) {
                        dailyQuestData = TableParser.parseDailyQuest(body);
                        if (dailyQuestData != null) {
                            setNextScene(STATE_DATABASE_GET_TABLE_DAILY_QUEST_FINISH);
                        } else {
                            setNextScene(STATE_DATABASE_GET_TABLE_DAILY_QUEST_ERROR);
                            setExtra1(5001);
                        }
                    } else {
                        errorResponse = ResponseParser.parseErrorData(body);
                        setNextScene(STATE_DATABASE_GET_TABLE_DAILY_QUEST_ERROR);
                        setExtra1(resolveName(code));
                    }
                    break;
               
                }
            }
        }
    }

    /**
     * Rebuilds the daily quest table from the reply's awards array. Like the other finishes, it
     * returns to the check, whose position in tableList decides whether the scan ends.
     */
    protected void finishDailyQuest() {
        final AwardList tableData = dailyQuestData;
        final ImageRecord table = tableList.areas[tableIndex];

        GameData.resetTimeState(tableData.timestamp);

        DatabaseTables.dropDailyQuestTable(DatabaseManager.getDatabase(false));
        DatabaseTables.createDailyQuestTable(DatabaseManager.getDatabase(false));
        for (int i = 0; i < tableData.awards.length; i++) {
            TownDatabaseHelper.insertDailyQuestData(tableData.awards[i]);
        }

        if (! TownDatabaseHelper.replaceVersion(table)) {
            setExtra1(5001);
            setNextScene(STATE_DATABASE_GET_TABLE_DAILY_QUEST_ERROR);
        } else {
            setNextScene(STATE_DATABASE_CHECK_TABLE_VERSION);
        }
    }

    protected void errorDailyQuest() {
        if (isSceneNew()) {
            createErrorDialog(getExtra1(), STATE_EXIT, null);
        }
    }

    /**
     * Asks MainActivity for pending scene 4 if an instance exists. It queues nothing, so while
     * FINISH stays current this runs on every update pass; with no instance nothing happens and
     * the next pass tries again.
     */
    protected void finishToMainScreen() {
        final MainActivity activity = MainActivity.getInstance();

        if (activity != null) {
            activity.setPendingScene(4);
        }
    }

    /**
     * Requests pending scene 8 once, on the first pass after the switch to EXIT; later passes do
     * nothing.
     */
    protected void showMainError() {
        if (isSceneNew()) {
            final MainActivity activity = MainActivity.getInstance();

            if (activity != null) {
                activity.setPendingScene(8);
            }
        }
    }

    /**
     * Routes a dialog choice to the next state. When which is 3, a request is sent first and then
     * nextState is applied. When which is 1 or BUTTON_POSITIVE, listed error codes go straight to
     * EXIT, 4002 sends 3007 first, and everything else follows nextState, with STATE_NONE becoming
     * EXIT. Any other value uses only the nextState rule.
     */
    protected void onDialogResult(final DialogInterface dialog, final int which, final Bundle content, final int error, final int nextState) {
        final Context context = getContext();
        final Profile errorResponse = this.errorResponse;
        // One bundle is built up front and filled only on the paths that send a request.
        final Bundle version = new Bundle();

        switch (which) {
            case 3:
                // For 4009 with server details, a non-empty details.language is sent as "url" with
                // request 3009; otherwise 3005 is sent with the stored login fields. If
                // errorResponse or its details are missing, nothing is sent and only the state
                // changes.
                if (error == 4009) {
                    if (errorResponse != null  &&  errorResponse.details != null) {
                        final Details details = errorResponse.details;
                        if (details.language != null  &&  details.language.length() > 0) {
                            version.putString("url", details.language);
                            sendBundle(3009, version);
                        } else {
                            // Stored preference values are read with empty-string defaults, so a
                            // missing login, password or user id is sent as "".
                            version.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
                            version.putString("password", PreferenceHelper.getString2(context, "password", ""));
                            version.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
                            // language_id is the device language number written as a decimal
                            // string.
                            version.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                            sendBundle(3005, version);
                        }
                    }
                    setNextScene(nextState);
                    break;
                }

                // For codes other than 4009, choice 3 sends request 3005 with the same stored
                // login fields and then follows nextState.
                version.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
         		version.putString("password", PreferenceHelper.getString2(context, "password", ""));
         		version.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
         		version.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                sendBundle(3005, version);

                setNextScene(nextState);
                break;
            case 1:
            // Worked case: error 5001 with nextState EXIT matches none of the listed codes, so it
            // follows nextState, which is EXIT. Error -3, set for message 1001, goes to EXIT
            // directly. 4002 is the only listed code that sends something, code 3007, and it still
            // follows nextState.
            case DialogInterface.BUTTON_POSITIVE:
                if (error == -2) setNextScene(STATE_EXIT);
                else if (error == 4002) {sendCode(3007); setNextScene(nextState);}
                else if (error == 4006) setNextScene(STATE_EXIT);
                else if (error == -3
                      || error == -4
                      || error == -5) setNextScene(STATE_EXIT);
                else if (error == 4001
                     ||  error == 4003
                     ||  error == 4004
                     ||  error == 4005) setNextScene(STATE_EXIT);
                else if (nextState == STATE_NONE) setNextScene(STATE_EXIT);
                else setNextScene(nextState);
                break;
            default:
                // Any other button value, including the negative one, skips the code checks and
                // just follows nextState.
                if (nextState == STATE_NONE) setNextScene(STATE_EXIT);
                else setNextScene(nextState);
                break;
        }

        // Cleared after every result, so a later dialog for code 4009 cannot show or act on
        // details from an earlier failure.
        this.errorResponse = null;
    }

   
}
