/*
 * Keeps a fixed 48×48 isometric tile map in which each building covers a square block of tiles.
 * The block's side is the building table's price value, and the building is anchored at the tile
 * with the largest x and y, its pivot. The tiles array is the shared state: covered tiles store
 * the pivot index in slotIndex, and only the pivot tile holds the BuildingSprite. Placement,
 * removal, rebuilding and design-mode moves all rewrite that array and attach or detach sprites on
 * rootEntity, so setLayer must be called before any of them. The 16 unlockable 12×12 areas come
 * from a bit mask in GameData, and release() tears everything down.
 */
package com.jalrimex.town.state;

import a.a.a.h;
import a.a.f.g;
import a.a.f.k;
import a.a.j.c;
import a.a.j.d;

import android.content.Context;

import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.ui.DelayedScene;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.building.BuildingSprite;
import com.jalrimex.town.building.BuildingStatusSprite;
import com.jalrimex.town.building.EffectItemDropSprite;
import com.jalrimex.town.building.PriceTagSprite;
import com.jalrimex.town.building.TrailGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** フィールド管理クラス */
public class Field implements h {

	/** マップ配列横幅 */
	protected int mapWidth;
	/** マップ配列高さ */
	protected int mapHeight;
	/** セル数(横) */
	protected int cellCols;
	/** セル数(縦) */
	protected int cellRows;
	/** セル横幅 */
	protected float tileWidth;
	/** セル高さ */
	protected float tileHeight;

	/** カメラ情報 */
	protected g camera;
	/** セルデータ配列 */
	protected SlotHandle[] tiles;
	/** アンロック範囲 */
	protected SpriteNode[] areaSprites;
	/** デザインモード時の移動エントリ */
	protected ArrayList layoutChangeBuildings;
	/** 作成建物リスト */
	protected ArrayList buildBuildingDataList;
	/** チュートリアルターゲットリスト */
	protected ArrayList tutorialTargets;
	/** ステータススプライト配列 */
	protected BuildingStatusSprite[] statusSprites;
	/** 取得エフェクト配列 */
	protected TrailGroup[] obtainEffects;

	/** 親レイヤー */
	protected FieldLayer scene;
	/** 拠点識別子 */
	protected int siteId;
	/** 有効フラグ */
	protected boolean enabled = true;

	/** スプライトシート */
	protected k spriteSheet;

	/** ルートエンティティ */
	protected g rootEntity;

	/**
	 * コンストラクタ
	 * @param layer 親レイヤー
	 * @param cellWidth セル横幅
	 * @param cellHeight セル高さ
	 */
	public Field(FieldLayer layer, float cellWidth, float cellHeight, a.a.g.c ctx)
	{
		// テクスチャ取得（現在のステージ画像）
		ReferencedTexture tex = TextureLoader.getTexture(getContext(),
			GameTables.findByIndex(GameData.findStageByLevel(layer.getTownIndex()).count).detail,
			TextureLoader.rgb565Options);

		FeatureFlags.init();

		DebugLog.info("Debug", "----------------------------------------");
		DebugLog.info("Debug", ">> Field() - begin.");

		// 親レイヤー登録
		scene = layer;

		// スプライトシート生成
		spriteSheet = k.a(tex, 32);
		DebugLog.info("Debug", ">> CCSpriteSheet.spriteSheet(): " + FeatureFlags.memoryInfo());

		// セル数などの固定値
		this.cellCols = 48;
		// The grid size is fixed at 48 in both directions. mapWidth and cellCols hold the same
		// value and are used interchangeably in index arithmetic, so they must stay equal.
		this.cellRows = 48;
		this.mapWidth = 48;
		this.mapHeight = 48;
		this.tileWidth = cellWidth;
		this.tileHeight = cellHeight;

		// カメラ生成
		this.camera = g.mx();
		DebugLog.info("Debug", ">> Parameter init: " + FeatureFlags.memoryInfo());

		// セルデータ配列初期化
		tiles = new SlotHandle[48 * 48];
		// Each tile starts with slotIndex -1, which the rest of the class reads as "no footprint
		// covers this tile", and with locked set to true. visible is raised later by
		// updateAreaUnlocks.
		for (int i=0; i<(48 * 48); ++i) {
			tiles[i] = new SlotHandle();
			tiles[i].slotIndex = -1;
			tiles[i].locked = true;
		}
		DebugLog.info("Debug", ">> TileInfo init: " + FeatureFlags.memoryInfo());

		// アンロック範囲
		{
			// The map is split into 16 areas of 12×12 tiles arranged 4×4; area i is in area-row
			// i/4 and area-column i%4.
			final int minArea = 0;
			final int maxArea = 16 - 1;

			// 領域スプライト用配列生成
			areaSprites = new SpriteNode[(maxArea - minArea) + 1];
			for(int i = minArea; i <= maxArea; ++i)
			{
			    areaSprites[i] = new SpriteNode();
				areaSprites[i].a(spriteSheet.f());
				areaSprites[i].a(d.a(0.0f, 0.0f, 288.0f, 144.0f));
				areaSprites[i].setSheet(spriteSheet);
				// This is the first tile of area i. Example: i=5 is area-row 1, column 1, giving
				// tile 12*48 + 12 = 588.
				final c pos = getTilePosition((i / 4) * 12 * 48 + (i % 4) * 12);
				areaSprites[i].g(pos);
				areaSprites[i].l(2.0f);
				areaSprites[i].a_(128);
				spriteSheet.a(areaSprites[i], 1, i);
			}

			spriteSheet.g(c.c(0.0f, -144.0f + (cellHeight)));
		}

		DebugLog.info("Debug", ">> areaSpriteArray init: " + FeatureFlags.memoryInfo());

		layoutChangeBuildings = new ArrayList(100);
		DebugLog.info("Debug", ">> m_infoLayoutChangeBuildingList init: " + FeatureFlags.memoryInfo());

		buildBuildingDataList = new ArrayList(100);
		DebugLog.info("Debug", ">> m_buildBuildingDataList init: " + FeatureFlags.memoryInfo());

		tutorialTargets = new ArrayList();
		DebugLog.info("Debug", ">> m_tutorialTargetList init: " + FeatureFlags.memoryInfo());

		// Fixed pools of 300 status sprites and 10 obtain effects. obtainStatusSprite and
		// startObtainEffect hand out idle members of these pools rather than allocating new ones.
		statusSprites = new BuildingStatusSprite[300];
		for (int i = 0; i < 300; ++i)
			statusSprites[i] = new BuildingStatusSprite(ctx);
		DebugLog.info("Debug", ">> m_statusSpriteArray init: " + FeatureFlags.memoryInfo());

		obtainEffects = new TrailGroup[10];
		for (int i = 0; i < 10; ++i)
		{
			obtainEffects[i] = new TrailGroup(ctx);
		}
		DebugLog.info("Debug", ">> m_obtainEffectArray init: " + FeatureFlags.memoryInfo());

		// Must come after tiles and areaSprites are built, because it writes to both.
		updateAreaUnlocks();
		DebugLog.info("Debug", ">> setEnableSite(): " + FeatureFlags.memoryInfo());

		DebugLog.info("Debug", ">> Field() - finish.");
		DebugLog.info("Debug", "----------------------------------------");
	}

	/**
	 * 拠点識別子取得
	 * @return 拠点識別子
	 */
	public int getSiteId()
	{
		return siteId;
	}

	public long getMapAreaFlag()
	{
		// The value from GameData.getCurrentStageTime() is treated as a bit mask: bit i set means
		// area i is unlocked. Only bits 0 to 15 are ever read.
		DebugLog.debug("Field", "GameData.getMapAreaFlag() = " + GameData.getCurrentStageTime());

		return GameData.getCurrentStageTime();
	}

	public void updateAreaUnlocks()
	{
		// Tiles are only ever switched to visible here. A clear bit restyles the area sprite but
		// leaves its tiles' visible flags as they were. Example: flags 2 (bit 1) unlocks area 1,
		// which covers x 12..23 and y 0..11.
		long flags = getMapAreaFlag();

		// 16エリア分
		for(int i = 0; i < 16; ++i)
		{
			// 解放エリアチェック
			if((((long)1 << i) & flags) != 0)
			{
				for(int y = (i / 4) * 12; y< (i / 4 + 1) * 12; ++y)
				{
					for(int x = (i % 4) * 12; x < (i % 4 + 1) * 12; ++x)
					{
						this.tiles[this.cellCols * y + x].visible = true;
					}
				}

				areaSprites[i].setBrightness(1.0f);
			}
			else
			{
				areaSprites[i].e_(true);
				areaSprites[i].a(getAreaRect(i));
				areaSprites[i].c(a.a.j.h.a);
				areaSprites[i].a_(255);
				areaSprites[i].setBrightness(0.0f);
			}
		}
	}

