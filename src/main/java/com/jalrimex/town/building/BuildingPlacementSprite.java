/*
 * Shows a building being placed on the tile map: it is bound to a building, snapped to a tile
 * index, dragged by touch and given a red or default state by mapLayer.canPlaceAt. Every change of
 * tile goes through selectCell: highlightCell adjusts the index and stores it in objectId, then
 * refreshValidity recomputes valid and decides whether the yield label shows. Tile indices are
 * row-major (y * mapWidth + x), and the footprint side length is read from getBuilding().price.
 * beginDrag must run before dragTo has any effect, and moveSelection uses lastIndex to keep
 * stepping in one direction across successive placements.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.state.Colors;
import com.jalrimex.town.state.Field;

public class BuildingPlacementSprite extends ObjectSprite {
    /**
     * World-space offset from the touch point to the selected tile's position when the drag began;
     * dragTo subtracts it so the building keeps the grab point instead of jumping under the
     * finger.
     */
    protected a.a.j.c dragOffset;
    protected boolean dragging;
    protected a.a.j.c dragStart;
    /**
     * Anchor index before the last moveSelection step; -1 means there was no previous step, and
     * selectNearestCell resets it to that.
     */
    protected int lastIndex = -1;
    /**
     * Set by every dragTo call made while dragging; read through isPlaced and cleared only by
     * clearPlaced.
     */
    protected boolean moved;
    /**
     * objectId captured by beginDrag when a drag starts.
     */
    protected int savedIndex;
    protected int selectedType;
    /**
     * Result of the last refreshValidity call, returned by isValid and canPlace.
     */
    protected boolean valid = false;
    protected YieldLabel yieldLabel;

    public BuildingPlacementSprite(Field mapLayer) {
        super(mapLayer, 0);
        // -1 marks that no tile is chosen yet, which makes enterMap search for one and makes
        // isWithinReach return false.
        this.objectId = -1;
        this.dragging = false;
        bind(null, null, true, mapLayer.isEnabled());
        a_(255);
        d(999.0f);
        e_(false);
        this.yieldLabel = new YieldLabel(400.0f, 80.0f, 20.0f);
        this.yieldLabel.setVisible(true);
        this.yieldLabel.setPosition(a.a.j.c.c(0.0f, 0.0f));
        a((a.a.f.g) this.yieldLabel.orangeText, 10);
        a((a.a.f.g) this.yieldLabel.yellowText, 10);
    }

    /**
     * Returns the index spacing tiles to the right on row y, or -1 if that leaves the map or
     * isAreaFree rejects the footprint there; for example, with mapWidth 20, x 15, y 2 and spacing
     * 3 it returns 58, while x 17 gives -1.
     */
    protected int tryRight(int x, int y, int spacing, boolean allowBuildOn) {
        if (x + spacing >= this.mapLayer.getMapWidth() || !this.mapLayer.isAreaFree((this.mapLayer.getMapWidth() * y) + (x + spacing), getBuilding(), allowBuildOn)) {
            return -1;
        }
        return (this.mapLayer.getMapWidth() * y) + (x + spacing);
    }

    /**
     * Returns the index from getTileIndex as is, including -1, and only selects it when it is on
     * the map.
     */
    protected int snapToCell(a.a.j.c point) {
        int cellIndex = this.mapLayer.getTileIndex(point);
        if (cellIndex != -1) {
            selectCell(cellIndex);
        }
        return cellIndex;
    }

    @Override
    public void a(float deltaTime) {
    }

    /**
     * Binds a fresh building with no instance, so enterMap picks the nearest placeable cell if
     * none is chosen yet.
     */
    public void setBuildingType(int type) {
        enterMap(null, GameTables.findBuilding(type));
        this.selectedType = type;
    }

    /**
     * Order matters: selectCell must set objectId before beginDrag reads that tile's position, and
     * applyState runs last so it overrides the state refreshValidity chose in selectCell.
     */
    public void placeAt(int index, a.a.j.c dragPoint) {
        BuildingInfo building = this.mapLayer.getBuildingInfoAt(index);
        enterMap(this.mapLayer.getBuildingDataAt(index), building);
        selectCell(index);
        beginDrag(dragPoint);
        applyState(a.a.j.h.a);
    }

    /**
     * Subclasses override onStateApplied to react after each state change.
     */
    protected void applyState(a.a.j.h state) {
        c(state);
        onStateApplied(state);
    }

    public void enterMap(BuildingInstance buildingInstance, BuildingInfo buildingInfo) {
        this.dragging = false;
        bind(buildingInstance, buildingInfo, true, this.mapLayer.isEnabled());
        // Only a sprite with no tile yet searches for one; a sprite that already has a cell keeps
        // it when rebound.
        if (this.objectId == -1) {
            selectNearestCell();
            e_(true);
        }
        // For category 1 or 7 the label sits one footprint away from the origin, e.g. price 2 on
        // 32 by 16 tiles gives (64, 32); other categories hide it.
        if (getBuilding().categoryName == 1 || getBuilding().categoryName == 7) {
            this.yieldLabel.setPosition(a.a.j.c.c(getBuilding().price * this.mapLayer.getTileWidth(), getBuilding().price * this.mapLayer.getTileHeight()));
            return;
        }
        this.yieldLabel.setVisible(false);
    }

    /**
     * Mirror of tryRight: spacing tiles to the left on row y, or -1 when x - spacing is negative
     * or the area is not free.
     */
    protected int tryLeft(int x, int y, int spacing, boolean allowBuildOn) {
        if (x - spacing < 0 || !this.mapLayer.isAreaFree((this.mapLayer.getMapWidth() * y) + (x - spacing), getBuilding(), allowBuildOn)) {
            return -1;
        }
        return (this.mapLayer.getMapWidth() * y) + (x - spacing);
    }

    @Override
    public void a() {
        super.a();
    }

    /**
     * Example: a touch converted to world (110, 60) on a tile positioned at (100, 50) gives
     * dragOffset (10, 10).
     */
    public void beginDrag(a.a.j.c dragPoint) {
        dragPoint = this.mapLayer.screenToWorld(a.a.j.c.c(dragPoint.a, dragPoint.b));
        a.a.j.c center = this.mapLayer.getTilePosition(getObjectId());
        this.dragging = true;
        this.dragOffset = a.a.j.c.c(dragPoint.a - center.a, dragPoint.b - center.b);
        this.dragStart = a.a.j.c.c(center.a, center.b);
        this.savedIndex = this.objectId;
    }

    protected void onStateApplied(a.a.j.h state) {
    }

    /**
     * spacing rows up in column x, or -1 when that row is negative or the area is not free.
     */
    protected int tryUp(int x, int y, int spacing, boolean allowBuildOn) {
        if (y - spacing < 0 || !this.mapLayer.isAreaFree((this.mapLayer.getMapWidth() * (y - spacing)) + x, getBuilding(), allowBuildOn)) {
            return -1;
        }
        return (this.mapLayer.getMapWidth() * (y - spacing)) + x;
    }

    @Override
    public void b() {
        // The null check makes a second call skip disposal, since the label is cleared after the
        // first.
        if (this.yieldLabel != null) {
            this.yieldLabel.dispose();
            this.yieldLabel = null;
        }
        super.b();
    }

    /**
     * Hit test against an ellipse centred one footprint height below the selected tile's position,
     * with radii price * tileWidth and price * tileHeight.
     */
    public boolean isWithinReach(a.a.j.c touchPoint) {
        boolean result = false;
        if (this.objectId != -1) {
            int width = getBuilding().price;
            int height = getBuilding().price;
            touchPoint = this.mapLayer.screenToWorld(a.a.j.c.c(touchPoint.a, touchPoint.b));
            a.a.j.c houseCenter = this.mapLayer.getTilePosition(getObjectId());
            houseCenter.b += height * this.mapLayer.getTileHeight();
            float radiusX = width * this.mapLayer.getTileWidth();
            float radiusY = height * this.mapLayer.getTileHeight();
            float dx = houseCenter.a - touchPoint.a;
            float dy = houseCenter.b - touchPoint.b;
            // Ellipse hit test: the y axis is scaled so both axes compare against radiusX
            float localX = ((float) Math.cos(0.0d)) * dx + ((float) Math.sin(0.0d)) * dy;
            float rotatedY = -dx * (float) Math.sin(0.0d);
            float localY = radiusX / radiusY * (dy * (float) Math.cos(0.0d) + rotatedY);
            if (localY * localY + localX * localX <= radiusX * radiusX) {
                result = true;
            }
        }
        return result;
    }

    /**
     * spacing rows down in column x, or -1 when that row reaches mapHeight or the area is not
     * free.
     */
    protected int tryDown(int x, int y, int spacing, boolean allowBuildOn) {
        if (y + spacing >= this.mapLayer.getMapHeight() || !this.mapLayer.isAreaFree((this.mapLayer.getMapWidth() * (y + spacing)) + x, getBuilding(), allowBuildOn)) {
            return -1;
        }
        return (this.mapLayer.getMapWidth() * (y + spacing)) + x;
    }

    public boolean tryBeginDrag(a.a.j.c touchPoint) {
        boolean isTouched = isWithinReach(touchPoint);
        if (isTouched) {
            beginDrag(touchPoint);
        } else {
            // Clearing dragging makes later dragTo calls do nothing until a touch lands on the
            // building again.
            this.dragging = false;
        }
        return isTouched;
    }

    public void dragTo(a.a.j.c dragPoint) {
        if (this.dragging) {
            this.moved = true;
            dragPoint = this.mapLayer.screenToWorld(a.a.j.c.c(dragPoint.a, dragPoint.b));
            // The search distance is unlimited, so any point maps to some tile.
            int tileIndex = this.mapLayer.findTileNear(a.a.j.c.c(dragPoint.a - this.dragOffset.a, dragPoint.b - this.dragOffset.b), Float.MAX_VALUE, true, false, false);
            int tileX = tileIndex % this.mapLayer.getMapWidth();
            int tileY = tileIndex / this.mapLayer.getMapWidth();
            // Each axis is clamped to at least price - 1; e.g. price 3 and tileX 0 becomes 2.
            int leftEdge = getBuilding().price - 1;
            int topEdge = getBuilding().price - 1;
            if (tileX - leftEdge < 0) {
                tileX = leftEdge;
            }
            if (tileY - topEdge < 0) {
                tileY = topEdge;
            }
            // After the clamp the lower bounds always hold, so only the upper bounds can fail
            // here.
            if (tileX >= leftEdge && tileX < this.mapLayer.getMapWidth() && tileY >= topEdge && tileY < this.mapLayer.getMapHeight()) {
                int cellIndex = (this.mapLayer.getMapWidth() * tileY) + tileX;
                // If the area is not free the previous cell stays selected, so the sprite stops at
                // the last free tile under the finger.
                if (this.mapLayer.isAreaFree(cellIndex, getBuilding(), false)) {
                    selectCell(cellIndex);
                }
            }
        }
    }

    public void refreshValidity() {
        // An invalid cell always hides the label; a valid one shows it only for category 1 or 7
        // buildings near another building, unless activity type 4 is running and the building's
        // characterId is in the active event range. Other valid categories leave the label as
        // enterMap set it.
        if (!this.mapLayer.canPlaceAt(getObjectId(), getBuilding())) {
            applyState(Colors.colorRed);
            this.valid = false;
            this.yieldLabel.setVisible(false);
        } else {
            applyState(a.a.j.h.a);
            this.valid = true;
            if (getBuilding().categoryName == 1 || getBuilding().categoryName == 7) {
                if (this.mapLayer.isNearBuilding(getObjectId(), getBuilding(), true)) {
                    if (GameData.getCurrentActivityType() == 4 && GameData.isInActiveEventRange(getBuilding().characterId)) {
                        this.yieldLabel.setVisible(false);
                    } else {
                        this.yieldLabel.setVisible(true);
                    }
                } else {
                    this.yieldLabel.setVisible(false);
                }
            }
        }
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * Only stops the drag; the selected cell and validity are kept.
     */
    public void cancelDrag() {
        e_(false);
        this.dragging = false;
    }

    /**
     * All selection changes pass through here so validity and the label always follow the current
     * tile.
     */
    protected void selectCell(int index) {
        highlightCell(index);
        refreshValidity();
    }

    protected void highlightCell(int index) {
        // An index off the map is ignored and objectId keeps its previous value.
        if (index < 0 || index >= this.mapLayer.getMapHeight() * this.mapLayer.getMapWidth()) {
            return;
        }

        int tileX = index % this.mapLayer.getMapWidth();
        int tileY = index / this.mapLayer.getMapWidth();
        int offsetX = getBuilding().price - 1;
        int offsetY = getBuilding().price - 1;
        // Low coordinates get price - 1 added rather than clamped; with price 3, tileX 1 becomes
        // 3, whereas dragTo would give 2. objectId can therefore differ from index, which is why
        // callers read getObjectId afterwards.
        if (tileX < offsetX) {
            tileX += offsetX;
        }
        if (tileY < offsetY) {
            tileY += offsetY;
        }

        objectId = tileX + (tileY * this.mapLayer.getMapWidth());
        a.a.j.c tilePosition = this.mapLayer.getTilePosition(objectId);
        a.a.j.c spritePosition = a.a.j.c.c(tilePosition.a, tilePosition.b);
        spritePosition.b += getYOffset();
        g(spritePosition);
    }

    public boolean canPlace() {
        return isValid();
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public int getSelectedType() {
        return this.selectedType;
    }

    public void selectNearestCell() {
        int targetCellIndex;
        int startSearchIndex;
        this.lastIndex = -1;
        // The probe point is the horizontal centre of the screen, 40% down from the top.
        int cellIndex = snapToCell(a.a.j.c.c(ScreenSize.getScreenWidthF() / 2.0f, ScreenSize.getScreenHeightF() / 2.5f));
        if (this.mapLayer.canPlaceAt(cellIndex, getBuilding())) {
            selectCell(cellIndex);
        } else {
            // Search a 16-row window around the screen centre for the closest placeable cell
            startSearchIndex = cellIndex - ((this.mapLayer.getMapWidth() * 16) + 16);
            targetCellIndex = 16 + (this.mapLayer.getMapWidth() * 16) + cellIndex;
            if (startSearchIndex < 0) {
                startSearchIndex = 0;
            }
            if (targetCellIndex >= this.mapLayer.getMapWidth() * this.mapLayer.getMapHeight()) {
                targetCellIndex = (this.mapLayer.getMapWidth() * this.mapLayer.getMapHeight()) - 1;
            }

            int closestFreeCell = -1;
            // A later cell replaces the current best only when its squared tile distance to
            // cellIndex is strictly smaller, so ties keep the lower index; if no cell is
            // placeable, the snapped cell stays selected.
            for (int tempCellIndex = startSearchIndex; tempCellIndex < targetCellIndex; tempCellIndex += 1) {
                if (this.mapLayer.canPlaceAt(tempCellIndex, getBuilding())) {
                    if (closestFreeCell == -1) {
                        selectCell(tempCellIndex);
                        closestFreeCell = tempCellIndex;
                    }
                    else {
                        int sourceTileX = closestFreeCell % this.mapLayer.getMapWidth();
                        int sourceTileY = closestFreeCell / this.mapLayer.getMapWidth();
                        int otherTileX = tempCellIndex % this.mapLayer.getMapWidth();
                        int otherTileY = tempCellIndex / this.mapLayer.getMapWidth();
                        int cellTileX = cellIndex % this.mapLayer.getMapWidth();
                        int cellTileY = cellIndex / this.mapLayer.getMapWidth();
                        float otherDistanceSquared = (float)(Math.pow((double)(otherTileX - cellTileX), 2.0) + Math.pow((double)(otherTileY - cellTileY), 2.0));
                        float closestDistanceSquared = (float)(Math.pow((double)(sourceTileX - cellTileX), 2.0) + Math.pow((double)(sourceTileY - cellTileY), 2.0));
                        if (otherDistanceSquared < closestDistanceSquared) {
                            selectCell(tempCellIndex);
                            closestFreeCell = tempCellIndex;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the sprite by one footprint to a neighbouring free cell, continuing in the
     * direction of the previous move if possible, otherwise trying right, down, left and up,
     * and shows it for the next building of the run.
     */
    public void moveSelection() {
        int selectedTileX;
        int selectedTileY;
        int lastSelectedTileX;
        int lastSelectedTileY;
        int buildingWidth;
        int cellIndex = -1;
        // A difference of exactly one footprint between the current and previous anchor means the
        // last step went that way; with price 2, a previous x of 4 and a current x of 6 tries x 8
        // next. The vertical check runs second and overrides a horizontal result.
        if (this.lastIndex != -1) {
            selectedTileX = getObjectId() % this.mapLayer.getMapWidth();
            selectedTileY = getObjectId() / this.mapLayer.getMapWidth();
            lastSelectedTileX = this.lastIndex % this.mapLayer.getMapWidth();
            lastSelectedTileY = this.lastIndex / this.mapLayer.getMapWidth();
            buildingWidth = getBuilding().price;
            if (selectedTileX - lastSelectedTileX == buildingWidth) {
                cellIndex = tryRight(selectedTileX, selectedTileY, buildingWidth, true);
            } else if (selectedTileX - lastSelectedTileX == (-buildingWidth)) {
                cellIndex = tryLeft(selectedTileX, selectedTileY, buildingWidth, true);
            }
            if (selectedTileY - lastSelectedTileY == buildingWidth) {
                cellIndex = tryDown(selectedTileX, selectedTileY, buildingWidth, true);
            } else if (selectedTileY - lastSelectedTileY == (-buildingWidth)) {
                cellIndex = tryUp(selectedTileX, selectedTileY, buildingWidth, true);
            }
        }

        // Fallback order is right, down, left, up, first with allowBuildOn true and then with
        // false.
        if ((this.lastIndex == -1) || (cellIndex == -1)) {
            selectedTileX = getObjectId() % this.mapLayer.getMapWidth();
            selectedTileY = getObjectId() / this.mapLayer.getMapWidth();
            buildingWidth = getBuilding().price;
            if (cellIndex == -1) {
                cellIndex = tryRight(selectedTileX, selectedTileY, buildingWidth, true);
            }
            if (cellIndex == -1) {
                cellIndex = tryDown(selectedTileX, selectedTileY, buildingWidth, true);
            }
            if (cellIndex == -1) {
                cellIndex = tryLeft(selectedTileX, selectedTileY, buildingWidth, true);
            }
            if (cellIndex == -1) {
                cellIndex = tryUp(selectedTileX, selectedTileY, buildingWidth, true);
            }
            if (cellIndex == -1) {
                cellIndex = tryRight(selectedTileX, selectedTileY, buildingWidth, false);
            }
            if (cellIndex == -1) {
                cellIndex = tryDown(selectedTileX, selectedTileY, buildingWidth, false);
            }
            if (cellIndex == -1) {
                cellIndex = tryLeft(selectedTileX, selectedTileY, buildingWidth, false);
            }
            if (cellIndex == -1) {
                cellIndex = tryUp(selectedTileX, selectedTileY, buildingWidth, false);
            }
        }
        // Recorded before moving so the next call can see which way this step went.
        this.lastIndex = getObjectId();
        // If all eight attempts return -1, the sprite stays where it is.
        if (cellIndex != -1) {
            selectCell(cellIndex);
        }
        e_(true);
    }

    /**
     * True once a drag has moved the sprite since the last clearPlaced.
     */
    public boolean isPlaced() {
        return this.moved;
    }

    public void clearPlaced() {
        this.moved = false;
    }

    @Override
    public int getObjectId() {
        return this.objectId;
    }
}
