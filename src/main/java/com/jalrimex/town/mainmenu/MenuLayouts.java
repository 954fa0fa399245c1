/*
 * Static tables of button specs for the main, build, design and visit menus. VisitMenuMediator
 * indexes its buttons by their position in the visit table: slot 9 is VISIT_EVENT and slot 10 is
 * the scale button. Reordering that table therefore changes which buttons it restyles and which
 * message code a tap posts. The getters return the arrays themselves, not copies, so a write to an
 * element, or to a spec through setPosition, is seen by every caller.
 */
package com.jalrimex.town.mainmenu;

// Button layouts for each menu; each name array lists the buttons of the layout array in the same order.
public class MenuLayouts
{
    /**
     * 23 entries, matching the 23 names. MAINMENU_1 appears twice (indices 0 and 1) and
     * SOCIALMENU_1 appears twice (indices 12 and 13), each pair with identical specs. In the layer
     * 3 row from BUILD to HELP, the first position value steps by -82 while the first size value
     * steps by +82, so the two always sum to -14 (-96 + 82, -424 + 410). ITEM sits at -1000 with
     * zero size, and LAND and OPTION share -342. The PREMIUM, GACHA and NEWS column does the same
     * on the second values, which always sum to 18 (98 - 80, 178 - 160, 258 - 240).
     */
    private static final MenuItemSpec[] mainMenuItems = new MenuItemSpec[] {new MenuItemSpec(IconId.MAINMENU_1, 3, 1,
        a.a.j.c.c(-8.0F, 6.0F), a.a.j.c.c(0.0F, 50.0F), 30, 2100), new MenuItemSpec(IconId.MAINMENU_1, 3, 1,
        a.a.j.c.c(-8.0F, 6.0F), a.a.j.c.c(0.0F, 50.0F), 30, 2100), new MenuItemSpec(IconId.BUILD, 3, 1,
        a.a.j.c.c(-96.0F, 6.0F), a.a.j.c.c(82.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.DESIGN, 3, 1,
        a.a.j.c.c(-178.0F, 6.0F), a.a.j.c.c(164.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.STORAGE, 3, 1,
        a.a.j.c.c(-260.0F, 6.0F), a.a.j.c.c(246.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.ITEM, 3, 1,
        a.a.j.c.c(-1000.0F, 6.0F), a.a.j.c.c(0.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.LAND, 3, 1,
        a.a.j.c.c(-342.0F, 6.0F), a.a.j.c.c(328.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.OPTION, 3, 1,
        a.a.j.c.c(-342.0F, 6.0F), a.a.j.c.c(328.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.HELP, 3, 1,
        a.a.j.c.c(-424.0F, 6.0F), a.a.j.c.c(410.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.PREMIUM, 3, 1,
        a.a.j.c.c(-8.0F, 98.0F), a.a.j.c.c(0.0F, -80.0F), 23, 2107), new MenuItemSpec(IconId.GACHA, 3, 1,
        a.a.j.c.c(-8.0F, 178.0F), a.a.j.c.c(0.0F, -160.0F), 22, 2108), new MenuItemSpec(IconId.NEWS, 3, 1,
        a.a.j.c.c(-8.0F, 258.0F), a.a.j.c.c(0.0F, -240.0F), 21, 2109), new MenuItemSpec(IconId.SOCIALMENU_1, 2, 1,
        a.a.j.c.c(8.0F, 6.0F), a.a.j.c.c(0.0F, 50.0F), 30, 2100), new MenuItemSpec(IconId.SOCIALMENU_1, 2, 1,
        a.a.j.c.c(8.0F, 6.0F), a.a.j.c.c(0.0F, 50.0F), 30, 2100), new MenuItemSpec(IconId.RANKING, 2, 1,
        a.a.j.c.c(96.0F, 6.0F), a.a.j.c.c(-50.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.MESSAGE, 2, 1,
        a.a.j.c.c(178.0F, 6.0F), a.a.j.c.c(-100.0F, 0.0F), 28, 2101), new MenuItemSpec(IconId.SOCIAL, 2, 1,
        a.a.j.c.c(8.0F, 98.0F), a.a.j.c.c(0.0F, -50.0F), 27, 2101), new MenuItemSpec(IconId.GIFT, 2, 1,
        a.a.j.c.c(8.0F, 178.0F), a.a.j.c.c(0.0F, -50.0F), 26, 2101), new MenuItemSpec(IconId.QUEST, 2, 0,
        a.a.j.c.c(10.0F, -100.0F), a.a.j.c.c(0.0F, 0.0F), 20, 2100), new MenuItemSpec(IconId.EVENT, 2, 0,
        a.a.j.c.c(9.0F, -180.0F), a.a.j.c.c(0.0F, 0.0F), 20, 2100), new MenuItemSpec(IconId.DISPSCALE_1, 2, 0,
        a.a.j.c.c(280.0F, -4.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.SCREENSHOT, 2, 0,
        a.a.j.c.c(204.0F, -4.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.BUILDINGDISPSWITCH, 2,
        0, a.a.j.c.c(356.0F, -4.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100)};
    /**
     * Four build buttons. BUILD_SET and BUILD_CANCEL share the first position value -12, and their
     * second values differ by 60 (67 vs 7).
     */
    private static final MenuItemSpec[] buildMenuItems = new MenuItemSpec[] {new MenuItemSpec(IconId.BUILD_SET, 3, 1,
        a.a.j.c.c(-12.0F, 67.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2101), new MenuItemSpec(IconId.BUILD_CANCEL, 3, 1,
        a.a.j.c.c(-12.0F, 7.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2101), new MenuItemSpec(IconId.BUILD_RETURN_LIST, 3,
        0, a.a.j.c.c(-18.0F, -88.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2101), new MenuItemSpec(IconId.BUILD_BASE, 3, 1,
        a.a.j.c.c(10.0F, -10.0F), a.a.j.c.c(0.0F, 0.0F), 29, 2100)};
    /**
     * Eight design buttons. The five layer 2 mode buttons from DESIGN_MOVE to DESIGN_EXCHANGE keep
     * the first position value 20 and step the second by -88, from -20 down to -372. DESIGN_BASE
     * is the only entry in any table with code 2099.
     */
    private static final MenuItemSpec[] designMenuItems = new MenuItemSpec[] {new MenuItemSpec(IconId.DESIGN_SET, 3, 1,
        a.a.j.c.c(-12.0F, 67.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_CANCEL, 3, 1,
        a.a.j.c.c(-12.0F, 7.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_MOVE, 2, 0,
        a.a.j.c.c(20.0F, -20.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_STORAGE_IN, 2,
        0, a.a.j.c.c(20.0F, -108.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_STORAGE_OUT,
        2, 0, a.a.j.c.c(20.0F, -196.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_SELL, 2,
        0, a.a.j.c.c(20.0F, -284.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_EXCHANGE,
        2, 0, a.a.j.c.c(20.0F, -372.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.DESIGN_BASE, 3,
        1, a.a.j.c.c(10.0F, -10.0F), a.a.j.c.c(0.0F, 0.0F), 29, 2099)};
    /**
     * Eleven visit buttons, matching getButtonCount in VisitMenuMediator. VISIT_SHARE and
     * VISIT_DELETE have the same spec apart from the icon. The VISIT_SHARE, VISIT_REFUSE,
     * VISIT_MESSAGE row steps its first position value by 88 (96, 184, 272).
     */
    private static final MenuItemSpec[] visitMenuItems = new MenuItemSpec[] {new MenuItemSpec(IconId.VISIT_FRIEND, 2, 1,
        a.a.j.c.c(8.0F, 92.0F), a.a.j.c.c(0.0F, 50.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_RANKING, 2, 1,
        a.a.j.c.c(8.0F, 6.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.VISIT_MESSAGE, 2, 1,
        a.a.j.c.c(272.0F, 6.0F), a.a.j.c.c(-50.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_REFUSE, 2, 1,
        a.a.j.c.c(184.0F, 6.0F), a.a.j.c.c(-50.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_SHARE, 2, 1,
        a.a.j.c.c(96.0F, 6.0F), a.a.j.c.c(-50.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_DELETE, 2, 1,
        a.a.j.c.c(96.0F, 6.0F), a.a.j.c.c(-50.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_GIFT, 2, 1,
        a.a.j.c.c(8.0F, 178.0F), a.a.j.c.c(0.0F, 50.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_LAND, 3, 1,
        a.a.j.c.c(-96.0F, 6.0F), a.a.j.c.c(50.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.VISIT_RETURN, 3, 1,
        a.a.j.c.c(-8.0F, 6.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100), new MenuItemSpec(IconId.VISIT_EVENT, 2, 0,
        a.a.j.c.c(9.0F, -100.0F), a.a.j.c.c(0.0F, 0.0F), 29, 2101), new MenuItemSpec(IconId.DISPSCALE_1, 2, 0,
        a.a.j.c.c(298.0F, -4.0F), a.a.j.c.c(0.0F, 0.0F), 30, 2100)};
    /**
     * These strings are written by hand rather than derived from the specs' IconId values, so
     * renaming an icon does not change them.
     */
    private static final String[] mainMenuNames = new String[] {"MAINMENU_2", "MAINMENU_1", "BUILD", "DESIGN", "STORAGE",
        "ITEM", "LAND", "OPTION", "HELP", "PREMIUM", "GACHA", "NEWS", "SOCIALMENU_2", "SOCIALMENU_1", "RANKING",
        "MESSAGE", "SOCIAL", "GIFT", "QUEST", "EVENT", "DISPSCALE", "SCREENSHOT", "BUILDINGDISPSWITCH"};
    private static final String[] buildMenuNames = new String[] {"BUILD_SET", "BUILD_CANCEL", "BUILD_RETURN_LIST",
        "BUILD_BASE"};
    /**
     * Indices 2 to 6 use a DESIGN_MODE_ prefix, while the matching specs use DESIGN_ icons.
     */
    private static final String[] designMenuNames = new String[] {"DESIGN_SET", "DESIGN_CANCEL", "DESIGN_MODE_MOVE",
        "DESIGN_MODE_STORAGE_IN", "DESIGN_MODE_STORAGE_OUT", "DESIGN_MODE_SELL", "DESIGN_MODE_EXCHANGE", "DESIGN_BASE"};
    /**
     * Index 10, VISIT_DISPSCALE, pairs with the DISPSCALE_1 spec that VisitMenuMediator restyles
     * as the zoom level changes.
     */
    private static final String[] visitMenuNames = new String[] {"VISIT_FRIEND", "VISIT_RANKING", "VISIT_MESSAGE",
        "VISIT_REFUSE", "VISIT_SHARE", "VISIT_DELETE", "VISIT_GIFT", "VISIT_LAND", "VISIT_RETURN", "VISIT_EVENT",
        "VISIT_DISPSCALE"};

    public static final MenuItemSpec[] getMainMenuItems()
    {
        return mainMenuItems;
    }

    public static final String[] getMainMenuNames()
    {
        return mainMenuNames;
    }

    public static final MenuItemSpec[] getBuildMenuItems()
    {
        return buildMenuItems;
    }

    public static final String[] getBuildMenuNames()
    {
        return buildMenuNames;
    }

    public static final MenuItemSpec[] getDesignMenuItems()
    {
        return designMenuItems;
    }

    public static final String[] getDesignMenuNames()
    {
        return designMenuNames;
    }

    public static final MenuItemSpec[] getVisitMenuItems()
    {
        return visitMenuItems;
    }

    public static final String[] getVisitMenuNames()
    {
        return visitMenuNames;
    }
}
