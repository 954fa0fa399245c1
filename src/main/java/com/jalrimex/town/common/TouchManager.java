/*
 * Turns Android pointer events into gesture calls on Touchable nodes. The onPointer methods track
 * up to MAX_POINTERS slots of down, previous and current points, hit-test the touchables list in
 * ascending priority, and record the results as GF_ bits and EF_ state on each node. dispatch
 * turns pending bits into GestureListener calls and clears them: updateHover delivers the move
 * bits at once, while update delivers the rest after advancing the repeat, double-tap and hold
 * counters. Two-pointer changes reach the GestureListener2 callbacks through notifyCallbacks.
 * Nodes must be registered with addNode to be hit, and update must run regularly for down and
 * release bits to arrive.
 */
package com.jalrimex.town.common;

import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * タッチマネージャ.
 */
public class TouchManager 
{
	/** コールバックリスト */
	protected List callbacks = new LinkedList();

	/** タッチ可能ノードリスト */
	protected List touchables = new LinkedList();

	/** マルチタッチ許容数 */
	protected static final int MAX_POINTERS = 10;
	
	/** マネージャ許可.
	 * falseなら、入力処理を受け付けない.
	 */
	protected boolean enabled = true;

	/** 移動判定しきい値.
	 * タッチダウン位置からこの距離以上離れると、移動として扱う.
	 */
	protected float moveThreshold = 20.0f;

	/** ホールド判定時間. (秒単位). */
	protected float zoomSensitivity = 1.0f;

	/** 押下中のノード. */
	protected Touchable pressedNode = null;
	
	/** プレス判定の閾値移動状況 */
	protected boolean moved[];

	/** 停留時間 */
	protected int stillFrames = 0;

	/** ダブルタップ判定の残りフレーム数 */
	protected int cooldown = 0;

	/** ホールド経過時間 */
	protected float holdTime = 0;

	/** 現在のポインタ数 */
	protected int pointerCount = 0;

	/** ピンチ開始時の2本指の距離 */
	protected float pinchDistance = 0.0f;

	/** タッチダウン時の座標 */
	protected a.a.j.c[] downPoints;
	/** 前回の座標 */
	protected a.a.j.c[] prevPoints;
	/** 現在の座標 */
	protected a.a.j.c[] currPoints;
	
	/** 
	 * インスタンス生成.
	 */
	public TouchManager() 
	{
		downPoints = new a.a.j.c[MAX_POINTERS];
		prevPoints = new a.a.j.c[MAX_POINTERS];
		currPoints = new a.a.j.c[MAX_POINTERS];
		moved = new boolean[MAX_POINTERS];
		for(int i=0; i<MAX_POINTERS;i++) {
			downPoints[i]= new a.a.j.c();
			prevPoints[i]= new a.a.j.c();
			currPoints[i]= new a.a.j.c();
			moved[i] = false;
		}
	}

	/**
	 * Touchable 情報のクリア.
	 */
	public void clearTouchables() 
	{
		touchables.clear();
	}


	/**
	 * スレッショルドの設定
	 * @param th スレッショルド値
	 */
	public void setMoveThreshold(float th) {
		this.moveThreshold = th;
	}

