package com.jalrimex.town.data;

import com.jalrimex.town.story.StoryManager;

/**
 * A placed building with its timers. getStatus turns these fields into a status code using the
 * current play time.
 */
public class BuildingInstance
{
	public int id;                                              //  ID
	public int x;                                               //  X座標
	public int y;                                               //  Y座標
	public int typeId;                                          //  タイプID
	public int slot;                                            //  スロット
	public float progress;                                      //  進捗率
	public long startTime;                                      //  開始日時
	public long endTime;                                        //  終了日時
	public long bonusTime;                                      //  ボーナス日時
	public long nextTime;                                       //  次回日時
	public int level;                                           //  レベル
	public long doneTime;                                       //  完了日時
	public int cost;                                            //  コスト
	public boolean completed;                                   //  完了フラグ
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
	
	public BuildingInstance(int id, int x, int y, int typeId, int slot, float progress,
			long startTime, long endTime, long bonusTime,  long nextTime, int level, long doneTime, int cost)
	{
		this.id = id;
		this.x = x;
		this.y = y;
		this.typeId = typeId;
		this.slot = slot;
		this.progress = progress;
		this.startTime = startTime;
		this.endTime = endTime;
		this.bonusTime = bonusTime;
		this.nextTime = nextTime;
		this.level = level;
		this.doneTime = doneTime;
		this.cost = cost;
		this.completed = false;
		this.paused = false;
		// These lookups run only here, so changing typeId or slot later leaves template and
		// levelInfo on the old entries. The no-argument constructor leaves both null.
		template = GameTables.findBuilding(typeId);          	// テーブルから取得
		levelInfo = GameTables.findBuildingParam(typeId, slot);	// テーブルから取得
	}
	
	// 状態からステータス種別を取得
	
	public int getStatus()
	{
		int status = 1;
		
		// A paused building reports 100 whatever its timers or category.
		if (paused) {
			
			status = 100;
		}
		else
		{
			// template must be non-null here, or reading category throws. Only the full
			// constructor fills it.
			BuildingInfo item = template;
			
			BuildingLevelInfo parameter = levelInfo;
			
			long now = GameData.getPlayTime();
			
			if (!GameData.hasSession())
			{
				//  通常の判定
		        switch (item.categoryName)
		        {
		            case 0:
		                // startTime is tested before endTime, so a building that has not started
		                // reports 1 even if endTime has already passed.
		                if (startTime > now) {
		                	
		                	status = 1;
		                }
		                else if (endTime > now) {
		                	
		                	status = 4;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            case 1:
		            {
	                	// While a story is active the timers are ignored. Only the three story,
	                	// step and coordinate matches below report non-zero; every other category
	                	// 1 building reports 0.
	                	if (StoryManager.getInstance().isPlaying())
	                	{
	                		//  ストーリー中は座標と進行状況で判定
	                		StoryManager manager = StoryManager.getInstance();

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
		                else if (startTime > now) {
		                	
		                	status = 1;
		                }
		                else if (endTime > now) {
		                	
		                	status = 4;
		                }
		                else if (parameter != null && parameter.proceedMoney > 0 && bonusTime > 0 && bonusTime <= now)
		                {
		                	status = 3;
		                }
	                	else if (nextTime > 0 && nextTime <= now) 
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
		                if (startTime > now) {
		                	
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
	                	if (StoryManager.getInstance().isPlaying())
	                	{
	                		StoryManager manager = StoryManager.getInstance();

	                		// This break leaves the switch, so the level and doneTime checks are
	                		// skipped for this story step.
	                		if (manager.getStoryId() == 1001 && manager.getGroupIndex() == 4)
	                		{
	                			status = 1;
	                			break;
	                		}
	                	}
		            	
		                // A negative level gives 0 before doneTime is looked at. Otherwise a
		                // doneTime at or before now gives 2.
		                if (level < 0) {
		                	
		                    status = 0;
		                }
		                else if (doneTime <= now) {
		                	
		                	status = 2;
		                }
		                else {
		                	
		                	status = 1;
		                }
		                break;
		            }
		            case 7:
		            {
		            	// The event range check comes first and gives 0 even where the timers
		            	// would report 1 or 4.
		            	if (GameData.isInActiveEventRange(typeId)) {
		            		
		            		status = 0;
		            	}
		                else if (startTime > now) {
		                	
		                	status = 1;
		                }
		                else if (endTime > now) {
		                	
		                	status = 4;
		                }
	                	else if (parameter != null && parameter.proceedMoney > 0 && bonusTime > 0 && bonusTime <= now)
	                	{
	                		status = 3;
	                	}
	                	else if (nextTime > 0 && nextTime <= now) 
	                	{   	
	                		status = 5;
	                	}
		                else {
		                
		                	status = 0;
		                }
		                break;
		            }
		            // Any category without its own case reports 0.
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
		                if (startTime > now) {
		                	
		                	status = 1;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            // With a session image, categories 1 and 7 never report 3 or 4 and ignore any
		            // active story. They report 0 while endTime is still ahead.
		            case 1:
		            case 7:
		                if (startTime > now) {
		                	
		                	status = 1;
		                }
		                else if (endTime > now) {
		                	
		                	status = 0;
		                }
	                	else if (nextTime > 0 && nextTime <= now) 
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
		                if (startTime > now) {
		                	
		                    status = 1;
		                }
		                else {
		                	
		                	status = 0;
		                }
		                break;
		                
		            // Same level and doneTime rule as without a session image, but the story step
		            // check does not apply.
		            case 3:
		            case 6:
		            case 8:
		                if (level < 0) {
		                	
		                    status = 0;
		                }
		                else if (doneTime <= now) {
		                	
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
