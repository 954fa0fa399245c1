package com.jalrimex.town.common;

/**
 * タッチ判定可能ノードクラス.
 */
public class Touchable extends a.a.f.g 
{
	/** Touch listener */
	private GestureListener listener = null;
	/** Flags */
	private int flags = 0;
	/** Extra Flags */
	private int extraFlags = 0;
	/** Touch priority. TouchManager が値の小さい順に並べる. */
	private int priority = 1000;

	/** 処理対象外フラグ **/
	public static final int EF_SKIP      = 0x0001;
	/** 領域内フラグ **/
	public static final int EF_HALTING     = 0x0008;
	/** 押下中ノードの移動フラグ **/
	public static final int EF_STOP_DOWN = 0x0010;
	/** タッチ不可フラグ **/
	public static final int EF_DISABLE = 0x0002;
	/** 押下中フラグ **/
	public static final int EF_PRESSED = 0x0004;

	/**
	 * インスタンス生成.
	 */
	public Touchable()
	{
	}

	/**
	 * Set listener.
	 * @param listener
	 */
	public void setListener(GestureListener listener) {
		this.listener = listener;
	}
	/**
	 * Set flags.
	 * @param flags
	 */
	public void setFlags(int flags) {
		// This replaces every pending gesture flag, and reset passes 0 to drop them all.
		this.flags = flags;
	}
	/**
	 * Set priority.
	 * @param priority
	 */
	public void setPriority(int priority) {
		// Priority is read only when TouchManager.addNode inserts the node. A change takes effect
		// only after removeNode and addNode again.
		this.priority = priority;
	}

	/**
	 * Is touched?
	 * @param screenPoint
	 * @return
	 */
	public boolean hitTest(a.a.j.c screenPoint)
	{
		// getBounds is in the parent's space, so the screen point is converted into the parent's
		// space; a node without a parent is tested in screen space.
		a.a.j.c pointOnNode = mt() != null ? mt().e(screenPoint.a, screenPoint.b) : screenPoint;
		return a.a.j.d.a(getBounds(), pointOnNode);
	}

	/**
	 * Add gesture event.
	 * @param flags
	 */
	public void addFlags(int flags) {
		this.flags|=flags;
	}
	/**
	 * Remove gesture event.
	 * @param flags
	 */
	public void removeFlags(int flags) {
		this.flags &= ~ flags;
	}


	/**
	 * Get listener.
	 * @return listener. null is not set.
	 */
	public GestureListener getListener() {
		return this.listener;
	}

	/**
	 * Set Extra flags.
	 * @param flags
	 */
	public void setExtraFlags(int flags) {
		this.extraFlags = flags;
	}
	/**
	 * Get flags.
	 * @return
	 */
	public int getFlags() {
		return flags;
	}
	/**
	 * Add another flags.
	 * @param flags new flags.
	 */
	public void addExtraFlags(int flags) {
		extraFlags |= flags;
	}
	/**
	 * Get Extra flags.
	 * @return flags
	 */
	public int getExtraFlags() {
		return extraFlags;
	}
	/**
	 * remove desire flags.
	 * @param flags
	 */
	public void removeExtraFlags(int flags) {
		extraFlags &= ~ flags;
	}
	/**
	 * タッチ判定の優先度.
	 * 小さい方が先に判定される.
	 * @return 現在の優先度
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * Extra flags 条件確認.
	 * @param flags チェックフラグ
	 * @return True:フラグ条件を満たす.
	 */
	public boolean hasExtraFlag(int flags) {
		// This is true when any of the given bits is set, not all of them. EF_PRESSED|EF_HALTING
		// is true with only one of the two set.
		return (extraFlags & flags)!=0;
	}

	/**
	 * アンカーを考慮したノードの矩形.
	 * @return 矩形
	 */
	public a.a.j.d getBounds()
	{
		a.a.j.c position = mq();
		a.a.j.c anchor = mo();
		a.a.j.e s = mn();
		// On each axis the origin is position minus anchor times size. Position (100,50), size
		// (40,20) and anchor (0.5,0.5) give origin (80,40) and size 40x20.
		return a.a.j.d.a(position.a - s.a*anchor.a, position.b - anchor.b*s.b, s.a, s.b);
	}
}
