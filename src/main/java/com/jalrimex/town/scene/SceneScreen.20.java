package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.Ack;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.CampaignRecord;
import com.jalrimex.town.data.Cooldown;
import com.jalrimex.town.data.Expiry;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Inventory2;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.MapEntry;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureCache;
import com.jalrimex.town.common.TextureLoader;
import engine.base.core.Engine;
import com.jalrimex.town.scene.GameScene;
import java.util.LinkedList;
import java.util.List;

// scene logic: server requests, data updates and dialogs for events, friends and map loading
public class SceneScreen extends BaseDialogScene {
	
	public MainMenuLayer go_scene;
	public FieldLayer go_map;
	
	public LoginLayer go_progress;
    /**
     * -1 means no scene has been chosen.
     */
    public int i_next_screen = -1;
    /**
     * -1 means no map slot; findMapIndex resets it to -1 before searching.
     */
    public int i_slot = -1;
	
	/**
	 * Set by finishSelection and by arrivals from certain scenes, and consumed and reset by
	 * openEventScreen.
	 */
	public boolean b_update = false;
	public Profile go_profile = null;
    public Inventory2 go_map_info = null;
    public Battle go_item_list = null;
	public FullSync go_friend = null;
	public Subscribe go_msg = null;
	public Ack go_result = null;
	public Cooldown go_friend_list = null;
	public Expiry go_trade = null;
    public int i_item = -1;
	public int i_quantity = 0;
	public String s_target_user_id = null;
    public String s_event_id = null;

	public String s_message = null;
	
    /**
     * Holds Notice entries queued for later display, such as the new-map notice.
     */
    protected LinkedList action_list = new LinkedList();

	protected void confirmSelection() {
		if (isSceneNew()) {
			MessageDialog go_dialog = MessageDialog.getInstance();
            
            // Expects the event dialog to have stored "select_array" in its extras before this
            // scene runs.
            int[] vi_select = EventCropDialog.getInstance().getExtras().getIntArray("select_array");
            
            // With an empty selection no dialog is shown; the scene goes straight to 639 with
            // extra 25.
            if (vi_select.length > 0) {
                // show the confirmation dialog
                go_dialog.setTitleId(R.string.text_windowname_01);
                go_dialog.setMessageId(R.string.text_window_307);
                go_dialog.setButtonType(2);
                go_dialog.setCancelable(true);
                go_dialog.setListener(new CodeChoiceListener(this));
                
                Engine.getInstance().prepareDialog();
                sendCode(3);
            } else {
                setExtra1(25);
                setNextScene(639);
            }
		}
	}

