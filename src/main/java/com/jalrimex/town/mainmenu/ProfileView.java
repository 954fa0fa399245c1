/*
 * Builds and updates a profile panel in one of two layouts chosen by mode. Mode 0 adds a toggle
 * button carrying a VIP icon; mode 1 has neither and places the shared labels and sprites 88 units
 * further along x. The constructor runs init, which resets the cached values, builds the child
 * nodes in buildLayout and registers this view as touchable with its owner. Setters only store
 * values and raise dirty. The per-frame a(dt) rewrites the labels, bar and level icon once per
 * dirty batch, then forwards dt to children implementing a.a.a.h.
 */
package com.jalrimex.town.mainmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SliderNode;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;
import com.jalrimex.town.ui.ToggleNode;
import com.jalrimex.town.menu.FlashSprite;

import com.jalrimex.town.common.Engine;

import java.util.List;

/**
 * このクラスは2種類のモードを持っている。
 */
public class ProfileView extends a.a.f.g implements a.a.a.h
{
	protected BaseLayer owner;
	protected BaseMenuMediator user;
	protected a.a.g.c avatarTexture;

	/**
	 * Only 0 and 1 are handled by buildLayout; any other value leaves the root region unset and
	 * the photo, button and VIP icon null.
	 */
	protected int mode;
	protected String nickname;
	protected int gender;
	protected long coinCount;
	protected long exp, minExp, maxExp;
	protected long level;
	/**
	 * Raised by setters only when a value actually changes, so repeating the stored value triggers
	 * no redraw. It is cleared by a(dt).
	 */
	protected boolean dirty;
	protected boolean genderDirty;
	/**
	 * Only stored here; a(dt) copies it into vipIcon.e_ on each frame.
	 */
	protected boolean touchable;

	protected SpriteNode root;
	protected SpriteNode photo;
	protected TextLabel nameLabel;
	protected SpriteNode frame;
	protected TextLabel idLabel;
	protected SliderNode expBar;
	protected TextLabel expText;
	protected TextLabel expShadow;
	protected TextLabel coinLabel;

	protected ToggleNode button;
	protected SpriteNode levelGroup;
	protected FlashSprite vipIcon;

	/**
	 * These are field initializers, so they already exist when the constructor body runs init and
	 * buildLayout attaches clickListener and buttonListener.
	 */
	protected GestureAdapter faceListener = new FaceTouchListener(this);

	protected GestureAdapter buttonListener = new ButtonClickListener2(this);

	protected GestureAdapter clickListener = new ProfileClickListener(this);

	public ProfileView(final BaseLayer owner, final a.a.g.c atlasTexture, final BaseMenuMediator user, final int mode)
	{
		init(owner, atlasTexture, user, mode);
	}

	/**
	 * Resets the cached values, so the placeholder label text from buildLayout stays until a
	 * setter passes a different value. For example, setNickname("") right after init does not mark
	 * the view dirty.
	 */
	public void init(final BaseLayer owner, final a.a.g.c atlasTexture, final BaseMenuMediator user, final int mode)
	{
		this.owner = owner;
		this.user = user;

		this.mode = mode;
		nickname = "";
		gender = 0;
		coinCount = 0;
		exp = minExp = maxExp = 0;
		level = 0;
		dirty = false;
		genderDirty = false;
		touchable = false;

		// Must be assigned before buildLayout, which uses it for the frame, level group, exp bar,
		// button and VIP icon.
		avatarTexture = atlasTexture;

		buildLayout();

		g(a.a.j.c.c(ScreenSize.getOffsetY(), ScreenSize.getScreenHeightF()));
		j(ScreenSize.computeScaleX(true));
		k(ScreenSize.computeScaleY(true));

		// Registration comes after all children are built.
		owner.registerTouchable(this);
	}

	@Override
	public void c()
	{
		// Only user, the texture and the node references are cleared; owner and the three listener
		// fields keep their references.
		super.c();
		user = null;

		avatarTexture = null;

		root = null;
		photo = null;
		nameLabel = null;
		frame = null;
		idLabel = null;
		expBar = null;
		expText = null;
		expShadow = null;
		coinLabel = null;

		button = null;
		levelGroup = null;
		vipIcon = null;
	}

