/*
 * Holds one placed building's position, type, level and timestamp fields, and derives an integer
 * status code from them. The full constructor resolves template and levelInfo through GameTables.
 * getStatus reads template.categoryName to pick a rule set and compares the stored times with one
 * GameData.getPlayTime() reading. GameData.hasSession() and an active StoryManager story change
 * those rules, and paused overrides them all with 100. Unless paused is true, getStatus needs
 * template to be non-null, so an instance built with the no-argument constructor must have
 * template assigned before the call.
 */
package com.jalrimex.town.data;

import com.jalrimex.town.story.StoryManager;

public class BuildingInstance
{
	public int id;                                              //  ID
	public int x;                                               //  X座標
	public int y;                                               //  Y座標
	public int typeId;                                          //  タイプID
	public int buildingLevel;                                   //  施設レベル
	public float profitAmp;                                     //  利益倍率
	public long constructEndTime;                               //  建設終了日時
	public long upgradeEndTime;                                 //  アップグレード終了日時
	/**
	 * In getStatus only a value above 0 counts: once it is at or before play time, categories 1
	 * and 7 report 3, provided the level entry has proceedMoney above 0.
	 */
	public long collectOccurTime;                               //  収集発生日時
	/**
	 * Also counts only when above 0; once due it gives 5 in categories 1 and 7, unless an earlier
	 * test in the same chain has already decided the status.
	 */
	public long cleaningOccurTime;                              //  清掃発生日時
	/**
	 * A negative value makes categories 3, 6 and 8 report 0 whatever harvestOccurTime holds.
	 */
	public int cropId;                                          //  作物ID
	public long harvestOccurTime;                               //  収穫発生日時
	public int itemId;                                          //  アイテムID
	public boolean completed;                                   //  完了フラグ
	/**
	 * When true, getStatus returns 100 without reading template, levelInfo or any time field.
	 */
	public boolean paused;                                      //  停止フラグ
	public BuildingInfo template;                               //  テンプレートエントリ
	public BuildingLevelInfo levelInfo;                         //  レベルエントリ
	public int layer;
	public long playTime;
	
	// コンストラクタ
	
	public BuildingInstance()
	{
		
	}
	
	// コンストラクタ
	
	public BuildingInstance(int id, int x, int y, int typeId, int buildingLevel, float profitAmp,
			long constructEndTime, long upgradeEndTime, long collectOccurTime,  long cleaningOccurTime, int cropId, long harvestOccurTime, int itemId)
	{
		this.id = id;
		this.x = x;
		this.y = y;
		this.typeId = typeId;
		this.buildingLevel = buildingLevel;
		this.profitAmp = profitAmp;
		this.constructEndTime = constructEndTime;
		this.upgradeEndTime = upgradeEndTime;
		this.collectOccurTime = collectOccurTime;
		this.cleaningOccurTime = cleaningOccurTime;
		this.cropId = cropId;
		this.harvestOccurTime = harvestOccurTime;
		this.itemId = itemId;
		// Both flags start false whatever the arguments, because the argument list has no way to
		// set them.
		this.completed = false;
		this.paused = false;
		// These lookups run only here, so changing typeId or buildingLevel later leaves template and
		// levelInfo on the old entries. The no-argument constructor leaves both null.
		template = GameTables.findBuilding(typeId);          	// テーブルから取得
		levelInfo = GameTables.findBuildingParam(typeId, buildingLevel);	// テーブルから取得
	}
	
	// 状態からステータス種別を取得
	
