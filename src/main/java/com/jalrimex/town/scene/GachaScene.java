/*
 * Runs a gacha screen as a numbered state machine that a(float) steps every frame, dispatching the
 * current state id to one handler, which moves on by calling setNextScene. The login, jewel and
 * ticket draws share one shape: a connect state sends a request bundle with the stored session
 * credentials, drains reply messages on later ticks and parses the payload into a field. A finish
 * state then writes that result into GameData, while an error state opens createErrorDialog. Menu
 * states record themselves as the pending target so errors and notices can route back, and
 * onDialogResult maps a dialog result and error code to the next state or a logout.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.ArmyMove;
import com.jalrimex.town.data.ArmyReport;
import com.jalrimex.town.data.BattleResult;
import com.jalrimex.town.data.Deployment;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.Dispatch;
import com.jalrimex.town.data.GachaItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ArmyMove;
import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Ready;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Retreat;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.WarReport;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.field.LoginLayer;

import java.util.ArrayList;
import java.util.List;

import com.jalrimex.town.common.Engine;

/**
 * The lifecycle hooks work as follows: a() builds the layer and queues state 1, a(float) steps the
 * machine, b() and the pause and resume hooks add only a log line to the superclass behaviour, and
 * c() releases references before the superclass teardown.
 */
public class GachaScene extends BaseDialogScene
{
    /**
     * Indexed by state id: entry n names the state that the switch in a(float) dispatches for id
     * n. For example, 7 is GACHA_LOGIN_RUN_CONNECT, 49 is GACHA_TICKET_BONUS_NOTICE and 50 is
     * EXIT. getStateName reads it only to log transitions.
     */
    public static final String[] STATE_NAMES = {"NONE", "INIT", "GACHA_SELECT", "GACHA_LOGIN_INFO_CONNECT",
            "GACHA_LOGIN_INFO_FINISH", "GACHA_LOGIN_INFO_ERROR", "GACHA_LOGIN", "GACHA_LOGIN_RUN_CONNECT",
            "GACHA_LOGIN_RUN_FINISH", "GACHA_LOGIN_RUN_ERROR", "GACHA_LOGIN_RUN", "GACHA_LOGIN_GET", "GACHA_LOGIN_LIST",
            "GACHA_JEWEL_INFO_CONNECT", "GACHA_JEWEL_INFO_FINISH", "GACHA_JEWEL_INFO_ERROR", "GACHA_JEWEL",
            "GACHA_JEWEL_RUN_CONFIRM", "GACHA_JEWEL_RUN_CONNECT", "GACHA_JEWEL_RUN_FINISH", "GACHA_JEWEL_RUN_ERROR",
            "GACHA_JEWEL_RUN", "GACHA_JEWEL_GET", "GACHA_JEWEL_LIST", "GACHA_JEWEL_LIST_DETAIL",
            "GACHA_JEWEL_INIT_CONFIRM", "GACHA_JEWEL_INIT_CONNECT", "GACHA_JEWEL_INIT_FINISH", "GACHA_JEWEL_INIT_ERROR",
            "GACHA_TICKET_INFO_CONNECT", "GACHA_TICKET_INFO_FINISH", "GACHA_TICKET_INFO_ERROR", "GACHA_TICKET",
            "GACHA_TICKET_RUN_CONNECT", "GACHA_TICKET_RUN_FINISH", "GACHA_TICKET_RUN_ERROR", "GACHA_TICKET_RESULT",
            "GACHA_TICKET_RECOVERY_CONFIRM", "GACHA_TICKET_RECOVERY_CONNECT", "GACHA_TICKET_RECOVERY_FINISH",
            "GACHA_TICKET_RECOVERY_ERROR", "GACHA_TICKET_HELP", "GACHA_TICKET_HAPPY", "GACHA_TICKET_BONUS_LIST",
            "GACHA_TICKET_BONUS_DETAIL", "GACHA_TICKET_BONUS_BUY_CONFIRM", "GACHA_TICKET_BONUS_BUY_CONNECT",
            "GACHA_TICKET_BONUS_BUY_FINISH", "GACHA_TICKET_BONUS_BUY_ERROR", "GACHA_TICKET_BONUS_NOTICE", "EXIT"};

    /**
     * Created and pushed in a() and released in c(); no other method here uses it.
     */
    public LoginLayer mainLayer;

    /**
     * Index of the first entry of the latest draw reply, or -1 when that reply has no entries. The
     * get and result states pass it to their dialog and look the drawn item up by it.
     */
    public int selectedIndex = -1;
    /**
     * Index into GameRequests.currencyTypes for the payment_type field of the jewel run and ticket
     * recovery requests. It starts at -1, so it must hold a valid index before either request is
     * sent.
     */
    public int paymentTypeIndex = -1;
    /**
     * Value of town.lastUpdate taken just before the ticket run request is sent, so
     * ticketRunFinish can measure what the run added.
     */
    public long lastStockTime = 0L;
    /**
     * town.lastUpdate after the ticket run minus lastStockTime; for example, 65 after and 40
     * before gives 25, which ticketResult passes to its dialog as point.
     */
    public long pointsGained = 0L;
    /**
     * GachaListEntry entries reached by the last run and not yet shown. ticket() routes to the notice
     * state while any remain, and that state removes them front first.
     */
    public List stockItems = new ArrayList<>();

    /**
     * Error details parsed from a failed reply. createErrorDialog reads them for code 4009 texts
     * and onDialogResult reads them for the 4009 link; onDialogResult resets the field to null
     * after every result.
     */
    public Profile error = null;

    /**
     * Login draw reply parsed in loginRunConnect and applied by loginRunFinish.
     */
    public Deployment loginInfo = null;

    /**
     * Reply of the login info request (parseGashaBonusRatio), applied by loginInfoFinish before
     * the login dialog opens.
     */
    public ArmyReport ticketInfo = null;

    /**
     * Reply of the jewel info request, applied by jewelInfoFinish.
     */
    public ArmyMove loginListInfo = null;

    /**
     * Reply of the jewel draw, applied by jewelRunFinish.
     */
    public BattleResult jewelInfo = null;

    /**
     * Reply of the jewel reset request. It goes through the same parser and the same GameData
     * updates as loginListInfo, but jewelInitFinish then returns to the jewel list.
     */
    public ArmyMove gachaData = null;

    /**
     * Reply of the ticket draw, applied by ticketRunFinish.
     */
    public Dispatch ticketBonusInfo = null;

    /**
     * Reply of the ticket info request, applied by ticketInfoFinish.
     */
    public Retreat ticketListInfo = null;

    /**
     * Reply of the recovery request, which ticketRecoveryFinish hands to GameData.applyServerSave.
     */
    public WarReport ticketRecoveryInfo = null;

    public Ready bonusResult = null;

    /**
     * Constructor.
     */
    public GachaScene(Context context)
    {
        super(context);
    }

    /**
     * Create.
     */
    public static GachaScene create(Context context)
    {
        return new GachaScene(context);
    }