	public void setNickname(String nickname)
	{
		// 長すぎる名前は省略記号で切り詰める
		if ((nickname != null) && (TextLabel.createTextTexture(nickname, 16.0f).a > 130.0f))
		{
			// Drops one trailing character at a time and accepts the first candidate whose "..."
			// form measures at most 140. A name whose .a is 135 exceeds 130, so it is cut even if
			// dropping one character suffices. If no candidate fits, the name is stored
			// unshortened; at least one character is kept.
			for (int i = nickname.length() - 1; i > 0; i--)
			{
				if (TextLabel.createTextTexture(nickname.substring(0, i) + "...", 16.0f).a <= 140.0f)
				{
					nickname = nickname.substring(0, i) + "...";
					break;
				}
			}
		}

		// A null previous value always counts as a change.
		if (this.nickname == null)
		{
			dirty = true;
		}
		else
		{
			if (!this.nickname.equals(nickname))
				dirty = true;
		}

		this.nickname = nickname;
	}

	public void setGender(final int gender)
	{
		if (this.gender != gender)
			genderDirty = true;
		this.gender = gender;
	}

	public void setCoinCount(final long coinCount)
	{
		if (this.coinCount != coinCount)
			dirty = true;
		this.coinCount = coinCount;
	}

	public void setExp(final long exp, final long minExp, final long maxExp)
	{
		// A change in any of the three values marks dirty; all three are stored either way.
		if (this.exp != exp)
			dirty = true;
		if (this.minExp != minExp)
			dirty = true;
		if (this.maxExp != maxExp)
			dirty = true;
		this.exp = exp;
		this.minExp = minExp;
		this.maxExp = maxExp;
	}

	public void setLevel(long level)
	{
		// レベルをクランプする
		if (level < 0)
			level = 0;
		// Clamping happens before the change check, so setting 120000 while 99999 is stored does
		// not mark dirty.
		if (level > 99999)
			level = 99999;
		if (this.level != level)
			dirty = true;
		this.level = level;
	}

	public void setButtonEnabled(final boolean enabled)
	{
		// The button exists only in mode 0, so in mode 1 this does nothing.
		if (button != null) button.e_(enabled);
	}

