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

import engine.core.base.UpdatableScene;
import engine.core.graphics.Texture;
import engine.core.scene.Engine;
import engine.core.scene.Entity;
import engine.core.util.Color;
import engine.core.util.Rect;
import engine.core.util.Size;
import engine.core.util.Vector2;

import java.util.List;

/**
 * このクラスは2種類のモードを持っている。
 */
public class ProfileView extends Entity implements UpdatableScene
{
	/**
	 * Holds either of two layouts chosen by mode: 0 is compact, and 1 shifts the text, frame and
	 * gauge 88 units right to make room for the photo.
	 */
	protected BaseLayer owner;
	protected GameScene user;
	protected Texture avatarTexture;

	protected int mode;
	protected String nickname;
	protected int gender;
	protected long coinCount;
	protected long exp, minExp, maxExp;
	protected long level;
	protected boolean dirty;
	protected boolean genderDirty;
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

	protected GestureAdapter faceListener = new FaceTouchListener(this);

	protected GestureAdapter buttonListener = new ButtonClickListener2(this);

	protected GestureAdapter clickListener = new ProfileClickListener(this);

	public ProfileView(final BaseLayer owner, final Texture atlasTexture, final GameScene user, final int mode)
	{
		init(owner, atlasTexture, user, mode);
	}

	/**
	 * Also called from the constructor. State is reset before buildLayout because buildLayout
	 * reads mode, user and avatarTexture, and updateLevelIcon reads level (0 here). The listener
	 * fields are already set by their initializers.
	 */
	public void init(final BaseLayer owner, final Texture atlasTexture, final GameScene user, final int mode)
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

		avatarTexture = atlasTexture;

		buildLayout();

		setPosition(Vector2.of(ScreenSize.getOffsetY(), ScreenSize.getScreenHeightF()));
		setScaleX(ScreenSize.computeScaleX(true));
		setScaleY(ScreenSize.computeScaleY(true));

