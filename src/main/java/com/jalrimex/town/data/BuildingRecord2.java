package com.jalrimex.town.data;

/**
 * A narrowing (int) cast in toDetail keeps only the low 32 bits, so a questId of 2147483648
 * arrives as -2147483648. clearCount, clearCoin, bonusMoney, bonusCoin and bonusExp are copied
 * as long and keep their full range.
 */
public class BuildingRecord2
{
	// QuestTableData
	
	public long questId;            //  quest_id
	public String questType;        //  quest_type
	public String nameId;           //  name_id
	public String thumbId;          //  thumb_id
	public long trgLevel;           //  trg_level
	public long trgQuestId;         //  trg_quest_id
	public long clearCount;         //  clear_count
	public long clearCoin;          //  clear_coin
    public long bonusMoney;            //  bonus_money
	public long bonusCoin;          //  bonus_coin
	public long bonusExp;           //  bonus_exp
	public String version;          //  バージョン
	public long bonusBuildingId;    //  bonus_building_id
	public long bonusItemId;        //  bonus_item_id
	public long bonusItemCount;     //  bonus_item_count
	
    public BuildingDetail toDetail()
    {
        BuildingDetail detail = new BuildingDetail();
        detail.buildingId = (int)questId;
        detail.nameId = MasterParser.parseQuestType(questType);
        detail.thumbId = MasterParser.passThrough(nameId);
        detail.sizeId = MasterParser.passThroughText(thumbId);
        detail.size = (int)trgLevel;
        detail.attribute = (int)trgQuestId;
        detail.level = clearCount;
        detail.levelMax = clearCoin;
        detail.buildMax = bonusMoney;
        detail.happiness = bonusCoin;
        detail.sort = bonusExp;
        detail.sellable = (int)bonusBuildingId;
        detail.exchangeable = (int)bonusItemId;
        detail.newFlag = (int)bonusItemCount;
        detail.version = MasterParser.parseVersion(version);
        return detail;
    }
}