    /**
     * init
     */
    protected void init()
    {
        // Resumes at the pending target when one was stored, clearing it so a later init falls
        // back to the selection menu. With no target it opens the menu (state 2).
        if( this.getPendingTarget() != 0 )
        {
            this.setNextScene(this.getPendingTarget());
            this.setPendingTarget(0);
        }
        else
        {
            this.setNextScene(2);
        }
    }

    /**
     * gacha_select
     */
    protected void select()
    {
        // Runs once on entry: records state 2 as the pending target so a later error dialog can
        // return here, attaches a ChoiceMenuListener, pauses the engine and sends code 127. Later
        // ticks in this state do nothing.
        if( this.isSceneNew() )
        {
            // Show dialog.
            com.jalrimex.town.dialog.GachaSelectDialog dialog = com.jalrimex.town.dialog.GachaSelectDialog.getInstance();

            // Properties.
            this.setPendingTarget(this.getCurrentSceneId());

            // Events.
            dialog.setListener(new ChoiceMenuListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(127);
            return;
        }
    }

    /**
     * gacha_login_info_connect
     */
    protected void loginInfoConnect()
    {
        // On entry the request below is sent; on each later tick every queued message is drained.
        // Message 1000 carries result, error and data: a successful, parsable payload goes to
        // state 4, an unparsable payload goes to error state 5 with code -1, and a failed result
        // stores the parsed error and resolves its error name into the code. Message 1001 goes to
        // state 5 with code -3, which onDialogResult handles as a logout.
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000:
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.ticketInfo = ResponseParser.parseGashaBonusRatio(data);

                            if(this.ticketInfo != null)
                            {
                                this.setNextScene(4);
                            }
                            else
                            {
                                this.setNextScene(5);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setNextScene(5);
                            this.setExtra1(this.resolveName(error));
                        }
                        break;
                    }
                    case 1001:
                    {
                        this.setNextScene(5);
                        this.setExtra1(-3);
                        break;
                    }
                }
            }
            return;
        }

        // Request 2076 carries the stored user id, session id and session key, each defaulting to
        // an empty string, plus the count field of GameData.getOptions() as language_id.
        FlagRecord options = GameData.getOptions();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        bundle.putInt("language_id", options.count);
        this.sendBundle(2076, bundle);
    }

    /**
     * gacha_login_info_finish
     */
    protected void loginInfoFinish()
    {
        // Copies the parsed reply into GameData in a fixed order, server save first. Each list is
        // cleared before it is refilled, so an empty array leaves that list empty rather than
        // stale. sent refills the party list, bonusRatios the friend list and returned the request
        // queue; then the login dialog (state 6) opens.
        if( this.isSceneNew() )
        {
            ArmyReport info = this.ticketInfo;

            // Properties
            GameData.applyServerSave(info);

            // Party.
            GameData.clearPartyList();
            int index;
            for( index = 0; index < info.sent.length; ++index )
            {
                GameData.applyParty(info.sent[index]);
            }

            // Friend.
            GameData.clearFriendList();
            for( index = 0; index < info.bonusRatios.length; ++index )
            {
                GameData.applyFriend(info.bonusRatios[index]);
            }

            // Request.
            GameData.clearRequestQueue();
            for( index = 0; index < info.returned.length; ++index )
            {
                GameData.addPartyDirect(info.returned[index]);
            }

            // Finish
            this.setNextScene(6);
            return;
        }
    }

    /**
     * gacha_login_info_error
     */
    protected void loginInfoError()
    {
        if( this.isSceneNew() )
        {
            // The code kept in extra1 and the pending target become the dialog's error code and
            // return state. Because the listener is null, createErrorDialog attaches its default
            // one.
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_login
     */
    protected void login()
    {
        // Opens the login gacha dialog on page 0 in dialog state 0, with state 6 recorded as the
        // return target. rare_flag is true only when the first queued entry exists and its endTime
        // is at least 2; for example, endTime 3 sets it and a missing entry clears it.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaDialog dialog = com.jalrimex.town.dialog.GachaDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaItem info = GameData.getFirstQueued(0);

            // Properties.
            this.setPendingTarget(this.getCurrentSceneId());
            args.putInt("page", 0);
            if( info != null )
            {
                args.putBoolean("rare_flag", (info.endTime >= 2));
            }
            else
            {
                args.putBoolean("rare_flag", false);   
            }
            dialog.setState(0);

            // Events.
            dialog.setListener(new ChoiceThreeListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(125);
            return;
        }
    }

    /**
     * gacha_login_run_connect
     */
    protected void loginRunConnect()
    {
        // extra2 is a three-way reply flag: 0 while waiting, 1 after a parsed reply and -1 after
        // any failure. extra1 holds the error code exactly as in loginInfoConnect.
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000:
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.loginInfo = ResponseParser.parseGashaPresent(data);

                            if(this.loginInfo != null)
                            {
                                this.setExtra2(1);
                            }
                            else
                            {
                                this.setExtra2(-1);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setExtra2(-1);
                            this.setExtra1(this.resolveName(error));
                        }
                        break;
                    }
                    case 1001:
                    {
                        this.setExtra2(-1);
                        this.setExtra1(-3);
                        break;
                    }
                }
            }

            // Wait until the dialog has finished its animation.
            if( this.getExtra2() != 0 && com.jalrimex.town.dialog.GachaDialog.getInstance().getState() == 2 )
            {
                // The state changes only once the flag is set and the dialog reports state 2, so a
                // fast reply still waits for the dialog. Resetting the dialog to 0 first leaves it
                // ready for its next opening; success goes to 8 and failure to 9.
                com.jalrimex.town.dialog.GachaDialog.getInstance().setState(0);
                if(this.getExtra2() == 1)
                {
                    this.setNextScene(8);
                    return;
                }
                this.setNextScene(9);
            }
            return;
        }

        // On the entry tick, extra2 is cleared before request 2075 is sent, so a flag left by an
        // earlier draw cannot trigger the transition above.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.setExtra2(0);
        this.sendBundle(2075, bundle);

        // The same dialog is switched to state 1 with no listener and shown again with code 125
        // while the draw sound plays. Here rare_flag comes from the first spawn entry instead of
        // the first queued one.
        com.jalrimex.town.dialog.GachaDialog dialog = com.jalrimex.town.dialog.GachaDialog.getInstance();
        Bundle args = dialog.getArgs();
        GachaItem info = GameData.getFirstSpawn(0);

        // Properties
        if( info != null )
        {
            args.putBoolean("rare_flag", (info.endTime >= 2));
        }
        else
        {
            args.putBoolean("rare_flag", false);
        }
        args.putInt("page", 0);
        dialog.setState(1);

        // Events.
        dialog.setListener(null);

        // Code.
        this.sendCode(125);
        SoundHelper.playEffect(SoundIds.seGacha);
    }

    /**
     * gacha_login_run_finish
     */
    protected void loginRunFinish()
    {
        // Applies the draw. selectedIndex becomes the first unit's index (-1 if the reply has
        // none), each unit is added with addGuestDirect and each resource is applied with
        // applyField. State 10 then forwards straight to 11 in the same frame.
        if( this.isSceneNew() )
        {
            Deployment info = this.loginInfo;

            // Properties
            GameData.applyServerSave(info);
            this.selectedIndex = -1;
            if( info.units.length > 0 )
            {
                this.selectedIndex = info.units[0].index;
            }

            // Charm list.
            int index;
            for( index = 0; index < info.units.length; ++index )
            {
                GameData.addGuestDirect(info.units[index]);
            }

            // Resource list.
            for( index = 0; index < info.resources.length; ++index )
            {
                GameData.applyField(info.resources[index]);
            }

            // Finish
            this.setNextScene(10);
            return;
        }
    }

    /**
     * gacha_login_run_error
     */
    protected void loginRunError()
    {
        if( this.isSceneNew() )
        {
            // Routes like loginInfoError; the return state is the pending target that login()
            // recorded.
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_login_run
     */
    protected void loginRun()
    {
        // Not gated on isSceneNew, so it forwards to 11 immediately and the do-while in a(float)
        // runs loginGet within the same frame.
        this.setNextScene(11);
    }

    /**
     * gacha_login_get
     */
    protected void loginGet()
    {
        // Shows the drawn item with type 0 and selectedIndex, closed by a PlainCloseListener. The
        // fanfare plays when the entry found by findPartyById has an endTime of at least 2. That
        // entry is dereferenced, so selectedIndex must name an existing party entry.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaGetDialog dialog =
                com.jalrimex.town.dialog.GachaGetDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaItem info = GameData.findPartyById(this.selectedIndex);

            // Properties.
            args.putInt("type", 0);
            args.putInt("index", this.selectedIndex);

            // Events.
            dialog.setListener(new PlainCloseListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(129);
            if( info.endTime >= 2 )
            {
                SoundHelper.playEffect(SoundIds.seFanfare);
            }
            return;
        }
    }

    /**
     * gacha_login_list
     */
    protected void loginList()
    {
        // Opens the login gacha list with a DefaultCloseListener and code 131. It leaves the
        // pending target unchanged, so errors still return to whichever state set it last.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaLoginDialog dialog =
                com.jalrimex.town.dialog.GachaLoginDialog.getInstance();

            // Events.
            dialog.setListener(new DefaultCloseListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(131);
            return;
        }
    }

    /**
     * gacha_jewel_info_connect
     */
    protected void jewelInfoConnect()
    {
        // Handles replies the same way as loginInfoConnect, with success state 14 and error state
        // 15; the payload is parsed by parseGashaResettable.
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000:
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.loginListInfo = ResponseParser.parseGashaResettable(data);

                            if(this.loginListInfo != null)
                            {
                                this.setNextScene(14);
                            }
                            else
                            {
                                this.setNextScene(15);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setNextScene(15);
                            this.setExtra1(this.resolveName(error));
                        }
                        break;
                    }
                    case 1001:
                    {
                        this.setNextScene(15);
                        this.setExtra1(-3);
                        break;
                    }
                }
            }
            return;
        }

        // Request 2080 sends only the three session fields, with no language id.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.sendBundle(2080, bundle);
    }

    /**
     * gacha_jewel_info_finish
     */
    protected void jewelInfoFinish()
    {
        if( this.isSceneNew() )
        {
            // Applies the server save and the success flag first. The guest list is cleared and
            // refilled from sent via updatePartyEntry, and the spawn queue is cleared and refilled
            // from returned via addGuestDirect, before the jewel dialog (16) opens.
            ArmyMove info = this.loginListInfo;

            // Properties
            GameData.applyServerSave(info);
            GameData.setReady(info.success);

            // Guest list.
            GameData.clearGuestList();
            int index;
            for( index = 0; index < info.sent.length; ++index )
            {
                GameData.updatePartyEntry(info.sent[index]);
            }

            // Spawn (item) list.
            GameData.clearSpawnQueue();
            for( index = 0; index < info.returned.length; ++index )
            {
                GameData.addGuestDirect(info.returned[index]);
            }

            // Finish
            this.setNextScene(16);
            return;
        }
    }

    /**
     * gacha_jewel_info_error
     */
    protected void jewelInfoError()
    {
        if( this.isSceneNew() )
        {
            // Returns to the pending target with the code in extra1, like the other info errors.
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_jewel
     */
    protected void jewel()
    {
        // Opens the jewel gacha dialog in state 0 with a GachaListener and code 231, recording
        // state 16 as the return target. rare_flag follows the first guest entry's endTime with
        // the same rule as login.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaJewelDialog dialog =
                com.jalrimex.town.dialog.GachaJewelDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaItem info = GameData.getFirstGuest(0);

            // Properties.
            this.setPendingTarget(this.getCurrentSceneId());
            if( info != null )
            {
                args.putBoolean("rare_flag", (info.endTime >= 2));
            }
            else
            {
                args.putBoolean("rare_flag", false);   
            }
            dialog.setState(0);

            // Events.
            dialog.setListener(new GachaListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(231);
            return;
        }
    }

    /**
     * gacha_jewel_run_confirm
     */
    protected void jewelRunConfirm()
    {
        // Shows a confirmation with a GachaNoticeListener before a jewel draw. The pending target
        // stays at the jewel dialog.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaConfirmDialog dialog =
                com.jalrimex.town.dialog.GachaConfirmDialog.getInstance();

            // Events.
            dialog.setListener(new GachaNoticeListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(257);
            return;
        }
    }

    /**
     * gacha_jewel_run_connect
     */
    protected void jewelRunConnect()
    {
        // rare is never reassigned in this method, so the rare_flag set on entry reduces to
        // whether the first pending entry has an endTime of at least 2.
        boolean rare = false;
        if( !isSceneNew() )
        {
            // Reply handling and the extra2 flag work as in loginRunConnect: success waits for the
            // dialog and then goes to 19, and failure goes to 20.
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000:
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.jewelInfo = ResponseParser.parseGashaBonusGet(data);

                            if(this.jewelInfo != null)
                            {
                                this.setExtra2(1);
                            }
                            else
                            {
                                this.setExtra2(-1);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setExtra2(-1);
                            this.setExtra1(this.resolveName(error));
                        }
                        break;
                    }
                    case 1001:
                    {
                        this.setExtra2(-1);
                        this.setExtra1(-3);
                        break;
                    }
                }
            }

            if( this.getExtra2() != 0 )
            {
                com.jalrimex.town.dialog.GachaJewelDialog dialog =
                    com.jalrimex.town.dialog.GachaJewelDialog.getInstance();
                // Wait until the dialog has finished its animation.
                if( dialog.getState() == 2 )
                {
                    // Both branches return here, and the transition happens only after the jewel
                    // dialog reports state 2.
                    dialog.setState(0);
                    if(this.getExtra2() == 1)
                    {
                        this.setNextScene(19);
                        return;
                    }
                    this.setNextScene(20);
                    return;
                }
            }
            return;
        }

        // On the entry tick, extra2 is cleared and request 2081 is sent with the payment type that
        // paymentTypeIndex selects from GameRequests.currencyTypes, so the index must be in range.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        bundle.putString("payment_type", GameRequests.currencyTypes[this.paymentTypeIndex]);
        this.setExtra2(0);
        this.sendBundle(2081, bundle);

        // Replays the jewel dialog in state 1 with no listener and plays the draw sound while the
        // reply is awaited.
        com.jalrimex.town.dialog.GachaJewelDialog dialog =
            com.jalrimex.town.dialog.GachaJewelDialog.getInstance();
        Bundle args = dialog.getArgs();
        GachaItem info = GameData.getFirstPending(0);

        // Properties
        if( info != null )
        {
            args.putBoolean("rare_flag", info.endTime >= 2 ? true : rare);
        }
        else
        {
            args.putBoolean("rare_flag", false);
        }
        dialog.setState(1);

        // Events.
        dialog.setListener(null);

        // Code.
        this.sendCode(231);
        SoundHelper.playEffect(SoundIds.seGacha);
    }

    /**
     * gacha_jewel_run_finish
     */
    protected void jewelRunFinish()
    {
        if( this.isSceneNew() )
        {
            // selectedIndex takes the first attacker's index, or -1. Attackers are added to the
            // party, the guest list is rebuilt from defenders and the spawn queue from spoils,
            // then each reward is applied. Each clear precedes its rebuild so the lists match the
            // reply; state 21 then forwards to 22 in the same frame.
            BattleResult info = this.jewelInfo;

            // Properties
            GameData.applyServerSave(info);
            this.selectedIndex = -1;
            if( info.attackers.length > 0 )
            {
                this.selectedIndex = info.attackers[0].index;
            }

            // Party.
            GameData.setReady(info.victory);
            int index;
            for( index = 0; index < info.attackers.length; ++index )
            {
                GameData.addPartyFromSpawn(info.attackers[index]);
            }

            // Guest.
            GameData.clearGuestList();
            for( index = 0; index < info.defenders.length; ++index )
            {
                GameData.updatePartyEntry(info.defenders[index]);
            }

            // Item.
            GameData.clearSpawnQueue();
            for( index = 0; index < info.spoils.length; ++index )
            {
                GameData.addGuestDirect(info.spoils[index]);
            }

            // Reward.
            for( index = 0; index < info.rewards.length; ++index )
            {
                GameData.applyField(info.rewards[index]);
            }

            // Finish
            this.setNextScene(21);
            return;
        }
    }

    /**
     * gacha_jewel_run_error
     */
    protected void jewelRunError()
    {
        if( this.isSceneNew() )
        {
            // Unlike the other error states, this passes an ArgsRepeatListener built with the same
            // code and return state, so createErrorDialog uses it instead of its default listener.
            int index = this.getExtra1();
            int previous = this.getPendingTarget();
            this.createErrorDialog(index, previous, new ArgsRepeatListener(this, index, previous));
        }
    }

    /**
     * gacha_jewel_run
     */
    protected void jewelRun()
    {
        // Forwards to 22 immediately, so jewelGet opens in the same frame.
        this.setNextScene(22);
    }

    /**
     * gacha_jewel_get
     */
    protected void jewelGet()
    {
        // Shows the drawn item with type 1, found among guests by selectedIndex and closed by a
        // CodeCloseListener. The fanfare rule matches loginGet, and the lookup must find an entry
        // because its endTime is read.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaGetDialog dialog =
                com.jalrimex.town.dialog.GachaGetDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaItem info = GameData.findGuestById(this.selectedIndex);

            // Properties.
            args.putInt("type", 1);
            args.putInt("index", this.selectedIndex);

            // Events.
            dialog.setListener(new CodeCloseListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(129);
            if( info.endTime >= 2 )
            {
                SoundHelper.playEffect(SoundIds.seFanfare);
            }
            return;
        }
    }

    /**
     * gacha_jewel_list
     */
    protected void jewelList()
    {
        // Opens the second jewel dialog with a SelectListener and code 133.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaJewelDialog2 dialog =
                com.jalrimex.town.dialog.GachaJewelDialog2.getInstance();

            // Events.
            dialog.setListener(new SelectListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(133);
            return;
        }
    }

    /**
     * gacha_jewel_list_detail
     */
    protected void jewelListDetail()
    {
        // A missing guest or a negative level sends the state back to the list (23) without
        // opening anything. Otherwise the level is passed as building_id, so level 4 shows detail
        // 4, with button 0 and type 2.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.BuildingDetailDialog dialog =
                com.jalrimex.town.dialog.BuildingDetailDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaItem info = GameData.findGuestById(this.selectedIndex);
            if( (info == null) || (info.level < 0) )
            {
                this.setNextScene(23);
                return;
            }

            // Properties.
            args.putInt("building_id", info.level);
            args.putInt("button", 0);
            args.putInt("type", 2);

            // Events.
            dialog.setListener(new CloseSceneListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(227);
            return;
        }
    }

    /**
     * gacha_jewel_init_confirm
     */
    protected void jewelInitConfirm()
    {
        // Asks for confirmation before the jewel reset request, using two buttons and a cancelable
        // dialog; a CancelOrOkListener receives the choice.
        if( this.isSceneNew() )
        {
            // Show dialog.
            com.jalrimex.town.dialog.MessageDialog dialog = 
                com.jalrimex.town.dialog.MessageDialog.getInstance();

            // Properties.
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_213);
            dialog.setButtons(2);
            dialog.setCancelable(true);

            // Events.
            dialog.setListener(new CancelOrOkListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(3);
        }
    }

    /**
     * gacha_jewel_init_connect
     */
    protected void jewelInitConnect()
    {
        // Has the same outcomes as the info connects (27 on success, 28 on failure). In addition,
        // every handled message sends code 2, pairing with the code 1 sent on entry after the
        // progress controller is set up.
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000: 
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( !result )
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setNextScene(28);
                            this.setExtra1(this.resolveName(error));
                        }
                        else
                        {
                            this.gachaData = ResponseParser.parseGashaResettable(data);
                            if( this.gachaData != null )
                                this.setNextScene(27);
                            else
                            {
                                this.setNextScene(28);
                                this.setExtra1(-1);
                            }
                        }
                        this.sendCode(2);
                        break;
                    }
                    case 1001:
                    {
                        this.setNextScene(28);
                        this.setExtra1(-3);
                        this.sendCode(2);
                        break;
                    }
                }
            }
            return;
        }

        // Request 2082 carries only the session fields. The progress controller gets no title and
        // the wait message before code 1 is sent.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.sendBundle(2082, bundle);

        // Show waiting dialog.
        ProgressDialogController progress = ProgressDialogController.getInstance();

        // Properties.
        progress.setTitle((String)null);
        progress.setMessageId(R.string.text_progress_wait);

        // Code.
        this.sendCode(1);
    }

    /**
     * gacha_jewel_init_finish
     */
    protected void jewelInitFinish()
    {
        if( this.isSceneNew() )
        {
            // Applies the reset reply exactly as jewelInfoFinish does, then returns to the jewel
            // list (23) instead of the jewel dialog.
            ArmyMove info = this.gachaData;

            // Properties
            GameData.applyServerSave(info);
            GameData.setReady(info.success);

            // Guest list.
            GameData.clearGuestList();
            int index;
            for( index = 0; index < info.sent.length; ++index )
            {
                GameData.updatePartyEntry(info.sent[index]);
            }

            // Spawn (item) list.
            GameData.clearSpawnQueue();
            for( index = 0; index < info.returned.length; ++index )
            {
                GameData.addGuestDirect(info.returned[index]);
            }

            // Finish
            this.setNextScene(23);
            return;
        }
    }

    /**
     * gacha_jewel_init_error
     */
    protected void jewelInitError()
    {
        if( this.isSceneNew() )
        {
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_ticket_info_connect
     */
    protected void ticketInfoConnect()
    {
        // Handles replies the same way as the other info connects, with success state 30 and error
        // state 31; the payload is parsed by parseGashaRewardOrder.
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000:
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.ticketListInfo = ResponseParser.parseGashaRewardOrder(data);

                            if(this.ticketListInfo != null)
                            {
                                this.setNextScene(30);
                            }
                            else
                            {
                                this.setNextScene(31);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setNextScene(31);
                            this.setExtra1(this.resolveName(error));
                        }
                        break;
                    }
                    case 1001:
                    {
                        this.setNextScene(31);
                        this.setExtra1(-3);
                        break;
                    }
                }
            }
            return;
        }

        // Request 2103 sends only the session fields.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.sendBundle(2103, bundle);
    }

    /**
     * gacha_ticket_info_finish
     */
    protected void ticketInfoFinish()
    {
        if( this.isSceneNew() )
        {
            // Pending guests are cleared and refilled from units, and seller state is reset and
            // refilled from survivors. The master snapshot and user settings are then applied and
            // each crop is applied as a reward, before the ticket dialog (32) opens.
            Retreat info = this.ticketListInfo;

            // Properties
            GameData.applyServerSave(info);

            // Ticket items.
            GameData.clearPendingGuests();
            int index;
            for( index = 0; index < info.units.length; ++index )
            {
                GameData.updatePartyDirect(info.units[index]);
            }

            // Ticket bonuses.
            GameData.resetSellerState();
            for( index = 0; index < info.survivors.length; ++index )
            {
                GameData.addGuestDirect(info.survivors[index]);
            }

            // Ticket state.
            GameData.applyMasterSnapshot(info.profile);
            GameData.applyUserSettings(info.settings);

            // Reward.
            for( index = 0; index < info.crops.length; ++index )
            {
                GameData.applyReward(info.crops[index]);
            }

            // Finish
            this.setNextScene(32);
            return;
        }
    }

    /**
     * gacha_ticket_info_error
     */
    protected void ticketInfoError()
    {
        if( this.isSceneNew() )
        {
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_ticket
     */
    protected void ticket()
    {
        // Records 32 as the pending target before anything else. When bonus notices are waiting,
        // state 49 runs and ticketBonusNotice returns here once the list is empty; the dialog then
        // opens normally.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaTicketDialog dialog =
                com.jalrimex.town.dialog.GachaTicketDialog.getInstance();
            Bundle args = dialog.getArgs();
            TownObject town = GameData.getUserInfo();
            GachaItem info = GameData.getFirstTicket(0);

            // Properties.
            this.setPendingTarget(this.getCurrentSceneId());
            if( this.stockItems.size() > 0 )
            {
                // Show pending bonus notices first.
                this.setNextScene(49);
            }
            else
            {
                if( info != null )
                {
                    args.putBoolean("rare_flag", (info.endTime >= 2));
                }
                else
                {
                    args.putBoolean("rare_flag", false);
                }
                // stock_time comes from town.startTime, the same field checkRecoveryState measures
                // against the play time.
                args.putLong("stock_time", town.startTime);
                dialog.setMode(0);

                // Events.
                dialog.setListener(new TabChoiceListener(this));

                // Request render.
                Engine.getInstance().pause();

                // Code.
                this.sendCode(176);
            }
        }
    }

    /**
     * gacha_ticket_run_connect
     */
    protected void ticketRunConnect()
    {
        // Uses the extra2 flag as loginRunConnect does, but waits for the ticket dialog's mode to
        // reach 2 instead of its state; success goes to 34 and failure to 35.
        boolean rare = false;
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000:
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.ticketBonusInfo = ResponseParser.parseGashaOrder(data);

                            if(this.ticketBonusInfo != null)
                            {
                                this.setExtra2(1);
                            }
                            else
                            {
                                this.setExtra2(-1);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setExtra2(-1);
                            this.setExtra1(this.resolveName(error));
                        }
                        break;
                    }
                    case 1001:
                    {
                        this.setExtra2(-1);
                        this.setExtra1(-3);
                        break;
                    }
                }
            }

            // Wait until the dialog has finished its animation.
            if( this.getExtra2() != 0 && com.jalrimex.town.dialog.GachaTicketDialog.getInstance().getMode() == 2 )
            {
                com.jalrimex.town.dialog.GachaTicketDialog.getInstance().setMode(0);
                if(this.getExtra2() == 1)
                {
                    this.setNextScene(34);
                    return;
                }
                this.setNextScene(35);
            }
            return;
        }

        // lastStockTime is taken before the request so ticketRunFinish can compare the value after
        // the reply against it.
        TownObject town = GameData.getUserInfo();
        Bundle bundle = new Bundle();
        this.lastStockTime = town.lastUpdate;
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.setExtra2(0);
        this.sendBundle(2104, bundle);

        // Switches the ticket dialog to mode 1 with no listener and replays it with code 176 and
        // the draw sound. rare_flag follows the first ticket entry.
        com.jalrimex.town.dialog.GachaTicketDialog dialog =
            com.jalrimex.town.dialog.GachaTicketDialog.getInstance();
        Bundle args = dialog.getArgs();
        GachaItem info = GameData.getFirstTicket(0);

        // Properties
        if( info != null )
        {
            args.putBoolean("rare_flag", info.endTime >= 2 ? true : rare);
        }
        else
        {
            args.putBoolean("rare_flag", false);
        }
        dialog.setMode(1);

        // Events.
        dialog.setListener(null);

        // Code.
        this.sendCode(176);
        SoundHelper.playEffect(SoundIds.seGacha);
    }

    /**
     * gacha_ticket_run_finish
     */
    protected void ticketRunFinish()
    {
        if( this.isSceneNew() )
        {
            // selectedIndex takes the first sent entry's index, or -1. Sent entries update the
            // pending guests, seller state is reset and refilled from returned, and crops are
            // applied as rewards.
            Dispatch info = this.ticketBonusInfo;
            TownObject town = GameData.getUserInfo();

            // Properties
            GameData.applyServerSave(info);
            this.selectedIndex = -1;
            if( info.sent.length > 0 )
            {
                this.selectedIndex = info.sent[0].index;
            }

            // Ticket items.
            int index;
            for( index = 0; index < info.sent.length; ++index )
            {
                GameData.updatePartyDirect(info.sent[index]);
            }

            // Ticket bonuses.
            GameData.resetSellerState();
            for( index = 0; index < info.returned.length; ++index )
            {
                GameData.addGuestDirect(info.returned[index]);
            }

            // Reward.
            for( index = 0; index < info.crops.length; ++index )
            {
                GameData.applyReward(info.crops[index]);
            }

            // Collect the bonuses reached by the points gained with this run.
            this.pointsGained = town.lastUpdate - this.lastStockTime;
            // The window is half-open: a bonus is kept when its kind is above lastStockTime and at
            // most town.lastUpdate. With lastStockTime 40, lastUpdate 65 and kinds 30, 50, 65 and
            // 70, pointsGained is 25 and the bonuses at 50 and 65 are kept in list order. Clearing
            // first drops notices left from an earlier run.
            this.stockItems.clear();
            for( GachaListEntry bonus : (List<GachaListEntry>)GameData.getSellerList() )
            {
                if( bonus.kind > this.lastStockTime && bonus.kind <= town.lastUpdate )
                {
                    this.stockItems.add(bonus);
                }
            }

            // Finish
            this.setNextScene(36);
            return;
        }
    }

    /**
     * gacha_ticket_run_error
     */
    protected void ticketRunError()
    {
        if( this.isSceneNew() )
        {
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_ticket_result
     */
    protected void ticketResult()
    {
        // Shows the ticket result for selectedIndex with the gained points. The item is looked up
        // among pending guests and read for the fanfare check, so the lookup must succeed. The
        // pending target stays at the ticket dialog.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaTicketResultDialog dialog =
                com.jalrimex.town.dialog.GachaTicketResultDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaItem info = GameData.findPendingGuestById(this.selectedIndex);

            // Properties.
            args.putInt("index", this.selectedIndex);
            args.putLong("point", this.pointsGained);

            // Events.
            dialog.setListener(new ConfirmPurchaseListener2(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(178);
            if( info.endTime >= 2 )
            {
                SoundHelper.playEffect(SoundIds.seFanfare);
            }
        }
    }

    /**
     * gacha_ticket_recovery_confirm
     */
    protected void ticketRecoveryConfirm()
    {
        // Sets the pending target to the previous state, not the current one, so the recovery
        // finish and error states return to whichever state opened this confirmation. ticket_use
        // and coin_use are fixed at 5 and 1.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.PremiumSelectDialog dialog =
                com.jalrimex.town.dialog.PremiumSelectDialog.getInstance();
            Bundle args = dialog.getArgs();

            // Properties.
            this.setPendingTarget(this.getPreviousSceneId());
            args.putLong("ticket_use", 5L);
            args.putLong("coin_use", 1L);
            dialog.setTitleResId(R.string.text_windowname_78);
            dialog.setMessageResId(R.string.text_window_276);
            dialog.setCancelable(true);

            // Events.
            dialog.setListener(new SkipOrModeListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(229);
        }
    }

    /**
     * gacha_ticket_recovery_connect
     */
    protected void ticketRecoveryConnect()
    {
        // Handles replies the same way as jewelInitConnect, with success state 39 and error state
        // 40, and sends code 2 for each handled message.
        if( !isSceneNew() )
        {
            while(this.peekMessage() != null)
            {
                Message msg = this.pollMessage();
                Bundle args = msg.getData();
                switch(msg.what)
                {
                    case 1000: 
                    {
                        boolean result = args.getBoolean("result");
                        String error = args.getString("error");
                        String data = args.getString("data");
                        if( result )
                        {
                            this.ticketRecoveryInfo = ResponseParser.parseLuckeyBonus(data);
                            if( this.ticketRecoveryInfo != null )
                                this.setNextScene(39);
                            else
                            {
                                this.setNextScene(40);
                                this.setExtra1(-1);
                            }
                        }
                        else
                        {
                            this.error = ResponseParser.parseErrorData(data);
                            this.setNextScene(40);
                            this.setExtra1(this.resolveName(error));
                        }
                        this.sendCode(2);
                        break;
                    }
                    case 1001:
                    {
                        this.setNextScene(40);
                        this.setExtra1(-3);
                        this.sendCode(2);
                        break;
                    }
                }
            }
            return;
        }

        // Request 2120 adds payment_type from GameRequests.currencyTypes, so paymentTypeIndex must
        // be in range. The progress controller is made non-cancelable before code 1 is sent.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        bundle.putString("payment_type", GameRequests.currencyTypes[this.paymentTypeIndex]);
        this.sendBundle(2120, bundle);

        // Show waiting dialog.
        ProgressDialogController progress = ProgressDialogController.getInstance();

        // Properties.
        progress.setTitle((String)null);
        progress.setMessageId(R.string.text_progress_wait);
        progress.setCancelable(false);

        // Code.
        this.sendCode(1);
    }

    /**
     * gacha_ticket_recovery_finish
     */
    protected void ticketRecoveryFinish()
    {
        // Not gated on isSceneNew: the reply is applied and the state moves to the pending target
        // in the same tick, so it runs once each time the state is entered.
        GameData.applyServerSave(this.ticketRecoveryInfo);
        this.setNextScene(this.getPendingTarget());
    }

    /**
     * gacha_ticket_recovery_error
     */
    protected void ticketRecoveryError()
    {
        if( this.isSceneNew() )
        {
            this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    /**
     * gacha_ticket_help
     */
    protected void ticketHelp()
    {
        if( this.isSceneNew() )
        {
            // Attaches a RetryHandler to the help dialog and shows it with code 174.
            com.jalrimex.town.dialog.GachaTicketHelpDialog.getInstance().setListener(new RetryHandler(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(174);
        }
    }

    /**
     * gacha_ticket_happy
     */
    protected void ticketHappy()
    {
        if( this.isSceneNew() )
        {
            // Attaches a CloseDialogListener3 and shows the detail dialog with code 180.
            com.jalrimex.town.dialog.GachaTicketDetailDialog.getInstance().setListener(new CloseDialogListener3(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(180);
        }
    }

    /**
     * gacha_ticket_bonus_notice
     */
    protected void ticketBonusNotice()
    {
        // Removes the front of stockItems on each entry and shows that bonus's id. When the list
        // is already empty, it returns to the pending target without opening a dialog. With two
        // bonuses stored, the first two entries into 49 show them in order and the third returns
        // to the ticket dialog.
        if( this.isSceneNew() )
        {
            com.jalrimex.town.dialog.GachaTicketNoticeDialog dialog =
                com.jalrimex.town.dialog.GachaTicketNoticeDialog.getInstance();
            Bundle args = dialog.getArgs();
            GachaListEntry bonus = null;
            if( this.stockItems.size() > 0 )
            {
                bonus = (GachaListEntry)this.stockItems.get(0);
                this.stockItems.remove(0);
            }
            if( bonus == null )
            {
                this.setNextScene(this.getPendingTarget());
                return;
            }

            // Properties.
            args.putInt("index", bonus.id);

            // Events.
            dialog.setListener(new TabResetListener(this));

            // Request render.
            Engine.getInstance().pause();

            // Code.
            this.sendCode(223);
        }
    }

    /**
     * exit
     */
    protected void exit()
    {
        // Requests scene 5 from the activity once on entry; later ticks do nothing.
        if( this.isSceneNew() )
        {
            MainActivity.getInstance().setPendingScene(5);
        }
    }

    /**
     * Checks whether a ticket recovery is possible.
     */
    protected int checkRecoveryState()
    {
        // Returns 12 when GameData.getRewardCount(11) is zero or less, checked before the time;
        // otherwise it returns 13 when health is zero or less and 0 when it is positive. The
        // division rounds up: a gap of 400 between town.startTime and the play time gives (400 +
        // 179) / 180 = 3 and health 7, while a gap of 1800 gives 10 and health 0, hence 13.
        TownObject town = GameData.getUserInfo();
        long nextTime = GameData.getPlayTime();
        // Up to 10 recoveries, one per 180 time units still left until the stock time.
        int health = 10 - 
            (int)((town.startTime - nextTime + 180L - 1L) / 180L);
        int count = GameData.getRewardCount(11);
        if( count <= 0 )
        {
            return 12;
        }
        else if( health <= 0 )
        {
            return 13;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Checks whether the user has enough items for the given gacha type.
     */
    protected int checkEnoughItems(int count)
    {
        // Returns 0 when both checks pass, 5 when the capacity check fails and 24 when the reward
        // check fails, testing capacity first. A count of 2 needs town.capacity of at least 5, so
        // capacity 3 gives 5. A count of 3 needs GameData.getRewardCount(9) of at least 1, so 0
        // gives 24. Other counts compare 0 with both values, so they fail only on negative values.
        int result = 0;
        TownObject town = GameData.getUserInfo();
        int rewardCount = GameData.getRewardCount(9);
        int required = count == 3 ? 1 : 0;
        if( (count == 2 ? 5 : 0) > town.capacity )
        {
            result = 5;
        }
        else if( required > rewardCount )
        {
            result = 24;
        }
        return result;
    }

    protected int getItemCount(int type)
    {
        return GameScene.getLockCodeByTime(type);
    }

    protected ErrorDialog createErrorDialog(int code,
                                            int state,
                                            DialogListener listener)
    {
        // enabled becomes true only for code 4009 with error details whose language string is
        // non-empty. onDialogResult answers that button by sending the same string as url.
        boolean enabled = false;
        Context context = this.getContext();
        Profile profile = this.error;

        // Logging.
        DebugLog.debug("GachaScene", "createDefaultErrorDialog(" + 
                       code + ", " + state + ")");

        // The code decides both the dialog and the code sent for it: 5 uses
        // PremiumErrorDialog.getInstance4 with 45, 4009 uses SupportErrorDialog with 209, and
        // anything else uses ErrorDialog with 7.
        ErrorDialog dialog;
        int msg;

        // Windows.
        switch( code )
        {
        case 5:
            dialog = PremiumErrorDialog.getInstance4();
            msg = 45;
            break;

        case 4009:
            dialog = SupportErrorDialog.getInstance();
            msg = 209;
            break;

        default:
            dialog = ErrorDialog.getInstance();
            msg = 7;
            break;
        }

        // Title, message and button text start empty and are filled from the parsed error details
        // only for code 4009. Any of them still empty afterwards falls back to
        // windowTitleFor(code), textForWindow(code) or the text_buttun_42 string.
        String name = "";
        String bio = "";
        String country = "";

        // Properties.
        if( (code == 4009) &&
            (profile != null) )
        {
            Details details = profile.details;
            name = TextureLoader.getString(context, details.name);
            bio = TextureLoader.getString(context, details.bio);
            country = TextureLoader.getString(context, details.country);
            if( (details.language != null) &&
                (details.language.length() > 0) )
            {
                enabled = true;
            }
        }
        if( name.length() <= 0 )
        {
            name = this.windowTitleFor(code);
        }
        if( bio.length() <= 0 )
        {
            bio = this.textForWindow(code);
        }
        if( country.length() <= 0 )
        {
            country = TextureLoader.getString(context, "text_buttun_42");
        }
        dialog.setTitle(name);
        dialog.setMessage(bio);
        // Only the support dialog takes a button text and an enabled flag; the other dialogs get
        // just a title and a message.
        if( dialog instanceof SupportErrorDialog )
        {
            SupportErrorDialog dialog2 = (SupportErrorDialog)dialog;
            dialog2.setButtonText(country);
            dialog2.setButtonEnabled(enabled);
        }

        // Events.
        if( listener == null )
        {
            // Without a caller-supplied listener, the dialog gets an ArgsDialogListener carrying
            // the error code and the return state.
            listener = new ArgsDialogListener(this, code, state);
        }
        dialog.setListener(listener);

        // Code.
        this.sendCode(msg);

        // Request render.
        Engine.getInstance().pause();
        return dialog;
    }

    @Override
    public void a()
    {
        // Super.
        super.a();

        // Layers.
        this.mainLayer = new LoginLayer(0, 2);
        // The layer is pushed before state 1 is queued, so init runs on the first a(float) step.
        this.pushScene(this.mainLayer);

        // State.
        this.setNextScene(1);

        // Logging.
        DebugLog.debug("GachaScene", "onEnter()");
    }

    @Override
    public void a(float delta)
    {
        // State.
        if( (!this.isPaused()) &&
            ((this.getPreviousSceneId() != 0) ||
             (Engine.getInstance().getActivity().hasWindowFocus())) )
        {
            // Steps only when the scene is not paused and either getPreviousSceneId is nonzero or
            // the activity window has focus. The do-while keeps switching and dispatching while a
            // handler leaves a next state, so a chain such as 8, 10, 11 completes within one
            // frame; super.a(delta) runs after the chain.
            do
            {
                if( this.getNextSceneId() != 0 )
                {
                    // Switches only when a next state is pending; the log line then prints the
                    // previous and current state names.
                    this.switchScene();
                    DebugLog.debug("GachaScene", 
                                   "changeState(" + 
                                   this.getStateName(this.getPreviousSceneId()) + " -> " +
                                   this.getStateName(this.getCurrentSceneId()) + ")");
                }
                switch( this.getCurrentSceneId() )
                {
                case 1: 
                    this.init();
                    break;

                case 2: 
                    this.select();
                    break;

                case 3: 
                    this.loginInfoConnect();
                    break;

                case 4: 
                    this.loginInfoFinish();
                    break;

                case 5: 
                    this.loginInfoError();
                    break;

                case 6: 
                    this.login();
                    break;

                case 7: 
                    this.loginRunConnect();
                    break;

                case 8: 
                    this.loginRunFinish();
                    break;

                case 9: 
                    this.loginRunError();
                    break;

                case 10: 
                    this.loginRun();
                    break;

                case 11: 
                    this.loginGet();
                    break;

                case 12: 
                    this.loginList();
                    break;

                case 13: 
                    this.jewelInfoConnect();
                    break;

                case 14: 
                    this.jewelInfoFinish();
                    break;

                case 15: 
                    this.jewelInfoError();
                    break;

                case 16: 
                    this.jewel();
                    break;

                case 17: 
                    this.jewelRunConfirm();
                    break;

                case 18: 
                    this.jewelRunConnect();
                    break;

                case 19: 
                    this.jewelRunFinish();
                    break;

                case 20: 
                    this.jewelRunError();
                    break;

                case 21: 
                    this.jewelRun();
                    break;

                case 22: 
                    this.jewelGet();
                    break;

                case 23: 
                    this.jewelList();
                    break;

                case 24: 
                    this.jewelListDetail();
                    break;

                case 25:
                    this.jewelInitConfirm();
                    break;

                case 26:
                    this.jewelInitConnect();
                    break;

                case 27:
                    this.jewelInitFinish();
                    break;

                case 28:
                    this.jewelInitError();
                    break;

                case 29: 
                    this.ticketInfoConnect();
                    break;

                case 30: 
                    this.ticketInfoFinish();
                    break;

                case 31: 
                    this.ticketInfoError();
                    break;

                case 32: 
                    this.ticket();
                    break;

                case 33: 
                    this.ticketRunConnect();
                    break;

                case 34: 
                    this.ticketRunFinish();
                    break;

                case 35: 
                    this.ticketRunError();
                    break;

                case 36: 
                    this.ticketResult();
                    break;

                case 37: 
                    this.ticketRecoveryConfirm();
                    break;

                case 38: 
                    this.ticketRecoveryConnect();
                    break;

                case 39: 
                    this.ticketRecoveryFinish();
                    break;

                case 40: 
                    this.ticketRecoveryError();
                    break;

                case 41: 
                    this.ticketHelp();
                    break;

                case 42: 
                    this.ticketHappy();
                    break;

                case 49: 
                    this.ticketBonusNotice();
                    break;

                case 50: 
                    this.exit();
                    break;

                // Ids without a case, including 0, do nothing inside the loop.
                default:
                    break;
                }
            } while( this.getNextSceneId() != 0 );
            super.a(delta);
        }
    }

    @Override
    public void b()
    {
        // Super.
        super.b();

        // Logging.
        DebugLog.debug("GachaScene", "onExit()");
    }

    protected void onDialogResult(DialogInterface dialog, int result, Bundle args,
                                  int code, int state)
    {
        MainActivity activity = MainActivity.getInstance();
        Context context = this.getContext();
        Profile profile = this.error;
        Bundle bundle = new Bundle();

        // Events.
        switch( result )
        {
        // Result -1 or 1 routes by error code. -2 exits through state 50, and 4002 sends code 3007
        // and returns to the state. 4006, -3, -4, -5, 4001, 4003, 4004 and 4005 clear the stored
        // login flag and ask the activity for scene 3. Any other code returns to the state.
        case -1:
        case 1:
            if( code == -2 )
            {
                this.setNextScene(50);
            }
            else if( code == 4002 )
            {
                this.sendCode(3007);
                this.setNextScene(state);
            }
            else if( code == 4006 )
            {
                PreferenceHelper.putBoolean2(this.getContext(), "login", false);
                activity.setPendingScene(3);
            }
            else if( (code == -3) ||
                     (code == -4) ||
                     (code == -5) )
            {
                PreferenceHelper.putBoolean2(this.getContext(), "login", false);
                activity.setPendingScene(3);
            }
            else if( (code == 4001) ||
                     (code == 4003) ||
                     (code == 4004) ||
                     (code == 4005) )
            {
                PreferenceHelper.putBoolean2(this.getContext(), "login", false);
                activity.setPendingScene(3);
            }
            else
            {
                this.setNextScene(state);
            }
            break;

        case 2:
            // Result 2 asks the activity for scene 5 with 271 when an activity instance exists;
            // otherwise it returns to the state.
            if( activity != null )
            {
                activity.setPendingSceneState(5, 271);
            }
            else
            {
                this.setNextScene(state);
            }
            break;

        case 3:
            // Result 3 on code 4009 sends the details' language string as url with code 3009 when
            // it is present, and otherwise re-sends the stored email, password, user id and device
            // language with code 3005. With no details neither is sent. Other codes always send
            // 3005, and every path returns to the state.
            if( code == 4009 )
            {
                if( (profile != null) && (profile.details != null) )
                {
                    Details details = profile.details;
                    if( (details.language != null) &&
                        (details.language.length() > 0) )
                    {
                        bundle.putString("url", details.language);
                        this.sendBundle(3009, bundle);
                    }
                    else
                    {
                        bundle.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
                        bundle.putString("password", PreferenceHelper.getString2(context, "password", ""));
                        bundle.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
                        bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                        this.sendBundle(3005, bundle);
                    }
                }
                this.setNextScene(state);
            }
            else
            {
                bundle.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
                bundle.putString("password", PreferenceHelper.getString2(context, "password", ""));
                bundle.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
                bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                this.sendBundle(3005, bundle);
                this.setNextScene(state);
            }
            break;

        default:
            this.setNextScene(state);
            break;
        }
        // Clearing error after every result keeps a later error dialog from reusing these details.
        this.error = null;
    }

    @Override
    public void c()
    {
        // Drops the two info replies and the layer reference before the superclass teardown; the
        // other reply fields keep their values.
        this.loginInfo = null;

        this.ticketInfo = null;
        this.mainLayer = null;

        super.c();
    }

    @Override
    public void onPause()
    {
        // Super.
        super.onPause();

        // Logging.
        DebugLog.debug("GachaScene", "onPause()");
    }

    @Override
    public void onResume()
    {
        // Super.
        super.onResume();

        // Logging.
        DebugLog.debug("GachaScene", "onResume()");
    }

    @Override
    public String textForWindow(int code)
    {
        return super.textForWindow(code);
    }
    
    /**
     * Return name for state ID.
     */
    public String getStateName(int state)
    {
        // Out-of-range ids such as -1 or 51 give "(null)" instead of throwing; the 51 names cover
        // ids 0 to 50.
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "(null)";
    }
    
    @Override
    public int resolveName(String name)
    {
        // The connect states use this to turn the error string of a failed reply into the code
        // kept in extra1; it defers entirely to the superclass.
        return super.resolveName(name);
    }
}
