package com.jalrimex.town.atlas;

import engine.core.types.Rect;

public class IconRegions {
    /**
     * Each row starts below the tallest entry of the row above. For example, 264 = 184 + 80 even
     * though part of that row is 78 high, and 726 = 658 + 68. Within a row, x is the previous x
     * plus width, e.g. 738 + 84 = 822.
     */
    protected static final IconRect[] icons = new IconRect[]{new IconRect(0, 0, 165, 52), new IconRect(165, 0, 165, 52), new IconRect(330, 0, 165, 52), new IconRect(495, 0, 165, 52), new IconRect(660, 0, 165, 52), new IconRect(825, 0, 165, 52), new IconRect(0, 52, 165, 52), new IconRect(165, 52, 165, 52), new IconRect(330, 52, 165, 52), new IconRect(495, 52, 165, 52), new IconRect(660, 52, 165, 52), new IconRect(825, 52, 165, 52), new IconRect(0, 104, 82, 80), new IconRect(82, 104, 82, 80), new IconRect(164, 104, 82, 80), new IconRect(246, 104, 82, 80), new IconRect(328, 104, 82, 80), new IconRect(410, 104, 82, 80), new IconRect(492, 104, 82, 80), new IconRect(574, 104, 82, 80), new IconRect(656, 104, 82, 80), new IconRect(738, 104, 82, 80), new IconRect(820, 104, 82, 80), new IconRect(902, 104, 82, 80), new IconRect(0, 184, 82, 80), new IconRect(82, 184, 82, 80), new IconRect(164, 184, 82, 80), new IconRect(246, 184, 82, 80), new IconRect(328, 184, 82, 80), new IconRect(410, 184, 82, 78), new IconRect(492, 184, 82, 78), new IconRect(574, 184, 82, 78), new IconRect(656, 184, 82, 78), new IconRect(738, 184, 82, 78), new IconRect(820, 184, 82, 78), new IconRect(902, 184, 82, 78), new IconRect(0, 264, 82, 78), new IconRect(82, 264, 82, 78), new IconRect(164, 264, 82, 78), new IconRect(246, 264, 82, 78), new IconRect(328, 264, 82, 78), new IconRect(410, 264, 82, 78), new IconRect(492, 264, 82, 78), new IconRect(574, 264, 82, 78), new IconRect(656, 264, 82, 78), new IconRect(738, 264, 82, 78), new IconRect(820, 264, 82, 78), new IconRect(902, 264, 82, 78), new IconRect(0, 342, 82, 78), new IconRect(82, 342, 82, 78), new IconRect(164, 342, 82, 78), new IconRect(246, 342, 82, 78), new IconRect(328, 342, 82, 78), new IconRect(410, 342, 82, 78), new IconRect(492, 342, 82, 78), new IconRect(574, 342, 82, 78), new IconRect(656, 342, 82, 78), new IconRect(738, 342, 84, 78), new IconRect(822, 342, 84, 78), new IconRect(906, 342, 84, 78), new IconRect(0, 420, 84, 78), new IconRect(84, 420, 60, 58), new IconRect(144, 420, 42, 32), new IconRect(186, 420, 42, 32), new IconRect(228, 420, 150, 14),
            new IconRect(378, 420, 150, 14), new IconRect(528, 420, 30, 30), new IconRect(558, 420, 30, 30), new IconRect(588, 420, 30, 30), new IconRect(618, 420, 36, 36), new IconRect(654, 420, 36, 36), new IconRect(690, 420, 38, 38), new IconRect(728, 420, 42, 42), new IconRect(770, 420, 64, 60), new IconRect(834, 420, 64, 60), new IconRect(898, 420, 64, 60), new IconRect(0, 498, 64, 60), new IconRect(64, 498, 64, 60), new IconRect(128, 498, 64, 60), new IconRect(192, 498, 64, 60), new IconRect(256, 498, 64, 60), new IconRect(320, 498, 64, 60), new IconRect(384, 498, 64, 60), new IconRect(448, 498, 82, 80), new IconRect(530, 498, 82, 80), new IconRect(612, 498, 82, 80), new IconRect(694, 498, 82, 80), new IconRect(776, 498, 82, 80), new IconRect(858, 498, 82, 80), new IconRect(940, 498, 82, 80), new IconRect(0, 578, 82, 80), new IconRect(82, 578, 82, 80), new IconRect(164, 578, 82, 80), new IconRect(246, 578, 82, 80), new IconRect(328, 578, 82, 80), new IconRect(410, 578, 82, 80), new IconRect(492, 578, 82, 80), new IconRect(574, 578, 82, 80), new IconRect(656, 578, 82, 80), new IconRect(738, 578, 82, 80), new IconRect(820, 578, 82, 80), new IconRect(0, 658, 123, 35), new IconRect(123, 658, 123, 35), new IconRect(246, 658, 123, 35), new IconRect(369, 658, 39, 35), new IconRect(408, 658, 39, 35), new IconRect(447, 658, 50, 68),
            new IconRect(497, 658, 50, 68), new IconRect(547, 658, 50, 68), new IconRect(597, 658, 50, 68), new IconRect(647, 658, 34, 32), new IconRect(681, 658, 50, 42), new IconRect(731, 658, 38, 24), new IconRect(769, 658, 82, 26), new IconRect(851, 658, 74, 18), new IconRect(925, 658, 74, 18), new IconRect(0, 726, 240, 24), new IconRect(240, 726, 24, 24), new IconRect(264, 726, 24, 24), new IconRect(288, 726, 24, 24), new IconRect(312, 726, 28, 24)};

    /**
     * iconIndex must be 0 to 120; other values throw ArrayIndexOutOfBoundsException. The fields
     * are read at call time, so edits made through getIcons show up here.
     */
    public static final Rect getIconRect(int iconIndex) {
        return Rect.make(icons[iconIndex].x, icons[iconIndex].y, icons[iconIndex].width, icons[iconIndex].height);
    }

    /**
     * Returns the live array, not a copy. Changing an entry changes what getIconRect returns for
     * every caller.
     */
    public static final IconRect[] getIcons() {
        return icons;
    }
}
