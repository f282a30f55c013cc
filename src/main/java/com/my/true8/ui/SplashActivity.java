/*
 * Full-screen splash that waits 1.5 seconds, then asks the server for the game version on a
 * background thread; the reply reaches mHandler as message 1. An empty version, or one equal to
 * the value saved under "game_version", goes straight to the main screen. A different version
 * starts a second thread that downloads question data and returns it as message 2. Message 2
 * inserts any parsed list through TruthDao, saves the new version, and opens the main screen.
 * Every branch in the handler ends in goToMain.
 */
package com.my.true8.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.my.true8.R;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.QuestionData;
import com.my.true8.util.BaseJsonHandler;
import com.my.true8.util.HttpUtil;
import com.my.true8.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the version check, so the splash shows for at least this long.
	 */
	private static final long SCHEDULED_TIME = 1500;

	private Timer mTimer;

	/**
	 * Carries the version from message 1 to message 2; it is saved only after the insert.
	 */
	private String dbVersion = "";
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there even though
	 * replies come from worker threads.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			BaseJsonHandler handler = new BaseJsonHandler();
			switch (msg.what) {
			case 1:
				String version = handler.dealData(result,"version");
				if (!TextUtils.isEmpty(version)) {
					// 获取版本信息成功
					//将版本信息赋值给dbVersion,在数据库插入成功后,才存放每个版本的值,下次从已保存的的版本号中取出,比较是否一致.
					dbVersion = version;
					// Defaults to an empty string when nothing is saved yet, so a non-empty server
					// version differs and triggers the download.
					String oldVersion = (String) SPUtils.get(getApplicationContext(), "game_version", "");
					
					if (!version.equals(oldVersion)) {
						// 版本改变获取最新版数据库,更新数据
						getGameDb(oldVersion);
					}else {
						goToMain();
					}
				}else {
					// 获取不到版本号 直接进入主页
					goToMain();
				}
				break;
			case 2:
				// Raw list of QuestionData parsed from the reply; null sends the user on without
				// touching the database.
				List datas = handler.dealListData(result, QuestionData.class);
				if (datas != null) {
					// 获取到数据更新数据库
					TruthDao dao = TruthDao.getInstance(getApplicationContext());
					dao.insert(datas);
					// Saving only after the insert means a failed download keeps the old version,
					// and the check repeats on the next launch.
					if (!TextUtils.isEmpty(dbVersion)) {
						//插入成功
						SPUtils.put(getApplicationContext(), "game_version", dbVersion);
					}
					goToMain();
				}else {
					// 没获取到直接进入主页
					goToMain();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		setContentView(R.layout.activity_splash);
		mTimer = new Timer();
		iniTimer();
		
		//友盟游戏相关设置
		MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_GAME);
	}

	// 闪屏最短
	private void iniTimer() {
		// Runs on the Timer's thread, which only starts another worker thread for the request.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 检测是否需要更新
				checkGameVersion();
			}

		}, SCHEDULED_TIME);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel(); // a splash left early opens no main screen later
	}

	// 进入主页
	public void goToMain() {
		Intent main = new Intent(getApplicationContext(), MainTabbarActivity.class);
		startActivity(main);
		// Finishing keeps the splash out of the back stack.
		finish();
	}

	/**
	 * 检测游戏服务器版本
	 */
	public void checkGameVersion(){
		// 启动子线程请求数据
		new Thread(new CheckGameVersionRunable()).start();
	}
	
	public class CheckGameVersionRunable implements Runnable{
		@Override
		public void run() {
			String result = HttpUtil.get("http://www.truthgame.example/client.php?m=client&os=1&c=game&a=version");
			// obtainMessage ties the message to mHandler, so sendToTarget delivers it to the main
			// thread.
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = result;
			msg.sendToTarget();
		}
	}
	
	/**
	 * 获取游戏数据库
	 */
	public void getGameDb(String oldVersion){
		new Thread(new GetGameDbRunable(oldVersion)).start();
	}
	
	public class GetGameDbRunable implements Runnable{
		private String version;
		GetGameDbRunable(String version){
			this.version = version;
		}
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the previously saved version as "ver", not the new one from message 1.
			params.add(new BasicNameValuePair("ver", version));
			String result = HttpUtil.get("http://www.truthgame.example/client.php?m=client&os=1&c=game&a=db&", params);
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = result;
			msg.sendToTarget();
		}
	}
}
