package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.MainApplication;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SellerEntry;
import com.jalrimex.town.data.TownData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.common.PreferenceHelper;

public class GameScene extends BaseDialogScene {
	
	public int endCode = -1;
	public int checkBsData = -1;
	public boolean checkBsDone = false;
	public int obtainType = -1;
	public int itemId2 = -1;
	public int obtainItemId = -1;
	public int obtainCount = -1;
	public int obtainLevel = -1;
	public int obtainIndex = -1;
	
	public Profile errorInfo = null;
	
	public TownData bsData = null;

	// -------------------------------------------
	// ブロック利用のチェック関連
	// -------------------------------------------
	
	/**
	 * 利用可能なフィールドをチェックします
	 * @param fieldNo フィールド番号
	 * @return 利用可能な場合は0、利用不可の場合はエラーコード
	 */
	static public int getLockCodeForStage(final int fieldNo) {
		TownObject town     = GameData.getTown();
        int        level    = GameData.getItemCount(10);
        // Only field 2 needs an animal field, and only field 3 needs at least 5 of item 10. Any
        // other field number passes both checks.
        int		   baseNo   = (fieldNo==2 ? 1 : 0);
        int		   levelNo  = (fieldNo==3 ? 5 : 0);
        
        if(baseNo>town.animalFieldCount) {
        	return 5;
        }
        if(levelNo>level) {
        	return 23;
        }
        
        return 0;
    }
	// フィールド
	static public int getLockCodeForLevel(final int fieldNo) {
		TownObject town    = GameData.getTown();
        int        level   = GameData.getItemCount(10);
        int		   baseNo  = (fieldNo==2 ? 1 : 0);
        int		   levelNo = (fieldNo==3 ? 5 : 0);
        
        if(baseNo>town.animalFieldCount) {
        	return 5;
        }
        if(levelNo>level) {
        	return 23;
        }
        
        return 0;
	}
    // 時間
	static public int getLockCodeByTime(final int fieldNo) {
		TownObject town     = GameData.getTown();
        long       nowTime  = GameData.getNowTime();
        int        level    = GameData.getItemCount(10);
        int		   baseNo   = (fieldNo==2 ? 1 : 0);
        int		   levelNo  = (fieldNo==3 ? 5 : 0);
        
        // The expiry check runs first, so 18 is returned even when the field or level checks would
        // also fail.
        if(town.limitTime<=nowTime) {
        	return 18;
        }
        if(baseNo>town.animalFieldCount) {
        	return 5;
        }
        if(levelNo>level) {
        	return 23;
        }
        
        return 0;
    }
    // タウンアップグレード
    static public int getUpgradeBlockCode(final int targetType) {
        // -1 means there is no code entry for the current town rank.
        CodeEntry code = GameTables.getCodeEntry(GameData.getTownRank());
        TownObject town = GameData.getTown();
        
        if(code==null) {
            return -1;
        }
        
        // レベル不足
        if(targetType==0) {
            if(town.level<code.needLevel) {
                return 3;
            }
        }
        if(targetType==1) {
            if(town.level<code.needLevel2) {
                return 3;
            }
        }
        
        // フィールド不足
        if(targetType==0) {
            if(town.fieldCount<code.needFieldCount) {
                return 4;
            }
        }
        if(targetType==1) {
            if(town.animalFieldCount<code.needAnimalFieldCount) {
                return 5;
            }
        }
        
        return 0;
    }
    // コストチェック
    static public int getCostBlockCode(final int costType) {
        TownObject town     = GameData.getTown();
        
        // コイン不足チェック
        if(GameData.getItemCount(costType)<=0) {
            return 15;
        }
        if(town.coinLimitTime<=0) {
            return 10;
        }
        
        return 0;
    }
    // アイテム
    static public int getItemBlockCode(final int itemNo) {
        SellerEntry sell = GameTables.getSellerEntry(itemNo);
        
        if(sell==null) {
            return -1;
        }
        
        if(!GameData.isItemUsable(itemNo)) {
            return 14;
        }
        
        return 0;
    }
    // 施設
    static public int getFacilityBlockCode(final int itemNo) {
        GachaListEntry gacha = GameData.getGachaEntry(itemNo);
        TownObject town = GameData.getTown();
        
        if(gacha==null) {
            return -1;
        }
        
        if(town.facilityLevel<gacha.needFacilityLevel) {
            return 22;
        }
        
        return 0;
    }
    // ユニットの利用可能判定
    static public int getUnitBlockCode(final int cropNo) {
        CropInfo crop = GameTables.getCropInfo(cropNo);
        TownObject town = GameData.getTown();
        
        if(crop==null) {
            return -1;
        }
        
        // The first failing check wins, so a level shortage gives 3 before any field or item
        // shortage is reported. Types other than 0, 1 and 7 are checked only against level.
        if(crop.needLevel>town.level) {
            return 3;
        } else if(crop.type==0 && crop.needFieldCount>town.fieldCount) {
            return 4;
        } else if(crop.type==1 && crop.needAnimalFieldCount>town.animalFieldCount) {
            return 5;
        } else if(crop.type==7 && crop.needItemCount>GameData.getItemCount(crop.needItemId)) {
        	// A shortage of item 13 is reported as 16; a shortage of any other item is reported as
        	// 15.
        	return crop.needItemId==13 ? 16 : 15;
        }
        
        return 0;
    }

