package com.jalrimex.town.atlas;

import engine.core.types.Rect;

public class PieceRegions {
    /**
     * Each row starts below the tallest piece above it: y 150 = 92 + 58.
     */
    protected static final PieceRect[] pieces = new PieceRect[]{new PieceRect(0, 0, 202, 92), new PieceRect(202, 0, 290, 92), new PieceRect(0, 92, 191, 50), new PieceRect(191, 92, 299, 58), new PieceRect(0, 150, 86, 90), new PieceRect(86, 150, 86, 90), new PieceRect(172, 150, 86, 90), new PieceRect(258, 150, 86, 90), new PieceRect(344, 150, 64, 60), new PieceRect(408, 150, 64, 60), new PieceRect(0, 240, 250, 34), new PieceRect(250, 240, 90, 34), new PieceRect(0, 274, 378, 81), new PieceRect(378, 274, 54, 54), new PieceRect(0, 355, 205, 145)};

    /**
     * pieceIndex must be 0 to 14; other values throw ArrayIndexOutOfBoundsException.
     */
    public static final Rect getPieceRect(int pieceIndex) {
        return Rect.make(pieces[pieceIndex].x, pieces[pieceIndex].y, pieces[pieceIndex].width, pieces[pieceIndex].height);
    }
}