	/**
	 * 各ノードに立っているフラグに応じて Gestureリスナをコールし、処理したフラグを落とす.
	 */
	public void dispatch(int deFlags) 
	{
		a.a.j.c screenPoint = a.a.j.c.c(currPoints[0].a, currPoints[0].b);

		// 1本目の指の前回からの移動量
		a.a.j.c screenVector = a.a.j.c.b(currPoints[0],prevPoints[0]);

		// touchables is walked with its iterator, so a listener that calls addNode, removeNode or
		// clearTouchables during dispatch can make the LinkedList iterator throw
		// ConcurrentModificationException.
		for(Touchable node : (List<Touchable>) touchables) 
		{
			GestureListener listener = node.getListener();

			// deFlags limits which bits fire: update passes -1 for all bits, and updateHover
			// passes only the six move-related ones.
			int flags = node.getFlags() & deFlags;
			// A node marked EF_SKIP neither fires nor loses its bits; any other node has its bits
			// cleared even when no listener is set.
			if((node.getExtraFlags() & Touchable.EF_SKIP) == 0)	//スキップ判定
			{
				if(listener!=null)
				{
					// Calls follow this fixed order whatever order the bits were set in; for
					// example, on leaving the pressed node, onTap runs before onRotate and
					// onTouchUp2.
					if((flags & GF_TOUCH_DOWN2)!=0) listener.onTouchDown2(node, screenPoint);
					if((flags & GF_TAP)!=0) listener.onTap(node, screenPoint);
					if((flags & GF_LONG_PRESS)!=0) listener.onLongPress(node, screenPoint);
					if((flags & GF_DOUBLE_TAP)!=0) listener.onDoubleTap(node, screenPoint);
					if((flags & GF_DRAG_START)!=0) listener.onDragStart(node, screenPoint);
					if((flags & GF_DRAG_END)!=0) listener.onDragEnd(node, screenPoint);
					if((flags & GF_ROTATE)!=0) listener.onRotate(node, screenPoint, screenVector);
					if((flags & GF_FLING)!=0) listener.onFling(node, screenPoint);
					if((flags & GF_DRAG_MOVE)!=0) listener.onDragMove(node, screenPoint);
					if((flags & GF_PINCH_ZOOM)!=0) {
						listener.onPinch(node, screenPoint, screenVector);
					}
					if((flags & GF_TOUCH_UP2)!=0) listener.onTouchUp2(node, screenPoint);

					if((flags & GF_CANCEL)!=0) listener.onCancel(node, screenPoint);
				}
				// フラグを落とす.
				node.removeFlags(deFlags);
			}
		}
	}

	/**
	 * コールバックの登録.
	 * @param callback コールバッククラス
	 */
	public void addCallback(GestureListener2 callback)
	{
		callbacks.add(callback);
	}

	/**
	 * エンティティ＆チャイルドをリストに登録する.
	 */
	public void addNode(a.a.f.g node)
	{
		if(node instanceof Touchable)
		{
			//リストは優先度の値が小さい順にソート
			int pos;
			// The insert point is the first node whose priority is greater or equal, so a newcomer
			// goes before existing nodes of equal priority: priorities [100, 1000] plus a new 1000
			// give [100, new, 1000]. No duplicate check is made.
			for(pos=0; pos < touchables.size(); pos++)
			{
				if(((Touchable)touchables.get(pos)).getPriority() >= ((Touchable)node).getPriority())
					break;
				
			}
			touchables.add(pos, (Touchable)node);
		}
		
		if(node.mv()!=null)
		{
			for(a.a.f.g n : (List<a.a.f.g>) node.mv() )
			{
				addNode(n);
			}
		}
	}

