/*
 * Moves a character sprite along one of ten lanes and animates a walk cycle from the four quarters
 * of a tile. loadItem must run first: until it sets itemId, a() returns at once and setActive does
 * nothing. setLane places the sprite at the lane's start and derives its velocity from the
 * character's speed. Each a() call moves the sprite by velocity times elapsed 15 ms ticks. Once x
 * passes ±1344, the sprite restarts three lanes on.
 */
package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.CharacterInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.atlas.TileRegions;
import com.jalrimex.town.state.Field;
import com.jalrimex.town.ui.SceneNode;

public class ScrollingSprite extends SceneNode {

	protected final Field sheet;
	protected int row = 0;
	protected int frame = 0;
	protected int lastFrame = 0;
	final int period = 3500;
	protected int tick;
	protected int lane;
	protected float speedX = 0.0f;
	protected float speedY = 0.0f;
	protected long lastUpdate = 0;
	protected a.a.j.c spawnPoint;
	protected int itemId;

	public ScrollingSprite(Field owner) {

		sheet = owner;

		tick = 0;
		lane = 0;

		itemId = -1;

		a((a.a.g.c) null);

		e_(false);

		d(1000.0f);
	}

	@Override
	public void a(float dt) {

		// とりあえず無効なら無視
		if (itemId == -1 || !ms()) {
			return;
		}

		// 移動
		long newTime = getTimeTicks();
		// The step is capped at 15 ticks, so after a 100-tick pause the sprite moves only 15
		// ticks' worth.
		float elapsed = Math.min(newTime - lastUpdate, 15L);
		float newX = mp().a + speedX * elapsed;
		float newY = mp().b + speedY * elapsed;
		lastUpdate = newTime;
		d(newX, newY);

		// 端っこについたら繰り返す
		if (newX < -1344.0f || newX > 1344.0f) {
			// 同じレーンからもあまり近いところには出てこないようにする
			mq().a = spawnPoint.a;
			mq().b = spawnPoint.b;

			// Even lanes start on the right and move left, and odd lanes do the reverse. Adding 3
			// modulo 10 always flips parity, so each wrap reverses direction. For example, lane 8
			// goes to lane 1.
			setLane((lane + 3) % 10);
		}

		// 歩くアニメ
		int newFrame = (int) ((System.currentTimeMillis() / 240L) % 4L);
		if (newFrame != lastFrame) {
			lastFrame = newFrame;

			if (++frame == 4) {
				frame = 0;
			}

			setFrameRegion(row, frame);
		}
	}

	protected void setFrameRegion(int row, int frame) {

		final int[] offsetTable = {0, 1, 2, 3};
		int frameX = 0;
		int frameY = 0;
		int src = offsetTable[frame];

		CharacterInfo chr = GameTables.findCharacterById(itemId);
		a.a.j.d tile;
		// A negative regionIndex uses the whole texture as the tile.
		if (chr.regionIndex >= 0) {
			tile = TileRegions.getTileRect(chr.regionIndex);
		} else {
			tile = a.a.j.d.a(0.0f, 0.0f, E().f(), E().g());
		}
		// 2x2 の4コマに分割
		frameX = (int) (tile.b.a / 2.0f);
		frameY = (int) (tile.b.b / 2.0f);

		a(a.a.j.d.a(
				tile.a_3.a + (src % 2) * frameX,
				tile.a_3.b + (src / 2) * frameY,
				frameX, frameY));
	}

	public boolean loadItem(int itemId) {

		Context applicationContext = a.a.f.b.f().b().getApplicationContext();
		CharacterInfo chr = GameTables.findCharacterById(itemId);
		boolean result = false;

		// result is always true.
		result = true;
		this.itemId = itemId;
		a(TextureLoader.getTexture(
				applicationContext,
				chr.imageName,
				TextureLoader.argb4444Options));

		setFrameRegion(row, frame);

		e_(true);

		return result;
	}

	@Override
	public void b() {

		super.b();
	}

	@Override
	public void c() {

		super.c();
	}

	public void setLane(int n) {

		CharacterInfo chr = GameTables.findCharacterById(itemId);

		// maxX is 1280. Lane y values are 528, 304, 80, -144 and -368, each used by one
		// left-moving and one right-moving lane.
		final float maxX = 80.0f * 16.0f;
		final float laneY = 528.0f;
		final float laneSpace = 224.0f;
		final float[][] laneDefinitions = {
				{  maxX, laneY,                      -0.24f, -0.12f },
				{ -maxX, laneY,                       0.24f, -0.12f },
				{  maxX, laneY - laneSpace,          -0.24f, -0.12f },
				{ -maxX, laneY - laneSpace,           0.24f, -0.12f },
				{  maxX, laneY - laneSpace*2.0f,     -0.24f, -0.12f },
				{ -maxX, laneY - laneSpace*2.0f,      0.24f, -0.12f },
				{  maxX, laneY - laneSpace*3.0f,     -0.24f, -0.12f },
				{ -maxX, laneY - laneSpace*3.0f,      0.24f, -0.12f },
				{  maxX, laneY - laneSpace*4.0f,     -0.24f, -0.12f },
				{ -maxX, laneY - laneSpace*4.0f,      0.24f, -0.12f },
		};

		// 設定⇒スプライト位置
		float px = laneDefinitions[n][0];
		float py = laneDefinitions[n][1];
		a.a.j.c spd = a.a.j.c.a(laneDefinitions[n][2], laneDefinitions[n][3]);

		spd = a.a.j.c.d(spd);

		// 速度を計算
		float magnitude = chr.speed * 0.1f * (1.0f - 0.02f * (float) Utility.randomInt(5));

		// 設定保持
		lane = n;
		speedX = a.a.j.c.a(spd, magnitude).a;
		speedY = a.a.j.c.a(spd, magnitude).b;
		spawnPoint = a.a.j.c.a(px, py);

		// スプライト設定
		d(px, py);
		// Characters of type 3 keep their flip setting, and a speedX of 0 changes neither case.
		if (chr.type != 3) {
			if (speedX > 0.0f) {
				f(true);
			}
			if (speedX < 0.0f) {
				f(false);
			}
		}

		// タイマーリセット
		resetTimer();
	}

	public void setActive(boolean state) {

		if (itemId != -1) {
			e_(state);
		}
	}

	protected long getTimeTicks() {
		return System.currentTimeMillis() / 15L;
	}

	public void resetTimer() {

		// This makes the first a() after setLane count time only from this point.
		lastUpdate = getTimeTicks();

		tick = 0;
	}

	public boolean hasItem() {
		// This tests for >= 0, while setActive and a() compare against -1 only.
		return (itemId >= 0);
	}

	public int getItemId() {
		return itemId;
	}
}
