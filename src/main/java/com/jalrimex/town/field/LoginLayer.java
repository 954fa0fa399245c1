/*
 * Builds the startup loading screen: a() loads images from LOADING_IMAGES into SpriteNode fields,
 * places them using ScreenSize values, and adds them together with two version TextLabels in a
 * fixed layer order. The progress value, kept in 0..1000 by setProgress, decides what share of
 * gageFill's E().f() is passed to its a(...) call. That share is set once when a() builds the
 * sprites and again on each a(float). a(float) uses gageFill, gageBack and gageEnd, so a() must
 * run first. imageIndex is read only inside a(), so it has to be set before that call. c() sets
 * every sprite and label field to null before calling super.c().
 */
package com.jalrimex.town.field;

import android.content.Context;

import com.jalrimex.town.MainApplication;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;
import a.a.f.b;
import a.a.f.g;
import a.a.j.c;
import a.a.j.h;
import a.a.j.i;

/**
 * ゲーム起動 ローディング表示レイヤー
 * 
 */
public class LoginLayer extends BaseLayer {

	/** 画像リスト */
	protected static final String[] LOADING_IMAGES = new String[]{
		"loading/loading_back01_a.png",		//背景1
		"loading/loading_back02_a.png",		//背景2
		"loading/loading_back03_a.png",		//背景3
		"loading/loading_back04_a.png",		//背景4
		"loading/loading_gage03_a.png",		//ゲージバック
		"loading/loading_gage02_a.png",		//ゲージ
		"loading/loading_gage01_a.png",		//ゲージエンド
		"loading/loading_gage04_a.png",
		"loading/loading_gage05_a.png",
	};

	/**
	 * One of four backgrounds, LOADING_IMAGES[0] to [3], chosen by imageIndex in a().
	 */
	protected SpriteNode	backSprite;
	protected SpriteNode	gageBack;
	protected SpriteNode	gageFill;
	protected SpriteNode	gageEnd;
	protected SpriteNode	bottomBar;
	protected SpriteNode	overlay;
	protected TextLabel	versionLabelLight;
	protected TextLabel	versionLabelShadow;
	protected TextLabel reserveLabelOne;
	protected TextLabel reserveLabelTwo;
	
	/**
	 * Only the values 0 to 3 select a texture; with any other value backSprite never gets an
	 * a(...) texture call.
	 */
	protected int imageIndex;
	/**
	 * Stays within 0..1000 whenever it is written through setProgress.
	 */
	protected int	progress;

	/**
	 * Leaves progress and imageIndex at Java's default 0, so a() uses the first background and
	 * passes false to e_ on the three gauge sprites.
	 */
	public LoginLayer() {
		super(i.a(0, 0, 0, 0));
	}

	/**
	 * setProgress clamps the given value, so new LoginLayer(1500, 2) stores a progress of 1000.
	 */
	public LoginLayer(int progress, int backIndex) {
		super(i.a(0, 0, 0, 0));
		setProgress(progress);
		setImageIndex(backIndex);
	}