	/**
	 * ポインティングデバイスのホバー処理
	 * @param screenPoint
	 */
	protected void updateHover(a.a.j.c screenPoint)
	{
		for(Touchable o : (List<Touchable>) touchables) 
		{
			if((o.getExtraFlags() & Touchable.EF_SKIP) == 0)	//スキップ判定
			{
				// タッチ可能ビューを確認する
				boolean res = o.hitTest(screenPoint); // タッチ可能状態
				if((o.getExtraFlags() & Touchable.EF_DISABLE) != 0)
					res = false;	//タッチ不可.
				if(res) {	//タッチ領域内.
					// EF_HALTING records that the pointer is inside, so the enter and leave bits
					// fire once per crossing, while GF_PINCH_ZOOM is set on every move inside.
					if((o.getExtraFlags() & Touchable.EF_HALTING) == 0) { // 領域に入った.
						o.addFlags(GF_DRAG_MOVE|GF_TOUCH_DOWN2);	//フラグの追加
					}
					o.addExtraFlags(Touchable.EF_HALTING);
					o.addFlags(GF_PINCH_ZOOM);
				} else {	//タッチ領域外.
					if((o.getExtraFlags() & Touchable.EF_HALTING) != 0) { // 領域から出た.
						o.addFlags(GF_TOUCH_UP2|GF_TAP);	//フラグの追加
					}
					o.removeExtraFlags(Touchable.EF_HALTING);
					o.removeFlags(GF_PINCH_ZOOM);
				}
				// The pressed node is marked as moved whether or not the pointer is still inside;
				// EF_STOP_DOWN holds update's hold timer at zero until release.
				if(o==pressedNode) {	//押下中ノードの移動.
					o.addExtraFlags(Touchable.EF_STOP_DOWN);
					o.addFlags(GF_ROTATE);
				}
			}
		}
		// Only these bits fire now; bits such as GF_DRAG_END from touch down and GF_CANCEL wait
		// for update.
		dispatch(GF_TOUCH_DOWN2 | GF_TAP | GF_ROTATE | GF_DRAG_MOVE | GF_PINCH_ZOOM | GF_TOUCH_UP2);
	}
	
	/**
	 * マネージャの実行許可:: false なら、入力を受け付けない.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * onPointerDown
	 * @param ev
	 */
	public boolean onPointerDown(MotionEvent ev)
	{
		boolean result = false;
		// The POINTER_ID mask and shift extract the action's pointer index, which is 0 for a plain
		// ACTION_DOWN; an index of MAX_POINTERS or more is ignored and returns false.
		int index = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		a.a.j.c vec = a.a.f.b.f().a(a.a.j.c.c(ev.getX(index),ev.getY(index)));
		if(index <MAX_POINTERS)
		{
			pointerCount++;
			downPoints[index] = a.a.j.c.a(vec.a,vec.b);
			prevPoints[index] = a.a.j.c.a(vec.a,vec.b);
			currPoints[index] = a.a.j.c.a(vec.a,vec.b);
			moved[index] = false;
			if(enabled) {
				updateFocus(index, vec);
				// onPinchStart runs after the increment, so it fires when the second pointer goes
				// down and not for a third.
				onPinchStart(index, vec);
			}
			result = true;
		}
		
		return result;
	}

	/**
	 * 1本目の指の移動時に呼ばれる.
	 * @param vec
	 */
	protected void onHover(a.a.j.c vec) {
	}

	/**
	 * onPointerMove
	 */
	public boolean onPointerMove(MotionEvent event) 
	{
		a.a.j.c vec = a.a.f.b.f().a(a.a.j.c.c(event.getX(), event.getY()));
		// moved[i] latches once a.a.j.c.d of the down point and the new point reaches
		// moveThreshold; until then the current and previous points stay at the down point. With
		// the default 20, a value of 19 changes nothing, and at 20 the first update spans the
		// whole way from the down point.
		for(int i=0; i<pointerCount; i++)
		{
			a.a.j.c point = a.a.f.b.f().a(a.a.j.c.c(event.getX(i),event.getY(i)));
			if(a.a.j.c.d(downPoints[i], point)>=moveThreshold)
			{
				moved[i] =true;
			}
			if(moved[i]) {
				prevPoints[i] = currPoints[i];
				currPoints[i] = point;
			}
		}
		if(enabled) {
			// Hover handling runs only once the first slot has moved, so small jitter around a
			// touch down fires no enter, leave or pinch bits.
			if(moved[0]) {
				updateHover(vec);
				onHover(vec);
			}
		}
		
		return true;
	}
	/**
	 * onPointerCancel.
	 * @param ev
	 */
	public boolean onPointerCancel(MotionEvent ev)
	{
		boolean result = false;
		int index = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// Cancel uses the first pointer's position whatever the index. Unlike onPointerUp, it
		// leaves the slots as they are, but ends every pointer by clearing pointerCount.
		a.a.j.c vec = a.a.f.b.f().a(a.a.j.c.c(ev.getX(), ev.getY()));
		if(index <MAX_POINTERS)
		{
			if(enabled) {
				checkRelease(index, vec);
				onPinchEnd(index, vec);
			}
			pointerCount = 0;
			result = true;
		}
		return result;
	}
	/**
	 * onPointerUp
	 */
	public boolean onPointerUp(MotionEvent ev)
	{
		boolean result = false;
		int index = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		a.a.j.c vec = a.a.f.b.f().a(a.a.j.c.c(ev.getX(index),ev.getY(index)));
		if(index <MAX_POINTERS)
		{
			if(enabled) {
				// Release and pinch end run before the slots shift, so they still see the lifted
				// pointer's data, and a pinch still sees pointerCount at 2.
				checkRelease(index, vec);
				onPinchEnd(index, vec);
			}
			// ポインタ情報の詰め直し
			for(int i=index; i<pointerCount-1;i++) {
				downPoints[i] = downPoints[i+1];
				prevPoints[i] = prevPoints[i+1];
				currPoints[i] = currPoints[i+1];
				moved[i]      = moved[i+1];
			}
			if(index < pointerCount)
				pointerCount--;
			result = true;
		}
		return result;
	}