		owner.registerTouchable(this);
	}

	@Override
	public void dispose()
	{
		super.dispose();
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

	/**
	 * Marks dirty only when the stored text changes, so update redraws the labels only once after
	 * a change.
	 */
	public void setNickname(String nickname)
	{
		// 長すぎる名前は省略記号で切り詰める
		if ((nickname != null) && (TextLabel.createTextTexture(nickname, 16.0f).width > 130.0f))
		{
			// Cuts to the longest prefix whose "..." form is at most 140 wide, checked only once
			// the name is over 130. If no prefix fits, the name is kept whole.
			for (int i = nickname.length() - 1; i > 0; i--)
			{
				if (TextLabel.createTextTexture(nickname.substring(0, i) + "...", 16.0f).width <= 140.0f)
				{
					nickname = nickname.substring(0, i) + "...";
					break;
				}
			}
		}

		if (this.nickname == null)
		{
			dirty = true;
		}
		else
		{
			dirty = !this.nickname.equals(nickname);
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

	/**
	 * The level is held in 0..99999 before the dirty check, so an out-of-range value that clamps
	 * to the current level does not trigger a redraw.
	 */
	public void setLevel(long level)
	{
		// レベルをクランプする
		if (level < 0)
			level = 0;
		if (level > 99999)
			level = 99999;
		if (this.level != level)
			dirty = true;
		this.level = level;
	}

	/**
	 * The button is built only in mode 0. In mode 1 this field is null.
	 */
	public void setButtonEnabled(final boolean enabled)
	{
		button.setVisible(enabled);
	}

	/**
	 * Each block creates a node, sets its position for the current mode and adds it with a
	 * z-order. Higher z draws on top: the photo (10) sits under the root (20), which sits under
	 * the labels (30).
	 */
	public void buildLayout()
	{
		Context context = Engine.getInstance().getActivity().getApplicationContext();

		// ルートスプライトを設定する

		SpriteNode m_root = new SpriteNode();
		m_root.setTexture(user.getBackgroundAlpha());

		if (mode == 0)
		{
			m_root.setRegion(PieceRegions.getPieceRect(0));
		}
		else if (mode == 1)
		{
			m_root.setRegion(PieceRegions.getPieceRect(1));
		}

		m_root.setAnchor(0, 1);
		m_root.setPosition(Vector2.of(-4, 4));
		m_root.setListener(clickListener);
		// The touch area covers the whole root sprite, so a touch anywhere on it reaches
		// clickListener.
		m_root.createChild(Rect.of(0, 0, m_root.getSize().width, m_root.getSize().height), 100);
		root = m_root;
		addChild(m_root, 20);

		// 写真の設定

		if (mode == 1)
		{
			SpriteNode m_photo = new SpriteNode();
			m_photo.setTexture(TextureLoader.getTexture(context, "blank.png", TextureLoader.argb4444Options));
			m_photo.setAnchor(0, 1);
			m_photo.setPosition(Vector2.of(1, -1));
			photo = m_photo;
			addChild(m_photo, 10);
		}

		if (mode == 0)
		{
			SpriteNode m_photo = new SpriteNode();
			m_photo.setTexture(TextureLoader.getTexture(context, "blank.png", TextureLoader.argb4444Options));
			m_photo.setSize(Size.of(140.0f, 88.0f));
			m_photo.setAnchor(0, 1);
			m_photo.setPosition(Vector2.of(0, 0));
			photo = m_photo;
			addChild(m_photo, 10);
		}

		// ユーザー名の設定

		TextLabel m_nameLabel = new TextLabel(140, 22, TextLabel.ALIGN_CENTER, 16.0f);
		m_nameLabel.setText("UserName");
		m_nameLabel.setColor(Color.of(255, 255, 255));
		m_nameLabel.setAnchor(0, 0.5f);

		if (mode == 0)
		{
			m_nameLabel.setPosition(Vector2.of(45, -13));
		}
		else if (mode == 1)
		{
			m_nameLabel.setPosition(Vector2.of(133, -13));
		}

		nameLabel = m_nameLabel;
		addChild(m_nameLabel, 30);

		// フレームの設定

		SpriteNode m_frame = new SpriteNode();
		m_frame.setTexture(avatarTexture);
		m_frame.setRegion(IconRegions.getIconRect(61));
		m_frame.setAnchor(0, 1);

		if (mode == 0)
		{
			m_frame.setPosition(Vector2.of(0, -2));
		}
		else if (mode == 1)
		{
			m_frame.setPosition(Vector2.of(88, -2));
		}

		frame = m_frame;
		addChild(m_frame, 30);

		// レベルグループの設定

		SpriteNode m_levelGroup = new SpriteNode();
		m_levelGroup.setTexture(avatarTexture);
		m_levelGroup.setAnchor(0, 1);

		if (mode == 0)
		{
			m_levelGroup.setPosition(Vector2.of(55, -50));
		}
		else if (mode == 1)
		{
			m_levelGroup.setPosition(Vector2.of(143, -50));
		}

		levelGroup = m_levelGroup;
		// This is called before the node is added so the level icon already has a region on the
		// first frame.
		updateLevelIcon();
		addChild(levelGroup, 30);

		// IDの設定

		TextLabel m_idLabel = new TextLabel(48, 48, TextLabel.ALIGN_CENTER, 24.0f);
		m_idLabel.setText("01");
		m_idLabel.setColor(Color.of(56, 89, 222));
		m_idLabel.setAnchor(0.5f, 0.5f);

		if (mode == 0)
		{
			m_idLabel.setPosition(Vector2.of(29, -34));
		}
		else if (mode == 1)
		{
			m_idLabel.setPosition(Vector2.of(117, -34));
		}

		idLabel = m_idLabel;
		addChild(m_idLabel, 30);

		// EXPゲージの設定

		SliderNode m_expBar = new SliderNode();
		Rect r1 = IconRegions.getIconRect(65);
		Rect r2 = IconRegions.getIconRect(64);
		m_expBar.setNodes(avatarTexture, r1, avatarTexture, r2);
		m_expBar.setFraction(0);
		m_expBar.setAnchor(0, 1);

		if (mode == 0)
		{
			m_expBar.setPosition(Vector2.of(30, -28));
		}
		else if (mode == 1)
		{
			m_expBar.setPosition(Vector2.of(118, -28));
		}

		expBar = m_expBar;
		addChild(m_expBar, 10);

		// EXP文字の設定

		TextLabel m_expText = new TextLabel(130, 20, TextLabel.ALIGN_CENTER, 18.0f);
		m_expText.setText("0/1000");
		m_expText.setColor(Color.of(140, 186, 236));
		m_expText.setAnchor(0, 1);

		if (mode == 0)
		{
			m_expText.setPosition(Vector2.of(54, -25));
		}
		else if (mode == 1)
		{
			m_expText.setPosition(Vector2.of(142, -25));
		}

		expText = m_expText;
		addChild(expText, 30);

		// EXP影文字の設定

		TextLabel m_expShadow = new TextLabel(130, 20, TextLabel.ALIGN_CENTER, 18.0f);
		m_expShadow.setText("0/1000");
		m_expShadow.setColor(Color.of(27, 91, 163));
		m_expShadow.setAnchor(0, 1);

		if (mode == 0)
		{
			m_expShadow.setPosition(Vector2.of(55, -26));
		}
		else if (mode == 1)
		{
			m_expShadow.setPosition(Vector2.of(143, -26));
		}

		expShadow = m_expShadow;
		addChild(m_expShadow, 29);

		// コインラベルの設定

		TextLabel m_coinLabel = new TextLabel(60, 24, TextLabel.ALIGN_CENTER, 20.0f);
		m_coinLabel.setText("100");
		m_coinLabel.setColor(Color.of(255, 255, 255));
		m_coinLabel.setAnchor(0, 1);

		if (mode == 0)
		{
			m_coinLabel.setPosition(Vector2.of(85, -53));
		}
		else if (mode == 1)
		{
			m_coinLabel.setPosition(Vector2.of(173, -53));
		}

		coinLabel = m_coinLabel;
		addChild(coinLabel, 30);

		// ボタンの設定

		if (mode == 0)
		{
			ToggleNode m_button = new ToggleNode();
			Rect r3 = IconRegions.getIconRect(62);
			Rect r4 = IconRegions.getIconRect(63);
			m_button.setNodes(avatarTexture, r3, avatarTexture, r4);
			m_button.setListener(buttonListener);
			// Enlarges the hit area around the small button. For a width of 40, the area starts at
			// -10 and is 80 wide.
			m_button.createChild(
					Rect.of(-m_button.getSize().width / 4, -m_button.getSize().height / 4, m_button.getSize().width * 2, m_button.getSize().height * 2),
					0);
			m_button.setAnchor(0, 1);
			m_button.setPosition(Vector2.of(150, -50));
			button = m_button;
			addChild(button, 30);
		}

		// VIPアイコンの設定

		if (mode == 0)
		{
			vipIcon = new FlashSprite();
			vipIcon.setLayerAScene(avatarTexture);
			vipIcon.setLayerAFrame(IconRegions.getIconRect(72));
			vipIcon.setLayerBScene(user.getBackgroundAlpha());
			vipIcon.setLayerBFrame(PieceRegions.getPieceRect(13));
			vipIcon.setPosition(Vector2.of(40, 2));
			vipIcon.setVisible(false);
			button.addChild(vipIcon, 31);
		}
	}

	/**
	 * Labels are rewritten only when a setter flagged a change. The VIP icon and child nodes are
	 * updated every frame.
	 */
	@Override
	public void update(final float dt)
	{
		if (dirty)
		{
			dirty = false;

			nameLabel.setText(nickname);

			// A count of three or more digits is shrunk so it fits the 48-wide label.
			if (coinCount <= 99)
				idLabel.setScale(1.0f);
			else
				idLabel.setScale(0.7f);
			idLabel.setText(Long.toString(coinCount));

			// When maxExp is 0, the gauge is treated as full and shows 100.0%.
			if (maxExp != 0)
			{
				float fraction = (exp - minExp) / (float) (maxExp - minExp);
				expBar.setFraction(fraction);
				// Truncates to one decimal place. For exp 150, min 100 and max 300, the fraction
				// is 0.25 and the text is 25.0%.
				float percent = (int) (fraction * 1000) / 10.0f;
				if (percent > 100.0f)
					percent = 100.0f;
				if (percent < 0.0f)
					percent = 0.0f;
				// Float rounding can push a near-full fraction to 1.0, so 100% is shown only once
				// exp has reached maxExp.
				if (percent > 99.9f && exp < maxExp)
					percent = 99.9f;
				expText.setText(Float.toString(percent) + "%");
				expShadow.setText(Float.toString(percent) + "%");
			}
			else
			{
				expBar.setFraction(1.0f);
				float percent = 1.0f * 100;
				expText.setText(Float.toString(percent) + "%");
				expShadow.setText(Float.toString(percent) + "%");
			}
			coinLabel.setText(Utility.formatWithSeparators(level, 3));

			updateLevelIcon();
		}

		if (vipIcon != null)
		{
			vipIcon.setVisible(touchable);
			vipIcon.update(dt);
		}

		if (getChildren() != null)
			for (Entity entity : (List<Entity>) getChildren())
			{
				if (entity instanceof UpdatableScene)
					((UpdatableScene) entity).update(dt);
			}
	}

	/**
	 * Icon by level: 3000 and above, 1000 to 2999, and below 1000.
	 */
	protected void updateLevelIcon()
	{
		if (level >= 3000)
		{
			levelGroup.setRegion(IconRegions.getIconRect(68));
		}
		else if (level >= 1000)
		{
			levelGroup.setRegion(IconRegions.getIconRect(67));
		}
		else
		{
			levelGroup.setRegion(IconRegions.getIconRect(66));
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

		Texture photoTex;

		// A bitmap whose config is null is not used. The default image for the gender is loaded
		// instead, and blank for any gender other than 1 or 2.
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

		photo.setTexture(photoTex);
		// Scales any source size to 80x80. A texture 160 wide gets a scale of 0.5.
		photo.setScaleX(80.0f / photoTex.getWidth());
		photo.setScaleY(80.0f / photoTex.getHeight());
	}

	public void setTouchable(boolean touchable)
	{
		this.touchable = touchable;
	}

}