	public int getStatus()
	{
		// Each reachable branch below assigns status, so this starting value is always overwritten
		// before the return.
		int status = 1;
		
		if (paused) {
			
			status = 100;
		}
		else
		{
			// Uses the entries cached by the constructor rather than looking them up again; with
			// template null the switch on item.categoryName throws NullPointerException.
			BuildingInfo item = template;
			
			BuildingLevelInfo parameter = levelInfo;
			
			// Every stored time field is compared against this single value, which is read once
			// per call.
			long now = GameData.getPlayTime();
			
			// Picks one of two rule sets. The session set below never reports 3 or 4 and never
			// consults StoryManager.
			if (!GameData.hasSession())
			{
				//  通常の判定
		        switch (item.categoryName)
		        {
		            // Example: constructEndTime 500, upgradeEndTime 900 and now 600 give 4; now
		            // 1000 gives 0.
		            case 0:
		                // constructEndTime is tested before upgradeEndTime, so a building still under construction
		                // reports 1 even if upgradeEndTime has already passed.
		                if (constructEndTime > now) {
		                	
		                	status = 1;
		                }
		                else if (upgradeEndTime > now) {
		                	
		                	status = 4;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            case 1:
		            {
	                	// While a story is playing, this category ignores every timestamp and
	                	// decides only by story id, group index and grid position.
	                	if (StoryManager.getInstance().isPlaying())
	                	{
	                		//  ストーリー中は座標と進行状況で判定
	                		StoryManager manager = StoryManager.getInstance();

	                		// Example: story 1000 at group 2 gives 1 for the building at (12,10),
	                		// and group 4 gives 3 for the same cell; story 1002 at group 1 gives 5
	                		// at (10,6); any other building or step gives 0.
	                		if (manager.getStoryId() == 1000 && manager.getGroupIndex() == 2 && x == 12 && y == 10)
	                		{
	                			status = 1;
	                		}
	                		else if (manager.getStoryId() == 1000 && manager.getGroupIndex() == 4 && x == 12 && y == 10)
	                		{
	                			status = 3;
	                		}
	            			else if (manager.getStoryId() == 1002 && manager.getGroupIndex() == 1 && x == 10 && y == 6)
	                		{
	            				status = 5;
	                		}
	                		else
	                		{
	                			status = 0;
	                		}
	                	}
		                else if (constructEndTime > now) {
		                	
		                	status = 1;
		                }
		                else if (upgradeEndTime > now) {
		                	
		                	status = 4;
		                }
		                else if (parameter != null && parameter.proceedMoney > 0 && collectOccurTime > 0 && collectOccurTime <= now)
		                {
		                	status = 3;
		                }
	                	else if (cleaningOccurTime > 0 && cleaningOccurTime <= now) 
	                	{   	
	                		status = 5;
	                	}
		                else {
		                	
		                	status = 0;
		                }
		                break;
		            }
		            case 2:
		            case 4:
		            case 5:
		                // These categories only track construction; upgrade, collection, cleaning
		                // and crop fields are never read for them.
		                if (constructEndTime > now) {
		                	
		                    status = 1;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            case 3:
		            case 6:
		            case 8:
		            {
	                	// Only story 1001 at group 4 changes the result here; any other story step
	                	// falls through to the crop rules below.
	                	if (StoryManager.getInstance().isPlaying())
	                	{
	                		StoryManager manager = StoryManager.getInstance();

	                		// This break leaves the switch, so the cropId and harvestOccurTime checks are
	                		// skipped for this story step.
	                		if (manager.getStoryId() == 1001 && manager.getGroupIndex() == 4)
	                		{
	                			status = 1;
	                			break;
	                		}
	                	}
		            	
		                // A negative cropId gives 0 before harvestOccurTime is looked at. Otherwise a
		                // harvestOccurTime at or before now gives 2.
		                if (cropId < 0) {
		                	
		                    status = 0;
		                }
		                else if (harvestOccurTime <= now) {
		                	
		                	status = 2;
		                }
		                else {
		                	
		                	status = 1;
		                }
		                break;
		            }
		            case 7:
		            {
		            	// An active event range for this typeId forces 0 before any timer is read;
		            	// otherwise the chain matches category 1 outside a story: construction 1,
		            	// upgrade 4, collection 3, cleaning 5, else 0.
		            	if (GameData.isInActiveEventRange(typeId)) {
		            		
		            		status = 0;
		            	}
		                else if (constructEndTime > now) {
		                	
		                	status = 1;
		                }
		                else if (upgradeEndTime > now) {
		                	
		                	status = 4;
		                }
	                	else if (parameter != null && parameter.proceedMoney > 0 && collectOccurTime > 0 && collectOccurTime <= now)
	                	{
	                		status = 3;
	                	}
	                	else if (cleaningOccurTime > 0 && cleaningOccurTime <= now) 
	                	{   	
	                		status = 5;
	                	}
		                else {
		                
		                	status = 0;
		                }
		                break;
		            }
		            // Any category value not listed reports 0.
		            default:
		            	status = 0;
		                break;
		        }
			}
			else
			{
				//  セッションイメージがある場合の判定
		        switch (item.categoryName)
		        {
		            case 0:
		                // With a session image an upgrade in progress is not reported here; only
		                // unfinished construction gives 1.
		                if (constructEndTime > now) {
		                	
		                	status = 1;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            // With a session image, categories 1 and 7 never report 3 or 4 and ignore any
		            // active story. They report 0 while upgradeEndTime is still ahead.
		            case 1:
		            case 7:
		                // The upgrade test comes before cleaning, so a due cleaning stays hidden
		                // during an upgrade: upgradeEndTime 900, cleaningOccurTime 300 and now 600
		                // give 0, not 5.
		                if (constructEndTime > now) {
		                	
		                	status = 1;
		                }
		                else if (upgradeEndTime > now) {
		                	
		                	status = 0;
		                }
	                	else if (cleaningOccurTime > 0 && cleaningOccurTime <= now) 
	                	{   	
	                		status = 5;
	                	}
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            case 2:
		            case 4:
		            case 5:
		                if (constructEndTime > now) {
		                	
		                    status = 1;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            // Same cropId and harvestOccurTime rule as without a session image, but the story step
		            // check does not apply.
		            case 3:
		            case 6:
		            case 8:
		                if (cropId < 0) {
		                	
		                    status = 0;
		                }
		                else if (harvestOccurTime <= now) {
		                	
		                	status = 2;
		                }
		                else {
		                	
		                	status = 1;
		                }
		                break;
		                
		            default:
		            	status = 0;
		                break;
		        }
			}
		}
		return status;
	}
}