	/**
	 * 指をリリース.
	 */
	protected void checkRelease(int index, a.a.j.c vec)
	{
		if(index <= 0) {
			for(Touchable o : (List<Touchable>) touchables ) {
				if((o.getExtraFlags() & Touchable.EF_SKIP) == 0)	//スキップ判定
				{
					// タッチ可能ビューを確認する
					boolean res = o.hitTest(vec); // タッチ可能状態
					if((o.getExtraFlags() & Touchable.EF_DISABLE) != 0)
						res = false;	//タッチ不可.
					if(res) {	//タッチ領域内.
						// Every non-skipped, enabled node under the release point gets GF_TAP;
						// only the pressed node also gets GF_LONG_PRESS and the double-tap check.
						o.addFlags(GF_TAP);	//フラグの追加
						if(pressedNode==o) {
							o.addFlags(GF_LONG_PRESS);
							// cooldown drops by one per update call, so a second release on the
							// pressed node within 30 calls adds GF_DOUBLE_TAP; released again 20
							// calls later, cooldown is still 10.
							if(cooldown>0) {	//ダブルタップ処理.
								o.addFlags(GF_DOUBLE_TAP);
							}
							cooldown = 30;
						}
					}
				}
			}
			if(pressedNode!=null) {
				pressedNode.addFlags(GF_FLING);
				pressedNode.removeExtraFlags(Touchable.EF_PRESSED|Touchable.EF_STOP_DOWN);
				pressedNode = null;
			}
		}
	}

	/**
	 * エンティティ＆チャイルドをリストから削除する.
	 */
	public void removeNode(a.a.f.g node)
	{
		if(node instanceof Touchable)
		{
			touchables.remove(node);
		}
		
		if(node.mv()!=null)
		{
			for(a.a.f.g n : (List<a.a.f.g>) node.mv() )
			{
				removeNode(n);
			}
		}
	}

