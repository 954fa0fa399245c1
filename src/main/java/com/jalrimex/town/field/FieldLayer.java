/*
 * Runs the town field screen. It builds a node tree under a Field's camera, turns gesture
 * callbacks into deferred flags, and on every a(float) call it runs those flags, a handler chosen
 * by getState(), sprite and effect updates, zoom easing and fling scrolling. Gesture methods only
 * record positions and set pendingPress, pendingRelease or pendingAction. The frame then
 * dispatches these by state and by controller.getPriority(). Entering a state through setState
 * resets actionState to 0, so each handler runs its setup branch once on the next frame and then
 * settles at 10. initLayer must run before any frame, since most methods dereference the fieldMap,
 * buildingChoice and sprite lists it creates, and c() releases them.
 */
package com.jalrimex.town.field;

import android.content.Context;
import android.util.Pair;

import com.jalrimex.town.common.GestureListener;
import com.jalrimex.town.common.GestureListener2;
import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.AreaEntry;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CharacterInfo;
import com.jalrimex.town.data.GachaTicketRange;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Animal;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.StopWatch;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.mainmenu.BaseMenuMediator;
import com.jalrimex.town.state.Field;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.building.BuildingPlacementSprite;
import com.jalrimex.town.building.PriceTagFloatSprite;
import com.jalrimex.town.building.ScrollingSprite;
import com.jalrimex.town.building.SlideTrail;