	public void clearTutorialTargets()
	{
		// rootEntity must already be set through setLayer. Each overlay added by addGroundTiles is
		// handed back to rootEntity, and then the list is emptied.
		final int length = tutorialTargets.size();
		for (int i = 0; i < length; ++i)
		{
			rootEntity.a((SpriteNode) tutorialTargets.get(i), true);
		}
		tutorialTargets.clear();
	}

	/**
	 * 有効フラグ取得
	 * @return true:有効
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	protected Context getContext()
	{
		return a.a.f.b.f().b().getApplicationContext();
	}

	/**
	 * 指定座標の深度調整を取得
	 */
	public float getBuildingYOffset(int x, int y, BuildingInfo info)
	{
		// The depth is read from the top row of the footprint, which reaches price-1 rows toward
		// smaller y from the pivot. Example: price 3 at (10,20) reads tile (10,18).
		return getDepthOffset((y - (info.price - 1)) * getMapWidth() + x);
	}

	/**
	 * 指定マスの４近傍タイプフラグ取得
	 */
	public int getNeighborMask(int x, int y, int tileType)
	{
		// Bit 1 is the left neighbour (x-1), 2 the one above (y-1), 4 the right (x+1) and 8 the
		// one below (y+1). A bit is set when that tile's getLevel() equals tileType; sides at the
		// map edge add no bit. Example: matches on the left and below give 1|8 = 9.
		int flag = 0;
		if(x > 0 && tiles[getMapWidth() * y + (x - 1)].getLevel() == tileType)
		{
			flag |= (1 << 0);
		}
		if(y > 0 && tiles[getMapWidth() * (y - 1) + x].getLevel() == tileType)
		{
			flag |= (1 << 1);
		}
		if(y < getMapHeight() - 1 && tiles[getMapWidth() * (y + 1) + x].getLevel() == tileType)
		{
			flag |= (1 << 3);
		}
		if(x < getMapWidth() - 1 && tiles[getMapWidth() * y + (x + 1)].getLevel() == tileType)
		{
			flag |= (1 << 2);
		}
		return flag;
	}

	/**
	 * 描画順序取得
	 * @param pos インデックス
	 * @param info 建物情報
	 * @return 描画順序
	 */
	public int getDrawOrder(int pos, BuildingInfo info)
	{
		// Moves pos up price-1 rows to the footprint's top row before taking its layer depth.
		// Example: pos 500 with price 2 uses getLayerDepth(452).
		return getLayerDepth(pos - ((info.price - 1) * getCellCols()));
	}

	/**
	 * 最寄りのタイルインデックス取得. ワールド空間の座標値から判定
	 * @param point 座標(ワールド空間)
	 * @return 直近のタイルインデックス
	 */
	public int findNearestTile(c point)
	{
		return findTileNear(point, Float.MAX_VALUE, false, false, false);
	}

	/**
	 * 最寄りのタイルインデックス取得. ワールド空間の座標値から判定
	 * @param point 座標(ワールド空間)
	 * @param maxDist 最寄りのタイルと判定する距離最大値
	 * @param requireUnlocked 解放されているエリアのみを対象にする場合はtrue
	 * @param requireOccupied 建物が建てられているマスのみを対象にする場合はtrue
	 * @param skipMapTiles 種別2,4,5の建物があるマスを除外する場合はtrue
	 * @return 直近のタイルインデックス.(maxDistを超えたタイルの場合、-1)
	 */
	public int findTileNear(c point, float maxDist, boolean requireUnlocked, boolean requireOccupied, boolean skipMapTiles)
	{
		// アンロックエリアチェック
		int bestAreaIndex = -1;
		// The search has two stages. First it picks the area whose sample tile (row 5, column 5
		// inside the area) is closest, then it scans only that area's 144 tiles. A closer tile
		// lying in a neighbouring area is therefore never returned.
		float bestAreaDist = Float.MAX_VALUE;

		// 最寄りのエリアを判定
		{
			float areaWidth = tileWidth * (float)12;
			float areaHeight = tileHeight * (float)12;

			for(int y = 0; y < 4; ++y)
			{
				for(int x = 0; x < 4; ++x)
				{
					// 対象エリアの中央付近のタイル
					final int idx = 12 * 48  * y + 12 * x + 5 * 48 + 5;

					// アンロック範囲のチェック
					if(requireUnlocked && !tiles[idx].visible)
					{
						continue;
					}

					// 中心位置を取得
					c pos = getTilePosition(idx);

			        // The sample point is shifted by one tile height before measuring. For area
			        // (0,0) the sample is tile 5*48 + 5 = 245.
			        pos.b -= tileHeight;

					// 座標位置
					final float dx = point.a - pos.a;
					final float dy = point.b - pos.b;

					// 角度を加味して位置を補正
					final float dx2 =
						(float)Math.cos(0) * dx +
						(float)Math.sin(0) * dy;

					// The rotation angle is 0, so cos is 1, sin is 0, and dx2 and dy3 equal dx and
					// dy. The vertical part is then scaled by the area's width/height ratio, and
					// the squared distance is what gets compared.
					final float dy3 =
						(-dx * (float)Math.sin(0)) +
						(dy * (float)Math.cos(0));

					final float dy2 = dy3 * (areaWidth / areaHeight);

					final float dist = (float)(Math.pow(dx2, 2) + Math.pow(dy2, 2));

					// 最寄りのエリアを検索
					if(dist < bestAreaDist)
					{
						// Stores the area's first tile rather than its sample tile. Example:
						// area-row 1, column 2 gives 576 + 24 = 600.
						bestAreaIndex = y * 12 * 48 + x * 12;
						bestAreaDist = dist;
					}
				}
			}
		}

		// インデックス
		int bestIndex = -1;
		// maxDist is compared with the squared, scaled distance, so a search radius r needs r*r
		// here. bestIndex stays -1 when no tile passes the filters or the limit.
		float bestDist = maxDist + 1.0f;

		// エリア内のタイルを検索
		{
			int areaIndex = bestAreaIndex;
			int areaCol = areaIndex % getMapWidth();
			int areaRow = areaIndex / getMapWidth();

			float areaWidth = tileWidth;
			float areaHeight = tileHeight;

			// エリアサイズ分
			for(int y = 0; y < 12; ++y)
			{
				for(int x = 0; x < 12; ++x)
				{
					int idx = (areaCol + x) + ((areaRow + y) * getMapWidth());

					// Tiles not covered by any footprint are skipped when requireOccupied is set.
					// skipMapTiles only tests the tile's own sprite, and only pivot tiles hold
					// one, so the other covered tiles of a category 2, 4 or 5 building are still
					// candidates.
					if(requireOccupied && tiles[idx].slotIndex == -1)
					{
						// 埋まっていないタイルの場合
						continue;
					}

					if(skipMapTiles && tiles[idx].building != null)
					{
						// 除外対象の建物がある場合
						if(tiles[idx].building.getBuilding().categoryName == 4 ||
							tiles[idx].building.getBuilding().categoryName == 2 ||
							tiles[idx].building.getBuilding().categoryName == 5)
						{
							continue;
						}
					}

					c pos = getTilePosition(idx);

					float dx = point.a - pos.a;
					float dy = point.b - pos.b;

					float dx2 =
						(float)Math.cos(0) * dx +
						(float)Math.sin(0) * dy;

					float dy3 =
						(-dx * (float)Math.sin(0)) +
						(dy * (float)Math.cos(0));

					// At this stage the scale uses the single tile's width/height ratio instead of
					// the whole area's.
					float dy2 = dy3 * (areaWidth / areaHeight);

					float dist = (float)(Math.pow(dx2, 2) + Math.pow(dy2, 2));

					if(dist < maxDist && dist < bestDist)
					{
						bestIndex = idx;
						bestDist = dist;
					}
				}
			}
		}
		return bestIndex;
	}

	protected c indexToPoint(int index)
	{
		// Isometric projection: each step in x moves by (+tileWidth, -tileHeight) and each step in
		// y by (-tileWidth, -tileHeight). Example with 32×16 tiles: index 49 (x=1, y=1) gives (0,
		// -32).
		int x = index % getMapWidth();
		int y = index / getMapWidth();

		float w = x * tileWidth + y * (-tileWidth);
		float h = -(x * tileHeight + y * (tileHeight));

		return c.a(w, h);
	}

	protected c gridToPoint(int xIndex, int yIndex)
	{
		// The same projection as indexToPoint, but taking grid coordinates directly, so
		// coordinates off the map also map to a point.
		float w = xIndex * tileWidth + yIndex * (-tileWidth);
		float h = -(xIndex * tileHeight + yIndex * (tileHeight));

		return c.a(w, h);
	}