	/**
	 * フォーカス処理 (touch down).
	 * @param pos ヒットプレス位置
	 */
	protected void updateFocus(int index, a.a.j.c pos)
	{
		// A second pointer ends single-pointer tracking: nodes marked inside get the leave bits,
		// the pressed node gets GF_FLING, and no new node is pressed.
		if(index>0) { // マルチタッチ検出時.
			//直前にpress状態の場合は、押下状態のクリアを行う.
			for(Touchable o : (List<Touchable>) touchables ) 
			{
				if((o.getExtraFlags() & Touchable.EF_SKIP) == 0)	//スキップ判定
				{
					if((o.getExtraFlags() & Touchable.EF_HALTING) != 0) {
						o.addFlags(GF_TOUCH_UP2);	//フラグの追加
						o.addFlags(GF_TAP);
					}
					o.removeExtraFlags(Touchable.EF_HALTING);
					o.removeFlags(GF_PINCH_ZOOM);
				}
			}
			if(pressedNode!=null) {
				pressedNode.addFlags(GF_FLING);
				pressedNode.removeExtraFlags(Touchable.EF_PRESSED);
				pressedNode = null;
			}
			return;
		}
		// Nodes are tried in ascending priority, so the first hit becomes pressedNode with
		// GF_DRAG_END and EF_PRESSED, and later hits get only GF_TOUCH_DOWN2 and EF_HALTING; these
		// bits fire at the next dispatch that includes them.
		pressedNode = null;
		for(Touchable o : (List<Touchable>) touchables)
		{
			if((o.getExtraFlags() & Touchable.EF_SKIP) == 0 && (o.getExtraFlags() & Touchable.EF_DISABLE) == 0)	//スキップ判定
			{
				if(o.hitTest(pos))
				{
					if(pressedNode==null) {
						pressedNode = o;
						//タッチダウン受信
						o.addFlags(GF_TOUCH_DOWN2 | GF_DRAG_END);
						o.addExtraFlags(Touchable.EF_PRESSED | Touchable.EF_HALTING);
					} else {
						o.addFlags(GF_TOUCH_DOWN2);
						o.addExtraFlags(Touchable.EF_HALTING);
						continue;
					}
				}
			}
		}
	}
	
	/**
	 * ２本目のポインタ検出時.
	 */
	protected void onPinchStart(int pointerId, a.a.j.c vec)
	{
		// Fires only when the count is exactly 2; pinchDistance keeps the a.a.j.c.d value of slots
		// 0 and 1 at that moment.
		if(pointerCount==2) {
			pinchDistance = a.a.j.c.d(currPoints[0], currPoints[1]);
			notifyCallbacks(EVENT_PINCH_START);
		}
	}

	/**
	 * ピンチ終了判定.
	 */
	protected void onPinchEnd(int pointerId, a.a.j.c vec)
	{	
		if(pointerCount==2)
		{
			notifyCallbacks(EVENT_PINCH_END);
			pinchDistance = 0;
		}
	}

	/**
	 * リソースリセット.
	 */
	public void reset()
	{
		pressedNode = null;
		stillFrames = 0;
		cooldown = 0;
		holdTime = 0;
		pointerCount = 0;
		pinchDistance = 0;
		for(int i=0; i<MAX_POINTERS; i++) {
			downPoints[i] = a.a.j.c.c(0,0);
			prevPoints[i] = a.a.j.c.c(0,0);
			currPoints[i] = a.a.j.c.c(0,0);
			moved[i] = false;
		}
		for(Touchable node : (List<Touchable>) touchables)
		{
			// Both flag words are zeroed, including EF_SKIP and EF_DISABLE, so code that set them
			// must apply them again after reset.
			node.setFlags(0);
			node.setExtraFlags(0);
		}
	}
	/**
	 * あらゆるリソースをクリアする.
	 */
	public void clearAll() {
		clearTouchables();
		clearCallbacks();
		reset();
	}
	/**
	 * コールバックのクリア.
	 */
	public void clearCallbacks() {
		callbacks.clear();
	}
	
