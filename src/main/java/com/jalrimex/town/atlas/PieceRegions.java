/*
 * Holds a static table of piece rectangles and turns one, chosen by index, into the value built by
 * a.a.j.d.a.
 */
package com.jalrimex.town.atlas;

public class PieceRegions {
    protected static final Region[] pieces = new Region[]{new Region(0, 0, 202, 92), new Region(202, 0, 290, 92), new Region(0, 92, 191, 50), new Region(191, 92, 299, 58), new Region(0, 150, 86, 90), new Region(86, 150, 86, 90), new Region(172, 150, 86, 90), new Region(258, 150, 86, 90), new Region(344, 150, 64, 60), new Region(408, 150, 64, 60), new Region(0, 240, 250, 34), new Region(250, 240, 90, 34), new Region(0, 274, 378, 81), new Region(378, 274, 54, 54), new Region(0, 355, 205, 145)};

    /**
     * Index 0 gives a.a.j.d.a(0, 0, 202, 92). Indices outside the array throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final a.a.j.d getPieceRect(int pieceIndex) {
        return a.a.j.d.a(pieces[pieceIndex].x, pieces[pieceIndex].y, pieces[pieceIndex].width, pieces[pieceIndex].height);
    }
}