	@Override
	public void a() {
		DebugLog.debug("LoginLayer", "onEnter()");
		super.a();

		Context context = b.f().b().getApplicationContext();

		SpriteNode sprite;

		sprite = new SpriteNode();
		// At most one of these four checks can match, and none does when imageIndex is outside
		// 0..3.
		if(imageIndex == 0) {
			sprite.a(TextureLoader.getTexture(
					context,
					LOADING_IMAGES[0],
					TextureLoader.rgb565Options));
		}
		if(imageIndex == 1) {
			sprite.a(TextureLoader.getTexture(
					context,
					LOADING_IMAGES[1],
					TextureLoader.rgb565Options));
		}
		if(imageIndex == 2) {
			sprite.a(TextureLoader.getTexture(
					context,
					LOADING_IMAGES[2],
					TextureLoader.rgb565Options));
		}
		if(imageIndex == 3) {
			sprite.a(TextureLoader.getTexture(
					context,
					LOADING_IMAGES[3],
					TextureLoader.rgb565Options));
		}
		sprite.j(ScreenSize.computeScaleX(false));
		sprite.k(ScreenSize.computeScaleY(false));
		sprite.a_(0.0f, 0.0f);
		sprite.d(0.0f, 0.0f);
		this.backSprite = sprite;
		
		sprite = new SpriteNode();
		sprite.a(TextureLoader.getTexture(
				context,
				LOADING_IMAGES[4],
				TextureLoader.rgb565Options));
		sprite.j(ScreenSize.getFitScaleX());
		sprite.k(ScreenSize.getFitScaleY());
		sprite.a_(0.0f, 0.0f);
		// The x position is the screen width minus (E().f() + 24) scaled by getFitScaleX; for
		// example, 1280 - (400 + 24) * 1.5 = 644.
		sprite.d(
				ScreenSize.getScreenWidth() - (sprite.E().f() + 24) * ScreenSize.getFitScaleX(),
				30 * ScreenSize.getFitScaleY());
		this.gageBack = sprite;

		sprite = new SpriteNode();
		sprite.a(TextureLoader.getTexture(
				context,
				LOADING_IMAGES[5],
				TextureLoader.rgb565Options));
		sprite.j(ScreenSize.getFitScaleX());
		sprite.k(ScreenSize.getFitScaleY());
		sprite.a_(0.0f, 0.0f);
		// Uses the same formula as gageBack, so both sprites start at the same x.
		sprite.d(
				ScreenSize.getScreenWidth() - (sprite.E().f() + 24) * ScreenSize.getFitScaleX(),
				30 * ScreenSize.getFitScaleY());

		float basicWidth = sprite.E().f();
		// The fraction is progress / 1000, so progress 250 passes a quarter of E().f(), for
		// example 100 of 400.
		sprite.a(0, 0, basicWidth * (progress / 1000.0f), sprite.E().g(), false);
		this.gageFill = sprite;

		sprite = new SpriteNode();
		sprite.a(TextureLoader.getTexture(
				context,
				LOADING_IMAGES[6],
				TextureLoader.rgb565Options));
		sprite.j(ScreenSize.getFitScaleX());
		sprite.k(ScreenSize.getFitScaleY());
		sprite.a_(1.0f, 0.0f);
		sprite.d(ScreenSize.getScreenWidth(), 0.0f);
		this.gageEnd = sprite;


		sprite = new SpriteNode();
		sprite.a(TextureLoader.getTexture(
				context,
				LOADING_IMAGES[7],
				TextureLoader.rgb565Options));
		// This factor times E().f() gives the screen width, for example 1280 / 640 = 2.
		sprite.j(ScreenSize.getScreenWidth() / sprite.E().f());
		sprite.k(ScreenSize.getFitScaleY());
		sprite.a_(0.0f, 1.0f);
		sprite.d(0.0f, ScreenSize.getScreenHeight());
		this.bottomBar = sprite;	
		
		sprite = new SpriteNode();
		sprite.a(TextureLoader.getTexture(
				context,
				LOADING_IMAGES[8],
				TextureLoader.rgb565Options));
		sprite.j(ScreenSize.getScreenWidth() / sprite.E().f());
		sprite.k(ScreenSize.getFitScaleY());
		sprite.a_(0.0f, 0.0f);
		sprite.d(0.0f, 0.0f);
		this.overlay = sprite;
		
		TextLabel label = new TextLabel(
				256.0f, 32.0f,
				TextLabel.ALIGN_RIGHT,
				24.0f);
		label.a("ver." + MainApplication.getInstance().getVersionName());
		label.c(h.a(255, 255, 255));
		label.a_(1, 1);
		label.g(c.c(ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight()));
		this.versionLabelLight = label;

		label = new TextLabel(
				256.0f, 32.0f,
				TextLabel.ALIGN_RIGHT,
				24.0f);
		label.a("ver." + MainApplication.getInstance().getVersionName());
		label.c(h.a(0, 0, 0));
		label.a_(1, 1);
		// The shadow copy is offset by +2 in x and -2 in y and is added at layer 99, one below the
		// light label at 100.
		label.g(c.c(ScreenSize.getScreenWidth()+2, ScreenSize.getScreenHeight()-2));
		this.versionLabelShadow = label;
		

		// 初期値が0以下なら、表示を間引く。
		if(progress <= 0) {
			gageBack.e_(false);
			gageFill.e_(false);
			gageEnd.e_(false);
		} else {
			gageBack.e_(true);
			gageFill.e_(true);
			gageEnd.e_(true);
		}

		// bottomBar and overlay share layer 50; the two labels are added through a((g) ...)
		// instead of addSprite.
		addSprite(this.backSprite, 10);
		addSprite(this.gageBack, 20);
		addSprite(this.gageFill, 30);
		addSprite(this.gageEnd, 40);
		addSprite(this.bottomBar, 50);
		addSprite(this.overlay, 50);
		a((g) this.versionLabelLight, 100);
		a((g) this.versionLabelShadow, 99);

	}

	/**
	 * 処理更新.
	 */
	@Override
	public void a(float delta) {
		// Clamps a local copy so the factor stays within 0..1 even if the protected progress field
		// was written directly.
		float p = progress;
		if(p < 0) {
			p = 0;
		}
		if(p > 1000) {
			p = 1000;
		}
		// The width is recomputed from E().f() on every call, so repeated updates never build on
		// one another.
		gageFill.a(0, 0, gageFill.E().f() * (p / 1000.0f), gageFill.E().g(), false);

		// Tests the raw field, so a progress of 0 passes false to e_ on all three gauge parts.
		if(progress <= 0) {
			gageBack.e_(false);
			gageFill.e_(false);
			gageEnd.e_(false);
		} else {
			gageBack.e_(true);
			gageFill.e_(true);
			gageEnd.e_(true);
		}
	}

	@Override
	public void b() {
		DebugLog.debug("LoginLayer", "onExit()");
		super.b();
	}
	
	/**
	 * Clamps before storing: setProgress(-5) stores 0 and setProgress(1500) stores 1000.
	 */
	public void setProgress(int progress) {
		if(progress < 0) {
			progress = 0;
		}
		if(progress > 1000) {
			progress = 1000;
		}
		this.progress = progress;
	}
	
	@Override
	public void c() {
		DebugLog.debug("LoginLayer", "cleanup()");
		backSprite = null;
		gageBack = null;
		gageFill = null;
		gageEnd = null;
		bottomBar = null;
		overlay = null;
		versionLabelLight = null;
		versionLabelShadow = null;
		reserveLabelOne = null;
		reserveLabelTwo = null;
		super.c();
	}

	/**
	 * Stored without any check; only a() reads it, so a change made after a() has no effect.
	 */
	public void setImageIndex(int backIndex) {
		this.imageIndex = backIndex;
	}
	
	/**
	 * Returns the clamped value, which is always in 0..1000 when it was set through setProgress.
	 */
	public int getProgress() {
		return progress;
	}

}