	public void buildLayout()
	{
		Context context = Engine.getInstance().getActivity().getApplicationContext();

		// ルートスプライトを設定する

		SpriteNode m_root = new SpriteNode();
		// Reads user, so init must set user before calling buildLayout.
		m_root.a(user.getBackgroundAlpha());

		if (mode == 0)
		{
			m_root.a(PieceRegions.getPieceRect(0));
		}
		else if (mode == 1)
		{
			m_root.a(PieceRegions.getPieceRect(1));
		}

		m_root.a_(0, 1);
		m_root.g(a.a.j.c.c(-4, 4));
		m_root.setListener(clickListener);
		m_root.createChild(a.a.j.d.a(0, 0, m_root.mn().a, m_root.mn().b), 100);
		root = m_root;
		a(m_root, 20);

		// 写真の設定

		if (mode == 1)
		{
			SpriteNode m_photo = new SpriteNode();
			m_photo.a(TextureLoader.getTexture(context, "blank.png", TextureLoader.argb4444Options));
			m_photo.a_(0, 1);
			m_photo.g(a.a.j.c.c(1, -1));
			photo = m_photo;
			a(m_photo, 10);
		}

		if (mode == 0)
		{
			SpriteNode m_photo = new SpriteNode();
			m_photo.a(TextureLoader.getTexture(context, "blank.png", TextureLoader.argb4444Options));
			m_photo.setContentSize(a.a.j.e.create(140.0f, 88.0f));
			m_photo.a_(0, 1);
			m_photo.g(a.a.j.c.c(0, 0));
			photo = m_photo;
			a(m_photo, 10);
		}

		// ユーザー名の設定

		TextLabel m_nameLabel = new TextLabel(140, 22, TextLabel.ALIGN_CENTER, 16.0f);
		m_nameLabel.a("UserName");
		m_nameLabel.c(a.a.j.h.a(255, 255, 255));
		m_nameLabel.a_(0, 0.5f);

		if (mode == 0)
		{
			m_nameLabel.g(a.a.j.c.c(45, -13));
		}
		else if (mode == 1)
		{
			m_nameLabel.g(a.a.j.c.c(133, -13));
		}

		nameLabel = m_nameLabel;
		a(m_nameLabel, 30);

		// フレームの設定

		SpriteNode m_frame = new SpriteNode();
		m_frame.a(avatarTexture);
		m_frame.a(IconRegions.getIconRect(61));
		m_frame.a_(0, 1);

		if (mode == 0)
		{
			m_frame.g(a.a.j.c.c(0, -2));
		}
		else if (mode == 1)
		{
			m_frame.g(a.a.j.c.c(88, -2));
		}

		frame = m_frame;
		a(m_frame, 30);

		// レベルグループの設定

		SpriteNode m_levelGroup = new SpriteNode();
		m_levelGroup.a(avatarTexture);
		m_levelGroup.a_(0, 1);

		if (mode == 0)
		{
			m_levelGroup.g(a.a.j.c.c(55, -50));
		}
		else if (mode == 1)
		{
			m_levelGroup.g(a.a.j.c.c(143, -50));
		}

		levelGroup = m_levelGroup;
		// Must follow the assignment of levelGroup, which updateLevelIcon writes to.
		updateLevelIcon();
		a(levelGroup, 30);

		// IDの設定

		TextLabel m_idLabel = new TextLabel(48, 48, TextLabel.ALIGN_CENTER, 24.0f);
		m_idLabel.a("01");
		m_idLabel.c(a.a.j.h.a(56, 89, 222));
		m_idLabel.a_(0.5f, 0.5f);

		if (mode == 0)
		{
			m_idLabel.g(a.a.j.c.c(29, -34));
		}
		else if (mode == 1)
		{
			m_idLabel.g(a.a.j.c.c(117, -34));
		}

		idLabel = m_idLabel;
		a(m_idLabel, 30);

		// EXPゲージの設定

		SliderNode m_expBar = new SliderNode();
		a.a.j.d r1 = IconRegions.getIconRect(65);
		a.a.j.d r2 = IconRegions.getIconRect(64);
		m_expBar.setNodesWithBounds(avatarTexture, r1, avatarTexture, r2);
		m_expBar.setFraction(0);
		m_expBar.a_(0, 1);

		if (mode == 0)
		{
			m_expBar.g(a.a.j.c.c(30, -28));
		}
		else if (mode == 1)
		{
			m_expBar.g(a.a.j.c.c(118, -28));
		}

		expBar = m_expBar;
		a(m_expBar, 10);

		// EXP文字の設定

		TextLabel m_expText = new TextLabel(130, 20, TextLabel.ALIGN_CENTER, 18.0f);
		m_expText.a("0/1000");
		m_expText.c(a.a.j.h.a(140, 186, 236));
		m_expText.a_(0, 1);

		if (mode == 0)
		{
			m_expText.g(a.a.j.c.c(54, -25));
		}
		else if (mode == 1)
		{
			m_expText.g(a.a.j.c.c(142, -25));
		}

		expText = m_expText;
		a(expText, 30);

		// EXP影文字の設定

		TextLabel m_expShadow = new TextLabel(130, 20, TextLabel.ALIGN_CENTER, 18.0f);
		m_expShadow.a("0/1000");
		m_expShadow.c(a.a.j.h.a(27, 91, 163));
		m_expShadow.a_(0, 1);

		if (mode == 0)
		{
			m_expShadow.g(a.a.j.c.c(55, -26));
		}
		else if (mode == 1)
		{
			m_expShadow.g(a.a.j.c.c(143, -26));
		}

		expShadow = m_expShadow;
		// Drawn at order 29, one below expText at 30, with a (1, -1) offset from it; a(dt) always
		// gives both labels the same string.
		a(m_expShadow, 29);

		// コインラベルの設定

		TextLabel m_coinLabel = new TextLabel(60, 24, TextLabel.ALIGN_CENTER, 20.0f);
		m_coinLabel.a("100");
		m_coinLabel.c(a.a.j.h.a(255, 255, 255));
		m_coinLabel.a_(0, 1);

		if (mode == 0)
		{
			m_coinLabel.g(a.a.j.c.c(85, -53));
		}
		else if (mode == 1)
		{
			m_coinLabel.g(a.a.j.c.c(173, -53));
		}

		coinLabel = m_coinLabel;
		a(coinLabel, 30);

		// ボタンの設定

		if (mode == 0)
		{
			ToggleNode m_button = new ToggleNode();
			a.a.j.d r3 = IconRegions.getIconRect(62);
			a.a.j.d r4 = IconRegions.getIconRect(63);
			m_button.setNodes(avatarTexture, r3, avatarTexture, r4);
			m_button.setListener(buttonListener);
			// The rectangle starts a quarter of the button's mn() extent before the origin and
			// spans twice that extent. For example, 40 by 20 gives an origin of (-10, -5) and a
			// size of 80 by 40.
			m_button.createChild(
					a.a.j.d.a(-m_button.mn().a / 4, -m_button.mn().b / 4, m_button.mn().a * 2, m_button.mn().b * 2),
					0);
			m_button.a_(0, 1);
			m_button.g(a.a.j.c.c(150, -50));
			button = m_button;
			a(button, 30);
		}

		// VIPアイコンの設定

		if (mode == 0)
		{
			vipIcon = new FlashSprite();
			vipIcon.setLayerAScene(avatarTexture);
			vipIcon.setLayerAFrame(IconRegions.getIconRect(72));
			vipIcon.setLayerBScene(user.getBackgroundAlpha());
			vipIcon.setLayerBFrame(PieceRegions.getPieceRect(13));
			vipIcon.g(a.a.j.c.c(40, 2));
			vipIcon.e_(false);
			// Attached to the button rather than to this view, so it can only be built in mode 0,
			// where the button exists.
			button.a(vipIcon, 31);
		}
	}

