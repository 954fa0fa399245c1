/*
 * Builds a startup screen with two states. The constructor calls initSprites, which loads four
 * images and adds them all, then passes true to e_ only for logoSprite. showLoadingGage passes
 * false to logoSprite and true to the other three. The sprites are built in the constructor, not
 * in a(), so showLoadingGage works before or after a(). After c() has set the four fields to null,
 * a call to showLoadingGage would throw a NullPointerException. b() calls super.b() and then
 * applyVisibility(true).
 */
package com.jalrimex.town.field;

import android.content.Context;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.ui.SpriteNode;
import a.a.f.b;
import a.a.j.c;
import a.a.j.i;

/**
 * ゲーム起動後のロゴ表示レイヤー
 * 
 */
public class LogoLayer extends BaseLayer {

	protected SpriteNode	logoSprite;
	protected SpriteNode	loadingBackSprite;
	protected SpriteNode	gageStart;
	protected SpriteNode	gageEnd;

	public LogoLayer() {
		super(i.a(0, 0, 0, 0));
		initSprites();
	}

	@Override
	public void a() {
		super.a();
		DebugLog.debug("LogoLayer", "onEnter()");
	}

	@Override
	public void a(float delta) {
	}

	@Override
	public void b() {
		super.b();
		applyVisibility(true);
		DebugLog.debug("LogoLayer", "onExit()");
	}
	
	@Override
	public void c() {
		DebugLog.debug("LogoLayer", "cleanup()");
		logoSprite         = null;
		loadingBackSprite  = null;
		gageStart          = null;
		gageEnd            = null;
		super.c();
	}

	public void initSprites() {
		// Passes true to e_ on the layer itself, separately from the per-sprite calls at the end
		// of this method.
		this.e_(true);

		Context context = b.f().b().getApplicationContext();

		this.logoSprite = new SpriteNode();
		this.logoSprite.a(
			TextureLoader.getTexture(
					context,
					"loading/logo_back01_a.png",
					TextureLoader.rgb565Options
				));
		this.logoSprite.j(ScreenSize.computeScaleX(false));
		this.logoSprite.k(ScreenSize.computeScaleY(false));
		this.logoSprite.f(c.a(0.0f, 0.0f));
		this.logoSprite.g(c.a(0.0f, 0.0f));

		// Uses the same image as LoginLayer's LOADING_IMAGES[0] background.
		this.loadingBackSprite = new SpriteNode();
		this.loadingBackSprite.a(
			TextureLoader.getTexture(
					context,
					"loading/loading_back01_a.png",
					TextureLoader.rgb565Options
				));
		this.loadingBackSprite.j(ScreenSize.computeScaleX(false));
		this.loadingBackSprite.k(ScreenSize.computeScaleY(false));
		this.loadingBackSprite.f(c.a(0.0f, 0.0f));
		this.loadingBackSprite.g(c.a(0.0f, 0.0f));

		this.gageStart = new SpriteNode();
		this.gageStart.a(
			TextureLoader.getTexture(
					context,
					"loading/loading_gage04_a.png",
					TextureLoader.rgb565Options
				));
		// Like LoginLayer's bottomBar, this factor times E().f() gives the screen width, for
		// example 1280 / 640 = 2.
		this.gageStart.j(ScreenSize.getScreenWidth() / this.gageStart.E().f());
		this.gageStart.k(ScreenSize.getFitScaleY());
		// The values match LoginLayer's bottomBar, but here they are passed through f and g with
		// c.a instead of a_ and d.
		this.gageStart.f(c.a(0.0f, 1.0f));
		this.gageStart.g(c.a(0.0f, ScreenSize.getScreenHeight()));

		this.gageEnd = new SpriteNode();
		this.gageEnd.a(
			TextureLoader.getTexture(
					context,
					"loading/loading_gage05_a.png",
					TextureLoader.rgb565Options
				));
		this.gageEnd.j(ScreenSize.getScreenWidth() / this.gageEnd.E().f());
		this.gageEnd.k(ScreenSize.getFitScaleY());
		this.gageEnd.f(c.a(0.0f, 0.0f));
		this.gageEnd.g(c.a(0.0f, 0.0f));

		// logoSprite and loadingBackSprite share layer 10, so the e_ calls below decide which of
		// the two is shown.
		this.addSprite(this.logoSprite, 10);
		this.addSprite(this.loadingBackSprite, 10);
		this.addSprite(this.gageStart, 50);
		this.addSprite(this.gageEnd, 50);

		this.logoSprite.e_(true);
		this.loadingBackSprite.e_(false);
		this.gageStart.e_(false);
		this.gageEnd.e_(false);
	}

	public void showLoadingGage() {
		this.logoSprite.e_(false);
		this.loadingBackSprite.e_(true);
		this.gageStart.e_(true);
		this.gageEnd.e_(true);
	}
	
}
