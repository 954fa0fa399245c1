/*
 * Drives a map building's look from its per-frame update. a(float) first runs the tap feedback
 * sequence, then picks a sprite and status badge by category and displayed state, then steps
 * animation frames. The displayed state always comes from getBuildingState2, which remaps the
 * stored status using m_forceIdle and the half-time rule. When GameData reports a session,
 * updateDisplayState and handleUpgradeTap run; otherwise updateByState and handleTap run. setTown
 * must be called before any badge, tap or feedback code runs, since they all read m_town.
 * m_lastState keeps crop images from being reloaded on every frame.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.state.Colors;
import com.jalrimex.town.state.Field;
import com.jalrimex.town.debug.DebugLog;

public class BuildingSprite extends ObjectSprite {
    /**
     * Badge obtained from mapLayer for this building, or null when none is shown;
     * clearStatusSprite resets it and drops the reference.
     */
    protected BuildingStatusSprite m_statusSprite = null;
    
    protected FieldLayer m_town = null;
    /**
     * Last alpha passed through a_, restored after the tap feedback and in setPaused; it stays -1
     * until a_ is first called.
     */
    protected int m_savedAlpha = -1;
    
    /**
     * When true, restoreSprite and the other paths draw the red-tinted tile underlay through
     * showBuilding, and frame stepping stops.
     */
    protected boolean m_paused = false;
    
    /**
     * Scale stored by l, which setPaused reapplies through d after reloading the image.
     */
    protected float m_scale = 0.0f;
    protected float m_initialScale = 0.0f;
     
    /**
     * Makes getBuildingState2 report 0 for categories 1 and 7 after a collect or clean tap; each
     * bind clears it.
     */
    protected boolean m_forceIdle = false;
    
    protected boolean m_highlighted = false;
 
    /**
     * Last crop state whose image was loaded; -1 makes the next state 2 or 3 check reload the
     * image.
     */
    protected int m_lastState = -1;
    
    /**
     * Tap feedback step: 0 idle, 10 darkened, 20 waiting to restore; m_animTimestamp counts tenths
     * of a second.
     */
    protected int m_animStep = 0;
    protected long m_animTimestamp = 0L;
    
    /**
     * Places the sprite at its tile and applies the given scale through d; the scale is kept in
     * m_initialScale, not in m_scale.
     */
    public BuildingSprite(Field layer, int objectId, float scale) {
        super(layer, objectId);
        // place the sprite at its tile
        g(layer.getTilePosition(objectId));
        
        m_initialScale = scale;
        d(m_initialScale);
    }    
    
    @Override
    public void a() {
        super.a();
    }
    
    /**
     * Does nothing until bind supplies a BuildingInfo; the order is feedback step, then
     * session-dependent state update, then updateFrame.
     */
    @Override
    public void a(float param1) {   
        if (buildingInfo != null) {
            updateAnimation();
            
            if (isConnected()) {
                updateDisplayState(param1);
            }
            else {                
                updateByState(param1);
            }   
            updateFrame();
        }
    }
    
    /**
     * Shows a badge only while m_town's state is 3, replacing one of a different type and keeping
     * one of the same type, so a call on every frame does not obtain a new badge each time. In
     * town state 11 a building in displayed state 4 also gets a badge if it has none, whatever its
     * type. In any other town state the badge is left as it is.
     */
    protected void setStatusSprite(int type) {
        if (isConnected()) {
            
        }
        if (m_town.getState() == 3) {
            if (m_statusSprite == null) {
                m_statusSprite = mapLayer.obtainStatusSprite(this, type, mapLayer.getTilePosition(objectId).b);
            }
            else if (m_statusSprite.getBuildingType() != type) {
                clearStatusSprite();
                m_statusSprite = mapLayer.obtainStatusSprite(this, type, mapLayer.getTilePosition(objectId).b);
            }
        }
        if (m_town.getState() == 11 && getBuildingState2() == 4) {
            DebugLog.debug("BuildingSprite", "getBuildingState() GameDefine.BUILDING_STATE_UPGRADE");
            if (m_statusSprite == null) {
                DebugLog.debug("BuildingSprite", "m_statusSprite == null");
                m_statusSprite = mapLayer.obtainStatusSprite(this, type, mapLayer.getTilePosition(objectId).b);
            }
            else {
                DebugLog.debug("BuildingSprite", "m_statusSprite != null");
            }
        }
    }

    public void bind(BuildingInstance bldg, BuildingInfo info) {
        bind(bldg, info, true);
    }
    
    /**
     * Stores the building, resets m_forceIdle and m_lastState, sets the tint, clears badges where
     * a crop category needs it, and with immediate true loads the image that matches the displayed
     * state. With immediate true both bldg and info must be non-null, since getBuildingState2 and
     * the switch read them; displayed state 100 loads nothing.
     */
    public void bind(BuildingInstance bldg, BuildingInfo info, boolean immediate) {
        playerBuilding = bldg;
        buildingInfo = info;
        
        m_forceIdle = false;
        m_lastState = -1;
        
        if (buildingInfo != null) {
            // Categories 3, 4, 5, 6 and 8 get the a.a.j.h.a tint. Other categories keep their
            // current tint. With a null info the tint depends on m_paused: Colors.colorRed when
            // paused.
            if (buildingInfo.categoryName == 4
                    || buildingInfo.categoryName == 3
                    || buildingInfo.categoryName == 6
                    || buildingInfo.categoryName == 8
                    || buildingInfo.categoryName == 5) {
                c(a.a.j.h.a);
            }
        }
        else if (!m_paused) {
            c(a.a.j.h.a);
        }
        else {
            c(Colors.colorRed);
        }
        
        // Crop categories 3 and 8 drop their badge unless the stored status is 0; category 6
        // always drops it.
        if (buildingInfo != null && (buildingInfo.categoryName == 3
                || buildingInfo.categoryName == 8)) {
            
            if (playerBuilding.getStatus() != 0) {
                clearStatusSprite();
            }
        }
        else if (buildingInfo != null && buildingInfo.categoryName == 6) {
            clearStatusSprite();
        }
        
        if (immediate) {
            // m_forceIdle was reset just above, so categories 1 and 7 see their real stored status
            // here.
            int buildingState = getBuildingState2();
            if (buildingState != 100) {
                switch ( buildingInfo.categoryName ) {
                    // Categories 1 and 7 in state 1 show the construction sheet, or the tile
                    // underlay when paused; any other state restores the building image.
                    case 1:
                    case 7:
                        if (buildingState == 1)
                        {
                            if (!m_paused) {
                                loadConstructSprite(buildingInfo.characterId);
                            }
                            else {
                                showBuilding();
                            }
                        }
                        else
                        {
                            restoreSprite();
                        }
                        break;
                        
                    case 3:
                    case 8:
                        loadSprite(buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus());
                        // Recording the state stops the per-frame update from reloading the same
                        // crop image when the state is 2 or 3.
                        m_lastState = buildingState;
                        break;                        
                        
                    case 4:
                    case 5:
                        loadSpriteAt(buildingInfo.characterId);
                        break;                  
                    
                    case 6:
                        loadSprite(buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus());
                        m_lastState = buildingState;
                        break;                    
                    default:
                        restoreSprite();
                        break;
                }
            }
        }
    }
    
    @Override
    public void bind(BuildingInstance bldg, BuildingInfo info, boolean restoreSprite, boolean animation) {
        super.bind(bldg, info, restoreSprite, animation);

        m_forceIdle = false;
        
        if (buildingInfo != null && (buildingInfo.categoryName == 4
                || buildingInfo.categoryName == 5
                || buildingInfo.categoryName == 8
                || buildingInfo.categoryName == 6
                || buildingInfo.categoryName == 3)) {
         
            c(a.a.j.h.a);
        }
           
        if (bldg == null) {
            clearStatusSprite();
        }
        else {
            this.bind(bldg, info, false);
        }
    }    
    
    /**
     * Must be set before handleClick, startAnimation or any badge update, all of which dereference
     * it.
     */
    public void setTown(FieldLayer town) {
        m_town = town;
    }
    
    /**
     * With appear true, alpha becomes 255 when highlighted and 128 otherwise; both go through a_,
     * so the value is also stored in m_savedAlpha. With appear false only the flag changes, which
     * still matters to showBuilding and to the restore in setPaused.
     */
    public void setHighlighted(boolean highlighted, boolean appear) {
        m_highlighted = highlighted;
        
        if ( appear ) {
            if ( m_highlighted ) {
                a_( 255 );
            }
            else {
                a_( 128 );
            }
        }        
    }
    
    @Override
    public void a_(int alpha) {
        super.a_(alpha);
        m_savedAlpha = alpha;
    }
    
    @Override
    public void b() {
        clearStatusSprite();
     
        super.b();
    }
    
    
    /**
     * Offline state update, called each frame. Categories -1, 2, 4 and 5 are static here. For
     * categories 1 and 7, state 1 steps the construction sheet, any state except 1 and 100 swaps
     * in the finished image once when pendingRefresh is set, and states 3, 4 and 5 select badge
     * types 1, 2 and 0. Crop categories reload their image only when the state changes to 2 or 3.
     */
    protected void updateByState(float param1) {
        switch (buildingInfo.categoryName)
        {
            case -1:
            case 2:
            case 4:
            case 5:
                break;
                
            case 1:
            case 7:
            {
                int buildingState = getBuildingState2();
                
                switch (buildingState) {
                    case 1:
                        // advance the construction animation
                        if (!m_paused && animated && spriteKind != 0
                                && (int) (System.currentTimeMillis() / 240L % 4L) != frameIndex) {
                            if (++frameIndex == 4) {
                                frameIndex = 0;
                            }
                            a(getFrame(buildingInfo.characterId, frameIndex));
                        }
                        break;
                        
                    case 2:
                        // pendingRefresh is set by the base bind when it showed the construction
                        // sheet, so the first frame after construction ends loads the finished
                        // image once.
                        if (pendingRefresh) {                            
                            pendingRefresh = false;
                            restoreSprite();
                        }
                        clearStatusSprite();
                        
                        break;
                        
                    case 100:
                        break;

                    default:
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            restoreSprite();
                        }
                        switch (buildingState)
                        {
                            case 0:
                                clearStatusSprite();
                                break;

                            case 3:
                                setStatusSprite(1);
                                break;
                                
                            case 4:
                                setStatusSprite(2);
                                break;
                                
                            case 5:
                                setStatusSprite(0);
                                break;
                                
                            default:
                                break;
                        }
                        break;
                }
                break;
            }
            
            case 3:
            case 8:
                // State 0 shows badge type 3; states 2 and 3 reload the crop image once per
                // change, guarded by m_lastState.
                switch (getBuildingState2()) {
                    case 0:
                        setStatusSprite(3);
                        break;
                        
                    case 2:
                        if ( m_lastState != 2 ) {
                            m_lastState = 2;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    case 3:
                        if ( m_lastState != 3 ) {
                            m_lastState = 3;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    default:
                        break;
                }
                break;
                
            case 6:
                switch (getBuildingState2())
                {
                    case 2:
                        if ( m_lastState != 2 ) {
                            m_lastState = 2;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    case 3:
                        if ( m_lastState != 3 ) {
                            m_lastState = 3;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;

                    default:
                        break;
                }            
                break;
                
            default:
                // Any other category clears its badge in state 0 and shows badge type 2 in state
                // 4.
                switch (getBuildingState2())
                {
                    case 0:
                        clearStatusSprite();
                        break;

                    case 4:
                        setStatusSprite(2);
                        break;
                        
                    default:
                        break;
                }
                break;
        }        
    }

    @Override
    public void c() {
        clearStatusSprite();
        
        m_statusSprite = null;
        m_town = null;
        
        super.c();        
    }

    
    /**
     * Session variant of updateByState. For categories 1 and 7, states 0 and 2 to 4 swap in the
     * finished image when pendingRefresh is set and clear the badge; state 5 does the same swap
     * but shows badge type 0 only while canCollect holds. Crop categories 3, 6 and 8 reload their
     * image when the state changes to 2 or 3. Unlike the offline path, state 0 of categories 3 and
     * 8 gets no badge, and other categories are left alone.
     */
    protected void updateDisplayState(float param1) {
        int state = getBuildingState2();
        
        switch (buildingInfo.categoryName)
        {
            case 1:
            case 7:
                switch (state)
                {
                    case 0:
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            restoreSprite();                            
                        }
                        clearStatusSprite();                            
                        break;                        

                    case 1:
                        // advance the construction animation
                        if (!m_paused && animated && spriteKind != 0
                                && (int) (System.currentTimeMillis() / 240L % 4L) != frameIndex) {
                            if (++frameIndex == 4) {
                                frameIndex = 0;
                            }
                            a(getFrame(buildingInfo.characterId, frameIndex));
                        }
                        break;
                        
                    case 2:
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            restoreSprite();
                        }
                        clearStatusSprite();
                        break;
                        
                    case 3:
                        if (pendingRefresh) {                            
                            pendingRefresh = false;
                            restoreSprite();
                        }
                        clearStatusSprite();                            
                        break;
                        
                    case 4:
                        if (pendingRefresh) {                            
                            pendingRefresh = false;
                            restoreSprite();
                        }
                        clearStatusSprite();
                        break;
                        
                    case 5:
                        if (pendingRefresh) {                            
                            pendingRefresh = false;
                            restoreSprite();
                        }
                        
                        if ( canCollect() ) {
                            setStatusSprite( 0 );
                        }
                        else {
                            clearStatusSprite();
                        }
                        break;
                        
                    default:
                        break;
                }
                break;
                
            case 3:
            case 8:
                switch (state) {
                    case 2:
                        if ( m_lastState != 2 ) {
                            m_lastState = 2;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    case 3:
                        if ( m_lastState != 3 ) {
                            m_lastState = 3;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    default:
                        break;                    
                }
                break;

            case 6: 
                switch (state)
                {
                    case 2:
                        if ( m_lastState != 2 ) {
                            m_lastState = 2;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    case 3:
                        if ( m_lastState != 3 ) {
                            m_lastState = 3;
                            loadSprite( buildingInfo.characterId, playerBuilding.cropId, playerBuilding.getStatus() );
                        }
                        break;
                        
                    default:
                        break;                    
                }   
                break;
                
            default:                
                break;                        
        }        
    }

    
    /**
     * The true branch rebinds the bound building, or calls e_(false) when there is no info. It
     * then resets the tint and restores m_savedAlpha, unless the sprite is highlighted or ax()
     * already equals m_savedAlpha. The false branch draws the tile underlay through showBuilding.
     * d(m_scale) applies the scale l last stored, which showBuilding and restoreSprite set to 1.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            m_paused = false;
            
            if ( buildingInfo != null ) {
                this.bind( playerBuilding, buildingInfo );
                d(m_scale);
            }
            else {
                e_(false);
            }
            
            c(a.a.j.h.a);
            
            if (!m_highlighted && ax() != m_savedAlpha ) {
                a_(m_savedAlpha);
            }
        }
        else {
            m_paused = true;            

            if ( buildingInfo != null ) {               
                showBuilding();
                d(m_scale);
            }
        }
    }
    
    @Override
    public void d(float scale) {
        super.d(scale);
    }
    
    /**
     * Stores the scale in m_scale before applying it, so setPaused can apply it again later.
     */
    public void l(float scale) {
        m_scale = scale;
        d(m_scale);
    }
    
    
    /**
     * Starts the feedback only when none is running. It records the time in tenths of a second and
     * blocks town input until step 10 of updateAnimation ends.
     */
    protected void startAnimation() {
        if ( m_animStep == 0 ) {
            m_animStep = 10;            
            m_animTimestamp = System.currentTimeMillis() / 100L;
            
            m_town.disableInput();
        }
    }
    
    // tap feedback: darken, open the building's scene, then restore the look
    protected void updateAnimation() {
        // Each step ends on the first frame where more than 2 tenths have passed; for a start at
        // tick 100, the step ends at tick 103.
        switch( m_animStep ) {
            case 10:
                {
                    long ts = (System.currentTimeMillis() / 100L);
                    long delta = ts - m_animTimestamp;
                    
                    // Goes straight to super.a_ so the dimmed 200 is not stored in m_savedAlpha,
                    // which step 20 restores.
                    super.a_( 200 );
                    c(a.a.j.h.a(64, 64, 64));
                    
                    if ( delta > 2L ) {
                        m_animStep = 20;
                        m_animTimestamp = System.currentTimeMillis() / 100L;
                        
                        // Message id by category: 7 for 3, 9 for 6, 8 for 8, and 6 otherwise.
                        // Categories 3 and 8 in displayed state 2 post only when the flagC option
                        // is set; category 6 posts 9 in both branches.
                        if ( buildingInfo.categoryName == 3 ) {
                            if (getBuildingState2() != 2) {
                                m_town.getGameScene().postMessage(7, playerBuilding.id);
                            }
                            else if (GameData.getOptions().flagC) {
                                m_town.getGameScene().postMessage(7, playerBuilding.id);
                            }
                        }                    
                        else if (buildingInfo.categoryName == 6) {
                            if (getBuildingState2() != 2) {
                                m_town.getGameScene().postMessage( 9, playerBuilding.id);
                            }
                            else {                            
                                m_town.getGameScene().postMessage( 9, playerBuilding.id);
                            }
                        }
                        else if (buildingInfo.categoryName == 8) {
                            if (getBuildingState2() != 2) {
                                m_town.getGameScene().postMessage(8, playerBuilding.id);
                            }
                            else if (GameData.getOptions().flagC) {
                                m_town.getGameScene().postMessage(8, playerBuilding.id);
                            }
                        }
                        else {
                            m_town.getGameScene().postMessage(6, playerBuilding.id);
                        }
                        
                        // Input is re-enabled when the step-10 delay ends, whether or not a
                        // message was posted.
                        m_town.enableInput();
                    }
                }
                break;
                
                
            case 20:
                {
                    long ts = (System.currentTimeMillis() / 100L);
                    long delta = ts - m_animTimestamp;
                    
                    if ( delta > 2L ) {
                        // Categories 3, 4, 5, 6 and 8 return to alpha 255. Others return to
                        // m_savedAlpha, or to alpha 128 with a red tint when paused.
                        int kind = buildingInfo.categoryName;
                        if ( kind != 3 &&
                                kind != 6 &&
                                kind != 8 &&
                                kind != 4 &&
                                kind != 5 ) {
                            
                            if ( !m_paused ) {
                                a_( m_savedAlpha );
                                c(a.a.j.h.a);
                            }
                            else {
                                super.a_( 128 );                                
                                c(Colors.colorRed);                                
                            }
                        }
                        else {
                            a_( 255 );                            
                            c(a.a.j.h.a);
                        }
                        m_animStep = 0;
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Steps the building's animated sheet only when spriteKind is 1, the displayed state is
     * neither 1 nor 100, no refresh is pending and the sprite is not paused. State 1 is left to
     * the construction stepping. Unlike that stepping, it jumps straight to the current clock
     * slot.
     */
    protected void updateFrame() {
        if (animated && spriteKind == 1) {
            int val1 = getBuildingState2();
            if (val1 != 1 && val1 != 100 && !pendingRefresh && !m_paused) {
                int frame = (int)((System.currentTimeMillis() / 240L) % 4);

                // Characters 3007 and 2012 use 360 ms slots instead of 240 ms.
                if (this.buildingInfo.characterId == 3007 || this.buildingInfo.characterId == 2012) {
                    frame = (int) ((System.currentTimeMillis() / 360L) % 4);
                }
                
                if (frame != frameIndex)       {
                    frameIndex = frame;
                    // the animation sheet holds 2x2 frames
                    a(a.a.j.d.a((E().j().a/2.0F) * (frameIndex%2), (E().j().b/2.0F) * (frameIndex/2), E().j().a/2.0F, E().j().b/2.0F));
                }

            }
        }
    }
    
    /**
     * Taps act only with a bound building, town state 3 and isIdle false; the session decides
     * between handleUpgradeTap and handleTap.
     */
    public void handleClick() {
        if ( buildingInfo != null && !m_town.isIdle()
                && m_town.getState() == 3 ) {
            if ( isConnected() ) {
                handleUpgradeTap();
            }
            else {
                handleTap();
            }
        }
    }    

    protected void handleTap() {
        // Displayed state 0 in any category runs the feedback, which posts the scene message once
        // its first step ends.
        int buildingState = getBuildingState2();
        
        if ( buildingState == 0 ) {
            startAnimation();
            SoundHelper.playEffect(SoundIds.seDecide2);
            return;
        }
        
        // Partition into types
        switch (buildingInfo.categoryName)
        {
            // For categories 1 and 7, states 1 and 4 run the feedback and other states post
            // message 6 at once. Any state but 4 then clears the badge. Any state but 1 also sets
            // m_forceIdle, so the building shows as idle until the next bind.
            case 1:
            case 7:
                if (buildingState != 0 && buildingState != 1 && buildingState != 4) {
                    m_town.getGameScene().postMessage( 6, playerBuilding.id );
                }
                else {
                    startAnimation();                    

                    SoundHelper.playEffect( SoundIds.seDecide2 );
                }
                
                if ( buildingState != 4 ) {
                    if (buildingState == 3) {
                        SoundHelper.playEffect( SoundIds.seCollect );
                    }
                    else if (buildingState == 5) {
                        SoundHelper.playEffect( SoundIds.seCleaning );
                    }

                    if ( buildingState != 1 ) {
                        m_forceIdle = true;
                    }
                    
                    clearStatusSprite();
                }
                
                break;

            // In state 2, category 3 posts 7 directly only with flagC. Without flagC the feedback
            // runs, and updateAnimation also skips the post in that case.
            case 3:
                if (buildingState == 2) {
                    if ( GameData.getOptions().flagC ) {
                        m_town.getGameScene().postMessage( 7, playerBuilding.id );
                        
                        SoundHelper.playEffect(SoundIds.seHarvest);
                    }
                    else {
                        SoundHelper.playEffect(SoundIds.seCancel);
                        
                        startAnimation();
                    }
                }
                else {
                    SoundHelper.playEffect(SoundIds.seHarvest);
                    
                    startAnimation();
                }
                break;
                
            // Categories 6 and 8 post their message (9 or 8) at once in state 2. Other states go
            // through the feedback, which posts the same id.
            case 6:
                if (buildingState == 2)   {                    
                    m_town.getGameScene().postMessage( 9, playerBuilding.id );

                    SoundHelper.playEffect(SoundIds.seHarvest);                    
                }
                else {
                    SoundHelper.playEffect( SoundIds.seHarvest);
                    
                    startAnimation();
                }
                break;                
                
            case 8:
                if (buildingState == 2)   {
                    m_town.getGameScene().postMessage( 8, playerBuilding.id );
                        
                    SoundHelper.playEffect(SoundIds.seHarvest);
                }
                else {
                    SoundHelper.playEffect(SoundIds.seHarvest);
                    
                    startAnimation();
                }
                break;
                
            default:
                m_town.getGameScene().postMessage(6, playerBuilding.id);
                break;
        }        
    }
    
    /**
     * With a session, every tap posts message 6. Before that, categories 1 and 7 in displayed
     * state 5 play the cleaning sound, force idle and drop the badge, but only while canCollect
     * holds.
     */
    protected void handleUpgradeTap() {
        int buildingState = getBuildingState2();
        switch ( buildingInfo.categoryName ) {
            case 1:
            case 7:
                if (buildingState == 5 && canCollect()) {
                    SoundHelper.playEffect( SoundIds.seCleaning);
                    
                    m_forceIdle = true;
                    
                    clearStatusSprite();
                }
                break;
            default:
                break;
        }
        
        m_town.getGameScene().postMessage(6, playerBuilding.id);
    }    
    
    /**
     * Returns the status as displayed: the stored status, with m_forceIdle turning kinds 1 and 7
     * to 0, and state 1 reported as 3 once half its duration is left. Kinds 3 and 8 take the
     * duration from the level table and kind 6 from the type and buildingLevel table. Other kinds are never
     * remapped.
     */
    public int getBuildingState2() {
        int state = playerBuilding.getStatus();
        
        if ( m_forceIdle && ( buildingInfo.categoryName == 1 || buildingInfo.categoryName == 7 ) ) {
            state = 0;
        }
        
        // a building past half of its remaining time shows state 3
        if (buildingInfo.categoryName != 3
                && buildingInfo.categoryName != 8) {
            // For example, proceedTime 600 gives a threshold of 300; with harvestOccurTime 1000
            // and play time 750, 250 is left, so state 1 shows as 3.
            if (buildingInfo.categoryName == 6 && state == 1
                    && (playerBuilding.harvestOccurTime - GameData.getPlayTime()) <= (GameTables.findBuildingParam(playerBuilding.typeId, playerBuilding.buildingLevel).proceedTime / 2L))
            {
                state = 3;
            }
        }
        else if (state == 1 && (playerBuilding.harvestOccurTime - GameData.getPlayTime()) <= (GameTables.getCrop(playerBuilding.cropId).weight / 2L))
        {
            state = 3;
        }
        
        return state;
    }
    
    /**
     * With no badge it does nothing, so the per-frame code calls it without checking first.
     */
    public void clearStatusSprite() {
        if (m_statusSprite != null) {
            m_statusSprite.reset();
            m_statusSprite = null;
        }
    }
    
    /**
     * When not paused, loads the building's own image and sets scale 1 through l, which also
     * stores it in m_scale. When paused, shows the tile underlay, except for categories 4 and 5,
     * which keep their current image.
     */
    protected void restoreSprite() {
        if ( !m_paused ) { 
            loadTileImage( buildingInfo.characterId );
            l( 1.0f );
        }
        else {
            if ( buildingInfo == null ||
                    (buildingInfo.categoryName != 4
                    && buildingInfo.categoryName != 5)) {                
                
                showBuilding();
            }
        } 
    }
    
    /**
     * Loads the tile underlay into overlaySprite and leaves mainSprite retained. It then calls
     * e_(true), sets scale 1 and tints red. The 128 alpha bypasses a_, so m_savedAlpha keeps the
     * unpaused value.
     */
    public void showBuilding() {
        if ( buildingInfo != null ) {
            loadMapTile( buildingInfo.characterId );
        }
        
        e_(true);
        l(1.0f);
        
        c(Colors.colorRed);
        if ( !m_highlighted ) {
            super.a_( 128 );
        }
    }
    
    public boolean isPaused() {
        return m_paused;
    }

    /**
     * Session presence alone selects the display path and the tap path.
     */
    protected boolean isConnected() {
        return GameData.hasSession();
    }

    /**
     * Gates the state 5 badge in updateDisplayState and the clean tap in handleUpgradeTap.
     */
    protected boolean canCollect() {
        return GameData.hasSession()
            && GameData.getSessionInfo().wood == 3
            && GameData.getSessionSlots() > 0;
    }
    
}