	// -------------------------------------------
	// その他
	// -------------------------------------------
	
	/**
	 * 再試行います
	 */
	protected void retry() {
		setNextScene(2);
	}
	
	/**
     * 通信結果の処理
     */
    protected void processResponses() {
    	// 最初の描画のときに更新を始める
    	if(isSceneNew()) {
    		// Visit info and town data are cleared before request 2008 is sent, and only when the
    		// scene is new.
    		MainActivity.getInstance().clearVisitInfo();
    		GameData.resetTownData();
    		
    		Bundle bundle = new Bundle();
    		
			// Missing preferences are sent as empty strings rather than left out.
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("connect_version",Integer.toString(1780));
			bundle.putInt("version_code", MainApplication.getInstance().getVersionCode());
			sendBundle(2008, bundle);
    	}
    	
		// 返ってきたレスポンスがなくなるまで繰り返す
    	Message msg;
		// All queued messages are consumed in one pass. If several arrive, the scene and extra set
		// by the last one stand. Codes other than 1000 and 1001 are taken off the queue and
		// ignored.
		while((msg = peekMessage())!=null) {
			msg = pollMessage();
			Bundle data = msg.getData();
    		
    		switch(msg.what) {
			// データを取得し終わったら
    		case 1000:
				{
					boolean result = data.getBoolean("result",false);
					String error = data.getString("error");
					String body = data.getString("data");

					// 成功したら
					if(result) {
						// データのパース
						bsData = ResponseParser.parseTownData(body);
						if(bsData!=null) {
							setNextScene(3);
						} else {
							// A successful reply that cannot be parsed is reported as extra -1,
							// distinct from a server error.
							setNextScene(4);
							setExtra1(-1);
						}
					} else {
						// プロフィールデータのパース
						errorInfo = ResponseParser.parseProfile(body);
						setNextScene(4);
						setExtra1(resolveName(error));
					}
				}
    			break;
			// 通信に失敗した場合
			case 1001:
				setNextScene(4);
				// -3 marks a communication failure, as opposed to -1 for an unparsable reply.
				setExtra1(-3);
				break;
    		}
    	}
    }
	
    // -------------------------------------------
	// 表示用テキスト関連
	// -------------------------------------------

	// テキスト取得
	public String getErrorText(final int stateValue) {
		// Out-of-range values return the literal text "(null)", never null.
		if(stateValue<0 || stateValue>=STATE_NAMES.length) {
			return "(null)";
		}
		return STATE_NAMES[stateValue];
	}
}