	/**
	 * 建物のステータス表示オブジェクトを取得
	 * @param sprite 対象の建物スプライト
	 * @param statusNum ステータス種類
	 * @param add 付加値
	 * @return 　取得できなかったらNULL
	 */
	public BuildingStatusSprite obtainStatusSprite(BuildingSprite sprite, int statusNum, float add)
	{
		// A sprite is handed out only in scene state 3, or in state 11 when statusNum is 2. The
		// first idle pool member is started and returned; null comes back when the state does not
		// match or all 300 are busy.
		if(scene.getState() == 3 ||
			(scene.getState() == 11 && statusNum == 2))
		{
			for (int i = 0; i < 300; ++i)
			{
				if(statusSprites[i].isAnimating() == false)
				{
					statusSprites[i].startBuilding(statusNum, sprite, add);

					// For status 3 the sprite is started, but e_(false) is applied to it when the
					// scene reports buildings as not visible.
					if(statusNum == 3 && scene.isBuildingVisible() == false)
					{
						statusSprites[i].e_(false);
					}

					return statusSprites[i];
				}
			}
		}

		return null;
	}

	public void release()
	{
		// ベース破棄
		releaseBase();
		// 取得エフェクト
		releaseEffects();
		// フック
		clearHook();
		// タイル情報
		releaseTiles();

		scene = null;
	}

	@Override
	public void a(float dt) {
		// Each DelayedScene child of the overlay is advanced by dt, and idle ones are tagged
		// 65535. The overlay call with that tag is made once, after the loop, and only if at least
		// one entity was tagged.
		final g overlay = scene.getOverlayNode();

		boolean bChanged = false;

		for (g o : (List<g>) overlay.mv())
		{
			if(o instanceof DelayedScene)
			{
				final DelayedScene entity = (DelayedScene) o;

				entity.a(dt);

				// 削除チェック
				if(entity.isIdle())
				{
					// 削除用のタグを設定
					entity.setTag(65535);
					bChanged = true;
				}
			}
		}

		if(bChanged)
		{
			overlay.b(65535, true);
		}
	}

	/**
	 * 取得エフェクト表示
	 * @param obtainCnt 取得個数
	 * @param color 色
	 * @param basePos 表示位置
	 * @param itemId 管理番号
	 * @param position 移動先
	 */
	public void startObtainEffect(int obtainCnt, int color, int basePos, int itemId, c position)
	{
		// Uses the first idle effect of the ten. When all ten are running, the request is dropped
		// without notice.
		for(int i = 0; i < 10; ++i)
		{
			if(obtainEffects[i].isAnimating() == false)
			{
				obtainEffects[i].layout(obtainCnt, color, basePos, itemId, position);
				break;
			}
		}
	}

	public void addEffectSprite(int itemId, int basePos, c pos)
	{
		// The item and its table row must both exist. The start point is moved by
		// price*tileHeight*1.5 in y above the building's pivot tile; for example, price 2 with a
		// tile height of 16 moves it by 48.
		BuildingInstance info = GameData.findItemById(itemId);
		BuildingInfo type = GameTables.findBuilding(info.typeId);

		c tPos = getTilePositionAt(info.x, info.y);

		tPos = c.c(tPos.a, tPos.b + ((float)type.price * getTileHeight() * 1.5f));
		EffectItemDropSprite effect = new EffectItemDropSprite(tPos, basePos, pos);

		g entity = scene.getOverlayNode();
		entity.a((g) effect, 12288);

		scene.registerTouchable((g) effect);
	}

	/**
	 * 指定座標のオブジェクトを差し替え
	 * @param idx インデックス
	 * @param data 建物データ
	 * @param info 建物情報
	 */
	public void refreshTile(int idx, BuildingInstance data, BuildingInfo info)
	{
		// The mask is computed from the surrounding tiles' types and becomes this sprite's frame.
		// Each matching neighbour's frame is then recomputed so both sides of a join agree.
		// tiles[idx].building must already exist.
		int neighbor = getNeighborMaskAt(idx, info.categoryName);
		tiles[idx].building.bind(data, info, false, isEnabled());
		tiles[idx].building.setFrame(neighbor);
		updateNeighborTiles(idx, neighbor);
	}

	/**
	 * 隣接判定の結果を建物データに設定する
	 */
	public void updatePlaceable(int idx, BuildingInfo info, BuildingInstance data)
	{
		// completed mirrors isNearBuilding with place=false: it is true when any tile bordering
		// the footprint has type 4.
		if(isNearBuilding(idx, info, false))
		{
			data.completed = true;
		}
		else
		{
			data.completed = false;
		}
	}

	/**
	 * 不透明度を設定（すべての建物）
	 * @param state 不透明度
	 * @param isClear
	 */
	public void setBuildingStates(int state, boolean isClear)
	{
		System.gc();

		final int cols = getCellCols();
		final int rows = getCellRows();
		final int count = cols * rows;

		// Only tiles that hold a sprite are touched, which means each building's pivot, so each
		// building receives the value once.
		for(int i = 0; i < count; ++i)
		{
			if((!isClear || tiles[i].building != null) && tiles[i].building != null)
			{
				tiles[i].building.a_(state);
			}
		}
	}

	public void setLayer(g rootEntity)
	{
		this.rootEntity = rootEntity;
	}

	public void addMarker(c tPosition, int nPNum)
	{
		PriceTagSprite pSprite = new PriceTagSprite(tPosition, nPNum);

		g entity = scene.getOverlayNode();
		if((pSprite != null) && (entity != null))
			entity.a((g)pSprite, 12288);
	}

	public void placeBuilding(BuildingInstance info)
	{
		placeBuilding(info, false);
	}

	public void placeBuilding(BuildingInstance info, boolean bCreate)
	{
		// Whatever footprint covers the pivot tile is removed first, so a building placed again at
		// its own spot frees its tiles before canPlaceAt checks them. Any other building
		// overlapping the new footprint still makes the placement fail.
		if(info == null)
			return;

		// 配置する建物情報
		BuildingInfo buildingInfo = GameTables.findBuilding(info.typeId);

		// 中心インデックス
		int pivotIndex = info.y * getMapWidth() + info.x;
		removeBuilding(pivotIndex);
		tryPlaceBuilding(pivotIndex, info, buildingInfo, bCreate);
	}

	/**
	 * 解放済みエリアの表示切替
	 * @param show true:表示
	 */
	public void showUnlockedAreas(boolean show)
	{
		// Both branches change only the sprites of unlocked areas; locked area sprites keep the
		// look set by updateAreaUnlocks.
		long flags = getMapAreaFlag();

		if(show)
		{
			for(int i = 0; i < 16; ++i)
			{
				if((((long)1 << i) & flags) != 0)
				{
					areaSprites[i].a(d.a(0.0f, 0.0f, 288.0f, 144.0f));
					areaSprites[i].c(Colors.colorNeutral);
					areaSprites[i].a_(255);
					areaSprites[i].e_(true);
				}
			}
			return;
		}

		for(int i = 0; i < 16; ++i)
		{
			if((((long)1 << i) & flags) != 0)
			{
				areaSprites[i].e_(false);
			}
		}
	}

	public boolean tryPlaceBuilding(int idx, BuildingInstance data, BuildingInfo info, boolean bState)
	{
		// 配置再チェック
		if(canPlaceAt(idx, info))
		{
			// This branch runs only when the whole footprint is free and visible. Otherwise
			// nothing changes and false is returned.
			int col = idx % getMapWidth();
			int row = idx / getMapWidth();

			// 描画順を算出
			int order = getDrawOrder(idx, info);

			// 埋まっているタイルのインデックスを設定
			int minX = col - info.price;
			// The loops fill from the pivot toward smaller x and y. Example: price 2 at column 10,
			// row 10 marks tiles (9..10, 9..10) with slotIndex idx.
			int minY = row - info.price;

			// 埋める
			for(int y = row; y > minY; --y)
			{
				for(int x = col; x > minX; --x)
				{
					int fill = getMapWidth() * y + x;
					tiles[fill].slotIndex = idx;
				}
			}

			// スプライトを作成
			if(tiles[idx].building == null)
			{
				// A sprite exists only on the pivot tile; the other covered tiles reach it through
				// slotIndex. A sprite already on the pivot is given the new order through
				// rootEntity.b instead of being added again.
				tiles[idx].building = new BuildingSprite(this, idx, order);
				tiles[idx].building.setTown(scene);
				tiles[idx].building.a_(128);
				rootEntity.a((g) tiles[idx].building, order);
			}
			else
			{
				rootEntity.b(tiles[idx].building, order);
			}

			// 座標調整
			tiles[idx].building.g(getTilePosition(idx));

			// Categories 4 and 5 are treated as map tiles that join with their neighbours through
			// frames. Every other category gets its completed flag from the adjacency test
			// instead.
			if(info.categoryName == 4
				|| info.categoryName == 5)
			{
				// マップタイル
				refreshTile(idx, data, info);
			}
			else
			{
				if(bState)
				{
					// 仮スプライト
					tiles[idx].building.bind(data, info, bState, isEnabled());
				}
				else
				{
					// 作成済みのスプライト
					tiles[idx].building.bind(data, info, bState, isEnabled());
				}

				updatePlaceable(idx, info, data);
			}

			// 描画深度を設定
			final int cutSize = info.price;
			// The depth is taken from the footprint's top row, the same row getDrawOrder uses.
			tiles[idx].building.d(getDepthOffset((row - (cutSize - 1)) * getMapWidth() + col));

			return true;
		}

		return false;
	}