	protected void submitReport() {
		// Every request scene follows two phases. The first frame sends the request and opens the
		// wait dialog. Later frames drain the reply queue. If several replies are queued, the last
		// one handled decides the next scene.
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();

				// A 1000 message carries result, error and data in its bundle. A 1001 message goes
				// to the error scene with extra -3 and no payload is read.
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();

						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
					
						if (bl_result) {
							go_result = ResponseParser.parseAwardReward(s_data);
						
							if (go_result != null) {
								setNextScene(638);
							} else {
								setNextScene(639);
								// -1 marks a successful reply whose data could not be parsed,
								// which is separate from a server-reported error.
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
                            
                            setNextScene(639);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(639);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
            int[] vi_select = EventCropDialog.getInstance().getExtras().getIntArray("select_array");
            
            // start connection
            Bundle go_bundle = new Bundle();

            go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
            go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
            go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
            go_bundle.putString("event_id", s_event_id);
            go_bundle.putIntArray("report_id", vi_select);
            
            sendBundle(2118, go_bundle);
            
            // open progress dialog
            ProgressDialogController go_wait = ProgressDialogController.getInstance();
            
            go_wait.setTitle((String)null);
            go_wait.setMessageId(R.string.text_progress_wait);
            // Non-cancelable, so the user cannot leave before the reply arrives.
            go_wait.setCancelable(false);
            
            sendCode(1);
		}
	}

	protected void finishSelection() {
		if (isSceneNew()) {
			Ack go_ack = go_result;
			int[] vi_select = EventCropDialog.getInstance().getExtras().getIntArray("select_array");
			
			GameData.applyAwardResult(go_ack);
			// Lowers the report count by the number of selected reports, for example 5 - 2 = 3. It
			// relies on "select_array" being unchanged since the request was sent.
			GameData2.setReportCount(GameData2.getReportCount() - vi_select.length);
			// Makes the next openEventScreen pass update=true to the dialog.
			b_update = true;
			
			setNextScene(605);
		}
	}

	protected void resumeState() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(openEventScreenTarget(), getPendingTarget(), null);
		}
	}
	
	protected void openTargetScreen() {
		MainActivity go_main_activity = MainActivity.getInstance();
		
		sendCode(186);
		
		// start friend-visiting state
		go_main_activity.saveVisitFlag(true);
		go_main_activity.saveVisitUserId(s_target_user_id);
		go_main_activity.setPendingScene(6);
	}

	protected void fetchOffsetList() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_friend = ResponseParser.parseRankingEventUsers(s_data);
							
							if (go_friend != null) {
								setNextScene(642);
							} else {
								setNextScene(643);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(643);
							setExtra1(resolveName(s_error));
						}
						
						break;
					}

					case 1001: {
						// go error screen
						setNextScene(643);
						setExtra1(-3);

						break;
					}
				}
			}
			
			return;
		} else {
			EventCropDialog go_dialog = EventCropDialog.getInstance();

			// Offset and row count come from the event dialog's "get_offset" and "get_num" extras,
			// so that dialog must have set them.
			int i_offset = go_dialog.getExtras().getInt("get_offset");
			int i_length = go_dialog.getExtras().getInt("get_num");
            
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
            go_bundle.putString("event_id", s_event_id);
			go_bundle.putInt("offset", i_offset);
			go_bundle.putInt("row_count", i_length);
	
			sendBundle(2114, go_bundle);
		}
	}

	/**
	 * Expects go_friend to hold a parsed reply from fetchOffsetList.
	 */
	protected void applyProfile2() {
		FullSync go_user = go_friend;
        
		GameData.applyRankingResult(go_user);
		
		// clear old data
		GameData2.clearRanking();
		
		GameData2.setRankTotal(go_user.total);
		GameData2.setOwnRank(go_user.ownRank);
		
		for (int i = 0; i < go_user.topUsers.length; i++) {
			GameData2.addTopUser(go_user.topUsers[i]);
		}
		
		// Called between the top-user list and the near-user list. Near and friend users are then
		// added with no further call between them.
		GameData2.beginNextList();
		
		for (int i = 0; i < go_user.nearUsers.length; i++) {
			GameData2.addNearUser(go_user.nearUsers[i]);
		}
		
		for (int i = 0; i < go_user.friendUsers.length; i++) {
			GameData2.addFriendUser(go_user.friendUsers[i]);
		}
        
        sendCode(187);
        
        // continue with the pending screen
        setNextScene(getPendingTarget());
	}

	protected void resumeAfterProfile() {
		if (isSceneNew()) {
			// clear old data
			GameData2.clearRanking();
			
			sendCode(187);

			createDefaultErrorDialog3(openEventScreenTarget(), getPendingTarget(), null);
		}
	}

	protected void fetchFriendData() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_friend_list = ResponseParser.parseMaxRowB(s_data);
							
							if (go_friend_list != null) {
								setNextScene(593);
							} else {
								setNextScene(594);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(594);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(594);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
			go_bundle.putString("target_user_id", s_target_user_id);
	
			sendBundle(2129, go_bundle);
			
			// open progress dialog
			ProgressDialogController go_wait = ProgressDialogController.getInstance();
	
			go_wait.setTitle((String)null);
			go_wait.setMessageId(R.string.text_progress_wait);
			go_wait.setCancelable(false);
			
			sendCode(1);
		}
	}

	protected void applyFriendData() {
		Cooldown go_user = go_friend_list;

		GameData.applyFriendResult(go_user);

		GameData2.putFriendInfo(go_user.friendInfo);

		// continue with the pending screen
		setNextScene(getPendingTarget());
	}

	protected void resumeFriendData() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(openEventScreenTarget(), getPendingTarget(), null);
		}
	}

	protected void fetchTradeData() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_trade = ResponseParser.parseMaxRowC(s_data);
							
							if (go_trade != null) {
								setNextScene(596);
							} else {
								setNextScene(597);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(597);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(597);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
			go_bundle.putString("target_user_id", s_target_user_id);
	
			sendBundle(2130, go_bundle);
			
			// open progress dialog
			ProgressDialogController go_wait = ProgressDialogController.getInstance();
	
			go_wait.setTitle((String)null);
			go_wait.setMessageId(R.string.text_progress_wait);
			go_wait.setCancelable(false);
			
			sendCode(1);
		}
	}

	protected void applyTradeData() {
		Expiry go_user = go_trade;

		GameData.applyTradeResult(go_user);

		GameData2.putFriendStatus(go_user.friendStatus);

		// continue with the pending screen
		setNextScene(getPendingTarget());
	}

	protected void resumeTradeData() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(openEventScreenTarget(), getPendingTarget(), null);
		}
	}

	protected void findMapIndex() {
		if (isSceneNew()) {
			// find a slot to open
			List go_list = GameData.getBuildingList();
			i_slot = -1;

			// Picks the first building entry whose index differs from the current slot. For
			// indices 0 and 1 with current slot 0, i_slot becomes 1. If no entry qualifies, i_slot
			// stays -1 and the scene goes to 6.
			for (MapEntry go_map : (List<MapEntry>)go_list) {
                if (go_map.index != GameData.getCurrentSlot()) {
					i_slot = go_map.index;
					
					break;
				}
			}
			
			if (i_slot >= 0) {
				setNextScene(599);
			} else {
				setNextScene(6);
			}
		}
	}

	protected void prepareLoading() {
		if (isSceneNew()) {
			go_progress = new LoginLayer(1, 3);
			// The progress layer is pushed before the old layers are removed, so something stays
			// on screen.
			pushScene(go_progress, 12288);
			
			// release old scenes
			removeScene((GameScene) go_scene, true);
			// References are cleared so the removed layers can be collected by the System.gc()
			// call that follows.
			go_scene = null;
			removeScene((GameScene) go_map, true);
			go_map = null;
			
			System.gc();
            TextureCache.getInstance().dumpInfo();
		} else {
			if (go_progress.getProgress() >= 300) {
				setNextScene(600);
			} else {
				// Progress grows by 10 per frame; starting from 0, it takes 30 frames to reach
				// 300.
				go_progress.setProgress(go_progress.getProgress() + 10);
			}
		}
	}

	protected void fetchMapData() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
                            go_map_info = ResponseParser.parseMapBuildingFarm(s_data);
							
							if (go_map_info != null) {
								setNextScene(601);
							} else {
								setNextScene(602);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(602);
							setExtra1(resolveName(s_error));
						}
						
						break;
					}

					case 1001: {
						// go error screen
						setNextScene(602);
						setExtra1(-3);

						break;
					}
				}
			}
			
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
			// Requests the slot chosen by findMapIndex.
			go_bundle.putInt("map_index", i_slot);
	
			sendBundle(2090, go_bundle);
		}
	}

	protected void applyMapData() {
        Inventory2 go_map = go_map_info;

        GameData.applyMapResult(go_map);

        // clear old data
        GameData.clearBuildingList();
        
        for (int i = 0; i < go_map.buildings.length; i++) {
            GameData.addBuilding(go_map.buildings[i]);
        }
        
        GameData.clearItemList();
        
        for (int i = 0; i < go_map.items.length; i++) {
            GameData.addItem(go_map.items[i]);
        }
        for (int i = 0; i < go_map.subItems.length; i++) {
            GameData.addSubItem(go_map.subItems[i]);
        }
        for (int i = 0; i < go_map.extraItems.length; i++) {
            GameData.addExtraItem(go_map.extraItems[i]);
        }

        // check for new maps
        Context go_context = getAppContext();
        
        // The new-map notice is queued at most once. The flag is saved as false whether or not it
        // was set.
        if (GameData.getNewmapNotice(go_context)) {
            action_list.addLast(new Notice(1, "text_windowname_104", "text_window_350"));
        }
        
        GameData.saveNewmapNotice(go_context, false);
        
        // remove
        go_map_info = null;
        
		// remember the current slot
        GameData.setCurrentSlot(i_slot);
        
		setNextScene(603);
	}

	protected void resumeMapData() {
		if (isSceneNew()) {
			// On failure the scene still continues to 603 instead of the pending target, so the
			// loading sequence carries on.
			createDefaultErrorDialog3(openEventScreenTarget(), 603, null);
		}
	}

	protected void buildMapView() {
		// Layer building waits until progress reaches 800 and adds 10 per frame until then.
		if (go_progress.getProgress() >= 800) {
			// prepare layers
			go_scene = new MainMenuLayer();
			go_map = new FieldLayer(go_scene.getController(), GameData.getCurrentStageLevel());
			
			pushScene(go_scene, 4098);
			pushScene(go_map, 4097);
			
			// The layers are set up before the controller is given references to them.
			setupFieldLayers();
			
			// exchange references
			go_scene.getController().setMenuLayer(go_scene);
			go_scene.getController().setFieldLayer(go_map);
			
			go_scene.setState(3);
			go_map.setState(3);

			// Menu flag 1 is set only when there are at least two building entries, and cleared
			// otherwise.
			if (GameData.getBuildingCount() >= 2) {
				go_scene.addMenuFlag(1);
			} else {
				go_scene.clearMenuFlag(1);
			}
			
			go_map.onFieldRefresh(true);
			
			setNextScene(604);
		} else {
			go_progress.setProgress(go_progress.getProgress() + 10);
		}
	}

	protected void finishMapLoading() {
		// Starting from 800, this takes 20 more frames of +10 before the progress layer is
		// removed.
		if (go_progress.getProgress() >= 1000) {
			removeScene(go_progress, true);
			go_progress = null;
			
			System.gc();

			setNextScene(6);
		} else {
			go_progress.setProgress(go_progress.getProgress() + 10);
		}
	}

	protected void openEventScreen() {
		if (isSceneNew()) {
			// pass extra data to the GUI
            EventCropDialog go_dialog = EventCropDialog.getInstance();
			Bundle go_bundle = go_dialog.getExtras();
			Context go_context = getAppContext();
            
			go_bundle.putString("event_id", s_event_id);
			
            // Arriving from scenes 611, 616 or 638 forces the update flag on, in addition to any
            // flag finishSelection set.
            if (getPreviousSceneId() == 611 || getPreviousSceneId() == 616 || getPreviousSceneId() == 638) {
            	b_update = true;
            }
            
            go_bundle.putBoolean("update", b_update);
            
            // The flag is handed to the dialog once and then reset, so only the next opening of
            // the event screen sees update=true.
            b_update = false;
            
			if (getPendingTarget() == 344) {
                go_bundle.putInt("tab", 1);
            } else if (getPreviousSceneId() == 531) {
                CampaignRecord go_level = GameData.findCampaignEntryByKey(s_event_id);
                
                // The key is built per event: for event id "e1" it is "e1_event_first_open_flag".
                // The first opening from 531 always lands on tab 0, and the flag is saved at once,
                // so later openings skip this branch.
                if (! GameData.getBoolFlag(go_context, String.format("%s_event_first_open_flag", s_event_id))) {
                    GameData.saveBoolPref(go_context, String.format("%s_event_first_open_flag", s_event_id), true);
                    
                    go_bundle.putInt("tab", 0);
                } else if (go_level != null && go_level.type == 4 && ((LevelRecord)go_level).count > 0 && go_bundle.getInt("tab") != 4) {
                    go_bundle.putInt("tab", 4);
                	go_bundle.putInt("page_now", 0);
                }
            }
            
            // Records this scene as the pending target, so the fetch and apply steps that end in
            // setNextScene(getPendingTarget()) return here.
            setPendingTarget(getCurrentSceneId());
            go_dialog.setListener(new MainActionListener(this));
            
            // open dialog
            Engine.getInstance().prepareDialog();
            
            sendCode(185);
        }
	}
    
	protected void fetchItemOffsetList() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_item_list = ResponseParser.parseBaseOnly3(s_data);
							
							if (go_item_list != null) {
								setNextScene(607);
							} else {
								setNextScene(608);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(608);
							setExtra1(resolveName(s_error));
						}
						
						break;
					}

					case 1001: {
						// go error screen
						setNextScene(608);
						setExtra1(-3);

						break;
					}
				}
			}
			
			return;
		} else {
			EventCropDialog go_dialog = EventCropDialog.getInstance();

			int i_offset = go_dialog.getExtras().getInt("get_offset");
			int i_length = go_dialog.getExtras().getInt("get_num");
            
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
            go_bundle.putString("event_id", s_event_id);
            go_bundle.putInt("item_id", i_item);
			go_bundle.putInt("offset", i_offset);
			go_bundle.putInt("row_count", i_length);
	
			sendBundle(2112, go_bundle);
		}
	}
    
	/**
	 * Expects go_item_list to hold a parsed reply from fetchItemOffsetList. Item ranking is
	 * cleared first, and beginNextList separates the entries from the player's own entries.
	 */
	protected void applyItemList4() {
		Battle go_user = go_item_list;

		GameData2.clearItemRanking();

		GameData2.setItemSummary(go_user.summary);
        
        for (int i = 0; i < go_user.entries.length; i++) {
            GameData2.addItemEntry(go_user.entries[i]);
        }
		
		GameData2.beginNextList();

        for (int i = 0; i < go_user.ownEntries.length; i++) {
            GameData2.addOwnItemEntry(go_user.ownEntries[i]);
        }
        
        GameData.applyItemListResult(go_user);
        
        sendCode(187);
		
		// continue with the pending screen
		setNextScene(getPendingTarget());
	}
	
	protected void resumeItemList() {
		if (isSceneNew()) {
			// assume that some data may be already loaded, clear it
			GameData2.clearItemRanking();

			sendCode(187);

			createDefaultErrorDialog3(openEventScreenTarget(), getPendingTarget(), null);
		}
	}

	protected void openGiftDialog() {
		if (isSceneNew()) {
            ItemSendDialog go_dialog = ItemSendDialog.getInstance();

            Bundle go_bundle = go_dialog.getExtras();
            // s_target_user_id must match an existing friend entry, because its name is read
            // without a check.
            FriendEntry go_random = GameData2.findItemByName(s_target_user_id);
            
            go_bundle.putInt("item_id", i_item);
            go_bundle.putInt("item_num", i_quantity);
            go_bundle.putString("friend_name", go_random.name);
            go_bundle.putString("message", getAppContext().getString(R.string.text_window_267));
            go_dialog.setListener(new ConfirmDeleteListener(this));
            
            Engine.getInstance().prepareDialog();
            
            sendCode(172);
		}
	}

	protected void sendItem() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
					
						if (bl_result) {
							// The local Message go_msg shadows the field of the same name, so the
							// parsed reply must be stored through this.go_msg; showItemUseDialog
							// later reads the field.
							this.go_msg = ResponseParser.parseEventSendItem(s_data);
						
							if (this.go_msg != null) {
								setNextScene(611);
							} else {
								setNextScene(612);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(612);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(612);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getAppContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getAppContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getAppContext(), "session_key", ""));
            go_bundle.putString("event_id", s_event_id);
			go_bundle.putString("target_user_id", s_target_user_id);
			go_bundle.putInt("item_id", i_item);
			go_bundle.putInt("item_num", i_quantity);
	
			sendBundle(2115, go_bundle);
			
			// open progress dialog
			ProgressDialogController go_wait = ProgressDialogController.getInstance();
	
			go_wait.setTitle((String)null);
			go_wait.setMessageId(R.string.text_progress_wait);
			go_wait.setCancelable(false);
			
			sendCode(1);
		}
	}

	
	protected void showItemUseDialog() {
		if (isSceneNew()) {
			GameData.applySendItemResult(go_msg);
			
			Context go_context = getAppContext();
			MessageDialog go_dialog = MessageDialog.getInstance();
			
            // The item name is looked up even for items 12 and 14, whose messages do not use it.
            String s_item = TextureLoader.getString(go_context, GameTables.getItem(i_item).nameKey);
			int i_items = i_quantity;
            FriendEntry go_friend = GameData2.findItemByName(s_target_user_id);
            String s_dialog;
            
            // Items 12 and 14 use their own message formats without the item name. Every other
            // item uses the format that includes it.
            switch (i_item) {
                case 12: {
                    s_dialog = go_context.getString(R.string.text_window_268, go_friend.name, i_items);
                    
                    break;
                }

                case 14: {
                    s_dialog = go_context.getString(R.string.text_window_345, go_friend.name, i_items);
                    
                    break;
                }
                    
                default: {
                    s_dialog = go_context.getString(R.string.text_window_251, go_friend.name, s_item, i_items);

                    break;
                }
            }
            
			go_dialog.setTitleId(R.string.text_windowname_69);
            go_dialog.setMessage(s_dialog);
			go_dialog.setButtonType(1);
			go_dialog.setCancelable(true);
			go_dialog.setListener(new SkipFlagListener(this));
			
			Engine.getInstance().prepareDialog();
            
			sendCode(3);
		}
	}

    protected void resumeItemUse() {
    	if (isSceneNew()) {
    		createDefaultErrorDialog3(openEventScreenTarget(), getPendingTarget(), null);
    	}
    }

	protected void sendMessageToFriend() {
		if (isSceneNew()) {
			// pass user data to the GUI
			InputDialog go_dialog = InputDialog.getInstance();
			Bundle go_bundle = go_dialog.getExtras();
            // The lookup happens before the terms check, but the entry is read only when the terms
            // have been agreed.
            FriendEntry go_random = GameData2.findItemByName(s_target_user_id);
            
			if (! GameData.getTermsAgreed(getAppContext())) {
                // Without agreed terms the input dialog is not opened and the scene moves to 618.
                setNextScene(618);
			} else {
				go_bundle.putString("user_id", go_random.userId);
				go_bundle.putString("name", go_random.name);
				
				// A null message leaves the "message" key unset.
				if (s_message != null) {
					go_bundle.putString("message", s_message);
				}
			
				go_dialog.setListener(new MessagePromptListener(this));
			
				Engine.getInstance().prepareDialog();
                
				sendCode(150);
			}
		}
	}

	protected void sendGift() {
		if (isSceneNew()) {
			ItemSendDialog go_dialog = ItemSendDialog.getInstance();

			Bundle go_bundle = go_dialog.getExtras();
			FriendEntry go_random = GameData2.findItemByName(s_target_user_id);
            
			go_bundle.putInt("item_id", i_item);
			go_bundle.putInt("item_num", i_quantity);
			go_bundle.putString("friend_name", go_random.name);
			// Unlike openGiftDialog, this passes s_message, which may be null.
			go_bundle.putString("message", s_message);
            go_dialog.setListener(new DialogPurchaseListener(this));
            
            Engine.getInstance().prepareDialog();
            
            sendCode(172);
		}
	}
}
