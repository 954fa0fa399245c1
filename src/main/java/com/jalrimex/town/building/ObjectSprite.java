/*
 * Base map sprite that binds a building record and its static info, then loads one of several
 * images. The images are a construction sheet, a crop image chosen by state and remaining time, a
 * grid-framed sheet for categories 4 and 5, the building's own still or animated image, or a tile
 * underlay. Each loader sets the texture and source rectangle, recomputes the vertical position
 * from the tile and sprite size, and moves a reference count from the old texture to the new one.
 * mainSprite and overlaySprite each hold one retained texture, and c() releases both. bind chooses
 * between construction and finished images and sets pendingRefresh for the swap after
 * construction.
 */
package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TextGroup;
import com.jalrimex.town.atlas.HudRegions;
import com.jalrimex.town.atlas.MenuRegions;
import com.jalrimex.town.atlas.PanelRegions;
import com.jalrimex.town.atlas.Rect2;
import com.jalrimex.town.atlas.Region;
import com.jalrimex.town.state.Field;
import com.jalrimex.town.ui.SceneNode;

public class ObjectSprite extends SceneNode {
    protected Field mapLayer = null;
    protected int objectId = -1;
    
    protected BuildingInfo buildingInfo = null;
    protected BuildingInstance playerBuilding = null;
    
    protected int frameIndex = 0;
    /**
     * 0 for still images, 1 after loadConstructSprite, otherwise the animated count stored by
     * loadTileImage; frame stepping needs it non-zero.
     */
    protected int spriteKind = 0;
    
    protected boolean animated = false;
    /**
     * True while the construction sheet stands in for the finished image.
     */
    protected boolean pendingRefresh = false;
    
    /**
     * Retained texture of the current image, replaced by every loader except loadMapTile, which
     * uses overlaySprite.
     */
    protected a.a.g.c mainSprite = null;    
    protected a.a.g.c overlaySprite = null;
    
    public ObjectSprite(Field layer, int objectId) {
        mapLayer = layer;
        this.objectId = objectId;
        
        buildingInfo = null;
        playerBuilding = null;
        
        frameIndex = 0;
        spriteKind = 0;
        
        animated = false;
        pendingRefresh = false;
        
        mainSprite = null;
        overlaySprite = null;
    }
    