	/**
	 * 割り当て対象が隣接しているかどうかをチェックする
	 */
	public boolean isNearBuilding(int idx, BuildingInfo info, boolean place)
	{
		// Scans the four one-tile-wide strips that touch the footprint: row+1, row-price, col+1
		// and col-price, each price tiles long. Any type-4 tile in them gives true. When place is
		// true, type-4 tiles whose locked is false are passed over. Strips off the map are
		// skipped, and an out-of-range idx logs an error and returns false.
		if( idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			int col = idx % getMapWidth();
			int row = idx / getMapWidth();

			int xSize = info.price;
			int ySize = info.price;

			// 上を調べる
			if(row + 1 < getMapHeight())
			{
				for(int x = col; x > col - xSize; --x)
				{
					int i = (row + 1) * getMapWidth() + x;
					if(tiles[i].getLevel() == 4)
					{
						if(place && !tiles[i].locked)
						{
							continue;
						}
						else
						{
							return true;
						}
					}
				}
			}
			// 下を調べる
			if(row - ySize >= 0)
			{
				for(int x = col; x > col - xSize; --x)
				{
					int i = (row - ySize) * getMapWidth() + x;
					if(tiles[i].getLevel() == 4)
					{
						if(place && !tiles[i].locked)
						{
							continue;
						}
						else
						{
							return true;
						}
					}
				}
			}
			// 右を調べる
			if(col + 1 < getMapWidth())
			{
				for(int y = row; y > row - ySize; --y)
				{
					int i = getMapWidth() * y + (col + 1);
					if(tiles[i].getLevel() == 4)
					{
						if(place && !tiles[i].locked)
						{
							continue;
						}
						else
						{
							return true;
						}
					}
				}
			}
			// 左を調べる
			if(col - xSize >= 0)
			{
				for(int y = row; y > row - ySize; --y)
				{
					int i = getMapWidth() * y + (col - xSize);
					if(tiles[i].getLevel() == 4)
					{
						if(place && !tiles[i].locked)
						{
							continue;
						}
						else
						{
							return true;
						}
					}
				}
			}
		}
		else
		{
			DebugLog.error("Field", "配列の範囲外にアクセス");
		}
		return false;
	}

	/**
	 * 最寄りのタイルインデックス取得. スクリーン空間の座標値から判定
	 * @param point 座標(スクリーン空間)
	 * @param maxDist 最寄りのタイルと判定する距離最大値
	 * @param requireUnlocked 解放されているエリアのみを対象にする場合はtrue
	 * @param requireOccupied 建物が建てられているマスのみを対象にする場合はtrue
	 * @param skipMapTiles 種別2,4,5の建物があるマスを除外する場合はtrue
	 * @return 直近のタイルインデックス.(maxDistを超えたタイルの場合、-1)
	 */
	public int findTileNearScreen(c point, float maxDist, boolean requireUnlocked, boolean requireOccupied, boolean skipMapTiles)
	{
		// Converts with screenToWorld first; the filters and the squared-distance limit are those
		// of findTileNear.
		return findTileNear(screenToWorld(point), maxDist, requireUnlocked, requireOccupied, skipMapTiles);
	}

	public c getTilePosition(int index)
	{
		return indexToPoint(index);
	}

	/**
	 * 位置取得
	 */
	public c getTilePositionAt(int xIndex, int yIndex)
	{
		if ((xIndex >= 0 && xIndex < getMapWidth()) || (yIndex >= 0 && yIndex < getMapHeight()))
			return getTilePosition(getMapWidth() * yIndex + xIndex);

		return gridToPoint(xIndex, yIndex);
	}

	/**
	 * スクリーン座標(押下位置)を、地図座標(カメラ変形後)に変換
	 */
	public c screenToWorld(c point)
	{
		// Subtracts the camera.mp() components, then divides by camera.mk(); the order matters.
		// Example: (100,50) with (20,10) and 2 gives (40,20).
		c pt = c.c(point.a, point.b);

		pt.a -= camera.mp().a;
		pt.b -= camera.mp().b;
		pt.a /= camera.mk();
		pt.b /= camera.mk();

		return pt;
	}

	/**
	 * ベース破棄
	 */
	protected void releaseBase()
	{
		// カメラ破棄
		if (this.camera != null)
		{
			// Each object's own cleanup call is made before its field is nulled. The null checks
			// let this run again after a previous release.
			this.camera.c();
			this.camera = null;
		}

		// スプライトシート破棄
		if (spriteSheet != null) {
			spriteSheet.c();
			spriteSheet = null;
		}

		rootEntity = null;

		// アンロック範囲
		if(this.areaSprites != null)
		{
			for (int i=0; i<areaSprites.length; ++i) {
				if (areaSprites[i] != null) {
					areaSprites[i].b();
					areaSprites[i] = null;
				}
			}
			this.areaSprites = null;
		}

		// ステータススプライト破棄
		if(this.statusSprites != null)
		{
			for (int i=0; i<this.statusSprites.length; ++i) {
				if (this.statusSprites[i] != null) {
					this.statusSprites[i].b();
					this.statusSprites[i] = null;
				}
			}
			this.statusSprites = null;
		}
	}

	/**
	 * 全ての建物を更新
	 * @param time 経過時間
	 */
	public void setBuildingsSelected(float time)
	{
		// Only pivot tiles hold sprites, so every building is updated with time exactly once.
		final int cols = getCellCols();
		final int rows = getCellRows();
		final int count = cols * rows;

		for(int i = 0; i < count; ++i)
		{
			if(tiles[i].building != null)
			{
				tiles[i].building.a(time);
			}
		}
	}

	/**
	 * 土地差し替え
	 * @param itemId 管理ID
	 */
	public void updateBuilding(int itemId, boolean pause)
	{
		// Unknown ids return quietly. Unlike the placement paths, this uses the three-argument
		// bind, then recomputes completed even when no sprite is present.
		BuildingInstance data = GameData.findItemById(itemId);
		if(data == null)
		{
			return;
		}

		BuildingInfo info = GameTables.findBuilding(data.typeId);

		int idx = data.y * getMapWidth() + data.x;

		if(tiles[idx].building != null)
		{
			tiles[idx].building.bind(data, info, pause);
		}

		// 隣接状態を更新
		updatePlaceable(idx, info, data);
	}

	public void addBuildBuildingData(BuildingInstance data)
	{
		buildBuildingDataList.add(data);
	}

	/**
	 * 建物スプライトの一時停止フラグを設定
	 * @param time フラグ
	 */
	public void setBuildingsSelectedFlag(boolean time)
	{
		// Sprites on tiles of type 3, 4, 5, 6 or 8 never get setPaused here; only their colour is
		// set. Sprites on tiles of type -1 are paused only where the tile is visible.
		final int cols = getMapWidth();
		final int rows = getMapHeight();
		final int count = cols * rows;

		for(int i = 0; i < count; ++i)
		{
			if(tiles[i].building != null)
			{
				BuildingSprite building = tiles[i].building;

				// タイル種別を取得
				int neighbor = tiles[i].getLevel();

				if(neighbor != -1)
				{
					if(neighbor != 4 &&
						neighbor != 3 &&
						neighbor != 6 &&
						neighbor != 8 &&
						neighbor != 5)
					{
						building.setPaused(time);
					}
					else
					{
						building.c(a.a.j.h.a);
					}
				}
				else
				{
					if(tiles[i].visible)
					{
						building.setPaused(time);
					}
				}
			}
		}
	}

	/**
	 * タイル空き地判定
	 * @param idx インデックス
	 * @return true 空地
	 */
	public boolean canPlaceAt(int idx, BuildingInfo info)
	{
		// Same as isAreaFree with the occupancy check on, so a tile covered by any footprint
		// blocks placement.
		return isAreaFree(idx, info, true);
	}