	@Override
	public void a(final float dt)
	{
		if (dirty)
		{
			// Cleared before the refresh, so any setter called afterwards raises it again for the
			// next call.
			dirty = false;

			nameLabel.a(nickname);

			// idLabel shows coinCount, and values above 99 get l(0.7f); for example, 100 uses 0.7.
			if (coinCount <= 99)
				idLabel.l(1.0f);
			else
				idLabel.l(0.7f);
			idLabel.a(Long.toString(coinCount));

			if (maxExp != 0)
			{
				// For example, exp 1500 with a range of 1000 to 2000 gives 0.5, so the bar is set
				// to 0.5 and the text to "50.0%". The cast truncates, so 0.99968 becomes 99.9.
				float fraction = (exp - minExp) / (float) (maxExp - minExp);
				expBar.setFraction(fraction);
				float percent = (int) (fraction * 1000) / 10.0f;
				if (percent > 100.0f)
					percent = 100.0f;
				if (percent < 0.0f)
					percent = 0.0f;
				// Float rounding can make the fraction reach 1.0 before exp does. For example,
				// 99999999 over a range of 0 to 100000000 divides to 1.0f; this keeps the text at
				// 99.9% until exp reaches maxExp.
				if (percent > 99.9f && exp < maxExp)
					percent = 99.9f;
				expText.a(Float.toString(percent) + "%");
				expShadow.a(Float.toString(percent) + "%");
			}
			else
			{
				// A maxExp of zero, as after init, shows a full bar and "100.0%".
				expBar.setFraction(1.0f);
				float percent = 1.0f * 100;
				expText.a(Float.toString(percent) + "%");
				expShadow.a(Float.toString(percent) + "%");
			}
			// coinLabel shows the level, formatted by Utility.formatWithSeparators with 3.
			coinLabel.a(Utility.formatWithSeparators(level, 3));

			updateLevelIcon();
		}

		// The VIP icon exists only in mode 0.
		if (vipIcon != null)
		{
			vipIcon.e_(touchable);
			vipIcon.a(dt);
		}

		// Only children implementing a.a.a.h receive dt; a null mv() skips the loop.
		if (mv() != null)
			for (a.a.f.g entity : (List<a.a.f.g>) mv())
			{
				if (entity instanceof a.a.a.h)
					((a.a.a.h) entity).a(dt);
			}
	}

	protected void updateLevelIcon()
	{
		// Levels of 3000 or more use region 68, 1000 to 2999 use 67, and anything lower uses 66;
		// for example, 1500 gives 67.
		if (level >= 3000)
		{
			levelGroup.a(IconRegions.getIconRect(68));
		}
		else if (level >= 1000)
		{
			levelGroup.a(IconRegions.getIconRect(67));
		}
		else
		{
			levelGroup.a(IconRegions.getIconRect(66));
		}
	}

	public void setPhoto(final Bitmap bitmap)
	{
		Context context = Engine.getInstance().getActivity().getApplicationContext();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inScaled = true;

		a.a.g.c photoTex;

		// A bitmap with a null config is treated like no bitmap. The fallback uses gender: 1
		// selects the male asset, 2 the female one, and anything else blank.
		if ((bitmap != null) && (bitmap.getConfig() != null))
		{
			photoTex = TextureLoader.getInstance().createTexture("profile", bitmap, options);
		}
		else if (gender == 1)
		{
			photoTex = TextureLoader.getTexture(context, "profile_male_a", options);
		}
		else if (gender == 2)
		{
			photoTex = TextureLoader.getTexture(context, "profile_female_a", options);
		}
		else
		{
			photoTex = TextureLoader.getTexture(context, "blank", options);
		}

		photo.a(photoTex);
		// Divides 80 by the texture's f() and g() results; for example, a result of 160 gives 0.5.
		photo.j(80.0f / photoTex.f());
		photo.k(80.0f / photoTex.g());
	}

	public void setTouchable(boolean touchable)
	{
		// Takes effect on the next a(dt), which passes it to the VIP icon.
		this.touchable = touchable;
	}

}
