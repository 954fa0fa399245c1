/*
 * Shows a single options dialog whose toggle and link rows are drawn from, and written back to,
 * the inherited args store, reporting the user's choice through a numeric result code. The static
 * showDialog calls show. On the first call show inflates the views in resolveContentParent and
 * creates the dialog; while a dialog exists it only repaints the existing views in refreshState.
 * onClick and onItemSelected flip values in args, repaint the affected button and set a result
 * code, and navigation rows also dismiss the dialog. The callers must fill args before show,
 * because both the build and the refresh read every key from it.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Utility;

/**
 * オプションダイアログ<br>
 * {@link BaseDialog}を継承
 * 
 */
public class OptionDialog extends BaseDialog implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Created once when the class loads and never reassigned in this class, so every static entry
	 * point and every caller of getInstance work on the same views, args and dialog.
	 */
	private static OptionDialog instance = new OptionDialog();
    
	/** 言語コード */
	public static final String[] languageCodes = {
		"none",
		"ja",
		"en"
		};
	
    // UIDecl =================================================
	/** ダイアログルートビュー */
    public RelativeLayout   rootView;
    /** タイトルフレームビュー */
    public RelativeLayout   titleFrame;
    /** タイトルテキストビュー */
    public TextView         titleText;
	/** スクロールフレームビュー */
	public ScrollView		bodyFrame;
	/** コンテンツ親ビュー */
	public LinearLayout     contentFrame;
	/** 表示キャラクターフレームビュー */
	public RelativeLayout	charFrame;
	/** 表示キャラクターテキストビュー */
	public TextView 		charText;
	/** 表示ON/OFFボタン */
	public ImageView 		charButton;
	/** エンポイフレームビュー */
	public RelativeLayout	harvestFrame;
	/** エンポイテキストビュー */
	public TextView 		harvestText;
	/** エンポイボタン */
	public ImageView		harvestButton;
	/** デフォルトマップビュー */
	public RelativeLayout	defaultMapFrame;
	/** デフォルトマップテキストビュー */
	public TextView 		defaultMapText;
	/** デフォルトマップボタン */
	public ImageView		defaultMapButton;
	/** サウンドビュー */
	public RelativeLayout	soundFrame;
	/** サウンドテキストビュー */
	public TextView 		soundText;
	/** サウンドボタン */
	public ImageView 		soundButton;
	/** 言語フレームビュー */
	public RelativeLayout	langFrame;
	/** 言語テキストビュー */
	public TextView 		langText;
	/** 言語スピナー */
	public Spinner 			langSpinner;
	/** 掲示板範囲フレームビュー */
	public RelativeLayout	bbsScopeFrame;
	/** 掲示板範囲テキストビュー */
	public TextView 		bbsScopeText;
	/** 掲示板範囲ボタン */
	public ImageView 		bbsScopeButton;
	/** 検索範囲フレームビュー */
	public RelativeLayout	searchScopeFrame;
	/** 検索範囲テキストビュー */
	public TextView 		searchScopeText;
	/** 検索範囲ボタン */
	public ImageView 		searchScopeButton;
	/** キャンペーンコードフレームビュー */
	public RelativeLayout	campaignCodeFrame;
	/** キャンペーンコードテキストビュー */
	public TextView 		campaignCodeText;
	/** キャンペーンコードボタン */
	public ImageView 		campaignCodeButton;
	/** アカウント登録フレームビュー */
	public RelativeLayout	registerFrame;
	/** アカウント登録テキストビュー */
	public TextView 		registerText;
	/** アカウント登録ボタン */
	public ImageView 		registerButton;
	/** アカウント登録通知ビュー */
	public ImageView 		registerNotice;
	/** アカウント設定フレームビュー */
	public RelativeLayout	accountFrame;
	/** アカウント設定テキストビュー */
	public TextView 		accountText;
	/** アカウント設定ボタン */
	public ImageView 		accountButton;
	/** 機種変更フレームビュー */
	public RelativeLayout	continueFrame;
	/** 機種変更テキストビュー */
	public TextView 		continueText;
	/** 機種変更ボタン */
	public ImageView 		continueButton;
	/** NGユーザーフレームビュー */
	public RelativeLayout	ngUserFrame;
	/** NGユーザーテキストビュー */
	public TextView 		ngUserText;
	/** NGユーザーボタン */
	public ImageView 		ngUserButton;
	/** 通知フレームビュー */
	public RelativeLayout	notifyFrame;
	/** 通知テキストビュー */
	public TextView 		notifyText;
	/** 通知ボタン */
	public ImageView 		notifyButton;
	/** ツイッターフレームビュー */
	public RelativeLayout	twitterFrame;
	/** ツイッターテキストビュー */
	public TextView 		twitterText;
	/** ツイッターボタン */
	public ImageView 		twitterButton;
	/** フェイスブックフレームビュー */
	public RelativeLayout	facebookFrame;
	/** フェイスブックテキストビュー */
	public TextView 		facebookText;
	/** フェイスブックボタン */
	public ImageView 		facebookButton;
	/** 閉じるボタン */
	public ImageView 		closeButton;
    // ========================================================

	/**
	 * コンストラクタ
	 */
	protected OptionDialog() {}

	/**
	 * インスタンスの取得します.<br>
	 * @return インスタンス
	 */
	public static OptionDialog getInstance() {
		// Each call returns the same object, so values a caller puts into args before showDialog
		// are the ones resolveContentParent and refreshState read.
		return instance;
	}
	
	/**
	 * ダイアログを表示します.<br>
	 * @param act
	 */
	public static void showDialog(Activity act) {
		
		// Delegates to show, which builds a new dialog when none exists and otherwise only
		// refreshes the open one from args.
		if (null != instance) {
			instance.show(act);
		}
	}
	/**
	 * ダイアログを非表示にします.<br>
	 */
	public static void dismissDialog() {
		// Goes through the overridden cancel, which closes the dialog and clears the reference so
		// the next show rebuilds the views.
		if (null != instance) {
			instance.cancel();
		}
	}
	
    /**
     * ダイアログオブジェクトのコンテンツを指定します.<br>
     * この関数の呼出には引数が設定済みである必要があります.<br>
     */
 	@Override
 	protected ViewGroup resolveContentParent(Context context) {

 		// パラメータ
		boolean chara = args.getBoolean("chara");
		boolean sound = args.getBoolean("sound");
		boolean harvest = args.getBoolean("harvest");
		// The language value is 1-based against spinner positions: a stored 2 selects position 1,
		// and onItemSelected stores position + 1 back.
		int language = args.getInt("language");
		boolean twitter = args.getBoolean("twitter");
		boolean facebook = args.getBoolean("facebook");
		// The two scopes are tested differently: bbsScope counts as on only when it equals 1,
		// while searchScope is on for any nonzero value, so a value of 2 shows bbs off but search
		// on.
		int bbsScope = args.getInt("bbs_scope");
		int searchScope = args.getInt("search_scope");
		boolean registered = args.getBoolean("registered");

 		// ルートビューの設定
        LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the root gets no layout params from the XML; the explicit
		// params set further down are what show later passes to createDialog through
		// getLayoutParams.
		rootView = (RelativeLayout)inflater.inflate(R.layout.dialog_option, null);
        // Each lookup is cast to the type the fields declare, so a layout whose view types differ
        // from these throws ClassCastException here. The public fields are reassigned on every
        // build.
        titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_title_frame);
        titleText = (TextView)rootView.findViewById(R.id.dialog_option_title);
        bodyFrame = (ScrollView)rootView.findViewById(R.id.dialog_option_body_frame);
        contentFrame = (LinearLayout)rootView.findViewById(R.id.dialog_option_content_frame);
		charFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_char_frame);
		charText = (TextView)rootView.findViewById(R.id.dialog_option_char_text);
		charButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_char);
		defaultMapFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_default_map_frame);
		defaultMapText = (TextView)rootView.findViewById(R.id.dialog_option_default_map_text);
		defaultMapButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_default_map);
		soundFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_sound_frame);
		soundText = (TextView)rootView.findViewById(R.id.dialog_option_sound_text);
		soundButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_sound);
		harvestFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_harvest_frame);
		harvestText = (TextView)rootView.findViewById(R.id.dialog_option_harvest_text);
		harvestButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_harvest);
		langFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_lang_frame);
		langText = (TextView)rootView.findViewById(R.id.dialog_option_lang_text);
		langSpinner = (Spinner)rootView.findViewById(R.id.dialog_option_spin_lang);
		bbsScopeFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_bbs_scope_frame);
		bbsScopeText = (TextView)rootView.findViewById(R.id.dialog_option_bbs_scope_text);
		bbsScopeButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_bbs_scope);
		searchScopeFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_search_scope_frame);
		searchScopeText = (TextView)rootView.findViewById(R.id.dialog_option_search_scope_text);
		searchScopeButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_search_scope);
		campaignCodeFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_campaign_code_frame);
		campaignCodeText = (TextView)rootView.findViewById(R.id.dialog_option_campaign_code_text);
		campaignCodeButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_campaign_code);
		registerFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_register_frame);
		registerText = (TextView)rootView.findViewById(R.id.dialog_option_register_text);
		registerButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_register);
		registerNotice = (ImageView)rootView.findViewById(R.id.dialog_option_register_notice);
		accountFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_account_frame);
		accountText = (TextView)rootView.findViewById(R.id.dialog_option_account_text);
		accountButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_account);
		continueFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_continue_frame);
		continueText = (TextView)rootView.findViewById(R.id.dialog_option_continue_text);
		continueButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_continue);
		ngUserFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_ng_user_frame);
		ngUserText = (TextView)rootView.findViewById(R.id.dialog_option_ng_user_text);
		ngUserButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_ng_user);
		notifyFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_notify_frame);
		notifyText = (TextView)rootView.findViewById(R.id.dialog_option_notify_text);
		notifyButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_notify);
		twitterFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_twitter_frame);
		twitterText = (TextView)rootView.findViewById(R.id.dialog_option_twitter_text);
		twitterButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_twitter);
		facebookFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_option_facebook_frame);
		facebookText = (TextView)rootView.findViewById(R.id.dialog_option_facebook_text);
		facebookButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_facebook);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_option_btn_close);
		
		// キャラクター表示状態の初期化
		if (chara) {
			// The on01 and off01 images are the only visible record of each boolean; refreshState
			// and onClick use the same pairing, so all three places must change together.
			charButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			charButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// エンポイ設定状態の初期化
		if (harvest) {
			harvestButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			harvestButton.setImageResource(R.drawable.txtbtn_off01);
		}
		
		// Enabled unconditionally here; whether the row is shown at all depends on the building
		// count check near the end.
		defaultMapButton.setEnabled(true);
		
		// サウンド設定状態の初期化
		if (sound) {
			soundButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			soundButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// ツイッターリンク状態の初期化
		if (twitter) {
			// A true twitter or facebook flag means the account is linked, so the button offers
			// logout02; false offers login02.
			twitterButton.setImageResource(R.drawable.txtbtn_logout02);
		} else {
			twitterButton.setImageResource(R.drawable.txtbtn_login02);
		}
		// フェイスブックリンク状態の初期化
		if (facebook) {
			facebookButton.setImageResource(R.drawable.txtbtn_logout02);
		} else {
			facebookButton.setImageResource(R.drawable.txtbtn_login02);
		}
		// 掲示板範囲の初期化
		if (bbsScope == 1) {
			bbsScopeButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			bbsScopeButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// 検索範囲の初期化
		if (searchScope != 0) {
			searchScopeButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			searchScopeButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// アカウント登録状態の初期化
		if (registered) {
			// Registration state drives four views: registered hides the register row and its
			// notice and shows the account and continue rows; unregistered does the reverse.
			registerFrame.setVisibility(View.GONE);
		} else {
			registerFrame.setVisibility(View.VISIBLE);
		}
		// 未登録通知状態の初期化
		if (registered) {
			registerNotice.setVisibility(View.GONE);
		} else {
			registerNotice.setVisibility(View.VISIBLE);
		}
		// アカウント設定状態の初期化
		if (registered) {
			accountFrame.setVisibility(View.VISIBLE);
		} else {
			accountFrame.setVisibility(View.GONE);
		}
		// 機種変更状態の初期化
		if (registered) {
			continueFrame.setVisibility(View.VISIBLE);
		} else {
			continueFrame.setVisibility(View.GONE);
		}
		// 言語の初期化
		ScalingArrayAdapter adapter = new ScalingArrayAdapter(this.context, R.layout.spinner, android.R.id.text1, context.getResources().getStringArray(R.array.array_language));
		adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		langSpinner.setAdapter(adapter);
		// A stored language of 3 selects position 2. The listener is attached only further down.
		langSpinner.setSelection(language - 1);

		// ダイアログサイズを設定
		rootView.setLayoutParams(new ViewGroup.LayoutParams(500, 410));
		// The fixed 500 by 410 size is set first, then the whole tree is scaled by the screen fit
		// factors.
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// 各ボタンにリスナーを設定
		charButton.setOnClickListener(this);
		// All buttons share this object as their listener; onClick tells them apart by comparing
		// the view reference with each field, so a view not listed here never reaches onClick.
		harvestButton.setOnClickListener(this);
		defaultMapButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		notifyButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		bbsScopeButton.setOnClickListener(this);
		searchScopeButton.setOnClickListener(this);
		ngUserButton.setOnClickListener(this);
		campaignCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The language spinner reports through onItemSelected rather than onClick, since a spinner
		// selection is not a click.
		langSpinner.setOnItemSelectedListener(this);
		
		// ツイッター/フェイスブックは非表示
		twitterFrame.setVisibility(View.GONE);
		// Both social rows are hidden and their listeners removed after the generic wiring above,
		// so result codes 11 and 12 cannot come from these views even though the buttons were
		// painted.
		twitterButton.setOnClickListener(null);
		facebookFrame.setVisibility(View.GONE);
		facebookButton.setOnClickListener(null);

		// 施設数が2未満の場合はデフォルトマップ項目を非表示
		if (GameData.getBuildingCount() < 2) {
			// With a building count of 0 or 1 the default map row is hidden and its listener
			// removed, so code 7 is unreachable; a count of 2 or more keeps the row.
			defaultMapFrame.setVisibility(View.GONE);
			defaultMapButton.setOnClickListener(null);
		}
		
		// The returned root becomes contentParent in show and supplies the layout params passed to
		// createDialog.
		return rootView;
	}

	/**
	 * ダイアログの解放処理を行います.<br>
	 */
	@Override
	public void cancel() {

		// Only closes the dialog and forgets it; view fields and args stay as they are until
		// release. Clearing dialog is what makes the next show take the build path instead of
		// refresh.
		if (null != dialog) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * ダイアログを生成し表示します.<br>
	 * 表示中の場合は状態を更新します.<br>
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show(Activity act) {

		// A null dialog means a fresh build; a non-null one means the dialog is still open and
		// only needs repainting from args.
		if (null == dialog) {

			// the context field must be set before resolveContentParent runs, because the language adapter
			// there is built from the context field rather than from the activity.
			context = act.getApplicationContext();
			
			// Reset before building so a result code or input lock left from the previous session
			// does not carry into the new one.
			resultCode = 0;
			inputLocked = false;

			// Receives the activity for inflation and resources, while the spinner adapter uses
			// the application context stored just above.
			contentParent = resolveContentParent(act);
			// createDialog gets the params set in resolveContentParent; if that call ever stops
			// setting them, this receives whatever the inflated root carries.
			dialog = createDialog(act, contentParent, contentParent.getLayoutParams());
			dialog.show();
		} else {
			// Repaints the existing views without inflating, so the view fields must still be set,
			// which holds as long as release has not run since the last build.
			refreshState();
		}
	}

	/**
	 * ビューの参照を解放します.<br>
	 */
	@Override
	public void release() {
		// The parent's cleanup runs first, then every view reference is dropped so the inflated
		// tree can be collected; the next show must rebuild them, which happens only when dialog
		// is null.
		super.release();
		
		rootView = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		contentFrame = null;
		charFrame = null;
		charText = null;
		charButton = null;
		harvestFrame = null;
		harvestText = null;
		harvestButton = null;
		defaultMapFrame = null;
		defaultMapText = null;
		defaultMapButton = null;
		soundFrame = null;
		soundText = null;
		soundButton = null;
		langFrame = null;
		langText = null;
		langSpinner = null;
		bbsScopeFrame = null;
		bbsScopeText = null;
		bbsScopeButton = null;
		searchScopeFrame = null;
		searchScopeText = null;
		searchScopeButton = null;
		campaignCodeFrame = null;
		campaignCodeText = null;
		campaignCodeButton = null;
		registerFrame = null;
		registerText = null;
		registerButton = null;
		registerNotice = null;
		accountFrame = null;
		accountText = null;
		accountButton = null;
		continueFrame = null;
		continueText = null;
		continueButton = null;
		ngUserFrame = null;
		ngUserText = null;
		ngUserButton = null;
		notifyFrame = null;
		notifyText = null;
		notifyButton = null;
		twitterFrame = null;
		twitterText = null;
		twitterButton = null;
		facebookFrame = null;
		facebookText = null;
		facebookButton = null;
		closeButton = null;
	}

	/**
	 * 個別ステータスの状態を更新します.<br>
	 */
	protected void refreshState() {

		// パラメータ
		boolean chara = args.getBoolean("chara");
		// Reads the same keys as resolveContentParent and repaints the button images, the language
		// selection and the account rows, but leaves the social rows, the default map row and the
		// unregistered notice as the last build set them.
		boolean sound = args.getBoolean("sound");
		boolean harvest = args.getBoolean("harvest");
		int language = args.getInt("language");
		boolean twitter = args.getBoolean("twitter");
		boolean facebook = args.getBoolean("facebook");
		int bbsScope = args.getInt("bbs_scope");
		int searchScope = args.getInt("search_scope");
		boolean registered = args.getBoolean("registered");
		
		// キャラクター表示状態の初期化
		if (chara) {
			charButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			charButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// サウンド設定状態の初期化
		if (sound) {
			soundButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			soundButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// エンポイ設定状態の初期化
		if (harvest) {
			harvestButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			harvestButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// 言語の初期化
		langSpinner.setSelection(language - 1);
		// ツイッターリンク状態の初期化
		if (twitter) {
			twitterButton.setImageResource(R.drawable.txtbtn_logout02);
		} else {
			twitterButton.setImageResource(R.drawable.txtbtn_login02);
		}
		// フェイスブックリンク状態の初期化
		if (facebook) {
			facebookButton.setImageResource(R.drawable.txtbtn_logout02);
		} else {
			facebookButton.setImageResource(R.drawable.txtbtn_login02);
		}
		// 掲示板範囲の初期化
		if (bbsScope == 1) {
			bbsScopeButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			bbsScopeButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// 検索範囲の初期化
		if (searchScope != 0) {
			searchScopeButton.setImageResource(R.drawable.txtbtn_on01);
		} else {
			searchScopeButton.setImageResource(R.drawable.txtbtn_off01);
		}
		// アカウント登録状態の初期化
		if (registered) {
			registerFrame.setVisibility(View.GONE);
		} else {
			registerFrame.setVisibility(View.VISIBLE);
		}
		// アカウント設定状態の初期化
		if (registered) {
			accountFrame.setVisibility(View.VISIBLE);
		} else {
			accountFrame.setVisibility(View.GONE);
		}
		// 機種変更状態の初期化
		if (registered) {
			continueFrame.setVisibility(View.VISIBLE);
		} else {
			continueFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * ダイアログがキャンセルされた時に呼び出されます.<br>
	 * 
	 * @param dialog ダイアログ
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Adds nothing to the parent's cancel handling; kept as an override point.
		super.onCancel(dialog);
	}

	/**
	 * ビューがクリックされた時に呼び出されます.<br>
	 * 
	 * @param v ビュー
	 */
	@Override
	public void onClick(View v) {

		// While inputLocked is true every click is ignored, including close; show resets it to
		// false whenever it builds a new dialog.
		if (false == inputLocked) {

			// The parent's click handling and the close logging run before dispatch, for every
			// unlocked click including close.
			super.onClick(v);
			
			super.logCloseEvent(v == closeButton);

			// Toggle rows flip the boolean in args, repaint from the new value and set a code
			// without dismissing, so the dialog stays open and several toggles can happen in one
			// session; the caller reads the flipped values from args.
			if (v == charButton) {
				if (args.getBoolean("chara")) {
					args.putBoolean("chara", false);
				} else {
					args.putBoolean("chara", true);
				}
				// キャラクター表示状態の初期化
				if (args.getBoolean("chara")) {
					charButton.setImageResource(R.drawable.txtbtn_on01);
				} else {
					charButton.setImageResource(R.drawable.txtbtn_off01);
				}
				setResultCode(5);
			}
			else if (v == harvestButton) {
				if (args.getBoolean("harvest")) {
					args.putBoolean("harvest", false);
				} else {
					args.putBoolean("harvest", true);
				}
				if (args.getBoolean("harvest")) {
					harvestButton.setImageResource(R.drawable.txtbtn_on01);
				} else {
					harvestButton.setImageResource(R.drawable.txtbtn_off01);
				}
				setResultCode(6);
			}
			else if (v == defaultMapButton) {
				// Navigation rows set their code and dismiss, which ends the session through
				// onDismiss; close instead uses cancel and sets no code of its own here.
				setResultCode(7);
				dialog.dismiss();
			}
			// サウンドON/OFF
			else if (v == soundButton) {
				if (args.getBoolean("sound")) {
					args.putBoolean("sound", false);
				} else {
					args.putBoolean("sound", true);
				}
				if (args.getBoolean("sound")) {
					soundButton.setImageResource(R.drawable.txtbtn_on01);
				} else {
					soundButton.setImageResource(R.drawable.txtbtn_off01);
				}
				setResultCode(8);
			}
			// アカウント登録
			else if (v == registerButton) {
				setResultCode(1);
				dialog.dismiss();
			}
			// アカウント設定
			else if (v == accountButton) {
				setResultCode(2);
				dialog.dismiss();
			}
			// 機種変更/引き継ぎ
			else if (v == continueButton) {
				setResultCode(3);
				dialog.dismiss();
			}
			// 通知設定
			else if (v == notifyButton) {
				setResultCode(10);
				dialog.dismiss();
			}
			// ツイッターリンク
			else if (v == twitterButton) {
				// Twitter and facebook set a code but leave the dialog open and do not flip their
				// flags in args.
				setResultCode(11);
			}
			// フェイスブックリンク
			else if (v == facebookButton) {
				setResultCode(12);
			}
			// 掲示板範囲
			else if (v == bbsScopeButton) {
				// The bbs and search scope rows do not change their scope values here; they only
				// report codes 13 and 14 and close.
				setResultCode(13);
				dialog.dismiss();
			}
			// 検索範囲
			else if (v == searchScopeButton) {
				setResultCode(14);
				dialog.dismiss();
			}
			// NGユーザー設定
			else if (v == ngUserButton) {
				setResultCode(15);
				dialog.dismiss();
			}
			// キャンペーンコード
			else if (v == campaignCodeButton) {
				setResultCode(16);
				dialog.dismiss();
			}
			// 閉じる
			else if (v == closeButton) {
				// Uses the Android dialog's cancel, which runs the cancel path, rather than this
				// class's cancel method.
				dialog.cancel();
				return;
			}
		}
	}

	/**
	 * スピナーが選択された時に呼び出されます.<br>
	 */
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {

		// Only the language spinner is handled; position 0 is stored as language 1, the inverse of
		// the language - 1 used to select it, and code 9 is set without closing the dialog.
		if (parent == langSpinner) {
			args.putInt("language", position + 1);
			setResultCode(9);
		}
	}

	/**
	 * スピナーが未選択の時に呼び出されます.<br>
	 */
	@Override
	public void onNothingSelected(AdapterView args) {

	}

	/**
	 * ダイアログが終了した時に呼び出されます.<br>
	 * 
	 * @param dialog ダイアログ
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Adds nothing to the parent's dismiss handling, which receives the dismissals made by the
		// navigation rows.
		super.onDismiss(dialog);
	}
}