	/**
	 * 空き地かどうかのチェック
	 */
	public boolean isAreaFree(int idx, BuildingInfo info, boolean bCheckOccupied)
	{
		// Because the pivot is the corner with the largest x and y, and idx is already checked to
		// be on the map, only negative rows and columns can fall off the grid. Every covered tile
		// must also be visible. Example: price 3 at column 1 reaches x=-1 and fails.
		if( idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			int col = idx % getMapWidth();
			int row = idx / getMapWidth();
			int minX = col - info.price;
			int minY = row - info.price;

			for(int y = row; y > minY; --y)
			{
				if(y < 0)
				{
					return false;
				}
				else
				{
					for(int x = col; x > minX; --x)
					{
						if(x < 0 || !tiles[getMapWidth() * y + x].visible)
						{
							return false;
						}
						else if(bCheckOccupied)
						{
							if(!tiles[getMapWidth() * y + x].isEmpty())
							{
								return false;
							}
						}
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * 描画深度取得
	 * @param idx 対象インデックス
	 * @return 描画深度
	 */
	public float getDepthOffset(int idx)
	{
		float ret;

		if( idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			// A tile's y is -(x+y)*tileHeight, so the result is (x+y)*tileHeight*0.2 and grows
			// toward the bottom of the diamond. Example: tileHeight 16 at x=3, y=2 gives 16.
			// Out-of-range indices log an error and give 0.
			ret = -(getTilePosition(idx).b) *
				0.2f;
		}
		else
		{
			DebugLog.error("Field", "配列の範囲外にアクセス");
			ret = 0.0f;
		}
		return ret;
	}

	/**
	 * グリッド座標のインデックスを取得
	 * @param xIndex x座標
	 * @param yIndex y座標
	 * @return インデックス
	 */
	public int gridToIndex(int xIndex, int yIndex)
	{
		// No bounds check is made, so x and y must already be on the grid.
		return getMapWidth() * yIndex + xIndex;
	}

	/**
	 * スクリーン座標からマップデータのインデックスを取得
	 */
	public int getTileIndex(c position)
	{
		return findNearestTile(screenToWorld(position));
	}

	/**
	 * 取得エフェクト破棄
	 */
	protected void releaseEffects()
	{
		if (obtainEffects != null)
		{
			for (int i=0; i<obtainEffects.length; ++i)
			{
				if (obtainEffects[i] != null)
				{
					obtainEffects[i].c();
					obtainEffects[i] = null;
				}
			}
			obtainEffects = null;
		}
	}

	public void addGroundTiles(int idx, BuildingInfo info)
	{
		// col and row hold the pivot's projected world coordinates truncated to int, not grid
		// indices.
		int col = (int)getTilePosition(idx).a;
		int row = (int)getTilePosition(idx).b;
		int order = getLayerDepth(idx);

		// マスの塗りつぶし

		SpriteNode pGroundTile = new SpriteNode();

		pGroundTile.setTag(idx);
		pGroundTile.d(col, row);

		for(int y = 0; y < info.price; ++y)
		{
			for(int x = 0; x < info.price; ++x)
			{
				SpriteNode pTile = new SpriteNode();

				// One child is made per footprint cell, price*price in all. Each is offset by
				// ((y-x)*tileWidth, (x+y)*tileHeight) from the group origin.
				float fX = x * (-getTileWidth()) + y * getTileWidth();
				float fY = (x * getTileHeight() + y * getTileHeight());

				pTile.d((int)fX, (int)fY);

				Context context = getContext();
				ReferencedTexture tex = TextureLoader.getTexture(context, "map/map_tile01x01.png", TextureLoader.argb4444Options);
				pTile.a(tex);
				pTile.c(Colors.colorOrange);
				pTile.a_(128);
				pTile.e_(true);

				pGroundTile.c(pTile);
			}
		}

		pGroundTile.e_(true);
		// The group is also kept in tutorialTargets so clearTutorialTargets can pass it back to
		// rootEntity later.
		rootEntity.a((g) pGroundTile, order);

		// チュートリアル用ターゲットに登録
		tutorialTargets.add(pGroundTile);

	}

	/**
	 * タイル状態更新. マップデータが更新された時に呼ばれる.
	 * @param i インデックス
	 */
	protected void onTileUpdated(int i, boolean hasBuilding)
	{
	}

	/**
	 * 指定座標の建物スプライトを取得
	 * @param xIndex x座標
	 * @param yIndex y座標
	 * @return ビルディングスプライト
	 */
	public BuildingSprite getBuildingAt(int xIndex, int yIndex)
	{
		// Only a pivot tile yields a sprite; the other covered tiles give null.
		return getBuildingSprite(getMapWidth() * yIndex + xIndex);
	}

	/**
	 * フック
	 */
	protected void clearHook()
	{
	}

	/**
	 * タイル状態更新. マップデータの更新を伴わない状態取得.
	 * @param i インデックス
	 */
	public void updateTileState(int i)
	{
		// Only visible tiles that hold a sprite are handled. If the tile is uncovered, its sprite
		// is unpaused and e_(false) is applied. Otherwise the colour depends on the pivot tile's
		// type, and non-map types turn Colors.colorRed when paused.
		if (tiles[i].visible)
		{
			if (tiles[i].building != null)
			{
				if (tiles[i].slotIndex == -1)
				{
					tiles[i].building.setPaused(false);
					tiles[i].building.c(a.a.j.h.a);
					tiles[i].building.e_(false);
				}
				else
				{
					int neighbor = tiles[tiles[i].slotIndex].getLevel();

					if (neighbor != 4 &&
						neighbor != 3 &&
						neighbor != 6 &&
						neighbor != 8 &&
						neighbor != 5)
					{
						if (!tiles[tiles[i].slotIndex].building.isPaused())
						{
							tiles[tiles[i].slotIndex].building.c(a.a.j.h.a);
						}
						else
						{
							tiles[tiles[i].slotIndex].building.c(Colors.colorRed);
						}
					}
					else
					{
						tiles[tiles[i].slotIndex].building.c(a.a.j.h.a);
					}
				}
			}
		}
	}

	public int getTileTypeAt(int xIndex, int yIndex)
	{
		// Returns -1 for indices off the map; only the combined index is range-checked.
		int idx = getMapWidth() * yIndex + xIndex;
		if( idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			return tiles[idx].getLevel();
		}
		else
		{
			return -1;
		}
	}

	/**
	 * 指定インデックスのオブジェクトを取得
	 */
	public BuildingSprite getBuildingSprite(int idx)
	{
		BuildingSprite b = null;

		// Any valid index without a pivot sprite also gives null, without logging.
		if(idx >= 0 && idx < (getCellCols() * getCellRows()))
		{
			b = tiles[idx].building;
		}
		else
		{
			DebugLog.error("Field", "配列の範囲外にアクセス");
		}
		return b;
	}

	/**
	 * タイル情報破棄
	 */
	protected void releaseTiles()
	{
		// Tiles and the session entries each get their own cleanup call before their references
		// are dropped. The lists are cleared and nulled, so no method that uses them may run after
		// release.
		if (this.tiles != null)
		{
			for (int i=0; i<this.tiles.length; ++i) {
				if (this.tiles[i] != null) {
					this.tiles[i].release();
					this.tiles[i] = null;
				}
			}
			this.tiles = null;
		}

		// 配置を変更した建物
		if(this.layoutChangeBuildings != null)
		{
			for (Object o : this.layoutChangeBuildings) {
				SessionState entry = (SessionState) o;
				if (entry != null) {
					entry.clearRefs();
				}
			}

			this.layoutChangeBuildings.clear();
			this.layoutChangeBuildings = null;
		}

		if (this.buildBuildingDataList != null)
		{
			this.buildBuildingDataList.clear();
			this.buildBuildingDataList = null;
		}

		if (this.tutorialTargets != null)
		{
			tutorialTargets.clear();
			tutorialTargets = null;
		}
	}

	/** 横幅取得(マップ配列) */
	public int getMapWidth() {
		return mapWidth;
	}

	/**
	 * 高さ取得(マップ配列)
	 */
	public int getMapHeight() {
		return mapHeight;
	}

	/**
	 * セル数(横)
	 * @return セル数(横)
	 */
	public int getCellCols()
	{
		return cellCols;
	}

	/**
	 * セル数(縦)
	 * @return セル数(縦)
	 */
	public int getCellRows()
	{
		return cellRows;
	}

	/** セル横幅 */
	public float getTileWidth() {
		return tileWidth;
	}

	/** セル高さ */
	public float getTileHeight() {
		return tileHeight;
	}

	/**
	 * カメラ取得
	 * @return カメラ
	 */
	public g getCamera() {
		return camera;
	}

	/**
	 * スプライトシート取得
	 * @return スプライトシート
	 */
	public k getSpriteSheet() {
		return spriteSheet;
	}

	/**
	 * 指定位置の重ね順を取得
	 */
	public int getLayerDepth(int idx)
	{
		// Adds x to the triangular number (x+y)(x+y+1)/2, numbering tiles diagonal by diagonal so
		// that each tile gets a distinct value. Example: x=2, y=1 gives 6 + 2 = 8; x=0, y=3 gives
		// 6; x=3, y=0 gives 9.
		int x = idx % getCellCols();
		int y = idx / getCellCols();

		int result = 0;
		for(int i = 1; i <= (x + y); ++i)
		{
			result += i;
		}

		result += x;

		return result;
	}

	/**
	 * 指定マスの４近傍タイプフラグ取得
	 * @param idx インデックス
	 * @param tileType タイルタイプ
	 * @return 近傍フラグ
	 */
	public int getNeighborMaskAt(int idx, int tileType)
	{
		// Splits the index into x and y on a 48-wide grid, then delegates to getNeighborMask.
		return getNeighborMask(idx % getMapWidth(), idx / getMapWidth(), tileType);
	}

	/**
	 * 全ての建物の不透明度を設定
	 * @param idx 不透明度
	 */
	public void resetBuildingState(int idx)
	{
		// The argument is passed to setBuildingStates as the value applied to every building.
		setBuildingStates(idx, false);
	}

	/**
	 * 隣接する建物スプライトの表示更新
	 */
	protected void updateNeighborTiles(int idx, int neighbor)
	{
		// Uses the bit layout of getNeighborMask. For each set bit, that neighbour's mask is
		// recomputed against its own type and written as its frame; a mask of 0 changes nothing.
		if((neighbor & 1) == 1)
		{
			int x = idx % getMapWidth();
			int y = idx / getMapWidth();
			int i = getMapWidth() * y + (x - 1);

			int mask = getNeighborMask(x - 1, y, tiles[i].getLevel());
			tiles[i].building.setFrame(mask);
		}

		if((neighbor & 2) == 2)
		{
			int x = idx % getMapWidth();
			int y = idx / getMapWidth();
			int i = (y - 1) * getMapWidth() + x;

			int mask = getNeighborMask(x, y - 1, tiles[i].getLevel());
			tiles[i].building.setFrame(mask);
		}

		if((neighbor & 8) == 8)
		{
			int x = idx % getMapWidth();
			int y = idx / getMapWidth();
			int i = (y + 1) * getMapWidth() + x;

			int mask = getNeighborMask(x, y + 1, tiles[i].getLevel());
			tiles[i].building.setFrame(mask);
		}

		if((neighbor & 4) == 4)
		{
			int x = idx % getMapWidth();
			int y = idx / getMapWidth();
			int i = getMapWidth() * y + (x + 1);

			int mask = getNeighborMask(x + 1, y, tiles[i].getLevel());
			tiles[i].building.setFrame(mask);
		}
	}

	/**
	 * 指定インデックスの建物スプライトを更新
	 * @param index インデックス
	 */
	public void updateBuildingAt(int index)
	{
		// Does nothing unless idx is a pivot tile with a sprite.
		BuildingSprite b = getBuildingSprite(index);
		if(b != null)
		{
			b.handleClick();
		}
	}

	/**
	 * 指定インデックスの建物の基準インデックスを取得
	 * @param idx インデックス
	 * @return 基準インデックス
	 */
	public int getBuildingIdAt(int idx)
	{
		// Returns the pivot index of the covering footprint, or -1 for an uncovered tile or an
		// index off the map.
		if( idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			return tiles[idx].slotIndex;
		}
		else
		{
			DebugLog.error("Field", "配列の範囲外にアクセス");
			return -1;
		}
	}

	public BuildingInfo getBuildingInfoAt(int i)
	{
		// Non-null only for a pivot tile, since only pivot tiles hold sprites.
		BuildingInfo buildingInfo = null;

		if(i >= 0 && i < (getMapHeight() * getMapWidth()))
		{
			if(tiles[i].building != null)
			{
				buildingInfo = tiles[i].building.getBuilding();
			}
		}
		return buildingInfo;
	}

	/**
	 * 指定インデックスの建物データを取得
	 * @param idx インデックス
	 * @return 建物データ
	 */
	public BuildingInstance getBuildingDataAt(int idx)
	{
		BuildingInstance buildingData = null;
		if(idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			if(tiles[idx].building != null)
			{
				buildingData = tiles[idx].building.getPlayerBuilding();
			}
		}
		return buildingData;
	}

	public void placeBuildingFromData(int itemId)
	{
		// Same steps as placeBuilding(info, false), but looked up by item id; unknown ids return
		// quietly.
		BuildingInstance info = GameData.findItemById(itemId);
		if(info == null)
		{
			return;
		}

		BuildingInfo buildingInfo = GameTables.findBuilding(info.typeId);

		int pivotIndex = info.y * getMapWidth() + info.x;

		removeBuilding(pivotIndex);
		tryPlaceBuilding(pivotIndex, info, buildingInfo, false);
	}

	/**
	 * 空き地かどうかの判定
	 * @param idx インデックス
	 * @return 空き地判定
	 */
	public boolean isTileFree(int idx)
	{
		// An index off the map logs an error and counts as not free.
		boolean ret = false;
		if(idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			final SlotHandle tile = tiles[idx];

			if(tile.isEmpty())
			{
				ret = true;
			}
		}
		else
		{
			DebugLog.error("Field", "配列の範囲外にアクセス");
		}
		return ret;
	}

	/**
	 * 建物除去
	 * @param idx インデックス
	 */
	public boolean removeBuilding(int idx)
	{
		// Any covered tile may be passed; the pivot is found through slotIndex, and the size comes
		// from the pivot sprite's price. Returns false for an uncovered tile or an index off the
		// map.
		boolean ret = true;
		if(idx >= 0 && idx < (getMapHeight() * getMapWidth()))
		{
			if(tiles[idx].isEmpty())
			{
				ret = false;
			}
			else
			{
				// 中心を求める
				int col = tiles[idx].slotIndex % getMapWidth();
				int row = tiles[idx].slotIndex / getMapWidth();

				// 建物情報を使ってサイズを調べる
				int xSize = tiles[tiles[idx].slotIndex].building.getBuilding().price;
				int ySize = tiles[tiles[idx].slotIndex].building.getBuilding().price;

				// 配置されている建物を一時的に退避
				BuildingSprite building = tiles[tiles[idx].slotIndex].building;
				// Kept before the loop below, because that loop sets building to null on every
				// covered tile, including the pivot.
				int pivotIndex = tiles[idx].slotIndex;
				int level = 0;

				// 削除した時に背景タイルを更新
				// 対象範囲は、建物サイズ分の隣接タイル
				{
					// For map tiles the mask is taken before clearing, using the type of the tile
					// passed in, so the matching neighbours can be refreshed afterwards. For other
					// categories level stays 0 and no neighbour is touched.
					boolean mapTile = (tiles[tiles[idx].slotIndex].getLevel() == 4 || tiles[tiles[idx].slotIndex].getLevel() == 5);

					if(mapTile)
					{
						level = getNeighborMaskAt(tiles[idx].slotIndex, tiles[idx].getLevel());
						onTileUpdated(idx, false);
					}
				}

				// 埋まっていたタイルの情報をクリアする
				for(int y = row; y > row - ySize; --y)
				{
					for(int x = col; x > col - xSize; --x)
					{
						tiles[getMapWidth() * y + x].slotIndex = -1;
						if(tiles[getMapWidth() * y + x].building != null)
						{
							tiles[getMapWidth() * y + x].building.e_(false);
						}
						tiles[getMapWidth() * y + x].building = null;
					}
				}

				// 除去後の状態で隣接タイルを更新
				updateNeighborTiles(pivotIndex, level);

				// 建物ステータスをキャンセル
				building.clearStatusSprite();

				rootEntity.a(building, true);
			}
		}
		else
		{
			DebugLog.error("Field", "配列の範囲外にアクセス");
			ret = false;
		}
		return ret;
	}

	public BuildingStatusSprite[] getStatusSprites()
	{
		return statusSprites;
	}

	public boolean confirmReserveBuilding(int i)
	{
		// Uses the newest session entry, the one reserveMoveBuilding or recoverReserveMoveBuilding
		// appended. On success its destination is stored in countC; an empty list gives false.
		boolean bSet;

		if(layoutChangeBuildings.size() == 0)
		{
			bSet = false;
		}
		else
		{
			DebugLog.debug("Field", "reserveSetBuilding()");
			// 退避した作成建物情報を元にフィールドに配置する
			SessionState tSetBuildingData = (SessionState)layoutChangeBuildings.get(layoutChangeBuildings.size() - 1);

			bSet = tryPlaceBuilding(i, tSetBuildingData.primaryItem, tSetBuildingData.savedSession, false);

			if(bSet)
			{
				getBuildingSprite(i).a_(128);

				// 配置先のインデックスを記録する
				((SessionState)layoutChangeBuildings.get(layoutChangeBuildings.size() - 1)).countC = i;
			}
		}

		return bSet;
	}

	public TrailGroup[] getObtainEffects()
	{
		return obtainEffects;
	}

	/**
	 * すべてのタイル情報を更新
	 */
	public void updateAllTiles()
	{
		// Runs updateTileState on all 2304 tiles.
		final int cols = getMapWidth();
		final int rows = getMapHeight();
		final int count = cols * rows;

		for(int i = 0; i < count; ++i)
		{
			// 状態更新
			updateTileState(i);
		}
	}

	/** 建物の移動をセッション内で予約 */
	public void reserveMoveBuilding(int reserveIndex)
	{
		// The building at reserveIndex must be a pivot tile with a sprite and data, or the lookups
		// below fail. countA 1 marks a move, countB holds the origin, and countC holds the
		// destination, which starts at 0.
		DebugLog.debug("Field", "reserveMoveBuilding: " + reserveIndex);

		SessionState moveBuildingData = new SessionState();

		// 配置を変えた時の処理
		moveBuildingData.countA = 1;
		moveBuildingData.countB = reserveIndex;
		moveBuildingData.countC = 0;
		{
			BuildingInfo buildingInfo = getBuildingInfoAt(reserveIndex);
			// The snapshots are new objects built from current field values, while secondaryItem
			// keeps the live instance.
			moveBuildingData.savedSession = new BuildingInfo(
				buildingInfo.characterId,
				buildingInfo.name,
				buildingInfo.descriptionKey,
				buildingInfo.sizeName,
				buildingInfo.price,
				buildingInfo.categoryName,
				buildingInfo.price,
				buildingInfo.sizeKind,
				buildingInfo.epochName,
				buildingInfo.attrName,
				buildingInfo.hitPoints,
				buildingInfo.attack,
				buildingInfo.defense,
				buildingInfo.speed,
				buildingInfo.unlockName,
				buildingInfo.unlockCost,
				buildingInfo.hidden,
				buildingInfo.special,
				buildingInfo.animKey,
				buildingInfo.locked);
		}

		{
			BuildingInstance data = getBuildingDataAt(reserveIndex);
			moveBuildingData.primaryItem = new BuildingInstance(
				data.id,
				data.x,
				data.y,
				data.typeId,
				data.buildingLevel,
				data.profitAmp,
				data.constructEndTime,
				data.upgradeEndTime,
				data.collectOccurTime,
				data.cleaningOccurTime,
				data.cropId,
				data.harvestOccurTime,
				data.itemId);
		}

		{
			moveBuildingData.secondaryItem = getBuildingDataAt(reserveIndex);
		}

		// If this building was already moved to reserveIndex in this session, its earlier entry is
		// merged in. The merge keeps the first origin and snapshots, so each building has at most
		// one entry.
		for(int i = 0; i < layoutChangeBuildings.size(); ++i)
		{
			if(((SessionState)layoutChangeBuildings.get(i)).countC == reserveIndex)
			{
				moveBuildingData.countB = ((SessionState)layoutChangeBuildings.get(i)).countB;
				moveBuildingData.countC = 0;
				moveBuildingData.savedSession = ((SessionState)layoutChangeBuildings.get(i)).savedSession;
				moveBuildingData.primaryItem = ((SessionState)layoutChangeBuildings.get(i)).primaryItem;
				moveBuildingData.secondaryItem = ((SessionState)layoutChangeBuildings.get(i)).secondaryItem;

				// 元あったエントリーを削除
				layoutChangeBuildings.remove(i);
				break;
			}
		}

		// 追加
		layoutChangeBuildings.add(moveBuildingData);

		// The entry is appended last so confirmReserveBuilding and restoreLastMove act on it. The
		// building then leaves the field until it is placed again.
		removeBuilding(reserveIndex);
	}

	/** フック */
	public void clearHookLate()
	{
	}

	/** 建物が移動され、その移動をキャンセルした時（無かったことにする）に呼ばれる */
	public void recoverReserveMoveBuilding(int itemId)
	{
		// 管理番号から、建物情報を取得
		BuildingInstance bi = GameData.findItemById(itemId);
		// The item id must exist. The entry is keyed on the item's current x and y and merged with
		// any earlier entry in the same way as in reserveMoveBuilding.
		BuildingInfo bit = GameTables.findBuilding(bi.typeId);

		// 移動先情報を取得
		int moveIdx = bi.y * cellCols + bi.x;

		SessionState moveBuildingData = new SessionState();

		moveBuildingData.countA = 1;
		moveBuildingData.countB = moveIdx;
		moveBuildingData.countC = 0;

		// オブジェクトを生成作成して退避させる
		moveBuildingData.savedSession = new BuildingInfo(
			bit.characterId,
			bit.name,
			bit.descriptionKey,
			bit.sizeName,
			bit.price,
			bit.categoryName,
			bit.price,
			bit.sizeKind,
			bit.epochName,
			bit.attrName,
			bit.hitPoints,
			bit.attack,
			bit.defense,
			bit.speed,
			bit.unlockName,
			bit.unlockCost,
			bit.hidden,
			bit.special,
			bit.animKey,
			bit.locked);
		moveBuildingData.primaryItem = new BuildingInstance(
			bi.id,
			bi.x,
			bi.y,
			bi.typeId,
			bi.buildingLevel,
			bi.profitAmp,
			bi.constructEndTime,
			bi.upgradeEndTime,
			bi.collectOccurTime,
			bi.cleaningOccurTime,
			bi.cropId,
			bi.harvestOccurTime,
			bi.itemId);

		{
			moveBuildingData.secondaryItem = getBuildingDataAt(moveIdx);
		}

		for(int i = 0; i < layoutChangeBuildings.size(); ++i)
		{
			if(((SessionState)layoutChangeBuildings.get(i)).countC == moveIdx)
			{
				moveBuildingData.countB = ((SessionState)layoutChangeBuildings.get(i)).countB;
				moveBuildingData.countC = 0;
				moveBuildingData.savedSession = ((SessionState)layoutChangeBuildings.get(i)).savedSession;
				moveBuildingData.primaryItem = ((SessionState)layoutChangeBuildings.get(i)).primaryItem;
				moveBuildingData.secondaryItem = ((SessionState)layoutChangeBuildings.get(i)).secondaryItem;

				layoutChangeBuildings.remove(i);
				break;
			}
		}

		// 追加
		layoutChangeBuildings.add(moveBuildingData);

		removeBuilding(moveIdx);
		DebugLog.debug("Field", "recoveryReserveMoveBuilding() idx = " + moveIdx);
	}

	/**
	 * 建物を再構築
	 */
	public void rebuildBuildings()
	{
		// Works in three passes over GameData.getItemList(): gather or create a sprite for each
		// item, refill every footprint and attach the sprites, then set frames and adjacency.
		List<BuildingInstance> datas = GameData.getItemList();

		// 一旦配置する
		List<BuildingSprite> tempList = new LinkedList<>();

		int count = datas.size();
		for(int i = 0; i < count; ++i)
		{
			BuildingInstance data = datas.get(i);

			// 中心を求める
			int midPoint = gridToIndex(data.x, data.y);

			// 管理情報を取得
			BuildingSprite ccbs = tiles[midPoint].building;

			BuildingInfo bit;

			if(ccbs != null)
			{
				bit = ccbs.getBuilding();
			}
			else
			{
				bit = null;
			}

			if(bit == null)
			{
				bit = GameTables.findBuilding(data.typeId);
			}

			// スプライトが参照できなかった場合は新規にアタッチ
			if(ccbs == null)
			{
				// 深度計算(Nodeとして利用)
				int layerDepth = getDrawOrder(midPoint, bit);

				ccbs = new BuildingSprite(this, midPoint, layerDepth);
			}
			else
			{
				// An existing sprite is passed to rootEntity with false, and its tile reference is
				// cleared so that only the reference in tempList remains.
				rootEntity.a(ccbs, false);
				tiles[midPoint].building = null;
			}

			ccbs.setTown(scene);	// シーン登録
			ccbs.g(getTilePosition(midPoint));
			ccbs.d(getBuildingYOffset(data.x, data.y, bit));
			ccbs.a_(128);
			ccbs.bind(data, bit, false, isEnabled());

			tempList.add(ccbs);
		}

		// The tiles are released only after every sprite has been collected, because the first
		// loop reads tiles[midPoint].building.
		rootEntity.a(true);

		// 全てのタイルを破棄する
		{
			for(int i = 0; i < tiles.length; ++i)
			{
				tiles[i].release();
			}
		}

		// 待避させた後、ルートノードに積む
		{
			for(Object o : tempList)
			{
				BuildingSprite building = (BuildingSprite)o;

				BuildingInstance data = building.getPlayerBuilding();

				BuildingInfo bit;
				if(building.getBuilding() != null)
				{
					bit = building.getBuilding();
				}
				else
				{
					bit = GameTables.findBuilding(data.typeId);
				}

				// 中心インデックス
				int midPoint = gridToIndex(data.x, data.y);

				// マップ情報を直接変更する
				int xIdx = midPoint % getMapWidth();
				int yIdx = midPoint / getMapWidth();

				// 深度計算(Nodeとして利用)
				int layerDepth = getDrawOrder(midPoint, bit);

				// サイズを取得
				int xSize = bit.price;
				// The footprint is refilled from the pivot toward smaller x and y, matching
				// tryPlaceBuilding. Unlike that method, no free-space check is made.
				int ySize = bit.price;

				// スロットを埋める
				for(int y = yIdx; y > yIdx - ySize; --y)
				{
					for(int x = xIdx; x > xIdx - xSize; --x)
					{
						tiles[getMapWidth() * y + x].slotIndex = midPoint;
					}
				}

				tiles[midPoint].building = building;
				rootEntity.a((g) building, layerDepth);
			}
		}

		// 隣接状態と近傍情報を更新
		for(int i = 0; i < tempList.size(); ++i)
		{
			// Frames and completed flags are computed only after every footprint is in place,
			// because both read other buildings' tiles.
			BuildingSprite building = tempList.get(i);

			BuildingInstance data = building.getPlayerBuilding();

			// 旧管理情報の取得
			BuildingInfo bit;
			if(building.getBuilding() != null)
			{
				bit = building.getBuilding();
			}
			else
			{
				bit = GameTables.findBuilding(data.typeId);
			}

			// 中心インデックス
			int midPoint = gridToIndex(data.x, data.y);

			// マップ情報であるかの判断
			if(bit.categoryName == 4 ||
				bit.categoryName == 5)
			{
				// マップタイルは近傍情報を設定
				building.setFrame(getNeighborMaskAt(midPoint, bit.categoryName));

				continue;
			}

			updatePlaceable(midPoint, bit, data);
		}
	}

	/** 建物をタップした時のチェック */
	public boolean toggleBuildingSelection(int index)
	{
		// Matches on BuildingInstance id. A building already in the list is removed and
		// unhighlighted, giving false; otherwise it is added and highlighted, giving true. index
		// must be a pivot tile holding building data.
		boolean bRet = false;

		// 現在選択している建物は削除するだけ
		final int sz = getBuildBuildingDataList().size();

		boolean bAdd = true;

		for(int i = 0; i < sz; ++i)
		{
			if(((BuildingInstance)getBuildBuildingDataList().get(i)).id == getBuildingDataAt(index).id)
			{
				bAdd = false;

				getBuildBuildingDataList().remove(i);
				getBuildingSprite(index).setHighlighted(false, true);

				break;
			}
		}

		// データに含まれていなかったら追加して、選択状態を表示する
		if(bAdd == true)
		{
			bRet = true;

			getBuildingSprite(index).setHighlighted(true, true);

			addBuildBuildingData(getBuildingDataAt(index));
		}

		return bRet;
	}

	public void setSiteId(int SiteId) {
		this.siteId = SiteId;
	}

	public BuildingInstance[] getBuildingDataArray() {
		// Copies the selection list into a new array in list order; an empty list gives an empty
		// array.
		int sz = buildBuildingDataList.size();
		BuildingInstance[] array = new BuildingInstance[sz];

		for(int i = 0; i < sz; ++i)
		{
			BuildingInstance ci = (BuildingInstance)buildBuildingDataList.get(i);

			// 配列に登録
			array[i] = ci;
		}

		return array;
	}

	protected d getAreaRect(int index)
	{
		// Returns a 288×144 rectangle; the area's sprPos entry indexes both position tables.
		final int yPos[] = { 288, 432, 576, 720, 864 };
		final int xPos[] = new int[5];
		final int sprPos[] = { 0, 0, 3, 2, 0, 0, 4, 0, 2, 4, 1, 4, 4, 0, 4, 3 };

		return d.a(
			(float)xPos[sprPos[index]],
			yPos[sprPos[index]],
			288.0f,
			144.0f);
	}

	/** 作成したタイルの選択状態のリストをクリアする */
	public void clearBuildingReserves()
	{
		// Unhighlights every pivot sprite, then empties the selection list.
		int cols = getCellCols();
		int rows = getCellRows();

		for(int y = 0; y < (cols * rows); ++y)
		{
			if( getBuildingSprite(y) != null)
			{
				getBuildingSprite(y).setHighlighted(false, false);
			}
		}

		buildBuildingDataList.clear();
	}

	public ArrayList getBuildBuildingDataList() {
		return buildBuildingDataList;
	}

	/** 最後に行った移動をキャンセルする */
	public void restoreLastMove()
	{
		// 移動先を移動元に戻す
		if(layoutChangeBuildings.size() != 0)
		{
			((SessionState)layoutChangeBuildings.get(layoutChangeBuildings.size() - 1)).countC = ((SessionState)layoutChangeBuildings.get(layoutChangeBuildings.size() - 1)).countB;
		}
	}

	/** 設定を反映 */
	public void applyMoveBuildings()
	{
		// 仮配置した建物を削除する
		for(int i = 0; i < layoutChangeBuildings.size(); ++i)
		{
			// First pass: removes every moved building from its temporary spot at countC. Only
			// then does the second pass place buildings, so one moved into another's old spot does
			// not collide with it.
			SessionState tempDl = (SessionState)layoutChangeBuildings.get(i);

			if(tempDl.countA == 1)
			{
				removeBuilding(tempDl.countC);
			}
		}

		// 建物を配置する
		for(int i = 0; i < layoutChangeBuildings.size(); ++i)
		{
			SessionState tempDl = (SessionState)layoutChangeBuildings.get(i);

			BuildingInstance pData = tempDl.primaryItem;

			// Places each building at primaryItem's x and y, with bState true. These hold the
			// destination only if updateMoveTargets ran first; otherwise they are the snapshot's
			// original position.
			int mountIndex = pData.y * getMapWidth();
			BuildingInfo info = tempDl.savedSession;
			tryPlaceBuilding(pData.x + mountIndex, pData, info, true);
		}

		layoutChangeBuildings.clear();
	}

	/** 移動先の座標を建物データに反映する */
	public void updateMoveTargets()
	{
		// Writes each move entry's destination into its primaryItem. Example: countC 100 gives
		// x=4, y=2.
		int sz = layoutChangeBuildings.size();
		DebugLog.debug("Field", "procConfirmDesign size = " + sz);

		for(int i = 0; i < sz; ++i)
		{
			SessionState entry = (SessionState)layoutChangeBuildings.get(i);
			if(entry.countA == 1)
			{
				entry.primaryItem.x = entry.countC % getMapWidth();
				entry.primaryItem.y = entry.countC / getMapWidth();
			}
		}
	}

	public void clearLayoutChanges()
	{
		layoutChangeBuildings.clear();
	}

	public BuildingInstance[] getDesignMoveBuildings()
	{
		// Entries whose destination equals their origin, such as those reset by restoreLastMove,
		// are removed from the list itself. The primaryItems of the rest are then returned in list
		// order.
		DebugLog.debug("Field", "getDesiginMoveBuildingDataArray() size = " + layoutChangeBuildings.size());

		// 移動していないものはリストから削除
		for (Iterator it = layoutChangeBuildings.iterator(); it.hasNext();)
		{
			SessionState ca = (SessionState)it.next();

			if(ca.countB == ca.countC)
			{
				it.remove();
			}
		}

		int sz = layoutChangeBuildings.size();
		DebugLog.debug("Field", "getDesiginMoveBuildingDataArray() resize = " + sz);

		BuildingInstance[] array = new BuildingInstance[sz];

		for(int i = 0; i < sz; ++i)
		{
			// 配列に登録
			array[i] = ((SessionState)layoutChangeBuildings.get(i)).primaryItem;
		}

		return array;
	}
}