    // frame of the 2x2 construction sheet for the building's construction size
    protected a.a.j.d getFrame(int buildingId, int frame) {
        BuildingInfo info = GameTables.findBuilding(buildingId);

        int x = 0, y = 0;
        int w = 0, h = 0;
        if (info != null) {
            // epochName selects the region table: 5 to 7 panel, 2 to 4 menu, any other hud. price
            // 2, 3 and 4 select entries 0, 1 and 2; any other price selects entry 0. Each frame is
            // a quarter of its region: frame 3 of a region at (10, 20) sized 100x80 gives (60, 60,
            // 50, 40). An unknown building yields a 0x0 rectangle at the origin.
            switch (info.epochName) {
                case 5:
                case 6:
                case 7: {
                    Region[] rgn = PanelRegions.getRegions();
                    int type;
                    if (info.price == 2) {
                        type = 0;
                    } else if (info.price == 3) {
                        type = 1;
                    } else if (info.price == 4) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    x = rgn[type].x;
                    y = rgn[type].y;
                    w = rgn[type].width / 2;
                    h = rgn[type].height / 2;
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    Rect2[] rgn = MenuRegions.getRegions();
                    int type;
                    if (info.price == 2) {
                        type = 0;
                    } else if (info.price == 3) {
                        type = 1;
                    } else if (info.price == 4) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    x = rgn[type].x;
                    y = rgn[type].y;
                    w = rgn[type].width / 2;
                    h = rgn[type].height / 2;
                    break;
                }
                default: {
                    Region[] rgn = HudRegions.getRegions();
                    int type;
                    if (info.price == 2) {
                        type = 0;
                    } else if (info.price == 3) {
                        type = 1;
                    } else if (info.price == 4) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    x = rgn[type].x;
                    y = rgn[type].y;
                    w = rgn[type].width / 2;
                    h = rgn[type].height / 2;
                    break;
                }
            }
        }
        return a.a.j.d.a(x + ((frame % 2) * w), y + ((frame / 2) * h), w, h);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(float param1) {}

    protected void loadSprite(int buildingId, int cropId, int buildingState) {
        a.a.g.c newTex = null;
        a.a.j.d rect = null;
        
        Context context = getContext();
        
        // sprites supplies the default image; objectSprites, looked up by crop id, holds the
        // growth images indexed by state.
        String[] sprites = GameTables.getSpritePaths(buildingId);        
        String[] objectSprites = GameTables.getStringLines(cropId);

        // Missing crop lines fall back to the default sprite path whatever the state. The -1
        // cropId and state passed from bind also land there.
        switch (objectSprites == null ? 0 : buildingState) {
            case 1:
            case 3:
                // States 1 and 3 use the first image while more than half the crop duration is
                // left, and the second after that. State 2 uses the third.
                if (playerBuilding.harvestOccurTime - GameData.getPlayTime() > (GameTables.getCrop(cropId).weight / 2L)) {
                    newTex = TextureLoader.getTexture(context, objectSprites[0], TextureLoader.argb4444Options);
                    rect = a.a.j.d.a( 0.0f, 0.0f, newTex.f(), newTex.g() );
                    break;
                }
                newTex = TextureLoader.getTexture(context, objectSprites[1], TextureLoader.argb4444Options);
                rect = a.a.j.d.a( 0.0f, 0.0f, newTex.f(), newTex.g() );
                break;
                
            case 2:
                newTex = TextureLoader.getTexture(context, objectSprites[2], TextureLoader.argb4444Options);
                rect = a.a.j.d.a( 0.0f, 0.0f, newTex.f(), newTex.g() );
                break;
                
            default:
                newTex = TextureLoader.getTexture(context, sprites[0], TextureLoader.argb4444Options);
                rect = a.a.j.d.a( 0.0f, 0.0f, newTex.f(), newTex.g() );
                break;
        }
        
        // Crop images are never frame-stepped, so spriteKind is 0.
        spriteKind = 0;
        
        a(newTex);
        a(rect);
        updatePosition();
        
        // Retaining before releasing keeps a texture that is loaded again from dropping to a count
        // of zero in between.
        ReferencedTexture.retain(newTex);
        ReferencedTexture.release(mainSprite);
        mainSprite = newTex;
    }
        
    public void bind(BuildingInstance bldg, BuildingInfo info, boolean immediate, boolean animation) {
        // The construction sheet is used only when immediate is false, the level parameters give a
        // non-zero build time and the building status is 1. With bldg null the status check is
        // skipped and buildingLevel 1 is looked up.
        boolean restore = !immediate;
        
        playerBuilding = bldg;
        buildingInfo = info;
        animated = animation;
        

        if ( info != null ) {
            BuildingLevelInfo levelInfo = GameTables.findBuildingParam(info.characterId, (bldg != null) ? bldg.buildingLevel : 1);
            if (levelInfo != null) {
                if (levelInfo.buildTime == 0L) {
                    restore = false;
                }
            }
        }
        
        if ( bldg != null && bldg.getStatus() != 1 ) {
            restore = false;
        }
          
        
        // Get the texture
        if (info == null) {
            e_(false);
        }
        else {
            // show the construction sprite while the building is being built
            if (restore) {
                loadConstructSprite(info.characterId);
                
                // Tells the subclass to load the finished image on its first frame in a state
                // after construction.
                pendingRefresh = true;
            }
            else {
                // Finished image: crop categories use loadSprite, with -1 crop and state when no
                // building is bound; 4 and 5 use the grid sheet; others use the building's own
                // image. pendingRefresh is cleared because the image is already final.
                switch (info.categoryName) {
                    case 3:
                    case 6:
                    case 8:
                        if ( bldg != null ) {
                            loadSprite( info.characterId, bldg.cropId, bldg.getStatus() );
                        }
                        else {
                            loadSprite( info.characterId, -1, -1 );
                        }
                        break;
                        
                    case 4:
                    case 5: {
                        loadSpriteAt(info.characterId);
                        break;
                    }
                        
                    default:
                        loadTileImage(info.characterId);
                        break;
                }
                c(a.a.j.h.a);
                pendingRefresh = false;
            }
            e_(true);
        }
    }
    
    // 48x36 frames, four per row
    protected a.a.j.d getFrameRect(int buildingId, int frame) {
        // For example, frame 5 is column 1, row 1, at (48, 36); buildingId is not read.
        return a.a.j.d.a((frame % 4) * 48, (frame / 4) * 36, 48, 36);
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void c() {
        if (mainSprite != null) {
            ReferencedTexture.release(mainSprite);
            mainSprite = null;
        }
        if (overlaySprite != null) {
            ReferencedTexture.release(overlaySprite);
            overlaySprite = null;
        }
        super.c();
    }
    
    /**
     * Only grid-sheet categories 4 and 5 respond; other sprites ignore the frame.
     */
    public void setFrame(int frame) {
        BuildingInfo info = buildingInfo;
        if ( info != null && (info.categoryName == 4
                || info.categoryName == 5) ) {
            a(getFrameRect(info.characterId, frame));            
            updatePosition();
        }
    }
    
    /**
     * Picks the merged construction sheet by epochName, grouped as in getFrame, and shows frame 0;
     * spriteKind 1 lets the subclass step the other three frames. Unlike getFrame, this needs
     * findBuilding to return a building.
     */
    protected void loadConstructSprite(int buildingId) {
        ReferencedTexture newTex = null;
        a.a.j.d rect = null;
        Context context = getContext();
        
        switch (GameTables.findBuilding(buildingId).epochName) {
            case 2:
            case 3:
            case 4:
                newTex = TextureLoader.getTexture(context, "map/obj/build_construct/construct_cd_merge.png", TextureLoader.argb4444Options );
                rect = getFrame( buildingId, 0 );
                break;
            case 5:
            case 6:
            case 7:
                newTex = TextureLoader.getTexture(context, "map/obj/build_construct/construct_efg_merge.png", TextureLoader.argb4444Options );
                rect = getFrame( buildingId, 0 );
                break;
            default:
                newTex = TextureLoader.getTexture(context, "map/obj/build_construct/construct_ab_merge.png", TextureLoader.argb4444Options );
                rect = getFrame( buildingId, 0 );
                break;
        }
        
        spriteKind = 1;
        
        a(newTex);
        a(rect);
        updatePosition();
        
        ReferencedTexture.retain(newTex);
        ReferencedTexture.release(mainSprite);
        mainSprite = newTex;
    }

    protected void loadTileImage(int buildingId) {
        a.a.g.c newTex = null;
        a.a.j.d rect = null;
        Context context = getContext();
        
        TextGroup strings = GameTables.getSprite(buildingId);
        
        // An unanimated sprite, or an animated entry with count 0, uses texts[0] in full. Count 1
        // uses texts[1] and shows its top-left quarter, frame 0 of the 2x2 sheet. Any other count
        // loads no texture but still stores the count in spriteKind.
        int kind = (animated ? strings.count : 0);
        
        switch( kind ) {
            case 0: // static 
            {
                newTex = TextureLoader.getTexture(context, strings.texts[0], TextureLoader.argb4444Options);
                rect = a.a.j.d.a( 0.0f, 0.0f, newTex.f(), newTex.g() );
                break;
            }            
            case 1: // animated
            {
                newTex = TextureLoader.getTexture(context, strings.texts[1], TextureLoader.argb4444Options);
                
                rect = a.a.j.d.a( 0.0f, 0.0f, newTex.f() / 2.0f, newTex.g() / 2.0f);
                
                break;
            }
            default:
                newTex = null;
                break;
        }
        
        spriteKind = kind;
        
        a(newTex);
        a(rect);
        updatePosition();
        
        ReferencedTexture.retain(newTex);
        ReferencedTexture.release(mainSprite);
        mainSprite = newTex;
    }            
 
    protected void loadSpriteAt(int buildingId) {
        ReferencedTexture newTex = null;
        a.a.j.d rect = null;
                
        Context context = getContext();
        
        // When the table has no paths, both texture and rectangle stay null; otherwise the first
        // 48x36 cell is shown.
        String[] strings = GameTables.getSpritePaths( buildingId );
        if (strings != null) {
            // 32bit textures for this one
            newTex = TextureLoader.getTexture(context, strings[0], TextureLoader.argb8888Options );
            
            rect = getFrameRect( buildingId, 0 );
        }
            
        spriteKind = 0;
        
        a(newTex);
        a(rect);
        updatePosition();
        
        ReferencedTexture.retain(newTex);
        ReferencedTexture.release(mainSprite);
        mainSprite = newTex;
    }

    // tile underlay sized by the bound building's tile size
    protected void loadMapTile(int buildingId) {
        a.a.g.c newTex = null;
        a.a.j.d rect = null;

        Context context = getContext();
        
        BuildingInfo info = GameTables.findBuilding(buildingId);
         
        if (info != null) {
            // The price comes from the bound buildingInfo; the looked-up info only gates the load.
            // Prices 1 to 4 select the 2x2, 3x3, 5x5 and 6x6 tiles, and any other price selects
            // 1x1.
            switch (buildingInfo.price) {
                case 1:
                    newTex = TextureLoader.getTexture(context, "map/map_tile02x02.png", TextureLoader.argb4444Options );
                    rect = a.a.j.d.a(0.0f, 0.0f, newTex.f(), newTex.g() );                    
                    break;
                case 2:
                    newTex = TextureLoader.getTexture(context, "map/map_tile03x03.png", TextureLoader.argb4444Options );
                    rect = a.a.j.d.a(0.0f, 0.0f, newTex.f(), newTex.g() );     
                    break;
                case 3:
                    newTex = TextureLoader.getTexture(context, "map/map_tile05x05.png", TextureLoader.argb4444Options );
                    rect = a.a.j.d.a(0.0f, 0.0f, newTex.f(), newTex.g() );     
                    break;
                case 4:
                    newTex = TextureLoader.getTexture(context, "map/map_tile06x06.png", TextureLoader.argb4444Options );
                    rect = a.a.j.d.a(0.0f, 0.0f, newTex.f(), newTex.g() );     
                    break;
                default:
                    newTex = TextureLoader.getTexture(context, "map/map_tile01x01.png", TextureLoader.argb4444Options );
                    rect = a.a.j.d.a(0.0f, 0.0f, newTex.f(), newTex.g() );    
                    break;
            }
        }
        
        spriteKind = 0;
        
        a(newTex);
        a(rect);
        updatePosition();
        
        ReferencedTexture.retain(newTex);
        // The underlay goes into overlaySprite, so mainSprite stays retained while paused.
        ReferencedTexture.release(overlaySprite);
        overlaySprite = newTex;
    }    
    
    public void updatePosition() {        
        // Only mq().b is written: the tile's b plus getYOffset.
        a.a.j.c pos = mapLayer.getTilePosition(objectId);                
        float yOffset = getYOffset();
        
        mq().b = pos.b + yOffset;            
    }
    
    public int getObjectId() {
        return objectId;
    }
    
    public BuildingInfo getBuilding() {
        return buildingInfo;
    }
    
    public BuildingInstance getPlayerBuilding() {
        return playerBuilding;
    }

    public float getYOffset() {
        // For example, a.a.j.d.g(A()) of 80 with tile height 32 gives 40 - 32 = 8.
        return a.a.j.d.g( A() ) / 2.0f - mapLayer.getTileHeight();
    }

    protected Context getContext() {
        return a.a.f.b.f().b().getApplicationContext();
    }    
    
}