import com.jalrimex.town.common.Engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FieldLayer extends BaseLayer implements GestureListener, GestureListener2 {

	/**
	 * Sub-step within the current state. setState resets it to 0 and the handlers move it to 10
	 * after setup. In state 11 under priority 2, placeBuildingAtTouch moves it to 20 once a
	 * building has been picked up, and finishPlacement returns it to 10.
	 */
	protected int actionState;

	// ズーム操作制御
	protected float zoom;
	/**
	 * Zoom easing run by updateZoomAnimation: 10 means active and any other value idle.
	 * setZoomLevelAt sets it to 10, and the easing sets it back to 0 once the target is reached.
	 */
	protected int zoomPhase;
	/**
	 * At 0 the next frame only chooses a direction; 10 then grows the camera's mk() value and 20
	 * shrinks it.
	 */
	protected int zoomStep;
	/**
	 * Index into zoomLevels to ease towards. Index 0 selects shrinking and any other index
	 * growing, and index 1 uses half the step size.
	 */
	protected int zoomTarget;
	/**
	 * Four ascending levels set in initSprites to 0.5, 0.75, 1.25 and 2.0 times
	 * ScreenSize.getFitScaleX(). Entries 0 and 3 bound pinch zoom in applyZoomRatio.
	 */
	protected float[] zoomLevels;

	// スクロール操作制御
	protected int scrollMode = 0;
	/**
	 * scrollMode 10 recentres the building choice and 20 follows the tile under the last move
	 * point (see updateFling); 0 stops scrolling. scrollFlags is OR-ed by startFling and cleared
	 * whenever mode 10 runs or scrolling ends.
	 */
	protected int scrollFlags = 0;

	// フリック制御
	protected float flingX;
	/**
	 * Offset from the screen centre, as computed by isChoiceOnScreen or the follow mode, that
	 * updateFling scrolls in steps of one twentieth times the frame speed.
	 */
	protected float flingY;

	// タップ位置
	protected a.a.j.c touchDownPos;
	/**
	 * Set by onLongPress and read by placeBuildingAtTouch. touchDownPos instead comes from
	 * onTouchDown2 and is read by processPendingPress and demolishBuildingAtTouch.
	 */
	protected a.a.j.c touchUpPos;
	/**
	 * touchMovePos and touchLastPos are copied from the two points given to onPinch(Touchable,
	 * ...); processPendingRelease drags and pans with touchMovePos only.
	 */
	protected a.a.j.c touchMovePos;
	protected a.a.j.c touchLastPos;
	/**
	 * Camera mp() snapshot taken at touch down. Panning adds the finger travel to this copy, and
	 * zoom gestures set it to null so panning stops until the next touch down.
	 */
	protected a.a.j.c mapStartPos;
	/**
	 * Set by onRotate and cleared at touch down; while it is true, onLongPress queues no action.
	 */
	protected boolean pinching;

	// マップ位置
	protected float centerX;
	protected float baseY;
	protected float mapWidth;
	protected float mapHeight;

	// 建物
	protected BlendSprite buildingNode = null;
	// キャラクター
	protected BlendSprite peopleNode = null;
	// 領域フレーム
	protected BlendSprite areaNode = null;
	// エフェクト、操作タイル
	protected BlendSprite overlayNode = null;
	// ステータスアイコン
	protected BlendSprite statusNode = null;

	/**
	 * People sprites come from createPeopleSprite and character sprites from
	 * createCharacterSprite. Both lists are created in initSprites, so every per-frame loop needs
	 * initSprites to have run.
	 */
	protected List<SlideTrail> peopleSprites = null;
	protected List<ScrollingSprite> characterSprites = null;
	protected BuildingPlacementSprite buildingChoice;
	protected SpriteNode bgLeft;
	protected SpriteNode bgRight;
	protected OptionMenu fieldText = null;
	protected SpriteNode[] areaFrames = null;
	/**
	 * One flag per area of a 4x4 layout, indexed row * 4 + column. Taps in state 120 set these
	 * flags, and checkAreaSelected and getFirstSelectedAreaMask read them.
	 */
	protected boolean[] areaSelected;

	// フィールドを構成するクラス
	protected Field fieldMap = null;
	protected BaseMenuMediator controller = null;
	protected DamageNumbers collectEffect = null;
	protected PriceTagFloatSprite tapEffect = null;

	// 操作制御用.
	protected Touchable touchNode;
	protected int selectedIndex;
	/**
	 * Holds the state that was active before the latest setState. Entering state 7 uses it so that
	 * selectNearestCell runs only when arriving from another state.
	 */
	protected int previousMode = -1;

	// 操作制御フラグ.
	// プレス入力保留
	protected boolean pendingPress = false;
	// 操作がない状態
	protected boolean idle = false;
	// 動作入力保留
	protected boolean pendingAction = false;
	// 移動入力保留
	protected boolean pendingRelease = false;

	// データ制御フラグ.
	protected boolean buildingsVisible = true;
	/**
	 * True from onScroll until onZoom. While it is true, touch-down and move callbacks queue
	 * nothing.
	 */
	protected boolean dragging = false;
	protected boolean inputEnabled = true;
	protected int lastTapIndex = -1;
	/**
	 * Building count seen on the last state-7 frame. The -1 set by setState forces
	 * resetIfCacheStale to act on the next frame.
	 */
	protected int cachedBuildingCount = -1;
	protected boolean buildingMoved = false;
	protected int pendingCount = 0;
	/**
	 * Starts true, so the first state-3 setup calls redrawBuilding2, after which it stays false.
	 * needsEventRefresh is set by requestEventRefresh and consumed the same way by
	 * refreshEventCharacters.
	 */
	protected boolean needsRedraw = true;
	protected boolean needsEventRefresh = false;
	/**
	 * Raw list of Integer character ids added by addEventCharacter; refreshEventCharacters gives
	 * each of them priority 2500.
	 */
	protected List eventCharacterIds = new ArrayList<>();
	/**
	 * Together with specX and specY, pins the building choice to one tile while a story plays.
	 * Placement elsewhere is refused, and dragging off that tile is blocked.
	 */
	protected boolean specConstructActive = false;
	protected int specX = -1;
	protected int specY = -1;
	/**
	 * When set, state-11 picking accepts only the building whose id equals specBuildingIndex, and
	 * the drop in step 20 is refused.
	 */
	protected boolean specBuildingActive = false;
	protected int specBuildingIndex = 0;

	// メモリ管理.
	protected float gcTimer = 0f;

	/**
	 * Passed in by the public constructor; initBackground uses it to look up the stage, and
	 * through the stage the background textures.
	 */
	protected int townIndex;

	protected FieldLayer(){
		this(a.a.j.i.a(0, 0, 0, 0));
	}

	/** コンストラクタ */
	protected FieldLayer(a.a.j.i bounds) {
		super(bounds);
	}

	/** コンストラクタ */
	public FieldLayer(BaseMenuMediator baseMenuMediator, int param) {
		// The mediator stored here must stay non-null until c(), because initField2, initSprites
		// and updateBuildingButtons all call it.
		this();

		controller = baseMenuMediator;
		townIndex = param;
	}

	/**
	 * Drops every queued gesture and marks the layer idle. idle becomes false again only when
	 * processPendingPress handles a press.
	 */
	public void clearPending(){
		pendingPress = false;
		pendingAction = false;
		pendingRelease = false;
		idle = true;
	}

	public boolean isIdle(){
		return idle;
	}

	/**
	 * With scrollMode at 10, the next updateFling checks whether the building choice is near the
	 * screen centre and scrolls towards it if not.
	 */
	public void resetScroll(){
		scrollFlags = 0x00;
		scrollMode = 10;
	}

	/**
	 * Sets actionState straight to 10, so in state 11 under priority 2 the next long press picks a
	 * building instead of dropping one.
	 */
	public void finishPlacement(){
		actionState = 10;
		buildingChoice.cancelDrag();
	}

	/**
	 * Returns false in two cases: the choice passes ms() but fieldMap.canPlaceAt rejects its tile
	 * and building, or a story is playing with a spec tile set and the choice's tile differs from
	 * it. The tile comes from getObjectId() as x = id % width and y = id / width. For example,
	 * width 48 and id 100 give x 4, y 2.
	 */
	public boolean canPlaceAtTouch(){
		boolean result = false;
		// 指定箇所に設置が難しい場合.
		if(buildingChoice.ms()){
			if(!fieldMap.canPlaceAt(buildingChoice.getObjectId(), buildingChoice.getBuilding())){
				return result;
			}
		}
		if(specConstructActive && StoryManager.getInstance().isPlaying()){
			int x = buildingChoice.getObjectId() % fieldMap.getMapWidth();
			int y = buildingChoice.getObjectId() / fieldMap.getMapWidth();
			// 指定箇所ではない場合.
			if((x != specX) || (y != specY)){
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Runs the same two checks as canPlaceAtTouch and gives the same result for the same state.
	 */
	public boolean canSelectAtTouch(){
		boolean result = false;
		// 指定箇所に設置が難しい場合.
		if(buildingChoice.ms()){
			if(!fieldMap.canPlaceAt(buildingChoice.getObjectId(), buildingChoice.getBuilding())){
				return result;
			}
		}
		if(specConstructActive && StoryManager.getInstance().isPlaying()){
			int x = buildingChoice.getObjectId() % fieldMap.getMapWidth();
			int y = buildingChoice.getObjectId() / fieldMap.getMapWidth();
			// 指定箇所ではない場合.
			if((x != specX) || (y != specY)){
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Returns the canPlaceAtTouch result. The reserve confirmation and setZoomIndex run only if
	 * the choice canPlace(), but updateMoveTargets and cancelDrag run whenever the check passes.
	 */
	public boolean tryConfirmPlacement(){
		boolean result = canPlaceAtTouch();
		if(result){
			if(buildingChoice.canPlace()){
				fieldMap.confirmReserveBuilding(buildingChoice.getObjectId());
				setZoomIndex(buildingChoice.getObjectId());
			}
			fieldMap.updateMoveTargets();
			buildingChoice.cancelDrag();
		}
		return result;
	}

	/**
	 * restoreLastMove runs only while the choice canPlace(); move targets are refreshed in either
	 * case.
	 */
	public void endPlacementPreview(){
		if(buildingChoice.canPlace()){
			fieldMap.restoreLastMove();
		}
		fieldMap.updateMoveTargets();
	}

	public void refreshFieldView(){
		buildingChoice.cancelDrag();
		fieldMap.applyMoveBuildings();
		updateBuildingVisibility();
		fieldMap.updateAllTiles();
	}

	public void resetFieldSprites(){
		fieldMap.clearLayoutChanges();
	}

	public BuildingInstance[] getDisplayedBuildings(){
		return fieldMap.getDesignMoveBuildings();
	}

	public BuildingInstance[] getBuildingDataArray(){
		return fieldMap.getBuildingDataArray();
	}

	/**
	 * Logs each pending build entry, then posts message code 27 to the game scene only if that
	 * list is non-empty. The house and shop variants below differ only in posting 29 and 28.
	 */
	public void notifyFarmBuildingsUpdated(){
		int i = fieldMap.getBuildBuildingDataList().size();
		DebugLog.debug("FieldLayer",
				"m_field.getBuildingDataListArray().size() = " + i);
		for(int j = 0; j < i; j++)
			DebugLog.debug("FieldLayer",
					"m_field.getBuildingDataListArray().get(" + j + ").m_index = " + ((BuildingInstance)fieldMap.getBuildBuildingDataList().get(j)).id);

		if(fieldMap.getBuildBuildingDataList().size() != 0)
			getGameScene().postMessageCode(27);
	}

	public void notifyHouseBuildingsUpdated(){
		int i = fieldMap.getBuildBuildingDataList().size();
		DebugLog.debug("FieldLayer",
				"m_field.getBuildingDataListArray().size() = " + i);
		for(int j = 0; j < i; j++)
			DebugLog.debug("FieldLayer",
					"m_field.getBuildingDataListArray().get(" + j + ").m_index = " + ((BuildingInstance)fieldMap.getBuildBuildingDataList().get(j)).id);

		if(fieldMap.getBuildBuildingDataList().size() != 0)
			getGameScene().postMessageCode(29);
	}

	public void notifyShopBuildingsUpdated(){
		int i = fieldMap.getBuildBuildingDataList().size();
		DebugLog.debug("FieldLayer",
				"m_field.getBuildingDataListArray().size() = " + i);
		for(int j = 0; j < i; j++)
			DebugLog.debug("FieldLayer",
					"m_field.getBuildingDataListArray().get(" + j + ").m_index = " + ((BuildingInstance)fieldMap.getBuildBuildingDataList().get(j)).id);

		if(fieldMap.getBuildBuildingDataList().size() != 0){
			getGameScene().postMessageCode(28);
		}
	}

	public boolean isBuildingPlaceable(){
		return buildingChoice.canPlace();
	}

	/**
	 * getTouchTileX and getTouchTileY split the choice's object id into column and row using the
	 * field width; both need buildingChoice to exist.
	 */
	public int getTouchTileX(){
		return buildingChoice.getObjectId() % fieldMap.getMapWidth();
	}

	public int getTouchTileY(){
		return buildingChoice.getObjectId() / fieldMap.getMapWidth();
	}

	public BuildingInfo getChoiceBuildingInfo(){
		return buildingChoice.getBuilding();
	}

	/**
	 * Returns true only when the choice canPlace() and its tile lies within 200 of the screen
	 * centre. The tile's point comes from tileToWorld, offset by (price / 2, integer division) *
	 * tileHeight * mk(). When the tile is farther away, it starts a fling with the negated offset.
	 * For example, offset (300, 400) gives distance 500, so startFling(15, -300, -400) runs and
	 * false is returned.
	 */
	protected boolean isChoiceOnScreen(){
		boolean isonScreen = false;
		if(buildingChoice.canPlace()){
			int objectId = buildingChoice.getObjectId();
			a.a.j.c tilePos = tileToWorld(objectId % fieldMap.getMapWidth(), objectId / fieldMap.getMapWidth());

			float wx = tilePos.a;
			float wy = tilePos.b;
			int size = buildingChoice.getBuilding().price;

			int fieldHalfSizeX = ScreenSize.getScreenWidth() / 2;
			int fieldHalfSizeY = ScreenSize.getScreenHeight() / 2;
			float depth = size / 2 * fieldMap.getTileHeight() * fieldMap.getCamera().mk();

			// 画面中心に対する自身のX, Y座標を取得.
			float offsetX = wx - fieldHalfSizeX;
			float offsetY = wy + depth - fieldHalfSizeY;

			float distance = (float)Math.sqrt((float)Math.pow(offsetX, 2) + (float)Math.pow(offsetY, 2));

			// マージンサイズより自身の対角線の長さが大きければ、画面中心に対するX及びY軸の正負反転成分でスクロール.
			if(distance > 200f){
				startFling(15, -offsetX, -offsetY);
			}else{
				isonScreen = true;
			}
		}
		return isonScreen;
	}

	/**
	 * Acts when the cached count is -1 or differs from the current building count, and only while
	 * no story is playing. It then calls moveSelection and puts scrolling into recentre mode.
	 */
	public void resetIfCacheStale(){
		// キャッシュした建物数と異なる場合、移動を解除.
		if((cachedBuildingCount == -1)
				|| (getBuildingDataSnapshot().length != cachedBuildingCount)){
			if(!StoryManager.getInstance().isPlaying()){
				buildingChoice.moveSelection();
				resetScroll();
			}
		}
	}

	/**
	 * Rebuilds the buildings, recolours the tiles and reapplies visibility in that order, logging
	 * StopWatch intervals between the steps.
	 */
	public void redrawBuilding2(){
		StopWatch.reset();
		DebugLog.info("Debug", "----------------------------------------");
		DebugLog.info("Debug", ">> FieldLayer redrawBuilding() - begin");

		fieldMap.rebuildBuildings();
		DebugLog.info("Debug", ">> FieldLayer m_field.refleshAllBuilding(): "
				+ StopWatch.getDiffTime());

		fieldMap.updateAllTiles();
		DebugLog.info("Debug", ">> FieldLayer m_field.setTileSheetColor(): "
				+ StopWatch.getDiffTime());

		updateBuildingVisibility();
		DebugLog.info("Debug", ">> FieldLayer m_field.setBuildingVisible(): "
				+ StopWatch.getDiffTime());

		DebugLog.info("Debug", ">> FieldLayer redrawBuilding() - end");
		DebugLog.info("Debug", "----------------------------------------");
	}

	/**
	 * Flips buildingsVisible and applies the new value to both the buildings and the farm status
	 * icons.
	 */
	public void toggleBuildingVisibility(){
		if(buildingsVisible){
			buildingsVisible = false;
		}else{
			buildingsVisible = true;
		}
		updateBuildingVisibility();
		updateFarmStatusIcons();
	}

	public boolean isBuildingVisible(){
		return buildingsVisible;
	}

	/**
	 * With buildings shown, the selected flag is set, and showUnlockedAreas gets false in state 3
	 * and true in other states. With buildings hidden, the flag is cleared and showUnlockedAreas
	 * gets true.
	 */
	protected void updateBuildingVisibility(){
		DebugLog.debug("FieldLayer", "setBuildingVisible()");
		if(buildingsVisible){
			fieldMap.setBuildingsSelectedFlag(true);
			// フィールド画面時.
			if(getState() == 3){
				fieldMap.showUnlockedAreas(false);
			}else{
				fieldMap.showUnlockedAreas(true);
			}
		}else{
			fieldMap.setBuildingsSelectedFlag(false);
			fieldMap.showUnlockedAreas(true);
		}
	}

	public BuildingInstance[] getBuildingDataSnapshot(){
		return fieldMap.getBuildingDataArray();
	}

	/**
	 * Runs the base a() before initLayer, so the base layer exists before nodes and sprites are
	 * built on it.
	 */
	@Override
	public void a(){
		super.a();
		initLayer();
	}

	/**
	 * Queued gestures run before super.a(f) and the state handler, in the order press, release,
	 * action. A drag begun by a press (beginDrag) is therefore in place before dragTo handles a
	 * move queued for the same frame.
	 */
	@Override
	public void a(float f){
		// 保留処理.
		processPendingPress();
		processPendingRelease();
		processPendingAction();

		// エンティティ更新.
		super.a(f);
		switch(getState()){
			default:
				break;
			case 3:
				updateStartup(f);
				break;
			case 7:
				updateBuildingIntro(f);
				break;
			case 11:
				updateStatusText(f);
				break;
			case 120:
				updateAreaFrames(f);
				break;
			case 65535:
				updateIdle(f);
				break;
		}

		// 配置中のキャラクタ.
		SlideTrail sprite;
		// The loop's update clause calls a(f) on each sprite after next() assigns it, so every
		// people sprite is advanced once. The list must not change during the loop.
		for(Iterator<SlideTrail> it = peopleSprites.iterator(); it.hasNext(); sprite.a(f)){
			sprite = it.next();
		}

		// 配置済みのキャラクタ.
		ScrollingSprite ds;
		for(Iterator<ScrollingSprite> it4 = characterSprites.iterator(); it4.hasNext(); ds.a(f)){
			ds = it4.next();
		}

		fieldMap.setBuildingsSelected(f);
		buildingChoice.a(f);

		// エフェクト.
		for(int k = 0; k < 10; k++){
			// Reads getObtainEffects()[0..9] and passes 1 / mk() as the second argument, so that
			// array needs at least 10 entries and mk() must be non-zero.
			fieldMap.getObtainEffects()[k].advance(f, 1.0f / fieldMap.getCamera().mk());
		}

		// ステータス.
		for(int k = 0; k < 300; k++){
			// The fixed count 300 matches the loops in initSprites and in the status helpers;
			// getStatusSprites() must hold at least that many entries.
			fieldMap.getStatusSprites()[k].a(f);
		}

		// 終了したタップエフェクトを外す.
		if(tapEffect != null && tapEffect.isIdle()){
			a(tapEffect, true);
			tapEffect = null;
		}

		// ズーム.
		updateZoomAnimation(f);

		// フリック.
		updateFling(f);

		// マップ更新.
		fieldMap.a(f);

		// メモリ管理
		gcTimer += f;
		// f is summed on every call. Once the total passes 60 it resets and System.gc() is
		// requested, which the JVM may ignore.
		if(gcTimer > 60f){
			DebugLog.debug("FieldLayer", "call gc: " + gcTimer);
			gcTimer = 0f;
			System.gc();
		}
	}

	/**
	 * Moves the map by an amount derived from the change of mk() from old to zoom. The camera
	 * position is divided by zoom, shifted by half the screen over zoom, multiplied by (zoom -
	 * old) and applied through moveMapClamped. For example, an 800-wide screen with mp().a 400,
	 * zoom 2 and old 1 gives local.a = 200 - 200 = 0, so there is no horizontal shift.
	 */
	protected void zoomAt(float zoom, float old){
		a.a.j.c local = a.a.j.c.c(fieldMap.getCamera().mp().a, fieldMap.getCamera().mp().b);
		a.a.j.c after = a.a.j.c.c(0, 0);
		local.a = local.a / zoom - ScreenSize.getScreenWidth() / 2 / zoom;
		local.b = local.b / zoom - ScreenSize.getScreenHeight() / 2 / zoom;
		after.a = local.a * (zoom - old);
		after.b = local.b * (zoom - old);
		moveMapClamped(a.a.j.c.c(after.a, after.b), true);
	}

	/**
	 * The effect sits at the building's tile (index y * mapWidth + x), raised by price *
	 * tileHeight * 1.5 on the second coordinate. The level is (param - 1) * 100 rounded, so param
	 * 1.25 gives 25.
	 */
	public void drawBuildingPreview(float param, int x, BuildingInstance buildingData){
		int y = buildingData.y * fieldMap.getMapWidth() + buildingData.x;
		a.a.j.c worldTouchable = fieldMap.getTilePosition(y);
		BuildingInfo buildingInfo = GameTables.findBuilding(buildingData.typeId);
		int level = Math.round((param - 1f) * 100f);
		fieldMap.startObtainEffect(0, 0, x, level, a.a.j.c.c(worldTouchable.a, worldTouchable.b + buildingInfo.price * fieldMap.getTileHeight() * 1.5f));
	}

	/**
	 * Every state change clears actionState, dragging and the cached building count, so the new
	 * state's handler reruns its setup branch. Entering 3 clears layout changes, and entering 7
	 * from a different state selects the nearest cell.
	 */
	@Override
	public void setState(int state){
		previousMode = getState();
		super.setState(state);
		actionState = 0;
		dragging = false;
		cachedBuildingCount = -1;
		if(state == 3){
			fieldMap.clearLayoutChanges();
		}else if(state == 7 && previousMode != 7){
			buildingChoice.selectNearestCell();
		}
	}

	/**
	 * Flags are OR-ed in. In mode 10 the fling continues only while the choice can be placed and
	 * sits away from the centre (see updateFling).
	 */
	protected void startFling(int flags, float x, float y){
		scrollFlags |= flags;
		scrollMode = 10;
		flingX = x;
		flingY = y;
	}

	/**
	 * Removes the building at index i * mapWidth + index, with index as the column and i as the
	 * row.
	 */
	public void setSelectedTile(int index, final int i){
		fieldMap.removeBuilding(fieldMap.getMapWidth() * i + index);
	}

	/**
	 * Restores the reserved move keyed by key, then confirms a reserve at vy * cellCols + vx. This
	 * uses getCellCols, while the neighbouring index helpers use getMapWidth.
	 */
	public void setTileAndFrame(int key, int vx, int vy){
		fieldMap.recoverReserveMoveBuilding(key);
		fieldMap.confirmReserveBuilding(fieldMap.getCellCols() * vy + vx);
	}

	/**
	 * Works like drawBuildingPreview, but passes index, x and y through and derives the level from
	 * scale in the same way.
	 */
	public void drawBuildingScaled(int index, int x, int y, float scale, BuildingInstance buildingData){
		BuildingInfo buildingInfo = GameTables.findBuilding(buildingData.typeId);
		final int cellIndex = buildingData.y * fieldMap.getMapWidth() + buildingData.x;
		a.a.j.c coordinate = fieldMap.getTilePosition(cellIndex);

		float wx = coordinate.a;
		float wy = coordinate.b;
		a.a.j.c touchable2 = a.a.j.c.c(wx, buildingInfo.price * fieldMap.getTileHeight() * 1.5f + wy);
		int level = Math.round((scale - 1f) * 100f);
		fieldMap.startObtainEffect(index, x, y, level, touchable2);
	}

	/**
	 * param picks which of the first three startObtainEffect arguments receives index (0 the
	 * first, 1 the second, 2 the third), and the others get 0. Any other param draws nothing.
	 */
	public void drawBuildingAtPos(int index, int x, a.a.j.c touchable, int param){
		if(param == 0){
			fieldMap.startObtainEffect(index, 0, x, 0, touchable);
		}else if(param == 1){
			fieldMap.startObtainEffect(0, index, x, 0, touchable);
		}else if(param == 2){
			fieldMap.startObtainEffect(0, 0, x, index, touchable);
		}
	}

	public void drawBuildingDefault(int index, int param, BuildingInstance buildingData){
		drawBuildingWithFlip(index, param, buildingData, -1);
	}

	/**
	 * Does nothing for a null instance. Otherwise it draws above the tile, raised by price *
	 * tileHeight * 3. Category 1 selects variant 1, a positive index forces 0, flip 0 or 1
	 * overrides both, and -1 keeps the computed value. For example, category 1 with index 0 and
	 * flip -1 gives variant 1, which calls startObtainEffect(0, 0, param1, 0, pos).
	 */
	public void drawBuildingWithFlip(int index, int param1, BuildingInstance buildingData, int flip){
		if(buildingData != null){
			BuildingInfo buildingInfo = GameTables.findBuilding(buildingData.typeId);
			int y = buildingData.y * fieldMap.getMapWidth() + buildingData.x;
			a.a.j.c touchable = fieldMap.getTilePosition(y);
			touchable.b += buildingInfo.price * fieldMap.getTileHeight() * 3f;
			int param2 = 0;
			if(buildingInfo.categoryName == 1)
				param2 = 1;
			if(index > 0)
				param2 = 0;
			if(flip == 0)
				param2 = 0;
			else
			if(flip == 1)
				param2 = 1;
			drawBuildingAtPos(index, param1, touchable, param2 != 0 ? 1 : 0);
		}
	}

	/**
	 * Records the spec tile read by canPlaceAtTouch, processPendingRelease and updateStatusText,
	 * and adds ground tiles for the building at gridToIndex(x, y).
	 */
	public void setSpecConstructPos2(int x, int y, BuildingInfo buildingInfo){
		specConstructActive = true;
		specX = x;
		specY = y;

		fieldMap.addGroundTiles(fieldMap.gridToIndex(x, y), buildingInfo);

		DebugLog.debug("FieldLayer", "setSpecConstructPos()");
		DebugLog.debug("FieldLayer", "x    = " + x);
		DebugLog.debug("FieldLayer", "y    = " + y);
		DebugLog.debug("FieldLayer", "size = " + buildingInfo.price);
	}

	public void setFieldFlag(int index, boolean flag) {
		fieldMap.updateBuilding(index, flag);
	}

	protected void scrollMapBy(a.a.j.c touchable){
		moveMapClamped(touchable, false);
	}

	/**
	 * Captures mk() as the baseline for pinch ratios and nulls mapStartPos so the same gesture
	 * does not also pan. dragging then blocks queued presses and moves until onZoom.
	 */
	@Override
	public void onScroll(a.a.j.c touchable, float f1){
		zoom = fieldMap.getCamera().mk();
		mapStartPos = null;
		dragging = true;
	}

	/**
	 * Computes the new value as the baseline zoom times nowDistance / startDistance, clamped to
	 * zoomLevels[0]..[3], then zoomAt corrects the position from the old value. For example,
	 * baseline 1.0 with distances 100 then 150 gives 1.5. Nothing happens while the choice is
	 * being dragged, and startDistance must be non-zero.
	 */
	protected void applyZoomRatio(a.a.j.c startTouchable, float startDistance, float nowDistance){
		if(!buildingChoice.isDragging()){
			// 拡大率計算.拡縮.
			float oldScale = fieldMap.getCamera().mk();
			float ratio = nowDistance / startDistance;
			float f1 = zoom * ratio;
			if(f1 < zoomLevels[0]){
				f1 = zoomLevels[0];
			}
			if(f1 > zoomLevels[3]){
				f1 = zoomLevels[3];
			}

			fieldMap.getCamera().l(f1);
			// 拡大率再設定.
			zoomAt(f1, oldScale);
		}
	}

	@Override
	public void onFling(a.a.j.c touchable, float param1, float param2,
			float param3){
		applyZoomRatio(touchable, param1, param2);
	}

	/**
	 * Adds the delta to the camera position and clamps the result. Horizontally it stays between
	 * screen width minus fMapX and fMapX, where fMapX = tileWidth * 53 * mk(). Vertically it stays
	 * between screenHeight - tileHeight * 21 * mk() and tileHeight * 106 * mk(). A diamond clamp
	 * follows. Below the middle of the vertical range, the position stays at or above |x -
	 * centerX| * tileHeight / tileWidth + offsetY. Above the middle, it stays at or below fMapY
	 * minus the same term.
	 */
	protected void moveMapClamped(a.a.j.c touchable, boolean checkMenu){
		// 座標移動+座標補正.
		a.a.j.c mapPosition = fieldMap.getCamera().mp();
		mapPosition.a += touchable.a;
		mapPosition.b += touchable.b;

		// Example with 64 x 32 tiles, mk() 1 and an 800 x 480 screen: fMapX 3392, offsetX -2592,
		// offsetY 480 - 672 = -192, fMapY 3392.
		float fMapX = (fieldMap.getTileWidth() * 48f + fieldMap.getTileWidth() * 5f) * fieldMap.getCamera().mk();
		float offsetX = -fMapX + ScreenSize.getScreenWidthF();
		float offsetY = ScreenSize.getScreenHeight()
				+ (-fieldMap.getTileHeight() - fieldMap.getTileHeight() * 20f) * fieldMap.getCamera().mk();
		float fMapY = (fieldMap.getTileHeight() * 2f * 48f + fieldMap.getTileHeight() * 10f)
				* fieldMap.getCamera().mk();

		// 画面サイズ固定座標補正.
		if (mapPosition.a < offsetX){
			mapPosition.a = offsetX;
		}
		else if (mapPosition.a > fMapX){
			mapPosition.a = fMapX;
		}
		if (mapPosition.b < offsetY){
			mapPosition.b = offsetY;
		}
		else if (mapPosition.b > fMapY){
			mapPosition.b = fMapY;
		}

		// ひし形のマップ外へ出ないように補正.
		if (	(mapPosition.b - offsetY) < (fMapY - offsetY) / 2.0f
			&& 	(mapPosition.b < (Math.abs(mapPosition.a - centerX)
						* (fieldMap.getTileHeight() / fieldMap.getTileWidth()) + offsetY)) )
		{
			mapPosition.b = Math.abs(mapPosition.a - centerX)
					* (fieldMap.getTileHeight() / fieldMap.getTileWidth()) + offsetY;
		}
		if (   (mapPosition.b - offsetY) > (fMapY - offsetY) / 2.0f
			&& (mapPosition.b > fMapY	- Math.abs(mapPosition.a - centerX)
						* (fieldMap.getTileHeight() / fieldMap.getTileWidth()) ))
		{
			mapPosition.b = fMapY - Math.abs(mapPosition.a - centerX)
					* (fieldMap.getTileHeight() / fieldMap.getTileWidth());
		}

		// データ更新.
		fieldMap.getCamera().g(mapPosition);
	}

	/**
	 * A gain uses money, falling back to coin when money is 0. A loss uses consumeMoney, falling
	 * back to consumeCoin, and is negated. flip is 0 when the money field was used and 1 for the
	 * coin fallback. For example, consumeMoney 0 with consumeCoin 50 gives amount -50 and flip 1.
	 * exp goes in as the second argument.
	 */
	public void showObtainEffect(Animal info, boolean gain){
		int flip = 1;
		int amount;
		if(gain){
			amount = (int)info.money;
			if(amount == 0){
				amount = (int)info.coin;
			}else{
				flip = 0;
			}
		}else{
			int cost = (int)info.consumeMoney;
			if(cost == 0){
				cost = (int)info.consumeCoin;
			}else{
				flip = 0;
			}
			amount = -cost;
		}
		drawBuildingWithFlip(amount, (int)info.exp, GameData.findItemById(info.userBuildingId), flip);
	}

	public void registerBuilding(BuildingInstance buildingData){
		fieldMap.placeBuilding(buildingData);
	}

	/**
	 * Sets the spec tile back to -1 and clears the field's tutorial targets. The targets are
	 * cleared even when no spec tile was set.
	 */
	public void clearSpecPlacement(BuildingInfo buildingInfo){
		if(specConstructActive){
			specConstructActive = false;
			// 特別建設箇所消去.
			specX = -1;
			specY = -1;
		}
		fieldMap.clearTutorialTargets();
		DebugLog.debug("FieldLayer", "resetSpecConstructPos()");
	}

	/**
	 * Stores the point, clears pinching and snapshots the camera position for panning. A press is
	 * queued only while dragging is false and input is enabled.
	 */
	@Override
	public void onTouchDown2(Touchable area, a.a.j.c touchable1) {
		touchDownPos = a.a.j.c.c(touchable1.a, touchable1.b);
		pinching = false;
		mapStartPos = a.a.j.c.c(fieldMap.getCamera().mp().a, fieldMap.getCamera().mp().b);
		if(!dragging && inputEnabled)
			pendingPress = true;
	}

	/**
	 * Stores the second point as touchLastPos and the first as touchMovePos, then queues a move
	 * for processPendingRelease under the same conditions as a press.
	 */
	@Override
	public void onPinch(Touchable area, a.a.j.c touchable1, a.a.j.c touchable2){
		touchLastPos = a.a.j.c.c(touchable2.a, touchable2.b);
		touchMovePos = a.a.j.c.c(touchable1.a, touchable1.b);
		if(!dragging && inputEnabled){
			pendingRelease = true;
		}
	}

	/**
	 * Step 0 runs once per entry into state 7. It disables sprites and status icons and refreshes
	 * visibility and buttons. It also clears the option menu while a story plays, then selects
	 * option 7. Step 10 runs on every later frame.
	 */
	protected void updateBuildingIntro(float f){
		switch(actionState){
			default:
				break;
			case 0:
				fieldMap.resetBuildingState(128);
				setSpritesEnabled(false);
				setStatusIconsVisible(false);
				hideStatusSprites();
				updateBuildingVisibility();
				updateBuildingButtons();

				if(StoryManager.getInstance().isPlaying()){
					fieldText.clearSelection();
				}
				fieldText.selectOption(7);

				actionState = 10;
				break;
			case 10:
				// a building placed since the last frame moves the choice off it
				resetIfCacheStale();
				// Caching after the check makes each frame compare against the previous frame's
				// count, and the -1 from setState makes the first step-10 frame always act.
				cachedBuildingCount = getBuildingDataSnapshot().length;
				break;
		}
	}

	public void resetFieldSelection(){
		fieldMap.clearBuildingReserves();
	}

	/**
	 * Builds an instance at the choice's tile with the choice's selected type and fixed values for
	 * the remaining arguments, and adds it to the field's pending build list.
	 */
	public void placeBuildingAtCursor(){
		BuildingInstance newInstance = new BuildingInstance(
				0,
				getTouchTileX(),// マップ座標X.
				getTouchTileY(),// マップ座標Y.
				buildingChoice.getSelectedType(),
				1,
				0.0f,
				2147483647L,
				-1L,
				-1L,
				-1L,
				-1,
				-1L,
				-1
		);

		fieldMap.addBuildBuildingData(newInstance);
	}

	/**
	 * Detaches each sprite with cleanup before clearing both lists.
	 */
	public void clearSpriteLists(){
		for(Iterator<SlideTrail> it = peopleSprites.iterator(); it.hasNext(); it.next().removeFromParentAndCleanup(true));
		peopleSprites.clear();
		for(Iterator<ScrollingSprite> it2 = characterSprites.iterator(); it2.hasNext(); it2.next().removeFromParentAndCleanup(true));
		characterSprites.clear();
	}

	/**
	 * Counts the character sprites that report hasItem().
	 */
	public int countActiveCharacters(){
		int total = 0;
		ScrollingSprite s;
		for(Iterator<ScrollingSprite> it = characterSprites.iterator(); it.hasNext();){
			s = it.next();
			if(s.hasItem())
				total++;
		}

		return total;
	}

	/**
	 * New sprites go under peopleNode and into the matching list, so the frame loop advances them
	 * and clearSpriteLists removes them.
	 */
	protected SlideTrail createPeopleSprite(){
		SlideTrail trail = new SlideTrail(fieldMap);
		peopleNode.a((a.a.f.g) trail, 1);
		peopleSprites.add(trail);
		return trail;
	}

	protected ScrollingSprite createCharacterSprite(){
		ScrollingSprite sprite = new ScrollingSprite(fieldMap);
		peopleNode.a((a.a.f.g) sprite, 1);
		characterSprites.add(sprite);
		return sprite;
	}

	/**
	 * Does nothing unless options flagA is set. It builds (id, priority) pairs. Queued event ids
	 * get 2500, and each rank entry with a character gets its index + 1500. If any category-4 item
	 * exists, each owned item with an animKey gets unlockCost plus 3000 for categories 1 and 4,
	 * 2000 for 6, 1000 for 3 and 0 otherwise. The pairs are then sorted with
	 * DescendingPairComparator, and all sprites are cleared and rebuilt from them.
	 */
	public void refreshEventCharacters(){
		if(!GameData.getOptions().flagA)
			return;
		List<Pair<Integer, Integer>> list = new LinkedList<Pair<Integer, Integer>>();
		for(int j = 0; j < eventCharacterIds.size(); j++)
			list.add(new Pair<Integer, Integer>((Integer)eventCharacterIds.get(j), 2500));

		int selectedRank;
		if(GameData.hasSession())
			selectedRank = GameData.getSessionInfo().points;
		else
			selectedRank = GameData.getUserInfo().level;
		// Uses session points as the rank when a session exists, and the user level otherwise.
		GachaTicketRange ranks[] = GameTables.getRanksUpTo(selectedRank);
		for(int k = 0; k < ranks.length; k++)
			if(ranks[k].characterId != -1)
				list.add(new Pair<Integer, Integer>(ranks[k].characterId, k + 1500));

		if(GameData.getItemsByCategory(4).length > 0){
			BuildingInstance buildingdata;
			for(Iterator<BuildingInstance> it = GameData.getItemList().iterator(); it.hasNext();){
				buildingdata = it.next();
				BuildingInfo buildinginfo = GameTables.findBuilding(buildingdata.typeId);
				if(buildinginfo.animKey == -1)
					continue;
				if(buildinginfo.categoryName == 1 || buildinginfo.categoryName == 4)
					list.add(new Pair<Integer, Integer>(buildinginfo.animKey, buildinginfo.unlockCost + 3000));
				else
				if(buildinginfo.categoryName == 6)
					list.add(new Pair<Integer, Integer>(buildinginfo.animKey, buildinginfo.unlockCost + 2000));
				else
				if(buildinginfo.categoryName == 3)
					list.add(new Pair<Integer, Integer>(buildinginfo.animKey, buildinginfo.unlockCost + 1000));
				else
					list.add(new Pair<Integer, Integer>(buildinginfo.animKey, buildinginfo.unlockCost + 0));
			}

		}
		Collections.sort(list, new DescendingPairComparator(this));
		clearSpriteLists();
		// An id of type 0 or 1 spawns only while countBuildingsOfType reports fewer than 3
		// matching sprites, and types 2 and 3 fewer than 2. Other types and id -1 are skipped. The
		// count includes sprites created earlier in this same loop.
		for(Iterator<Pair<Integer, Integer>> it1 = list.iterator(); it1.hasNext();){
			Pair<Integer, Integer> pair = it1.next();
			int i2 = pair.first.intValue();
			if(i2 != -1){
				CharacterInfo characterinfo = GameTables.findCharacterById(i2);
				switch(characterinfo.type){
					case 0:
					case 1:
						if(countBuildingsOfType(i2) < 3)
							addEventSprite(i2);
						break;
					case 2:
					case 3:
						if(countBuildingsOfType(i2) < 2)
							addEventSprite(i2);
						break;
				}
			}
		}

	}

	public void requestEventRefresh(){
		needsEventRefresh = true;
	}

	public void clearEventCharacters(){
		eventCharacterIds.clear();
	}

	/**
	 * Acts only in state 3, and only on status sprites of building type 3. With buildings shown
	 * they get e_(true) and refreshIcon; with buildings hidden they get e_(false) and resetIcon.
	 */
	protected void updateFarmStatusIcons(){
		if(getState() != 3){
			return;
		}
		if(buildingsVisible){
			for(int i = 0; i < 300; i++)
				if(fieldMap.getStatusSprites()[i].getBuildingType() == 3){
					fieldMap.getStatusSprites()[i].e_(true);
					fieldMap.getStatusSprites()[i].refreshIcon();
				}

		}else{
			DebugLog.debug("FieldLayer", "setVisibleFarmStatusIcon() setTouchDisable()");
			for(int j = 0; j < 300; j++)
				if(fieldMap.getStatusSprites()[j].getBuildingType() == 3){
					fieldMap.getStatusSprites()[j].e_(false);
					fieldMap.getStatusSprites()[j].resetIcon();
				}

		}
	}

	/**
	 * Outside state 11, state 7 calls onEnter when the choice is not valid and onPause otherwise,
	 * and other states do nothing. In state 11, the controller priority decides which button
	 * indices go to onIndexChanged and which to onItemSelected.
	 */
	protected void updateBuildingButtons(){
		if(getState() != 11){
			if(getState() == 7){
				if(!buildingChoice.isValid()){
					controller.onEnter();
				}else{
					controller.onPause();
				}
			}
			return;
		}
		// Indices 3 to 6 go to onIndexChanged when the choice canPlace(), and to onItemSelected
		// otherwise. Index 0 goes to onIndexChanged only when the choice canPlace() and is not
		// valid, and index 1 always goes to onItemSelected.
		if(controller.getPriority() == 2){
			if(buildingChoice.canPlace()){
				controller.onIndexChanged(5);
				controller.onIndexChanged(6);
				controller.onIndexChanged(3);
				controller.onIndexChanged(4);
			}else{
				controller.onItemSelected(5);
				controller.onItemSelected(6);
				controller.onItemSelected(3);
				controller.onItemSelected(4);
			}
			if(!buildingChoice.canPlace() || buildingChoice.isValid()){
				controller.onItemSelected(0);
				controller.onItemSelected(1);
			}else{
				controller.onIndexChanged(0);
				controller.onItemSelected(1);
			}
		}else
		if(controller.getPriority() == 5){
			if(fieldMap.getBuildBuildingDataList().size() != 0){
				controller.onIndexChanged(2);
				controller.onIndexChanged(6);
				controller.onIndexChanged(3);
				controller.onIndexChanged(4);
				controller.onItemSelected(0);
				controller.onItemSelected(1);
			}else{
				controller.onItemSelected(2);
				controller.onItemSelected(6);
				controller.onItemSelected(3);
				controller.onItemSelected(4);
				controller.onIndexChanged(0);
				controller.onItemSelected(1);
			}
		}else
		if(controller.getPriority() == 6){
			if(fieldMap.getBuildBuildingDataList().size() != 0){
				controller.onIndexChanged(2);
				controller.onIndexChanged(5);
				controller.onIndexChanged(3);
				controller.onIndexChanged(4);
				controller.onItemSelected(0);
				controller.onItemSelected(1);
			}else{
				controller.onItemSelected(2);
				controller.onItemSelected(5);
				controller.onItemSelected(3);
				controller.onItemSelected(4);
				controller.onIndexChanged(0);
				controller.onItemSelected(1);
			}
		}else
		if(controller.getPriority() == 3){
			if(fieldMap.getBuildBuildingDataList().size() != 0){
				controller.onIndexChanged(2);
				controller.onIndexChanged(5);
				controller.onIndexChanged(6);
				controller.onIndexChanged(4);
				controller.onItemSelected(0);
				controller.onItemSelected(1);
			}else{
				controller.onItemSelected(2);
				controller.onItemSelected(5);
				controller.onItemSelected(6);
				controller.onItemSelected(4);
				controller.onIndexChanged(0);
				controller.onItemSelected(1);
			}
		}
	}

	public void beginPlacementForChoice(){
		clearSpecPlacement(buildingChoice.getBuilding());
	}

	public void clearSpecBuilding(){
		specBuildingActive = false;
	}

	public boolean isChoiceBuildingLocked(){
		return buildingChoice.isPlaced();
	}

	public int getTownIndex(){
		return townIndex;
	}

	public int getFieldWidth(){
		return fieldMap.getMapWidth();
	}

	public a.a.f.g getStatusNode(){
		return statusNode;
	}

	public a.a.f.g getOverlayNode(){
		return overlayNode;
	}

	public a.a.f.g getFieldNode(){
		return fieldMap.getCamera();
	}

	public float getFieldScale(){
		return fieldMap.getCamera().mk();
	}

	/**
	 * Returns the bit of the lowest selected area, such as 32 for area 5, or -1 when no area is
	 * selected.
	 */
	public long getFirstSelectedAreaMask(){
		for(int j = 0; j < 16; j++)
			if(areaSelected[j]){
				return 1 << j;
			}

		return -1L;
	}

	public void resetFieldLayout(){
		fieldMap.updateAreaUnlocks();
	}

	protected Context getAppContext() {
		return Engine.getInstance().getActivity().getApplicationContext();
	}

	@Override
	public void b(){
		super.b();
	}

	/**
	 * Step 0 runs once per entry into state 3. It resets building states, reserves and the drag,
	 * and hides the menu and area frames. It then consumes a pending redraw or event refresh and
	 * enables sprites only when flagA is set. Finally it updates status icons and visibility and
	 * sets lastTapIndex back to -1.
	 */
	protected void updateStartup(float f){
		switch(actionState){
			default:
				break;
			case 0:
				fieldMap.setBuildingStates(255, true);
				fieldMap.clearBuildingReserves();
				buildingChoice.cancelDrag();

				fieldText.e_(false);
				for(int i = 0; i < 16; i++)
					areaFrames[i].e_(false);

				if(needsRedraw){
					needsRedraw = false;
					redrawBuilding2();
				}
				if(needsEventRefresh){
					needsEventRefresh = false;
					refreshEventCharacters();
				}

				if(GameData.getOptions().flagA){
					for(Iterator<SlideTrail> it = peopleSprites.iterator(); it.hasNext(); it.next().pause());
					for(Iterator<ScrollingSprite> it1 = characterSprites.iterator(); it1.hasNext(); it1.next().resetTimer());
					setSpritesEnabled(true);
				}else{
					setSpritesEnabled(false);
				}

				setStatusIconsVisible(true);
				updateFarmStatusIcons();
				updateBuildingVisibility();

				actionState = 10;
				lastTapIndex = -1;
				break;
		}
	}

	/**
	 * Starts easing towards zoomLevels[zoomIdx]; zoomIdx must be 0 to 3.
	 */
	public void setZoomLevelAt(int zoomIdx) {
		zoomPhase = 10;
		zoomStep = 0;
		zoomTarget = zoomIdx;
	}

	/**
	 * Ignores unknown ids. Otherwise it adds a marker at the building's tile, raised by price *
	 * tileHeight * 3, and passes x through.
	 */
	public void nudgeBuildingPosition(int param, int x) {
		if(GameData.findItemById(param) == null){
			return;
		}
		BuildingInstance buildingInstance = GameData.findItemById(param);
		BuildingInfo buildingInfo = GameTables.findBuilding(buildingInstance.typeId);
		a.a.j.c buildingPos = fieldMap.getTilePositionAt(buildingInstance.x, buildingInstance.y);
		float baseY = buildingPos.b;
		buildingPos.b = buildingInfo.price * fieldMap.getTileHeight() * 3f + baseY;
		fieldMap.addMarker(buildingPos, x);
	}

	public void showCollectEffect(int a1, int a2, int a3){
		collectEffect.showNumbers(a1, a2, a3);
	}

	public void placeSpecConstruct(int x, int y, BuildingInfo buildingInfo){
		setSpecConstructPos2(x, y, buildingInfo);
	}

	/**
	 * Reports the final mk() and the level table to the controller and clears dragging, so touches
	 * queue again.
	 */
	@Override
	public void onZoom(a.a.j.c touchable, float f1){
		controller.onScroll(fieldMap.getCamera().mk(), zoomLevels);
		dragging = false;
	}

	/**
	 * Applies the pinch ratio and nulls mapStartPos so the fingers do not also pan the map.
	 */
	@Override
	public void onPinch(a.a.j.c startTouchable, float startDistance, float nowDistance,
			float f2){
		applyZoomRatio(startTouchable, startDistance, nowDistance);
		mapStartPos = null;
	}

	/**
	 * Queues an action for processPendingAction unless dragging, pinching or input is disabled;
	 * the point is kept as touchUpPos.
	 */
	@Override
	public void onLongPress(Touchable area, a.a.j.c touchable1) {
		touchUpPos = a.a.j.c.c(touchable1.a, touchable1.b);

		if(!dragging && !pinching && inputEnabled){
			pendingAction = true;
		}
	}

	@Override
	public void onRotate(Touchable area, a.a.j.c touchable1, a.a.j.c touchable2) {
		pinching = true;
	}

	/**
	 * Releases in this order: scene nodes, then list and sprite references, then the field, menu,
	 * effects and controller, then the subclass hook, and finally the base class.
	 */
	@Override
	public void c(){
		releaseNodes();
		releaseSpriteLists();
		releaseLayers();
		onReleaseExtra();
		super.c();
	}

	/**
	 * Handler for state 65535; it only moves actionState to 10.
	 */
	protected void updateIdle(float f){
		switch(actionState){
			default:
				break;
			case 0:
				actionState = 10;
				break;
		}
	}

	public void clearChoiceSelection(int index) {
		buildingChoice.cancelDrag();
		selectedIndex = -1;
	}

	public void placeChoiceAt(int x, int y) {
		setSpecConstructPos2(x, y, buildingChoice.getBuilding());
	}

	/**
	 * Adds param_3 effect sprites, each 40 further along the first coordinate; 3 sprites get
	 * offsets 0, 40 and 80.
	 */
	public void addSpritesRow(final int param_1, final int param_2, final int param_3) {
		for(int i = 0; i < param_3; i++){
			fieldMap.addEffectSprite(param_1, param_2, a.a.j.c.c(i * 40, 0f));
		}
	}

	/**
	 * Clears the choice's placed flag; in state 3 it also refreshes the status icons.
	 */
	@Override
	public void onTouchUp2(Touchable area, a.a.j.c touchable1){
		buildingChoice.clearPlaced();
		switch(getState()){
			case 3:
				showStatusSprites();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns pos * mk() + mp() componentwise for the tile at (x, y), computed on the object
	 * returned by getTilePositionAt.
	 */
	public a.a.j.c tileToWorld(int x, int y){
		a.a.j.c pos = fieldMap.getTilePositionAt(x, y);
		pos.a *= fieldMap.getCamera().mk();
		pos.b *= fieldMap.getCamera().mk();
		pos.a += fieldMap.getCamera().mp().a;
		pos.b += fieldMap.getCamera().mp().b;
		return pos;
	}

	public void setChoiceType(int index) {
		buildingChoice.setBuildingType(index);
	}

	@Override
	public void onDoubleTap(Touchable area, a.a.j.c touchable1){
	}

	/**
	 * Always redraws; event characters are rebuilt only when flagA is on and flag is true.
	 */
	public void onFieldRefresh(boolean flag) {
		redrawBuilding2();
		if(GameData.getOptions().flagA && flag){
			refreshEventCharacters();
		}
	}

	public int getTileStatus(int index) {
		return fieldMap.getLayerDepth(index);
	}

	/**
	 * Step 0 resets the field for state 11 once. After that, the controller priority picks the
	 * option text every frame. Priority 2 uses 1 or 2 by actionState, or 8 while the choice sits
	 * on the story's spec tile. Priorities 3, 5 and 6 use 5, 3 and 4 respectively when there are
	 * no pending builds, and 6 otherwise.
	 */
	protected void updateStatusText(float f){
		switch(actionState){
			default:
				break;
			case 0:
				fieldMap.clearBuildingReserves();
				fieldMap.resetBuildingState(128);
				setSpritesEnabled(false);
				setStatusIconsVisible(false);
				hideStatusSprites();
				updateBuildingVisibility();
				updateBuildingButtons();
				buildingChoice.cancelDrag();
				selectedIndex = -1;
				actionState = 10;
				break;
		}

		switch(controller.getPriority()){
			default:
				break;

			case 2:
			{
				switch ( actionState ) {
				case 10:
					fieldText.selectOption(1);
					break;
				case 20:
					fieldText.selectOption(2);
					break;
				default:
					break;
				}

				if(specConstructActive){
					if(StoryManager.getInstance().isPlaying()){
						int x = buildingChoice.getObjectId() % fieldMap.getMapWidth();
						int y = buildingChoice.getObjectId() / fieldMap.getMapWidth();
						if((x == specX) && (y == specY)){
							fieldText.selectOption(8);
						}
					}
				}
				break;
			}

			case 3:
			{
				if(fieldMap.getBuildBuildingDataList().size() == 0){
					fieldText.selectOption(5);
				}else{
					fieldText.selectOption(6);
				}
			} break;
			case 5:
			{
				if(fieldMap.getBuildBuildingDataList().size() == 0){
					fieldText.selectOption(3);
				}else{
					fieldText.selectOption(6);
				}
			} break;
			case 6:
			{
				if(fieldMap.getBuildBuildingDataList().size() == 0){
					fieldText.selectOption(4);
				}else{
					fieldText.selectOption(6);
				}
			} break;
		}
	}

	@Override
	public void onDragStart(Touchable area, a.a.j.c touchable1) {
	}

	protected void setSpritesEnabled(boolean enabled){
		for(Iterator<SlideTrail> it = peopleSprites.iterator(); it.hasNext(); it.next().setActive(enabled));

		for(Iterator<ScrollingSprite> it1 = characterSprites.iterator(); it1.hasNext(); it1.next().setActive(enabled));
	}

	/**
	 * Step 0 for state 120 clears every selection, then shows a frame for each locked area that
	 * has an unlocked neighbour. Step 10 then sets each frame's a_ value to 255 when selected and
	 * 128 otherwise.
	 */
	protected void updateAreaFrames(float f)
	{
		switch( actionState ) {
		case 0:
			// すべて建設できない状態にする.
			setSpritesEnabled(false);
			buildingChoice.cancelDrag();
			setStatusIconsVisible(false);
			hideStatusSprites();
			updateBuildingVisibility();

			fieldText.selectOption(0);

			actionState = 10;

			// 選択解除.
			for( int i = 0; i < 16; i++ ) {
				areaSelected[i] = false;
				areaFrames[i].e_(false);
			}

			// 未開放の領域で、隣に開放済みの領域があればフレームを表示.
			for( int i = 0; i < 16 ; i++ ) {
				// Bits of GameData.getCurrentStageTime() mark unlocked areas in the 4x4 layout,
				// indexed row * 4 + column. The i + 1 and i - 1 checks skip the last and first
				// column, so they never read across a row end. The i + 4 and i - 4 checks read the
				// entries four apart. For example, with only bit 5 set, areas 4, 6, 1 and 9 get
				// frames.
				if ((GameData.getCurrentStageTime() & (1 << i)) == 0)
				{
					if (i != 3 && i != 7 && i != 11 && i != 15
							&& (GameData.getCurrentStageTime() & (1 << (i + 1))) != 0)
						areaFrames[i].e_(true);
					if ((GameData.getCurrentStageTime() & (1 << (i + 4))) != 0)
						areaFrames[i].e_(true);
					if (i != 0 && i != 4 && i != 8 && i != 12
							&& (GameData.getCurrentStageTime() & (1 << (i - 1))) != 0)
						areaFrames[i].e_(true);
					if ((GameData.getCurrentStageTime() & (1 << (i - 4))) != 0)
						areaFrames[i].e_(true);
				}
			}
			break;
		case 10:
		{
			// 選択場所表示制御.
			for( int i = 0; i < 16; i++ ) {
				if( areaSelected[i] ) {
					areaFrames[i].a_(255);
				} else {
					areaFrames[i].a_(128);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	public void showFieldTile(int index) {
		fieldMap.updateBuilding(index, true);
	}

	@Override
	public void onDragEnd(Touchable area, a.a.j.c touchable1) {
		switch(getState()){
		case 3:
			hideStatusSprites();
			break;
		default:
			break;
		}
	}

	/**
	 * Changes only sprites whose isAnimating() is true; in state 11, those of building type 2 are
	 * left as they are.
	 */
	protected void setStatusIconsVisible(boolean visible){
		for(int i = 0; i < 300; i++)
			if(fieldMap.getStatusSprites()[i].isAnimating() && (getState() != 11 || fieldMap.getStatusSprites()[i].getBuildingType() != 2))
				fieldMap.getStatusSprites()[i].e_(visible);
	}

	protected void updateFling(float f){
		boolean arrived = true;
		switch(scrollMode){
			case 10:
				scrollFlags = 0x00;
				if(buildingChoice.canPlace() && !isChoiceOnScreen()){
					// speed is 60 * f, so a frame with f = 1/60 moves one twentieth of the fling.
					// isChoiceOnScreen refreshes the fling on every frame, so the step shrinks as
					// the choice nears the centre.
					float speed = 60f / (1f / f);
					scrollMapBy(a.a.j.c.c(flingX / 20f * speed, speed * (flingY / 20f)));
					break;
				}
				scrollMode = 0;
				scrollFlags = 0x00;
				break;
			case 20:
			{
				// Follows the tile nearest touchMovePos. While that tile is more than 200 from the
				// screen centre, the map moves by f times the negated offset; within 200 the
				// follow mode ends.
				int b1 = fieldMap.findTileNearScreen(touchMovePos, Float.MAX_VALUE, true, false, false);
				a.a.j.c wb1 = tileToWorld(b1 % fieldMap.getMapWidth(), b1 / fieldMap.getMapWidth());
				int fieldHalfSizeX = ScreenSize.getScreenWidth() / 2;
				int fieldHalfSizeY = ScreenSize.getScreenHeight() / 2;
				float depth = 0 * fieldMap.getTileHeight() * fieldMap.getCamera().mk();

				// 画面中心に対する自身のX, Y座標を取得.
				float offsetX = wb1.a - fieldHalfSizeX;
				float offsetY = wb1.b + depth - fieldHalfSizeY;

				float distance = (float)Math.sqrt((float)Math.pow(offsetX, 2) + (float)Math.pow(offsetY, 2));

				// マージンサイズより自身の対角線の長さが大きければ、画面中心に対するX及びY軸の正負反転成分を戻す.
				if(distance > 200f){
					flingX = - offsetX;
					flingY = - offsetY;
					arrived = false;
				}
				if(arrived){
					// 追従終了.
					scrollMode = 0;
					scrollFlags = 0x00;
					break;
				}
				float speed = 20f / (1f / f);
				scrollMapBy(a.a.j.c.c(flingX / 20f * speed, speed * (flingY / 20f)));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Places the building from data at that index, updates its tile state and reapplies
	 * visibility.
	 */
	public void setZoomIndex(int fromItemOrNpc){
		fieldMap.placeBuildingFromData(fromItemOrNpc);
		fieldMap.updateTileState(fromItemOrNpc);
		updateBuildingVisibility();
	}

	/**
	 * Clears the placed flag, then acts by state: status icons in 3, buttons in 7, and buttons in
	 * 11 only under priority 2.
	 */
	@Override
	public void onTap(Touchable area, a.a.j.c touchable1){
		buildingChoice.clearPlaced();
		switch(getState()){
			case 3:
				showStatusSprites();
				break;
			case 7:
				updateBuildingButtons();
				break;
			case 11:
				switch(controller.getPriority()){
					case 2:
						updateBuildingButtons();
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

	/**
	 * Counts people sprites whose level id equals id and character sprites whose item id equals
	 * id, skipping sprites without one. refreshEventCharacters uses it to cap repeats.
	 */
	public int countBuildingsOfType(int id){
		int count = 0;
		for(SlideTrail trail : peopleSprites){
			if(trail.hasLevel() && trail.getLevelId() == id){
				count++;
			}
		}
		for(ScrollingSprite sprite : characterSprites){
			if(sprite.hasItem() && sprite.getItemId() == id){
				count++;
			}
		}
		return count;
	}

	/**
	 * This order is required. initField2 reads mapWidth and mapHeight set by initBackground and
	 * buildingNode from initNodes, and initSprites attaches those nodes, the backgrounds and the
	 * field to the camera.
	 */
	protected void initLayer(){
		StopWatch.reset();
		DebugLog.info("Debug", "----------------------------------------");
		DebugLog.info("Debug", ">> FieldLayer init() - begin");

		initNodes();
		DebugLog.info("Debug", ">> FieldLayer initNode(): " + StopWatch.getDiffTime());

		initBackground();
		DebugLog.info("Debug", ">> FieldLayer initBG(): " + StopWatch.getDiffTime());

		initField2();
		DebugLog.info("Debug", ">> FieldLayer initField(): " + StopWatch.getDiffTime());

		initSprites();
		DebugLog.info("Debug", ">> FieldLayer initSprite(): " + StopWatch.getDiffTime());
		DebugLog.info("Debug", ">> FieldLayer init() - end");
		DebugLog.info("Debug", "----------------------------------------");
	}

	/**
	 * Each active frame either picks a direction or steps mk() by ±0.1 * 60 * f, halved for target
	 * 1. Once the value passes the target it snaps to it and the easing ends, and zoomAt corrects
	 * the position on every step. For example, f = 1/60 adds 0.1 per frame while growing.
	 */
	protected void updateZoomAnimation(float f) {
		switch (zoomPhase) {
		case 10:
			switch (zoomStep) {
			case 0:
				// 目標ズーム値が 0 の場合は縮小、それ以外は拡大.
				if(zoomTarget == 0){
					zoomStep = 20;
					return;
				}
				zoomStep = 10;
				return;

			case 10:
			case 20:
			{
				a.a.f.g camera = fieldMap.getCamera();
				float fOldScale = camera.mk();
				float z;
				if(zoomStep == 10){
					z = 0.1f;
				}else{
					z = -0.1f;
				}
				// 拡大縮小量をフレーム時間に合わせる.
				camera.l((zoomTarget == 1 ? z / 2f : z) * (60f / (1f / f)) + camera.mk());
				if (camera.mk() > zoomLevels[zoomTarget] && zoomStep == 10
						|| camera.mk() < zoomLevels[zoomTarget] && zoomStep == 20)
				{
					camera.l(zoomLevels[zoomTarget]);
					zoomPhase = 0;
				}
				// 初期地点を基点に拡大縮小するように位置補正.
				zoomAt(camera.mk(), fOldScale);
				return;
			}
			default:
				return;
			}
		default:
			break;
		}
	}

	@Override
	public void onDragMove(Touchable area, a.a.j.c touchable1) {
	}

	/**
	 * Resets zoom easing and creates the five layer nodes; buildingNode and peopleNode get blend
	 * modes 1 and 3.
	 */
	public void initNodes()
	{
		zoomPhase = 0;
		zoomStep = 0;
		zoomTarget = 0;

		buildingNode = new BlendSprite();
		peopleNode = new BlendSprite();
		areaNode = new BlendSprite();
		overlayNode = new BlendSprite();
		statusNode = new BlendSprite();

		buildingNode.setBlendMode(1);
		peopleNode.setBlendMode(3);
	}

	/**
	 * Ignores unknown ids. Types 0 and 1 spawn a people sprite, types 2 and 3 a character sprite,
	 * and other types nothing.
	 */
	public void addEventSprite(int param2){
		CharacterInfo info = GameTables.findCharacterById(param2);
		if(info == null){
			return;
		}
		switch(info.type){
		default:
			break;

		case 0:
			addRandomCharacter(param2);
			break;
		case 1:
			addRandomCharacter(param2);
			break;
		case 2:
			addStatusSprite(param2);
			break;
		case 3:
			addStatusSprite(param2);
			break;
		}
	}

	@Override
	public void onCancel(Touchable area, a.a.j.c touchable1) {
	}

	/**
	 * Reads mapWidth and mapHeight from the frame texture's j() size. It then loads the stage's
	 * two background textures from the area entry's iconPath and category. Both sit at bgY = 10.5
	 * * mapHeight - 1024, at x -1024 and 1024; for example, mapHeight 100 gives bgY 26.
	 */
	public void initBackground(){
		Context context = getAppContext();
		a.a.g.c mapsprite = TextureLoader.getTexture(context, "map/map_flame02.png", TextureLoader.argb4444Options);
		AreaEntry area = GameTables.findByIndex(GameData.findStageByLevel(townIndex).count);
		mapWidth = mapsprite.j().a;
		mapHeight = mapsprite.j().b;
		String mapLeft = area.iconPath;
		String mapRight = area.category;
		float bgY = mapHeight / 2f + -1024f + mapHeight / 2f * 20f;
		bgLeft = new SpriteNode();
		bgLeft.a(TextureLoader.getTexture(context, mapLeft, TextureLoader.rgb565Options));
		bgLeft.g(a.a.j.c.c(-1024f, bgY));
		bgLeft.l(2f);
		bgLeft.d(-100f);
		bgRight = new SpriteNode();
		bgRight.a(TextureLoader.getTexture(context, mapRight, TextureLoader.rgb565Options));
		bgRight.g(a.a.j.c.c(1024f, bgY));
		bgRight.l(2f);
		bgRight.d(-100f);
	}

	/**
	 * The sprite is always added to the list. It only gets a level and starts moving from a random
	 * category-4 building when at least one such building exists.
	 */
	protected void addRandomCharacter(int param2){
		SlideTrail trailSprite = createPeopleSprite();
		BuildingInstance[] buildings = GameData.getItemsByCategory(4);
		if(trailSprite != null && buildings.length > 0){
			BuildingInstance building = buildings[Utility.randomInt(buildings.length)];
			int x = building.x;
			int y = building.y;
			trailSprite.setLevel(param2);
			trailSprite.startMove(x, y);
			trailSprite.chooseDirection();
		}
	}

	@Override
	public void onFling(Touchable area, a.a.j.c touchable1) {
	}

	/**
	 * The Field gets half the map size and the controller's background; this must run after
	 * initBackground and initNodes.
	 */
	public void initField2(){
		fieldMap = new Field(this, mapWidth / 2f, mapHeight / 2f, controller.getBackground());
		fieldMap.setLayer(buildingNode);
	}

	/**
	 * The lane comes from spawnLane at the active-character count, taken before loadItem, modulo
	 * 10. Entry 2 is never assigned, so it stays 0. For example, a count of 1 or 11 gives lane 8.
	 */
	protected void addStatusSprite(int param2){
		ScrollingSprite ds = createCharacterSprite();
		if(ds == null){
			return;
		}

		int total = countActiveCharacters();
		int spawnLane[] = new int[10];
		spawnLane[0] = 2;
		spawnLane[1] = 8;
		spawnLane[3] = 7;
		spawnLane[4] = 1;
		spawnLane[5] = 6;
		spawnLane[6] = 3;
		spawnLane[7] = 5;
		spawnLane[8] = 4;
		spawnLane[9] = 9;
		ds.loadItem(param2);
		ds.setLane(spawnLane[(total + 0) % spawnLane.length]);
	}

	public void initSprites() {
		int i;
		Context ctx = getAppContext();

		DebugLog.debug("FieldLayer", "---- init NewAreaSelectSprite.");
		ReferencedTexture newAreaSprite = TextureLoader.getTextureLowQuality(ctx,
				"map/map_new_area_frame12x12.png");
		// All 16 area frames share one texture, start hidden with a_(128) and are selected by
		// none.
		areaSelected = new boolean[16];
		areaFrames = new SpriteNode[16];
		for(i = 0; i < 16; i++){
			areaSelected[i] = false;
			areaFrames[i] = new SpriteNode();
			areaFrames[i].a(newAreaSprite);
			areaFrames[i].d(0f, 0f);
			areaFrames[i].l(2f);
			areaFrames[i].a(a.a.j.d.a(0f, 0f, 288f, 144f));
			areaFrames[i].d(-90f);
			areaFrames[i].a_(128);
			areaFrames[i].c(a.a.j.h.a(5, 98, 237));
			areaFrames[i].e_(false);
			areaNode.a((a.a.f.g) areaFrames[i], 0);
		}

		// For frame k, kx = k % 4 and ky = k / 4. The first coordinate is (kx - ky) * 6 *
		// mapWidth, and the second is -(kx + ky + 1) * 6 * mapHeight + mapHeight / 2. For example,
		// k = 5 gives 0 and -18 * mapHeight + mapHeight / 2.
		float tileWidth = 6f * mapWidth;
		float tileHeight = 6f * mapHeight;
		for( int k = 0; k < 16; k++ ) {
			int kx =  k % 4;
			int ky =  k / 4;
			areaFrames[k].d(
					kx * tileWidth + ky * -tileWidth + 0f + 0f,
					-(kx * tileHeight + ky * tileHeight) + (-tileHeight + 0f) + mapHeight / 2f);
		}

		DebugLog.debug("FieldLayer", "---- init FieldTextSprite.");
		fieldText = new OptionMenu(512f, 110f, 20f);
		fieldText.l(ScreenSize.getFitScaleX());
		fieldText.e_(false);
		a(fieldText, 10);

		DebugLog.debug("FieldLayer", "---- init CollectAllObtainEffectSprite.");
		collectEffect = new DamageNumbers(controller.getBackground());
		a((a.a.f.g) collectEffect.getCriticalText(), 10);
		a((a.a.f.g) collectEffect.getDamageText(), 10);
		a((a.a.f.g) collectEffect.getHealText(), 10);

		// ノード更新
		DebugLog.debug("FieldLayer", "---- init Node.");
		// The camera goes under this layer, and the child nodes are attached with values 6 down to
		// 0; bgLeft and bgRight share 0.
		c(fieldMap.getCamera());
		fieldMap.getCamera().a(overlayNode, 6);
		fieldMap.getCamera().a(statusNode, 5);
		fieldMap.getCamera().a(buildingNode, 3);
		fieldMap.getCamera().a(peopleNode, 2);
		fieldMap.getCamera().a(areaNode, 1);
		fieldMap.getCamera().a((a.a.f.g) bgLeft, 0);
		fieldMap.getCamera().a((a.a.f.g) bgRight, 0);

		// centerX is the axis used by the diamond clamp in moveMapClamped, and the camera starts
		// at (centerX, 0.9 * screenHeight).
		centerX = ScreenSize.getScreenWidthF() / 2f;
		baseY = ScreenSize.getScreenHeight() * 0.9f;

		zoomLevels = new float[4];
		zoomLevels[0] = 0.5f * ScreenSize.getFitScaleX();
		zoomLevels[1] = 0.75f * ScreenSize.getFitScaleX();
		zoomLevels[2] = 1.25f * ScreenSize.getFitScaleX();
		zoomLevels[3] = ScreenSize.getFitScaleX() * 2.0f;
		zoom = zoomLevels[1];

		fieldMap.getCamera().g(a.a.j.c.c(centerX, baseY));
		fieldMap.getCamera().l(zoom);
		// zoomAt from 1.0 to the starting level, followed by a zero scroll, runs the clamp once
		// before the controller is told the starting value.
		zoomAt(zoom, 1.0f);
		scrollMapBy(a.a.j.c.c(0f, 0f));
		controller.onScroll(fieldMap.getCamera().mk(), zoomLevels);

		DebugLog.debug("FieldLayer", "---- init ChoiceBuildingSprite.");
		buildingChoice = new BuildingPlacementSprite(fieldMap);
		overlayNode.a((a.a.f.g) buildingChoice, 11);

		DebugLog.debug("FieldLayer", "---- init CharacterPeopleSprites.");
		peopleSprites = new LinkedList<SlideTrail>();
		characterSprites = new LinkedList<ScrollingSprite>();

		DebugLog.debug("FieldLayer", "---- init EffectSprites.");
		for(i = 0; i < 10; i++)
		{
			overlayNode.a((a.a.f.g) fieldMap.getObtainEffects()[i].getCenter(), 13);
			overlayNode.a((a.a.f.g) fieldMap.getObtainEffects()[i].getLeft(), 13);
			overlayNode.a((a.a.f.g) fieldMap.getObtainEffects()[i].getRight(), 13);
			overlayNode.a((a.a.f.g) fieldMap.getObtainEffects()[i].getDown(), 13);
		}

		// フィールド上の各種ステータス.
		DebugLog.debug("FieldLayer", "---- init StatusSprites.");
		// Each of the 300 status sprites gets this layer as its controller, a place under
		// statusNode and touch registration.
		for(int j = 0; j < 300; j++)
		{
			fieldMap.getStatusSprites()[j].setController(this);
			statusNode.a((a.a.f.g) fieldMap.getStatusSprites()[j], 1);
			registerTouchable((a.a.f.g) fieldMap.getStatusSprites()[j]);
		}
		areaNode.a(fieldMap.getSpriteSheet(), 1);

		DebugLog.debug("FieldLayer", "---- init TouchNode.");
		// The full-size touch node with priority 3000 routes GestureListener callbacks here, and
		// the dispatcher callback routes GestureListener2 ones.
		touchNode = new Touchable();
		touchNode.setContentSize(mn());
		touchNode.setPriority(3000);
		touchNode.setListener((GestureListener) this);
		registerTouchable(touchNode);
		touchDispatcher.addCallback((GestureListener2) this);
		selectedIndex = -1;
	}

	/**
	 * Only queues the id; it takes effect at the next refreshEventCharacters.
	 */
	public void addEventCharacter(int id){
		DebugLog.debug("FieldLayer", "addEventCharacter(" + id + ")");
		eventCharacterIds.add(Integer.valueOf(id));
	}

	/**
	 * Each node is detached with cleanup and nulled, and the null checks make a second call do
	 * nothing.
	 */
	protected void releaseNodes(){
		if(buildingNode != null){
			buildingNode.removeFromParentAndCleanup(true);
			buildingNode = null;
		}
		if(peopleNode != null){
			peopleNode.removeFromParentAndCleanup(true);
			peopleNode = null;
		}
		if(areaNode != null){
			areaNode.removeFromParentAndCleanup(true);
			areaNode = null;
		}
		if(overlayNode != null){
			overlayNode.removeFromParentAndCleanup(true);
			overlayNode = null;
		}
		if(statusNode != null){
			statusNode.removeFromParentAndCleanup(true);
			statusNode = null;
		}
		if(touchNode != null){
			touchNode.removeFromParentAndCleanup(true);
			touchNode = null;
		}
	}

	/**
	 * Any previous tap effect is detached first, so this field holds at most one; the new one is
	 * centred on the screen.
	 */
	public void showTapEffect(int param){
		a.a.j.c touchable = a.a.j.c.c(ScreenSize.getScreenWidth() / 2, ScreenSize.getScreenHeight() / 2);
		if(tapEffect != null){
			a(tapEffect, true);
			tapEffect = null;
		}
		tapEffect = new PriceTagFloatSprite(touchable, param);
		c(tapEffect);
	}

	/**
	 * The lists are cleared without detaching each sprite; c() calls releaseNodes before this.
	 */
	protected void releaseSpriteLists(){
		bgLeft = null;
		bgRight = null;
		buildingChoice = null;
		if(peopleSprites != null){
			peopleSprites.clear();
			peopleSprites = null;
		}
		if(characterSprites != null){
			characterSprites.clear();
			characterSprites = null;
		}
		if(areaFrames != null){
			for(int i = 0; i < areaFrames.length; i++){
				areaFrames[i] = null;
			}
			areaFrames = null;
		}
	}

	public void setSpecBuildingIndex(int idx){
		specBuildingActive = true;
		specBuildingIndex = idx;
	}

	/**
	 * Releases the field, option menu and collect effect and drops the controller, so the frame
	 * loop must not run after this.
	 */
	protected void releaseLayers(){
		if(fieldMap != null){
			fieldMap.release();
			fieldMap = null;
		}
		if(fieldText != null){
			fieldText.c();
			fieldText = null;
		}
		if(collectEffect != null){
			collectEffect.release();
			collectEffect = null;
		}
		if(tapEffect != null){
			tapEffect = null;
		}
		controller = null;
	}

	protected void onReleaseExtra(){
	}

	/**
	 * Consumes a queued press and clears idle. State 7 begins dragging the choice at the press
	 * point. State 11 under priority 2 begins a drag only while actionState is 20, then refreshes
	 * buttons. State 120 selects the area under the press.
	 */
	public void processPendingPress() {
		if(!pendingPress) {
			return;
		}
		pendingPress = false;
		idle = false;
		switch(getState()) {
		default:
			break;
		case 7:
			buildingChoice.beginDrag(touchDownPos);
			break;
		case 11:
			switch(controller.getPriority()){
			default:
				break;
			case 2:
				switch(actionState){
				default:
					break;
				case 20:
					buildingChoice.beginDrag(touchDownPos);
					break;
				}
				updateBuildingButtons();
				break;
			}
			break;
		case 120:
		{
			for(int i = 0; i < 16; i++)
				areaSelected[i] = false;

			int j = fieldMap.getTileIndex(a.a.j.c.c(touchDownPos.a, touchDownPos.b));
			if(j != -1){
				// Areas are 12 x 12 cells in a 4 x 4 layout. For example, cell (30, 5) lies in
				// column 2, row 0, which is area 2, and it is selected only if that frame passes
				// ms().
				int x = j % fieldMap.getCellCols();
				int y = j / fieldMap.getCellCols();
				// 12x12 マスごとの領域のどこに触れたかを判定.
				for(int k1 = 0; k1 < 4; k1++){
					for(int l1 = 0; l1 < 4; l1++){
						if(l1 * 12 <= x && x < (l1 + 1) * 12 && k1 * 12 <= y && y < (k1 + 1) * 12 && areaFrames[k1 * 4 + l1].ms()){
							areaSelected[k1 * 4 + l1] = true;
						}
					}
				}
			}
			break;
		}
		}
	}

	/**
	 * Dispatches a queued long press by state: 3 acts on the building near the press, 11 picks up
	 * or drops a building, and 120 checks for a selected area.
	 */
	public void processPendingAction(){
		if(!pendingAction){
			return;
		}
		pendingAction = false;

		switch(getState()){
			default:
				break;

			case 3:
			{
				demolishBuildingAtTouch();
				break;
			}

			case 11:
			{
				placeBuildingAtTouch();
				break;
			}

			case 120:
			{
				checkAreaSelected();
				break;
			}
		}
	}

	/**
	 * Searches around touchDownPos with ((tileWidth + tileHeight) * mk()) squared as the distance
	 * argument. When both a tile and its building id are found, updateBuildingAt runs for that id.
	 */
	protected void demolishBuildingAtTouch(){
		float distance;
		int tileIdx;
		int bid;
		distance = (float)Math.pow((fieldMap.getTileWidth() + fieldMap.getTileHeight()) * fieldMap.getCamera().mk(), 2);
		tileIdx = fieldMap.findTileNearScreen(a.a.j.c.c(touchDownPos.a, touchDownPos.b), distance, false, true, true);
		if(tileIdx != -1){
			bid = fieldMap.getBuildingIdAt(tileIdx);
			if(bid != -1){
				fieldMap.updateBuildingAt(bid);
			}
		}
	}

	/**
	 * Under priority 2, step 10 picks up the building on an occupied tile: it plays a sound,
	 * attaches the building to the choice, reserves it and advances to 20. Step 20 drops it only
	 * when the release point is outside the choice's reach, no spec building is pinned and the
	 * reserve confirms; category 4 then triggers a full rebuild.
	 */
	protected void placeBuildingAtTouch(){
		int adobeBit;
		float distance;
		int tileIdx;
		int b;
		int priority = controller.getPriority();

		switch(priority){
			case 2:
				switch(actionState){
					default:
						return;
					case 10:
					{
						distance = (float)Math.pow((fieldMap.getTileWidth() + fieldMap.getTileHeight()) * fieldMap.getCamera().mk(), 2);
						tileIdx = fieldMap.findTileNearScreen(a.a.j.c.c(touchUpPos.a, touchUpPos.b), distance, false, true, false);
						if(tileIdx != -1 && !fieldMap.isTileFree(tileIdx)){
							b = fieldMap.getBuildingIdAt(tileIdx);
							// 特殊比較.
							if(specBuildingActive){
								DebugLog.debug("FieldLayer", "m_field.getSprite(idx).getBuildingData().m_index = " + fieldMap.getBuildingSprite(b).getPlayerBuilding().id);
								DebugLog.debug("FieldLayer", "m_isSpecDesingBuildingIndex                      = " + specBuildingIndex);
								if(fieldMap.getBuildingSprite(b).getPlayerBuilding().id != specBuildingIndex){
									return;
								}
							}
							SoundHelper.playEffect(SoundIds.seDecide2);
							buildingChoice.placeAt(b, touchUpPos);
							fieldMap.reserveMoveBuilding(b);
							fieldMap.updateAllTiles();
							buildingChoice.refreshValidity();
							updateBuildingButtons();
							actionState = 20;
						}
						return;
					}
					case 20:
						if(!buildingChoice.isWithinReach(touchUpPos) && !specBuildingActive && fieldMap.confirmReserveBuilding(buildingChoice.getObjectId())){
							SoundHelper.playEffect(SoundIds.seDecide1);
							if(buildingChoice.getBuilding().categoryName == 4){
								fieldMap.rebuildBuildings();
							}
							finishPlacement();
							fieldMap.updateAllTiles();
							updateBuildingVisibility();
							updateBuildingButtons();
						}
						return;
				}
			case 3:
			case 5:
			// Priorities 3, 5 and 6 do nothing while the controller isBlocking(). Otherwise they
			// toggle selection of the building on the occupied tile nearest touchUpPos and then
			// refresh the buttons.
			case 6:{
				// 動作フラグがあれば、以降処理を進めない.
				if (controller.isBlocking()){
					break;
				}
				distance = (float)Math.pow((fieldMap.getTileWidth() + fieldMap.getTileHeight()) * fieldMap.getCamera().mk(), 2);
				tileIdx = fieldMap.findTileNearScreen(a.a.j.c.c(touchUpPos.a, touchUpPos.b), distance, false, true, false);
				if(tileIdx != -1 && !fieldMap.isTileFree(tileIdx)){
					b = fieldMap.getBuildingIdAt(tileIdx);
					BuildingInfo p = fieldMap.getBuildingInfoAt(b);
					BuildingInstance d = fieldMap.getBuildingDataAt(b);
					// 選択できる建物かどうか.
					adobeBit = p.categoryName == 0 ? 0 : 1;
					// Category 0 is never selectable, and categories 1 and 7 are refused in status
					// 1 or 4. Priority 5 also needs GameTables.isSpecial and priority 6
					// isReplantable. A selectable building toggles and plays the decide or cancel
					// sound; a refused one plays cancel.
					if((p.categoryName == 1 || p.categoryName == 7) && (d.getStatus() == 1 || d.getStatus() == 4)){
						adobeBit = 0;
					}
					if(priority == 5 && !GameTables.isSpecial(d.typeId, d.buildingLevel)){
						adobeBit = 0;
					}
					if(priority == 6 && !GameTables.isReplantable(d.typeId, d.buildingLevel)){
						adobeBit = 0;
					}
					if(adobeBit != 0){
						if(fieldMap.toggleBuildingSelection(b)){
							SoundHelper.playEffect(SoundIds.seDecide2);
						}else{
							SoundHelper.playEffect(SoundIds.seCancel);
						}
					}
					else{
						SoundHelper.playEffect(SoundIds.seCancel);
					}
				}
				updateBuildingButtons();
			} break;
			default:
				break;
		}
	}

	/**
	 * Posts message code 31 once if any area is selected.
	 */
	protected void checkAreaSelected(){
		// 一つでも選択されていれば、ステートを「未開放箇所を開放する」へ.
		for(int j = 0; j < 16; j++){
			if(areaSelected[j]){
				getGameScene().postMessageCode(31);
				break;
			}
		}
	}

	/**
	 * Handles a queued move. State 7 drags the choice and stops scrolling. In state 11, priority 2
	 * drags the choice unless it sits on the story's spec tile, and a blocking controller moves
	 * the site id instead. Afterwards, if the choice is not dragging and scrolling was not reset,
	 * the map follows: blocking state 11 switches to follow mode 20, and otherwise the camera is
	 * set to the start snapshot plus the finger travel, then clamped.
	 */
	public void processPendingRelease(){
		if(!pendingRelease){
			return;
		}
		pendingRelease = false;
		boolean updateDrag = true;
		switch(getState()){
		default:
			break;
		case 7:
			buildingChoice.dragTo(touchMovePos);
			updateBuildingButtons();
			resetScroll();
			updateDrag = false;
			break;
		case 11:
			if(controller.getPriority() == 2){
				if(specConstructActive && StoryManager.getInstance().isPlaying()){
					int x = buildingChoice.getObjectId() % fieldMap.getMapWidth();
					int y = buildingChoice.getObjectId() / fieldMap.getMapWidth();
					// 指定箇所の場合は動かさない.
					if((x == specX) && (y == specY)){
						break;
					}
				}
				buildingChoice.dragTo(touchMovePos);
				if(buildingChoice.canPlace()){
					resetScroll();
					updateDrag = false;
				}
				updateBuildingButtons();
				break;
			}
			if(controller.isBlocking()){
				// ドロップ場所を選択インデックスに再設定.
				int newIndex = fieldMap.findTileNearScreen(a.a.j.c.c(touchMovePos.a, touchMovePos.b), Float.MAX_VALUE, false, false, false);
				if(newIndex != -1 && fieldMap.getSiteId() != newIndex){
					// 選択位置更新.
					fieldMap.setSiteId(newIndex);
					buildingMoved = true;
				}
				updateBuildingButtons();
			}
			break;
		}
		if(!buildingChoice.isDragging() && updateDrag){
			if(getState() == 11 && controller.isBlocking()){
				if(mapStartPos != null){
					scrollMode = 20;
				}
			}else
			if(mapStartPos != null){
				// For example, snapshot (100, 50), down at (300, 200) and move to (280, 260) give
				// (80, 110) before clamping.
				float worldTouchableX = mapStartPos.a + (touchMovePos.a - touchDownPos.a);
				float worldTouchableY = mapStartPos.b + (touchMovePos.b - touchDownPos.b);
				fieldMap.getCamera().d(worldTouchableX, worldTouchableY);
				scrollMapBy(a.a.j.c.c(0f, 0f));
			}
		}
	}

	/**
	 * enableInput moves to state 3, while disableInput below moves to state -1, for which the
	 * frame's state switch has no case.
	 */
	public void enableInput(){
		inputEnabled = true;
		setState(3);
		controller.onVisibilityChanged(true);
	}

	public void disableInput(){
		inputEnabled = false;
		setState(-1);
		controller.onVisibilityChanged(false);
	}

	/**
	 * Calls refreshIcon on sprites that pass ms() and resetIcon on the others.
	 */
	protected void showStatusSprites(){
		for(int i = 0; i < 300; i++){
			if(fieldMap.getStatusSprites()[i].ms()){
				fieldMap.getStatusSprites()[i].refreshIcon();
			}else{
				fieldMap.getStatusSprites()[i].resetIcon();
			}
		}
	}

	protected void hideStatusSprites(){
		for(int i = 0; i < 300; i++){
			fieldMap.getStatusSprites()[i].resetIcon();
		}
	}

}
