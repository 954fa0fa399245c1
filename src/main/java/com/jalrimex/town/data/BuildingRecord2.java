package com.jalrimex.town.data;

/**
 * A narrowing (int) cast in toDetail keeps only the low 32 bits, so a buildingId of 2147483648
 * arrives as -2147483648. Level, levelMax, buildMax, happiness and sort are copied as long and
 * keep their full range.
 */
public class BuildingRecord2
{
	// BuildingTableData
	
	public long buildingId;         //  建物ID
	public String nameId;           //  建物名ID
	public String thumbId;          //  建物サムネイル画像ID
	public String sizeId;           //  建物の大きさID
	public long size;               //  建物の広さ
	public long attribute;          //  属性
	public long level;              //  レベル
	public long levelMax;           //  レベル上限
    public long buildMax;              //  配置可能数
	public long happiness;          //  基礎住み心地
	public long sort;               //  ソート番号
	public String version;          //  バージョン
	public long sellable;           //  売却可否
	public long exchangeable;       //  交換可否
	public long newFlag;            //  新規フラグ
	
    public BuildingDetail toDetail()
    {
        BuildingDetail detail = new BuildingDetail();
        detail.buildingId = (int)buildingId;
        detail.nameId = MasterParser.parseQuestType(nameId);
        detail.thumbId = MasterParser.passThrough(thumbId);
        detail.sizeId = MasterParser.passThroughText(sizeId);
        detail.size = (int)size;
        detail.attribute = (int)attribute;
        detail.level = level;
        detail.levelMax = levelMax;
        detail.buildMax = buildMax;
        detail.happiness = happiness;
        detail.sort = sort;
        detail.sellable = (int)sellable;
        detail.exchangeable = (int)exchangeable;
        detail.newFlag = (int)newFlag;
        detail.version = MasterParser.parseVersion(version);
        return detail;
    }
}