	/**
	 * ウォッチャー呼び出し.
	 * @param event
	 */
	protected void notifyCallbacks(final int event)
	{
		// Averages the a and b components of slots 0 and 1, so (10,20) and (30,40) give (20,30);
		// every caller runs this with at least two pointers.
		a.a.j.c screenPoint = a.a.j.c.c((currPoints[0].a+currPoints[1].a)/2.0f, (currPoints[0].b+currPoints[1].b)/2.0f);
		float dist = pinchDistance;
		float currDistance = a.a.j.c.d(currPoints[0], currPoints[1]);

		// speed is the change in the pair's a.a.j.c.d value since the previous points; 100 now and
		// 80 before gives 20.
		float speed = currDistance - a.a.j.c.d(prevPoints[0], prevPoints[1]);

		for(GestureListener2 l : (List<GestureListener2>) callbacks )
		{
			if(l==null)
				continue;
			// Each EVENT_ bit maps to one GestureListener2 method: PINCH_START to onScroll, PINCH
			// to onFling, ZOOM to onPinch and PINCH_END to onZoom.
			if((event & EVENT_PINCH_START)!=0) l.onScroll(screenPoint, currDistance);
			if((event & EVENT_PINCH)!=0) l.onFling(screenPoint, dist, currDistance, speed);
			if((event & EVENT_ZOOM)!=0) 
			{
				l.onPinch(screenPoint, dist, currDistance, speed);
			}
			if((event & EVENT_PINCH_END)!=0) 
			{
				l.onZoom(screenPoint, currDistance);
			}
		}
	}
	/**
	 * 画面更新.
	 * @param deltaTime
	 */
	public void update(float deltaTime)
	{
		if(enabled) 
		{
		if(pressedNode!=null) {
			if(pressedNode.hasExtraFlag(Touchable.EF_HALTING)) {
				stillFrames++;
			} else {
				stillFrames = 0;
			}
		} else {
			stillFrames = 0;
		}
		// GF_DRAG_START fires at count 60 and then every 15 calls after that: 60, 75, 90 and so
		// on.
		if(pressedNode!=null && 
				(stillFrames==60 //リピート/ロングタッチ
				|| (stillFrames>60 && (stillFrames-60)%15==0))) //リピート/ロングタッチ
		{
			pressedNode.addFlags(GF_DRAG_START);
		}
		if(cooldown>0)
			cooldown --;
		//ホールド判定
		if(pressedNode != null) {
			// GF_CANCEL is set once, on the call where holdTime first crosses zoomSensitivity;
			// with 1.0, a holdTime of 0.99 plus a deltaTime of 0.02 crosses it. The check comes
			// before the increment, and EF_STOP_DOWN pins holdTime at 0.
			if(holdTime<zoomSensitivity && holdTime + deltaTime >= zoomSensitivity) {
				pressedNode.addFlags(GF_CANCEL);
			}
			if(!pressedNode.hasExtraFlag(Touchable.EF_STOP_DOWN)) {
				holdTime += deltaTime;
			} else {
				holdTime = 0;
			}
		} else {
			holdTime = 0;
		}

		dispatch(-1);

		//2本指コールバック呼び出し.
		if(pointerCount>=2) {
			notifyCallbacks(EVENT_PINCH|EVENT_ZOOM);
		}
		}

		//情報更新
		for(int i=0; i<pointerCount; i++)
		{
			// This runs even while disabled, and after dispatch, so the next delta and speed
			// measure the change since this call.
			prevPoints[i] = currPoints[i];
		}
	}

	// セカンド gesture listener
	public static final int EVENT_PINCH_START = 0x0001;	//ピンチ開始
	public static final int EVENT_PINCH = 0x0002;
	public static final int EVENT_ZOOM = 0x0004;
	public static final int EVENT_PINCH_END = 0x0008;	//ピンチ終了
	

	// event flags.
	public static final int GF_TOUCH_DOWN2	= 0x0001;
	public static final int GF_TAP		= 0x0002;
	public static final int GF_LONG_PRESS	= 0x0004;
	public static final int GF_DOUBLE_TAP	= 0x0008;
	public static final int GF_DRAG_START	= 0x0010;
	public static final int GF_DRAG_END	= 0x0020;
	public static final int GF_ROTATE	= 0x0040;
	public static final int GF_FLING	= 0x0080;
	public static final int GF_DRAG_MOVE	= 0x0100;
	public static final int GF_PINCH_ZOOM	= 0x0200;
	public static final int GF_TOUCH_UP2 	= 0x0400;
	public static final int GF_CANCEL = 0x0800;
}
