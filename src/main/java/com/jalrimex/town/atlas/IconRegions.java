/*
 * Stores a static table of icon rectangles, each an x, y, width and height, laid out row by row.
 * getIconRect reads one entry by index and passes its four values to a.a.j.d.a. getIcons hands
 * back the whole shared array. Both read the same array, so a change made through getIcons is seen
 * by later getIconRect calls.
 */
package com.jalrimex.town.atlas;

public class IconRegions {
    /**
     * Entries run left to right along rows whose y value steps down the sheet. For example, index
     * 1 is (165, 0, 165, 52), and index 12 starts a new row at (0, 104, 82, 80) with a new cell
     * size. Array order is the index contract used by getIconRect, so inserting an entry shifts
     * every index after it.
     */
    protected static final Region[] icons = new Region[]{new Region(0, 0, 165, 52), new Region(165, 0, 165, 52), new Region(330, 0, 165, 52), new Region(495, 0, 165, 52), new Region(660, 0, 165, 52), new Region(825, 0, 165, 52), new Region(0, 52, 165, 52), new Region(165, 52, 165, 52), new Region(330, 52, 165, 52), new Region(495, 52, 165, 52), new Region(660, 52, 165, 52), new Region(825, 52, 165, 52), new Region(0, 104, 82, 80), new Region(82, 104, 82, 80), new Region(164, 104, 82, 80), new Region(246, 104, 82, 80), new Region(328, 104, 82, 80), new Region(410, 104, 82, 80), new Region(492, 104, 82, 80), new Region(574, 104, 82, 80), new Region(656, 104, 82, 80), new Region(738, 104, 82, 80), new Region(820, 104, 82, 80), new Region(902, 104, 82, 80), new Region(0, 184, 82, 80), new Region(82, 184, 82, 80), new Region(164, 184, 82, 80), new Region(246, 184, 82, 80), new Region(328, 184, 82, 80), new Region(410, 184, 82, 78), new Region(492, 184, 82, 78), new Region(574, 184, 82, 78), new Region(656, 184, 82, 78), new Region(738, 184, 82, 78), new Region(820, 184, 82, 78), new Region(902, 184, 82, 78), new Region(0, 264, 82, 78), new Region(82, 264, 82, 78), new Region(164, 264, 82, 78), new Region(246, 264, 82, 78), new Region(328, 264, 82, 78), new Region(410, 264, 82, 78), new Region(492, 264, 82, 78), new Region(574, 264, 82, 78), new Region(656, 264, 82, 78), new Region(738, 264, 82, 78), new Region(820, 264, 82, 78), new Region(902, 264, 82, 78), new Region(0, 342, 82, 78), new Region(82, 342, 82, 78), new Region(164, 342, 82, 78), new Region(246, 342, 82, 78), new Region(328, 342, 82, 78), new Region(410, 342, 82, 78), new Region(492, 342, 82, 78), new Region(574, 342, 82, 78), new Region(656, 342, 82, 78), new Region(738, 342, 84, 78), new Region(822, 342, 84, 78), new Region(906, 342, 84, 78), new Region(0, 420, 84, 78), new Region(84, 420, 60, 58), new Region(144, 420, 42, 32), new Region(186, 420, 42, 32), new Region(228, 420, 150, 14),
            new Region(378, 420, 150, 14), new Region(528, 420, 30, 30), new Region(558, 420, 30, 30), new Region(588, 420, 30, 30), new Region(618, 420, 36, 36), new Region(654, 420, 36, 36), new Region(690, 420, 38, 38), new Region(728, 420, 42, 42), new Region(770, 420, 64, 60), new Region(834, 420, 64, 60), new Region(898, 420, 64, 60), new Region(0, 498, 64, 60), new Region(64, 498, 64, 60), new Region(128, 498, 64, 60), new Region(192, 498, 64, 60), new Region(256, 498, 64, 60), new Region(320, 498, 64, 60), new Region(384, 498, 64, 60), new Region(448, 498, 82, 80), new Region(530, 498, 82, 80), new Region(612, 498, 82, 80), new Region(694, 498, 82, 80), new Region(776, 498, 82, 80), new Region(858, 498, 82, 80), new Region(940, 498, 82, 80), new Region(0, 578, 82, 80), new Region(82, 578, 82, 80), new Region(164, 578, 82, 80), new Region(246, 578, 82, 80), new Region(328, 578, 82, 80), new Region(410, 578, 82, 80), new Region(492, 578, 82, 80), new Region(574, 578, 82, 80), new Region(656, 578, 82, 80), new Region(738, 578, 82, 80), new Region(820, 578, 82, 80), new Region(0, 658, 123, 35), new Region(123, 658, 123, 35), new Region(246, 658, 123, 35), new Region(369, 658, 39, 35), new Region(408, 658, 39, 35), new Region(447, 658, 50, 68),
            new Region(497, 658, 50, 68), new Region(547, 658, 50, 68), new Region(597, 658, 50, 68), new Region(647, 658, 34, 32), new Region(681, 658, 50, 42), new Region(731, 658, 38, 24), new Region(769, 658, 82, 26), new Region(851, 658, 74, 18), new Region(925, 658, 74, 18), new Region(0, 726, 240, 24), new Region(240, 726, 24, 24), new Region(264, 726, 24, 24), new Region(288, 726, 24, 24), new Region(312, 726, 28, 24)};

    /**
     * Reads the same entry four times and passes its x, y, width and height to a.a.j.d.a. A
     * negative index, or one at or past the array length, throws ArrayIndexOutOfBoundsException.
     */
    public static final a.a.j.d getIconRect(int iconIndex) {
        return a.a.j.d.a(icons[iconIndex].x, icons[iconIndex].y, icons[iconIndex].width, icons[iconIndex].height);
    }

    /**
     * Returns the live array, not a copy, so writes to it change what getIconRect returns.
     */
    public static final Region[] getIcons() {
        return icons;
    }
}
