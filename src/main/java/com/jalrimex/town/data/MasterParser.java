/*
 * Maps the text codes of master table columns to int codes for the records' toData methods. Each
 * parser compares the text against fixed names and, when none matches, tries Integer.valueOf, so
 * numeric text such as "3" gives 3 and unparsable text gives -1 because the exception is
 * swallowed. Every parse method calls s.equals first, so a null column throws
 * NullPointerException.
 */
package com.jalrimex.town.data;

public class MasterParser implements AppConstants {

    // Returns the value unchanged
    public static String passThrough(String value) {
        // The same reference comes back, so null stays null; the records use it for id and name
        // columns that need no mapping.
        return value;
    }

    // Returns the value unchanged
    public static String passThroughText(String value) {
        return value;
    }

    /**
     * Epoch names map to 0 through 8 in listed order, returning at the first match; there is no
     * NONE name, so "EPOCH_X" gives -1 and "9" gives 9.
     */
    public static int parseEpoch(String s) {
        if (s.equals("EPOCH_ORIGIN")) return 0;
        if (s.equals("EPOCH_ANCIENT")) return 1;
        if (s.equals("EPOCH_MID_FRONT")) return 2;
        if (s.equals("EPOCH_MID_BACK")) return 3;
        if (s.equals("EPOCH_MID_ETC")) return 4;
        if (s.equals("EPOCH_MODERN")) return 5;
        if (s.equals("EPOCH_CURRENT")) return 6;
        if (s.equals("EPOCH_FUTURE")) return 7;
        if (s.equals("EPOCH_ETC")) return 8;
        int idx = -1;
        try {
            idx = Integer.valueOf(s);
        } catch (Exception e) {
        }
        return idx;
    }

