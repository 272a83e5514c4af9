/*
 * Bridges a Cocos2d-x game to the platform SDK for init, login, logout, payment, exit and
 * role-info upload. initSDK gets the API asynchronously, stores it in the static mIGPApi,
 * initializes it with Constant's app ID and key, and sets m_hasInitSuccess only when the init code
 * is 0. login and pay check that flag; if it is unset they start initialization and return. Init
 * results, login success, SDK-side logout and pay results reach native code through JniCallback on
 * the GL thread. User-facing errors are posted as message codes to handler, which shows toasts.
 * Role fields live in static strings shared by the upload methods and the setters.
 */
package com.fenvotix.gamesdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class GameSdkActivity extends BaseActivity {
	private static String TAG = "GameSdkActivity";

	/**
	 * Static, so the static upload methods and the instance methods share one instance; it is null
	 * until initSDK's callback assigns it.
	 */
	private static IGPApi mIGPApi;

	// 接入的游戏的角色信息
	private static String mGameLevel = "";
	/**
	 * Last role data received; each starts empty and is overwritten by uploadRoleInfo,
	 * sendGhwTrankEvent and the setters.
	 */
	private static String mNickName = "";
	private static String mZoneName = "";
	private static String mZoneId = "";
	private static String mUin = "";

	// 是否初始化sdk成功
	private boolean m_hasInitSuccess = false;

	/**
	 * Turns message codes from the login and pay callbacks into toasts, e.g. pay code 2 posts 700,
	 * which shows "余额不足"; codes not listed are ignored. The no-argument Handler binds to the
	 * looper of the thread that builds this object, so toasts are shown there and not on the SDK
	 * callback thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Toast.makeText(_gameActivity, "登录成功", Toast.LENGTH_SHORT).show();
				break;
			case 30000:
				Toast.makeText(_gameActivity, "注销成功", Toast.LENGTH_SHORT).show();
				break;
			case 20000:
				Toast.makeText(_gameActivity, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			case 40000:
				Toast.makeText(_gameActivity, "注销失败", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(_gameActivity, "您还没有登陆，请先登陆", Toast.LENGTH_LONG).show();
				break;
			case 600:
				Toast.makeText(_gameActivity, "登录态失效,请重新登陆", Toast.LENGTH_LONG).show();
				break;
			case 700:
				Toast.makeText(_gameActivity, "余额不足", Toast.LENGTH_LONG).show();
				break;
			case 100:
				Toast.makeText(_gameActivity, "购买成功", Toast.LENGTH_SHORT).show();
				break;
			case 300:
				Toast.makeText(_gameActivity, "购买失败", Toast.LENGTH_LONG).show();
				break;
			case 200:
				Toast.makeText(_gameActivity, "取消购买", Toast.LENGTH_LONG).show();
				break;
			case 400:
				Toast.makeText(_gameActivity, "正在执行，不要重复操作", Toast.LENGTH_LONG).show();
				break;
			case 50000:
				Toast.makeText(_gameActivity, "正在执行，不要重复操作", Toast.LENGTH_SHORT).show();
				break;
			case 60000:
				Toast.makeText(_gameActivity, "该订单已经完成", Toast.LENGTH_SHORT).show();
				break;
			case 800:
				Toast.makeText(_gameActivity, "其他错误", Toast.LENGTH_LONG).show();
				break;
			case 900:
				Toast.makeText(_gameActivity, "用户被限制", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Has an empty body, so every log(...) call in this class prints nothing; only the direct
	 * Log.d calls reach logcat.
	 */
	public static void log(String txt) {
	}

	/**
	 * The API arrives asynchronously. Until onCallBack runs, mIGPApi is null: logout,
	 * enterUserCenter and exitGame then do nothing, and the upload methods catch the failure.
	 */
	public void initSDK() {

		// Everything below runs inside this callback, so the init, observer setup and
		// m_hasInitSuccess all wait for the API to be delivered.
		GPApiFactory.getGPApiForMarshmellow(_gameActivity, new Callback() {

			@Override
			public void onCallBack(IGPApi api) {

				mIGPApi = api;
				mIGPApi.setLogOpen(false);
				mIGPApi.initSdk(_gameActivity, Constant.appID, Constant.appKEY, new IGPSDKInitObsv() {

					@Override
					public void onInitFinish(GPSDKInitResult result) {
						Log.d(TAG, "GPSdkInitResult initErrorCode = " + result.mInitErrCode);
						// Only codes 1 and 3 show a toast; code 2 and unknown codes are silent.
						switch (result.mInitErrCode) {
						case 0:
							log("初始化回调:初始化成功");
							m_hasInitSuccess = true;
							break;
						case 1:
							log("初始化回调:初始化网络错误");
							Toast.makeText(_gameActivity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							log("初始化回调:初始化配置错误");
							break;
						case 3:
							log("初始化回调:游戏需要更新");
							Toast.makeText(_gameActivity, "SDK版本过低，请更新游戏", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}

						// Computed apart from the switch, so any code other than 0, including
						// unknown ones, reaches native code as false; the native side gets no
						// error detail.
						final boolean isInitSuccess = result.mInitErrCode == 0;
						((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
							public void run() {
								try {
									JniCallback.nativeInitSdkCallback(isInitSuccess);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
				// Switch-account events are ignored; an SDK logout is always reported to native
				// code as successful.
				mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
					
					@Override
					public void onSdkSwitchAccount() {
					}
					
					@Override
					public void onSdkLogout() {
				
						 ((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
							    public void run() {
							     try {
							      JniCallback.nativeLogoutSdkCallback(true);
							     } catch (Exception e) {
							      e.printStackTrace();
							     }
							    }
						 });
					
					}
				});
			}
		});
	}

	public void CreateFloatButton()
	{
	}
	
	public void setShowFloatButton(boolean isShow)
	{
	}
	
	public void enterUserCenter() {
		log("enterUserCenter ~~~~~~~~~~~~~~~~~~~~~~~ ");
		if (mIGPApi == null)
			return;
		// reLogin serves as the user-center entry; its result is not examined and no native
		// callback follows.
		mIGPApi.reLogin(_gameActivity, new IGPUserObsv() {

			@Override
			public void onFinish(GPUserResult result) {
				log("enterUserCenter finish ~~~~~~~~~~~~~~~~~~~ ");
			}
		});
	}

	public void logout() {
		if (mIGPApi == null)
			return;
		// No native callback here; in this class native code learns of a logout only through
		// onSdkLogout in the observer set by initSDK.
		mIGPApi.logout();
	}

	/**
	 * If init has not succeeded, this only starts initialization and returns. No login happens and
	 * no login callback is sent (only the init result), so the caller must call login again.
	 */
	public void login() {		
		if( !m_hasInitSuccess )
		{
			initSDK();
			return;
		}
		
		mIGPApi.login(_gameActivity.getApplicationContext(), new IGPUserObsv() {
			@Override
			public void onFinish(GPUserResult result) {
				switch (result.mErrCode) {
				case 0:
					log("登录回调:登录成功");
					log("用户UIN：" + mIGPApi.getLoginUin() + "\n用户LoginToken：" + mIGPApi.getLoginToken() + "\n用户AccountName："
							+ mIGPApi.getAccountName() );
					
					// Read into finals before the hand-off, so the Runnable carries the values
					// from the moment the login finished.
					final String uid = mIGPApi.getLoginUin();
					final String sid = mIGPApi.getLoginToken();
					
					 ((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
						    public void run() {
						     try {
						      JniCallback.nativeLoginCallback(true, uid, sid);
						     } catch (Exception e) {
						      e.printStackTrace();
						     }
						    }
					 });
					
					break;

				// Failure only shows a toast; native code gets no login callback on failure, and
				// codes other than 0 and 1 produce nothing at all.
				case 1:
					log("登录回调:登录失败");
					GameSdkActivity.this.handler.sendEmptyMessage(20000);
					break;
				default:
					break;
				}
			}
		});
	}

	public void pay(GPSDKGamePayment gameItem) {
		
		if( !m_hasInitSuccess )
		{
			initSDK();
			return;
		}
		
		// Checked after the init gate, so a null item with a finished init returns silently with
		// no pay callback.
		if (gameItem == null)
			return;
		
		try {
			mIGPApi.buy(gameItem, new IGPPayObsv() {

				@Override
				public void onPayFinish(GPPayResult result) {
					// A null result returns before the native call, so the game gets no pay result
					// in that case.
					if (result == null)
						return;

					// Only code 0 counts as success; every non-null result, whatever its code,
					// reaches nativePayCallback.
					final boolean isSuccess = result.mErrCode == 0;
					
					// Maps SDK pay codes to handler codes, e.g. -1 posts 500 ("请先登陆") and 9 posts
					// 600. Codes 0, 5, 7, 8, -2 and unknown values show no toast.
					switch (result.mErrCode) {
					case 1000:
						GameSdkActivity.this.handler.sendEmptyMessage(800);
						break;
					case 0:
						break;
					case 4:
						log("支付回调:用户取消");
						GameSdkActivity.this.handler.sendEmptyMessage(200);
						break;
					case 3:
						log("支付回调:该订单已经完成");
						GameSdkActivity.this.handler.sendEmptyMessage(60000);
						break;
					case 8:
						log("支付回调:后台购买超时");
						break;
					case 5:
					case 7:
						break;

					case 6:
						GameSdkActivity.this.handler.sendEmptyMessage(400);
						break;

					case -1:
						log("支付回调:无登陆");
						GameSdkActivity.this.handler.sendEmptyMessage(500);
						break;

					case 9:
						log("支付回调:登录态失效");
						GameSdkActivity.this.handler.sendEmptyMessage(600);
						break;

					case 2:
						log("支付回调:余额不足");
						GameSdkActivity.this.handler.sendEmptyMessage(700);
						break;

					case -2:
						log("支付回调:参数错误");
						break;

					case 1:
						GameSdkActivity.this.handler.sendEmptyMessage(900);
						break;
					default:
						log("支付回调:未知错误");
						break;
					}
					
					 ((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
						    public void run() {
						     try {
						      JniCallback.nativePayCallback(isSuccess);
						     } catch (Exception e) {
						      e.printStackTrace();
						     }
						    }
					 });
				}
			});

		} catch (Exception e) {
			// An exception thrown by buy itself is only printed, and no pay callback is sent.
			e.printStackTrace();
		}
	}
	
	
	public void exitGame()
	{
		
		if (mIGPApi == null)
			return;
	     // Only result code 1 finishes the activity; codes 6 and 7 and any other code leave the
	     // game running.
	     mIGPApi.exit(new IGPExitObsv() {
	            @Override
	            public void onExitFinish(GPExitResult result)
	            {
	                switch (result.mResultCode)
	                {
	                    case 1:
	                        {
	                        	log("退出回调:调用退出游戏，请执行退出逻辑");      
	                        	_gameActivity.finish();
	                        }
	                        break;
	                    case 7:
	                    	log("退出回调:调用关闭退出弹框");
	                        break;
	                    case 6:
	                        {
	                            Log.d("TAG", "退出回调:调用退出弹框失败");
	                        }
	                        break;
	                    default:
	                        break;
	                }
	            }
	        });
	}

	/**
	 * Acts only when type is "enterServer". Keys are read one by one into the static fields, so a
	 * missing key throws JSONException part-way: if "serverId" is absent, level, name and zone
	 * name are already overwritten, mZoneId and mUin are not, and nothing is uploaded.
	 */
	public static void uploadRoleInfo(String data,int flag) {
		try {
			JSONObject json = new JSONObject(data);
			String dataType = json.getString("type");
			if( dataType.equals("enterServer") ) // 只在进入服务器时上报
			{
				mGameLevel = json.getString("roleLevel");
				mNickName = json.getString("roleName");
				mZoneName = json.getString("serverName");
				mZoneId = json.getString("serverId");
				mUin = json.getString("roleId");
				GPSDKPlayerInfo pi = new GPSDKPlayerInfo();
				pi.mGameLevel = mGameLevel;
				pi.mPlayerId = mUin;
				pi.mPlayerNickName = mNickName;
				pi.mServerId = mZoneId;
				pi.mServerName = mZoneName;
				
				mIGPApi.uploadPlayerInfo(pi, new IGPUploadPlayerInfoObsv() {
					@Override
					public void onUploadFinish(GPUploadPlayerInfoResult result) {
						if (result.mResultCode == 0) {
							log("上报数据回调:成功");
						} else {
							log("上报数据回调:失败");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name match ignores case, so "GHW_LOGIN" also uploads. The JSON keys here are "zoneName"
	 * and "zoneId", not the "serverName" and "serverId" that uploadRoleInfo reads. A missing key
	 * stops the upload, with the same partial field update as in uploadRoleInfo.
	 */
	public static void sendGhwTrankEvent(String eventName,Float eventValue,String eventData) {
		
		if( eventName.equalsIgnoreCase("ghw_login"))
		{
			try {
				JSONObject json = new JSONObject(eventData);
				mGameLevel = json.getString("roleLevel");
				mNickName = json.getString("roleName");
				mZoneName = json.getString("zoneName");
				mZoneId = json.getString("zoneId");
				mUin = json.getString("roleId");
				GPSDKPlayerInfo pi = new GPSDKPlayerInfo();
				pi.mGameLevel = mGameLevel;
				pi.mPlayerId = mUin;
				pi.mPlayerNickName = mNickName;
				pi.mServerId = mZoneId;
				pi.mServerName = mZoneName;

				mIGPApi.uploadPlayerInfo(pi, new IGPUploadPlayerInfoObsv() {
					@Override
					public void onUploadFinish(GPUploadPlayerInfoResult result) {
						if (result.mResultCode == 0) {
							log("上报数据回调:成功");
						} else {
							log("上报数据回调:失败");
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	/**
	 * The setters only store a value; neither uploads anything, and the next upload replaces the
	 * value with one from its JSON.
	 */
	public static void setGameUserId(String uin) {
		mUin = uin;
	}
	public static void setServerId(String zoneId) {
		mZoneId = zoneId;
	}
}