    /**
     * Named currencies map to 0 through 7, and CURRENCY_NONE gives -1, the same value as
     * unrecognised text, so a caller cannot tell the two apart.
     */
    public static int parseCurrency(String s) {
        int idx = -1;
        if (s.equals("CURRENCY_GAMEMONEY")) idx = 0;
        else if (s.equals("CURRENCY_PREMCOIN")) idx = 1;
        else if (s.equals("CURRENCY_MATERIAL")) idx = 2;
        else if (s.equals("CURRENCY_COLLECTION")) idx = 3;
        else if (s.equals("CURRENCY_GACHA")) idx = 4;
        else if (s.equals("CURRENCY_AWARD")) idx = 5;
        else if (s.equals("CURRENCY_EVENT")) idx = 6;
        else if (s.equals("CURRENCY_ITEM")) idx = 7;
        else if (s.equals("CURRENCY_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * Sizes run S, FS, M, L, LL as 0 to 4, so FS sits between S and M, and the text "2" gives the
     * same 2 as BUILDING_SIZE_M.
     */
    public static int parseBuildingSize(String s) {
        if (s.equals("BUILDING_SIZE_S")) return 0;
        if (s.equals("BUILDING_SIZE_FS")) return 1;
        if (s.equals("BUILDING_SIZE_M")) return 2;
        if (s.equals("BUILDING_SIZE_L")) return 3;
        if (s.equals("BUILDING_SIZE_LL")) return 4;
        int idx = -1;
        try {
            idx = Integer.valueOf(s);
        } catch (Exception e) {
        }
        return idx;
    }

    /**
     * Codes do not follow listing order: PROC is 1, DECO 2 and FARM 3, and the event kinds are
     * PROC 7 and FARM 8; no name yields 6, but the text "6" does through the numeric fallback.
     */
    public static int parseBuildingAttr(String s) {
        int idx = -1;
        if (s.equals("BUILDING_ATTR_CENT")) idx = 0;
        else if (s.equals("BUILDING_ATTR_FARM")) idx = 3;
        else if (s.equals("BUILDING_ATTR_PROC")) idx = 1;
        else if (s.equals("BUILDING_ATTR_DECO")) idx = 2;
        else if (s.equals("BUILDING_ATTR_ROAD")) idx = 4;
        else if (s.equals("BUILDING_ATTR_WATER")) idx = 5;
        else if (s.equals("BUILDING_ATTR_EVENT_FARM")) idx = 8;
        else if (s.equals("BUILDING_ATTR_EVENT_PROC")) idx = 7;
        else if (s.equals("BUILDING_ATTR_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * No name maps to 0: PROCEED is 1, ROAD 2, DECORATION 3, SPECIAL 4 and EVENT 5, so 0 can only
     * come from numeric text such as "0".
     */
    public static int parseBuildingCategory(String s) {
        int idx = -1;
        if (s.equals("BUILDING_CATEGORY_PROCEED")) idx = 1;
        else if (s.equals("BUILDING_CATEGORY_DECORATION")) idx = 3;
        else if (s.equals("BUILDING_CATEGORY_ROAD")) idx = 2;
        else if (s.equals("BUILDING_CATEGORY_SPECIAL")) idx = 4;
        else if (s.equals("BUILDING_CATEGORY_EVENT")) idx = 5;
        else if (s.equals("BUILDING_CATEGORY_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * HOUSE 0, SHOP 1, SYMBOL 2, COMMON 3 and ETC 4; the names are distinct, so checking COMMON
     * second does not change any result.
     */
    public static int parseBuildingType(String s) {
        int idx = -1;
        if (s.equals("BUILDING_TYPE_HOUSE")) idx = 0;
        else if (s.equals("BUILDING_TYPE_COMMON")) idx = 3;
        else if (s.equals("BUILDING_TYPE_SHOP")) idx = 1;
        else if (s.equals("BUILDING_TYPE_SYMBOL")) idx = 2;
        else if (s.equals("BUILDING_TYPE_ETC")) idx = 4;
        else if (s.equals("BUILDING_TYPE_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * Character names map to scattered ids between 1 and 41, not in listing order; for example
     * CHARACTER_SHAMAN gives 3 and CHARACTER_KING 9. An id with no name, such as 8, is reachable
     * only as numeric text.
     */
    public static int parseCharacter(String s) {
        int idx = -1;
        if (s.equals("CHARACTER_PRIMITIVE_MAN")) idx = 1;
        else if (s.equals("CHARACTER_PRIMITIVE_WOMAN")) idx = 2;
        else if (s.equals("CHARACTER_BUSINESS_MAN")) idx = 20;
        else if (s.equals("CHARACTER_EGYPT_WOMAN")) idx = 5;
        else if (s.equals("CHARACTER_LADY_WOMAN")) idx = 16;
        else if (s.equals("CHARACTER_ANCIENT_MAN")) idx = 4;
        else if (s.equals("CHARACTER_MAIKO_WOMAN")) idx = 26;
        else if (s.equals("CHARACTER_FUTURE_MAN")) idx = 27;
        else if (s.equals("CHARACTER_MERCHANT_MAN")) idx = 7;
        else if (s.equals("CHARACTER_STEAM_CAR")) idx = 17;
        else if (s.equals("CHARACTER_BASS_CAR")) idx = 23;
        else if (s.equals("CHARACTER_SPORTS_CAR")) idx = 22;
        else if (s.equals("CHARACTER_SOLAR_CAR")) idx = 14;
        else if (s.equals("CHARACTER_KIGURUMI_KUMA")) idx = 21;
        else if (s.equals("CHARACTER_KIGURUMI_PANDA")) idx = 41;
        else if (s.equals("CHARACTER_KIGURUMI_USAGI")) idx = 30;
        else if (s.equals("CHARACTER_SAMURAI_KURO")) idx = 11;
        else if (s.equals("CHARACTER_SAMURAI_SHIRO")) idx = 33;
        else if (s.equals("CHARACTER_SHAMAN")) idx = 3;
        else if (s.equals("CHARACTER_DOUBLE_KNIGHT_CAR_F")) idx = 10;
        else if (s.equals("CHARACTER_DOUBLE_FARMERS_CAR_F")) idx = 35;
        else if (s.equals("CHARACTER_TORCH_RUNNER")) idx = 39;
        else if (s.equals("CHARACTER_DOUBLE_KNIGHT_CAR_B")) idx = 34;
        else if (s.equals("CHARACTER_DOUBLE_FARMERS_CAR_B")) idx = 36;
        else if (s.equals("CHARACTER_DOUBLE_GUARD_NEAR_F")) idx = 37;
        else if (s.equals("CHARACTER_DOUBLE_GUARD_NEAR_B")) idx = 38;
        else if (s.equals("CHARACTER_KING")) idx = 9;
        else if (s.equals("CHARACTER_TUTANKHAMEN")) idx = 6;
        else if (s.equals("CHARACTER_KIGURUMI_PENGIN")) idx = 32;
        else if (s.equals("CHARACTER_AIR_BALLOON")) idx = 18;
        else if (s.equals("CHARACTER_AIR_UFO")) idx = 29;
        else if (s.equals("CHARACTER_AIR_SHIP")) idx = 19;
        else if (s.equals("CHARACTER_AIR_SANTA_CLAUS")) idx = 31;
        else if (s.equals("CHARACTER_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    // Also accepts boolean values ("true" -> loop, "false" -> none)
    public static int parseBuildingAnim(String s) {
        // Only the else branch drops to -1 before the numeric try, and the matches are case
        // sensitive, so "TRUE" gives -1 while "2" gives 2 like BUILDING_ANIM_ATTACH.
        int idx = 0;
        if (s.equals("BUILDING_ANIM_NONE")) idx = 0;
        else if (s.equals("BUILDING_ANIM_LOOP")) idx = 1;
        else if (s.equals("BUILDING_ANIM_ATTACH")) idx = 2;
        else if (s.equals("true")) idx = 1;
        else if (s.equals("false")) idx = 0;                                   // keep default
        else {
            idx = -1;
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * VEGETABLE 0, FLOWER 1, EVENT 2; CROP_CATEGORY_NONE gives -1, the same as unparsable text.
     */
    public static int parseCropCategory(String s) {
        int idx = -1;
        if (s.equals("CROP_CATEGORY_VEGETABLE")) idx = 0;
        else if (s.equals("CROP_CATEGORY_FLOWER")) idx = 1;
        else if (s.equals("CROP_CATEGORY_EVENT")) idx = 2;
        else if (s.equals("CROP_CATEGORY_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * Quest types map to 0 through 6 in the order TUTORIAL, BUILD, HARVEST, COLLECT, SOCIAL,
     * REVIEW, ETC, before the numeric fallback.
     */
    public static int parseQuestType(String s) {
        if (s.equals("QUEST_TYPE_TUTORIAL")) return 0;
        if (s.equals("QUEST_TYPE_BUILD")) return 1;
        if (s.equals("QUEST_TYPE_HARVEST")) return 2;
        if (s.equals("QUEST_TYPE_COLLECT")) return 3;
        if (s.equals("QUEST_TYPE_SOCIAL")) return 4;
        if (s.equals("QUEST_TYPE_REVIEW")) return 5;
        if (s.equals("QUEST_TYPE_ETC")) return 6;
        int idx = -1;
        try {
            idx = Integer.valueOf(s);
        } catch (Exception e) {
        }
        return idx;
    }

    // Numeric values are shifted by one, so 0 maps to bronze
    public static int parseAwardRank(String s) {
        if (s.equals("AWARD_RANK_NONE")) return 0;
        if (s.equals("AWARD_RANK_BRONZE")) return 1;
        if (s.equals("AWARD_RANK_SILVER")) return 2;
        if (s.equals("AWARD_RANK_GOLD")) return 3;
        // The shift is applied only after a successful parse, so "2" gives 3 like AWARD_RANK_GOLD,
        // while unparsable text stays -1 rather than 0; AWARD_RANK_NONE is 0 here, not -1.
        int idx = -1;
        try {
            idx = Integer.valueOf(s) + 1;
        } catch (Exception e) {
        }
        return idx;
    }

    public static int parseItemCategory(String s) {
        int idx = -1;
        if (s.equals("ITEM_CATEGORY_TICKET")) idx = 0;
        else if (s.equals("ITEM_CATEGORY_MEDAL")) idx = 1;
        else if (s.equals("ITEM_CATEGORY_SEED")) idx = 2;
        else if (s.equals("ITEM_CATEGORY_EVENT")) idx = 3;
        else if (s.equals("ITEM_CATEGORY_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * NOEFFECT gives 0, both gacha names 1, JEWEL 2, PRESENT 3 and NONE -1.
     */
    public static int parseItemUseType(String s) {
        int idx = 1;
        if (s.equals("ITEM_USETYPE_NOEFFECT")) idx = 0;
        else if (s.equals("ITEM_USETYPE_GACHA")) idx = 1;
        else if (s.equals("ITEM_USETYPE_GACHA_LUCKEY")) idx = 1;    // same as ITEM_USETYPE_GACHA
        else if (s.equals("ITEM_USETYPE_GACHA_JEWEL")) idx = 2;
        else if (s.equals("ITEM_USETYPE_PRESENT")) idx = 3;
        else if (s.equals("ITEM_USETYPE_NONE")) idx = -1;
        else {
            // Unknown text is set to -1 before the numeric try, so "ITEM_USETYPE_X" gives -1 and
            // "3" gives 3 like PRESENT.
            idx = -1;
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * Only two categories have names, BUILDING 0 and ITEM 1; NONE and unparsable text both give
     * -1, and other integer text passes through.
     */
    public static int parseCompositeCategory(String s) {
        int idx = -1;
        if (s.equals("COMPOSITE_CATEGORY_BUILDING")) idx = 0;
        else if (s.equals("COMPOSITE_CATEGORY_ITEM")) idx = 1;
        else if (s.equals("COMPOSITE_CATEGORY_NONE")) idx = -1;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }

    /**
     * Unlike most parsers, HELP_CATEGORY_NONE gives 0 rather than -1, so -1 comes only from
     * unparsable text or the literal "-1".
     */
    public static int parseHelpCategory(String s) {
        if (s.equals("HELP_CATEGORY_NONE")) return 0;
        if (s.equals("HELP_CATEGORY_MAJOR")) return 1;
        int idx = -1;
        try {
            idx = Integer.valueOf(s);
        } catch (Exception e) {
        }
        return idx;
    }

    /**
     * Version names map to 1 through 10 in listed order from OPEN_BETA to 1_4_0; no name gives 0,
     * unknown text gives -1, and numeric text such as "11" passes through.
     */
    public static int parseVersion(String s) {
        int idx = -1;
        if (s.equals("VERSION_OPEN_BETA")) idx = 1;
        else if (s.equals("VERSION_1ST")) idx = 2;
        else if (s.equals("VERSION_2ND")) idx = 3;
        else if (s.equals("VERSION_3RD")) idx = 4;
        else if (s.equals("VERSION_4TH")) idx = 5;
        else if (s.equals("VERSION_5TH")) idx = 6;
        else if (s.equals("VERSION_6TH")) idx = 7;
        else if (s.equals("VERSION_1_3_0")) idx = 8;
        else if (s.equals("VERSION_1_3_5")) idx = 9;
        else if (s.equals("VERSION_1_4_0")) idx = 10;
        else {
            try {
                idx = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return idx;
    }
}
