/*
 * Plays live or recorded video for one device. It logs into a video service through
 * LiveTrackingClient, queues a stream command as a row in the network-command table, and plays an
 * rtmp stream whose address is built from the same device id. Control passes through
 * MessageHandler: message 0 connects, 1 handles the connection result and starts the command task,
 * 3 and 4 restart playback or follow channel replies, and 2, 5, 6 and 7 handle timeout,
 * cancellation and exit. Four java.util.Timer and TimerTask pairs (command, timeout, heartbeat,
 * exit) run off the main thread, and those tasks only post handler messages or queue commands. The
 * intent fixes the mode: when both begin and end times are present the activity plays history
 * video and refuses channel changes, and otherwise it plays live video and starts on channel 5.
 */
package com.fennonex.track.dswwebapp.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.CustomProgress;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.LiveTrackingClient;
import com.fennonex.track.dswwebapp.utils.BaseAppCompatActivity;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so one onClick serves all six radio buttons, and
 * LiveTrackingClient.StopCallback so the client can clear connector when it stops.
 */
@SuppressWarnings("deprecation")
/**@类名介绍 视频播放页面，负责视频播放功能实现 */
public class Video_Play_List_Activity extends BaseAppCompatActivity
		implements View.OnClickListener, LiveTrackingClient.StopCallback {
	/**
	 * The five channel buttons and back_radio are enabled and disabled together. A channel click
	 * disables all six, and onPlayerPrepared, a given-up connection, or messages 2 and 5 enable
	 * them again. Text colour shows state: red for a requested channel, blue for the channel a
	 * service reply names, gray for blocked buttons, white for free ones.
	 */
	private RadioButton camera_one_radio, camera_tow_radio, camera_three_radio, camera_four_radio,
			camera_five_radio, back_radio;
	private SurfaceView surfaceView;
	private TextView titleText;
	private ProgressWheel progressWheel;
	private HorizontalMarqueeView marqueeView;
	private TextView bulletinView;//maintenance bulletin, queued once
	private RelativeLayout bannerLayout;
	private Context context;
	private String ip_extend;//外网地址
	private String ip_internal;//内网地址
	/**
	 * Passed to every LiveTrackingClient, whether it targets ip_internal or ip_extend.
	 */
	private int port = 6320;//端口号
	private String deviceId;//设备编号
	/**
	 * Device password from the intent extra "pwd", separate from the user password kept in
	 * preferences. When non-empty it is inserted after deviceId in the second part of every
	 * command body, otherwise that field is left out.
	 */
	private String password;
	/**
	 * Null until message 0 creates it, and null again after onStopped. Senders check both
	 * connector and its webSocket, and a null webSocket counts as not connected.
	 */
	private LiveTrackingClient connector = null;
	private MessageHandler messageHandler;
	/**
	 * Counts reconnects after failed results in message 1. Two retries are allowed, so one start
	 * makes at most three connection attempts.
	 */
	private int retryCount;//连接失败重试次数
	/**
	 * Set false when a command cycle starts, and set true once the player is prepared, on timeout
	 * or on cancellation. The timeout task acts only while it is false, and message 4 follows
	 * channel replies only while it is true.
	 */
	private boolean timedOut;//登录超时标识符
	/**
	 * Both values non-empty selects history mode in every check of this class. Either one empty
	 * selects live mode.
	 */
	private String beginTime;//开始时间
	private String endTime;//结束时间
	private AliVcMediaPlayer player;//视频播放控件
	/**
	 * Both URLs are assigned only inside the command task once a login row exists, so they stay
	 * null until the first command is queued. resumePlayback relies on that null to skip playback
	 * before then.
	 */
	private String playUrl = null;//实时视频播放地址
	private String playUrlHd = null;//历史视频播放地址
	/**
	 * Holds "1" to "5", matching channelNo, or null after a timeout or cancellation. It decides
	 * which button keeps its colour in onClick and onPlayerPrepared, and message 4 compares it
	 * with the channel a service reply names.
	 */
	private String selectedChannel = null;//选择的通道标识符
	/**
	 * Created and started in loadIntentData and stopped in onDestroy.
	 */
	private com.aliyun.vodplayerview.utils.NetWatchdog netWatchdog = null;
	private MediaPlayer.VideoMirrorMode videoMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;//镜像模式
	/**
	 * Sent as the final comma-separated field of the V08 command. Each channel click overwrites it
	 * before the command task reads it.
	 */
	private int channelNo = 5;//默认通道设置
	/**
	 * A cancelled Timer cannot schedule again, and scheduling a cancelled TimerTask throws
	 * IllegalStateException. For that reason every timer here is replaced by its reset method and
	 * every task rebuilt by its create method before each schedule call.
	 */
	private Timer commandTimer = null;//发送视频命令定时器
	private TimerTask commandTask = null;//发送视频命令task
	/**
	 * Heartbeat timer. It runs only between onPlayerPrepared and the next channel click, timeout,
	 * cancellation, channel change in message 4, or onStop.
	 */
	private Timer statusTimer = null;//视频服务上发送重连包定时器
	private TimerTask statusTask = null;//视频服务连接重发task
	/**
	 * Armed at the start of each command cycle. It is cancelled by onPlayerPrepared, message 2,
	 * message 5, a channel click or onStop.
	 */
	private Timer timeoutTimer = null;//界面超时处理计时器
	private TimerTask timeoutTask = null;//界面超时处理task
	/**
	 * Armed only by the back button or the back key, and cancelled in messages 6 and 7.
	 */
	private Timer exitTimer = null;//退出视频计时器
	private TimerTask exitTask = null;//退出视频处理task
	/**
	 * Set true while a command-task tick is working and reset to false at the end of that tick. A
	 * tick that finds no login row therefore leaves the next tick free to try again.
	 */
	private boolean reportSent;//发送视频命令标识符
	/**
	 * Set by messages 6 and 7. Once it is true the exit task stops posting message 7.
	 */
	private boolean exitDone;//退出动做处理方式
	private static final String logTag = Video_Play_List_Activity.class.getSimpleName();
	/**
	 * Last warning shown. Each showWarning call dismisses and replaces it.
	 */
	private SimpleStyleDialog warningDialog = null;
	/**
	 * Created when exit starts and dismissed by message 6 or 7.
	 */
	private CustomProgress loadingDialog = null;
	/**
	 * Collects timestamped player-event lines built from string resources, filled by the player
	 * callbacks.
	 */
	private List<String> logEntries = new ArrayList<String>();
	/**
	 * Formats hour, minute and second with milliseconds, using the default locale.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SS");

	/**
	 * Order matters here. initViews sets context, messageHandler and surfaceView, which initPlayer
	 * and loadIntentData use. loadIntentData runs last because it may post message 0 or click
	 * channel 5 at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play_list);
		initViews();
		initPlayer();
		bindClickListeners();
		AppManager.getInstance().addActivity(this);//添加进activity管理类
		//删除网络命令记录
		getContentResolver().delete(
				DbTables.NetworkCommandTable.contentUri, null, null);
		loadIntentData();
	}

	/**
	 * stopPlayback and releasePlayer both stop the player, and release also destroys it, so player
	 * must not be used afterwards. The network watcher started in loadIntentData is stopped here.
	 */
	@Override
	protected void onDestroy() {
		stopPlayback();
		releasePlayer();
		if (netWatchdog != null) {
			netWatchdog.stopWatch();
		}
		super.onDestroy();
	}

	/**
	 * Works in two passes. The first colour block and switch cancel running work, record the
	 * chosen channel and paint it red. The second switch then starts a command cycle on the open
	 * connection, or posts message 0 to connect. curTime and the user fields read below are used
	 * only by the V09 exit command in the back branch.
	 */
	@Override
	public void onClick(View view) {

		//发送视频命令所需数据
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
		String curTime = df.format(new Date());

		SharedPreferences spf = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String userName = spf.getString("username", "");
		String password = spf.getString("userpwd", "");
		String userId = spf.getString("userid", "");

		// Because && binds tighter than ||, the colour block below runs for any channel button,
		// and for back_radio only when both times are empty.
		int id = view.getId();
		//选中的时候，背景颜色按钮都不选中的情况下
		if (TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)
				|| id == R.id.camera_one_radio || id == R.id.camera_tow_radio
				|| id == R.id.camera_three_radio
				|| id == R.id.camera_four_radio
				|| id == R.id.camera_five_radio) {
			// When a channel is already chosen, every other button including back_radio turns gray
			// and the chosen one keeps its colour. When none is chosen, all six turn white in
			// history mode or gray in live mode. A live-mode channel case below then paints the
			// new choice red.
			if (!TextUtils.isEmpty(selectedChannel)) {
				if (selectedChannel.equals("1")) {
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
				} else if (selectedChannel.equals("2")) {
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
				} else if (selectedChannel.equals("3")) {
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
				} else if (selectedChannel.equals("4")) {
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
				} else if (selectedChannel.equals("5")) {
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
				}
			} else {
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
					back_radio.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.mygray));
					back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
				}
			}
		}
		switch (id) {
			//返回按钮
			case R.id.back_radio:
				// Back button. With an open socket it queues V09 with reply code 4609 and waits
				// for exit messages. Without a connection the activity goes straight to
				// AppManager.removeActivity. The device-password field is included only when
				// this.password is non-empty, while the password after userName comes from
				// preferences.
				if (connector != null) {
					if (connector.webSocket != null) {
						//向服务器发送V09指令
						if (!TextUtils.isEmpty(this.password)) {
							sendCommand(
									"V09",
									"4609",
									"&&"
											+ userName + ";" + password
											+ ";" + curTime + ";"
											+ deviceId + ";&&"
											+ deviceId + "," + this.password + ",V09"
											+ "\r\n");
						} else {
							sendCommand(
									"V09",
									"4609",
									"&&"
											+ userName + ";" + password
											+ ";" + curTime + ";"
											+ deviceId + ";&&"
											+ deviceId + ",V09"
											+ "\r\n");
						}
						// The exit task first fires after 20 s and then every 20 s until exitDone
						// is set. The task does not hold its timer, so building it before
						// resetting exitTimer is harmless. Exceptions from scheduling or showing
						// the dialog are swallowed.
						try {
							//设置超时定时器，etos发送格式化命令到视频服务，有应答即退出
							createExitTask();
							resetExitTimer();
							exitTimer.schedule(exitTask, 1000 * 20, 1000 * 20);
							loadingDialog = CustomProgress.Load(context,
									context.getResources().getString(R.string.exiting_video_waiting_txt),
									false, null);
							loadingDialog.show();
						} catch (Exception e) {
						}

					} else {

						AppManager.getInstance().removeActivity(this);
					}
				} else {
					AppManager.getInstance().removeActivity(this);
				}

				break;
			//第一路视频点击处理
			case R.id.camera_one_radio:
				// History playback streams a fixed address, so a channel change is refused with a
				// warning and return. The colour block above has already run by this point.
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
					showWarning(context.getResources().getString(R.string.donnot_select_channel_when_play_history_video_txt));
					return;
				}
				// removeCallbacksAndMessages(null) drops every pending message and delayed
				// runnable on the handler, including a pending warning dismissal or a delayed page
				// close. Every timer and task is then cancelled, so no command, heartbeat or
				// timeout from the previous channel stays running.
				if (messageHandler != null) {
					messageHandler.removeCallbacksAndMessages(null);
				}
				if (commandTask != null) {
					commandTask.cancel();
					commandTask = null;
				}
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}

				if (statusTask != null) {
					statusTask.cancel();
					statusTask = null;
				}
				if (statusTimer != null) {
					statusTimer.cancel();
					statusTimer = null;
				}
				if (commandTimer != null) {
					commandTimer.cancel();
					commandTimer = null;
				}
				// channelNo feeds the V08 command. selectedChannel is the string form that message
				// 4 compares with service replies.
				channelNo = 1;
				selectedChannel = "1";
				//设置不可用
				camera_one_radio.setEnabled(false);
				camera_tow_radio.setEnabled(false);
				camera_three_radio.setEnabled(false);
				camera_four_radio.setEnabled(false);
				camera_five_radio.setEnabled(false);
				back_radio.setEnabled(false);
				// Red marks a requested channel that is not confirmed yet. All six buttons stay
				// disabled until onPlayerPrepared or a failure path enables them again.
				camera_one_radio.setTextColor(context.getResources().getColor(R.color.red));
				break;
			//第二路视频点击处理
			case R.id.camera_tow_radio: {
				// Same steps as channel 1, with channelNo 2.
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
					showWarning(
							context.getResources().getString(R.string.donnot_select_channel_when_play_history_video_txt));
					return;
				}
				if (messageHandler != null) {
					messageHandler.removeCallbacksAndMessages(null);
				}
				if (commandTask != null) {
					commandTask.cancel();
					commandTask = null;
				}
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}

				if (statusTask != null) {
					statusTask.cancel();
					statusTask = null;
				}
				if (statusTimer != null) {
					statusTimer.cancel();
					statusTimer = null;
				}
				if (commandTimer != null) {
					commandTimer.cancel();
					commandTimer = null;
				}
				channelNo = 2;
				selectedChannel = "2";
				camera_one_radio.setEnabled(false);
				camera_tow_radio.setEnabled(false);
				camera_three_radio.setEnabled(false);
				camera_four_radio.setEnabled(false);
				camera_five_radio.setEnabled(false);
				back_radio.setEnabled(false);
				camera_tow_radio.setTextColor(context.getResources().getColor(R.color.red));
				break;
			}
			//第三路视频点击处理
			case R.id.camera_three_radio:
				// Same steps as channel 1, with channelNo 3.
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
					showWarning(context.getResources().getString(R.string.donnot_select_channel_when_play_history_video_txt));
					return;
				}
				if (messageHandler != null) {
					messageHandler.removeCallbacksAndMessages(null);
				}
				if (commandTask != null) {
					commandTask.cancel();
					commandTask = null;
				}
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}

				if (statusTask != null) {
					statusTask.cancel();
					statusTask = null;
				}
				if (statusTimer != null) {
					statusTimer.cancel();
					statusTimer = null;
				}
				if (commandTimer != null) {
					commandTimer.cancel();
					commandTimer = null;
				}
				channelNo = 3;
				selectedChannel = "3";
				camera_one_radio.setEnabled(false);
				camera_tow_radio.setEnabled(false);
				camera_three_radio.setEnabled(false);
				camera_four_radio.setEnabled(false);
				camera_five_radio.setEnabled(false);
				back_radio.setEnabled(false);
				camera_three_radio.setTextColor(context.getResources().getColor(R.color.red));
				break;
			//第四路视频点击处理
			case R.id.camera_four_radio:
				// Same steps as channel 1, with channelNo 4.
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
					showWarning(context.getResources().getString(R.string.donnot_select_channel_when_play_history_video_txt));
					return;
				}
				if (messageHandler != null) {
					messageHandler.removeCallbacksAndMessages(null);
				}
				if (commandTask != null) {
					commandTask.cancel();
					commandTask = null;
				}
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}

				if (statusTask != null) {
					statusTask.cancel();
					statusTask = null;
				}
				if (statusTimer != null) {
					statusTimer.cancel();
					statusTimer = null;
				}
				if (commandTimer != null) {
					commandTimer.cancel();
					commandTimer = null;
				}
				channelNo = 4;
				selectedChannel = "4";
				camera_one_radio.setEnabled(false);
				camera_tow_radio.setEnabled(false);
				camera_three_radio.setEnabled(false);
				camera_four_radio.setEnabled(false);
				camera_five_radio.setEnabled(false);
				back_radio.setEnabled(false);
				camera_four_radio.setTextColor(context.getResources().getColor(R.color.red));
				break;
			//第五路视频点击处理
			case R.id.camera_five_radio:
				// Same steps as channel 1, with channelNo 5. loadIntentData also reaches this case
				// through performClick in live mode.
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
					showWarning(context.getResources().getString(R.string.donnot_select_channel_when_play_history_video_txt));
					return;
				}
				if (messageHandler != null) {
					messageHandler.removeCallbacksAndMessages(null);
				}
				if (commandTask != null) {
					commandTask.cancel();
					commandTask = null;
				}
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}

				if (statusTask != null) {
					statusTask.cancel();
					statusTask = null;
				}
				if (statusTimer != null) {
					statusTimer.cancel();
					statusTimer = null;
				}
				if (commandTimer != null) {
					commandTimer.cancel();
					commandTimer = null;
				}
				channelNo = 5;
				selectedChannel = "5";
				camera_one_radio.setEnabled(false);
				camera_tow_radio.setEnabled(false);
				camera_three_radio.setEnabled(false);
				camera_four_radio.setEnabled(false);
				camera_five_radio.setEnabled(false);
				back_radio.setEnabled(false);
				camera_five_radio.setTextColor(context.getResources().getColor(R.color.red));
				break;
		}
		// Reached by channel buttons only in live mode, because the history-mode check above
		// returns first.
		switch (id) {
			case R.id.camera_one_radio:
			case R.id.camera_tow_radio:
			case R.id.camera_three_radio:
			case R.id.camera_four_radio:
			case R.id.camera_five_radio:
				// There are three outcomes. An open socket starts a new command cycle on it. A
				// connector without a socket does nothing further here. No connector posts message
				// 0, and the success path of message 1 then starts the cycle.
				if (connector != null) {
					if (connector.webSocket != null) {
						retryCount = 0;//连接重试次数设置
						if (progressWheel != null) {
							progressWheel.setVisibility(View.VISIBLE);
						}
						//删除已有连接记录
						context.getContentResolver().delete(
								DbTables.LiveTrackingTable.contentUri,
								DbTables.LiveTrackingTable.userId + "=?",
								new String[]{userId});
						// Deleting this user's LiveTracking rows just above makes the command task
						// wait for a fresh row before it queues V08. Clearing timedOut arms the
						// timeout task scheduled next.
						timedOut = false;
						//重置视频服务超时任务线程
						resetTimeoutTimer();
						createTimeoutTask();
						// First timeout check after 30 s, then repeating every 30 s until
						// cancelled. The timer is reset before the task is created because both
						// must be fresh objects for schedule to accept them.
						timeoutTimer.schedule(timeoutTask, 1000 * 30, 1000 * 30);
						//重置发送命令定时器标识符
						reportSent = false;
						//重置发送视频指令任务线程
						resetCommandTimer();
						createCommandTask();
						// The command task starts at once and retries every 4 ms until a login row
						// appears. resetCommandTimer must run before createCommandTask, because
						// the task captures commandTimer at creation in order to cancel it after
						// sending.
						commandTimer.schedule(commandTask, 0, 4);
					}
				} else {
					//连接视频服务
					messageHandler.sendEmptyMessage(0);
				}
				break;

		}

	}

	/*** 退出视频播放处理 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event (repeat count 0) is handled here. It follows the same exit
		// path as back_radio: with a connection, V09 is queued and a 20 s exit task is armed;
		// without one, the page is removed at once. Other keys and repeated events go to the
		// default handler.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
		String curTime = df.format(new Date());

		SharedPreferences spf = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String userName = spf.getString("username", "");
		String password = spf.getString("userpwd", "");
		String userId = spf.getString("userid", "");
		//阻止手机自定义按钮返回
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (connector != null) {
				if (connector.webSocket != null) {
					//向视频服务发送退出指令
					if (!TextUtils.isEmpty(this.password)) {
						sendCommand(
								"V09",
								"4609",
								"&&"
										+ userName + ";" + password
										+ ";" + curTime + ";"
										+ deviceId + ";&&"
										+ deviceId + "," + this.password + ",V09"
										+ "\r\n");
					} else {
						sendCommand(
								"V09",
								"4609",
								"&&"
										+ userName + ";" + password
										+ ";" + curTime + ";"
										+ deviceId + ";&&"
										+ deviceId + ",V09"
										+ "\r\n");
					}
					try {
						createExitTask();
						resetExitTimer();
						exitTimer.schedule(exitTask, 1000 * 20, 1000 * 20);
						loadingDialog = CustomProgress.Load(context,
								context.getResources().getString(R.string.exiting_video_waiting_txt),
								false,
								null);
						loadingDialog.show();
					} catch (Exception e) {
					}
				} else {
					AppManager.getInstance().removeActivity(this);
				}
			} else {
				AppManager.getInstance().removeActivity(this);
			}
			// Returning true consumes the key, so the default back handling is skipped and exit
			// waits for messages 6 or 7.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows or hides the maintenance bulletin read from preferences, then restarts playback that
	 * onStop had stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences spf = getSharedPreferences("montitorcenter", MODE_PRIVATE);

		//获取维护公告信息
		String bulletinInfo = spf.getString("maintenace_alert_msg", "");
		if (!TextUtils.isEmpty(bulletinInfo)) {
			//queued once; later resumes update its text
			if (bulletinView == null) {
				bulletinView = new TextView(context);
				bulletinView.setTextColor(getResources().getColor(R.color.red));
				// The view joins the marquee queue only when it is first created. Later resumes
				// just replace its text, so the queue never holds it twice.
				marqueeView.addViewInQueue(bulletinView);
			}
			bulletinView.setText(bulletinInfo.toString());
			//开始滚动
			marqueeView.startScroll();
			marqueeView.setVisibility(View.VISIBLE);
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			//stop scroll
			marqueeView.stopScroll();
			marqueeView.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
		}
		//启动视频播放功能
		resumePlayback();
	}

	/**
	 * Stops all background work that onClick or message 1 started: handler messages, the command,
	 * timeout and heartbeat timers, the service socket and playback. The exit timer is not touched
	 * here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//释放资源
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.GONE);
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		if (statusTask != null) {
			statusTask.cancel();
			statusTask = null;
		}
		if (statusTimer != null) {
			statusTimer.cancel();
			statusTimer = null;
		}
		if (commandTimer != null) {
			commandTimer.cancel();
			commandTimer = null;
		}
		if (connector != null) {
			if (connector.webSocket != null) {
				//与视频服务断开连接
				connector.close();
			}
		}

		// player is created in onCreate, so it is non-null here.
		if (player.isPlaying()) {
			stopPlayback();
		}
	}

	/**
	 * Called from onDestroy after stopPlayback. destroy frees the player, so nothing may call
	 * player after this.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.stop();
			player.destroy();
		}
	}

	/***初始化视频播放控件**/
	private void initPlayer() {
		// The player draws on surfaceView, so initViews must have run first. Each listener is a
		// static nested class that holds the activity through a weak reference, so the player's
		// listeners do not keep a destroyed activity alive.
		player = new AliVcMediaPlayer(this, surfaceView);

		player.setPreparedListener(new PreparedCallback(this));
		player.setFrameInfoListener(new FrameInfoCallback(this));
		player.setErrorListener(new ErrorCallback(this));
		player.setCompletedListener(new CompletedCallback(this));
		player.setSeekCompleteListener(new SeekCompleteCallback(this));
		player.setStoppedListener(new StoppedCallback(this));

		player.enableNativeLog();
	}

	/**
	 * 播放结束处理
	 */
	private void logCompleted() {
		Log.d(logTag, "onCompleted--- ");
	}

	/**
	 * 第一帧处理
	 */
	private void logFrameInfo() {
		// create_player is parsed as an absolute time in milliseconds, and the other debug entries
		// as offsets added to it. parseDouble followed by a long cast truncates fractions, so
		// create_player 1000.7 and open-url 250.9 give 1000 and 1250. Without create_player,
		// createPts stays 0 and the offsets are formatted as times just after the epoch. A
		// non-numeric value makes parseDouble throw NumberFormatException.
		long createPts = 0;
		Map<String, String> debugInfo = player.getAllDebugInfo();
		if (debugInfo.get("create_player") != null) {
			createPts = (long) Double.parseDouble(debugInfo.get("create_player"));
			logEntries.add(timeFormat.format(new Date(createPts)) + getString(R.string.log_player_create_success));
		}
		if (debugInfo.get("open-url") != null) {
			long openPts = (long) Double.parseDouble(debugInfo.get("open-url")) + createPts;
			logEntries.add(timeFormat.format(new Date(openPts)) + getString(R.string.log_open_url_success));
		}
		if (debugInfo.get("find-stream") != null) {
			String findStreamTime = debugInfo.get("find-stream");
			Log.d(logTag + "dev0914", "find-Stream time =" + findStreamTime + " , createpts = " + createPts);
			long findPts = (long) Double.parseDouble(findStreamTime) + createPts;
			logEntries.add(timeFormat.format(new Date(findPts)) + getString(R.string.log_request_stream_success));
		}
		if (debugInfo.get("open-stream") != null) {
			String openStreamTime = debugInfo.get("open-stream");
			Log.d(logTag + "dev0914", "open-Stream time =" + openStreamTime + " , createpts = " + createPts);
			long openPtsDelay = (long) Double.parseDouble(openStreamTime) + createPts;
			logEntries.add(timeFormat.format(new Date(openPtsDelay)) + getString(R.string.log_start_open_stream));
		}
		// The last entry uses the current time instead of a debug value, because this method runs
		// from the frame-info listener.
		logEntries.add(timeFormat.format(new Date()) + getString(R.string.log_first_frame_played));
	}

	/***重启视频播放**/
	private void restartPlayback() {
		// Used by message 3, and by message 4 when a reply names another channel. Stopping first
		// makes prepareAndPlay open the stream from scratch.
		stopPlayback();
		startPlayback();
	}

	/***恢复视频播放**/
	private void resumePlayback() {
		// isPlaying keeps a running stream from being reopened on every resume.
		if (player != null) {
			// onStop stopped the player: open the stream again once its address is known
			if (!player.isPlaying() && (playUrl != null || playUrlHd != null))
				startPlayback();
		}
	}

	/***开始播放视频**/
	private void startPlayback() {
		// The live URL is used only when it is set and both times are empty. Every other case,
		// history mode included, plays playUrlHd, the deviceId address with an H suffix.
		// Exceptions from prepareAndPlay are swallowed, so a failed open is not reported here.
		if (!TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(endTime) && TextUtils.isEmpty(beginTime)) {
			try {
				player.prepareAndPlay(playUrl);
			} catch (Exception e) {
			}
		} else {
			try {
				player.prepareAndPlay(playUrlHd);
			} catch (Exception e) {
			}
		}
	}

	/***停止播放**/
	private void stopPlayback() {
		if (player != null) {
			player.stop();
		}
	}

	/***播放器播放成功回调  */
	void onPlayerPrepared() {

		// Runs from the prepared callback. It ends the start phase so the timeout task can no
		// longer fire, swaps the timeout timer for the heartbeat, and enables the buttons again.
		if (progressWheel != null) {
			progressWheel.setVisibility(View.GONE);
		}
		// timedOut set true here also lets message 4 act on channel replies from now on.
		timedOut = true;
		//释放资源
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		//开启定时任务线程，向视频服务发送心跳包，防止连接断开
		resetStatusTimer();
		createStatusTask();
		// Heartbeat V00 first fires after 1 s, then every 2 s.
		statusTimer.schedule(statusTask, 1000, 1000 * 2);

		camera_one_radio.setEnabled(true);
		camera_tow_radio.setEnabled(true);
		camera_three_radio.setEnabled(true);
		camera_four_radio.setEnabled(true);
		camera_five_radio.setEnabled(true);
		back_radio.setEnabled(true);
		// In live mode, every channel except the selected one turns white, and the selected one
		// keeps its red until message 4 paints it blue. In history mode the channel colours stay
		// as they are, and only back_radio turns white below.
		if (TextUtils.isEmpty(endTime) && TextUtils.isEmpty(beginTime)) {
			if (!TextUtils.isEmpty(selectedChannel) && selectedChannel.equals("1")) {
				camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
			} else if (!TextUtils.isEmpty(selectedChannel) && selectedChannel.equals("2")) {
				camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
			} else if (!TextUtils.isEmpty(selectedChannel) && selectedChannel.equals("3")) {
				camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
			} else if (!TextUtils.isEmpty(selectedChannel) && selectedChannel.equals("4")) {
				camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
			} else if (!TextUtils.isEmpty(selectedChannel) && selectedChannel.equals("5")) {
				camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
				camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		back_radio.setTextColor(context.getResources().getColor(R.color.white));
	}

	/**
	 * 移动完成处理
	 */
	void logSeekCompleted() {
		logEntries.add(timeFormat.format(new Date()) + getString(R.string.log_seek_completed));
	}

	/**
	 * 停止播放处理
	 */
	void logStopped() {
		logEntries.add(timeFormat.format(new Date()) + getString(R.string.log_play_stopped));
	}

	/**
	 * 请求并初始化控件
	 */
	public void initViews() {

		// context and messageHandler are set first because every later step reads them, including
		// loadIntentData and the timer tasks. MessageHandler is built with the no-argument Handler
		// constructor on the main thread, so its messages run on the main thread.
		context = this;
		messageHandler = new MessageHandler(this);
		camera_one_radio = (RadioButton) findViewById(R.id.camera_one_radio);
		camera_tow_radio = (RadioButton) findViewById(R.id.camera_tow_radio);
		camera_three_radio = (RadioButton) findViewById(R.id.camera_three_radio);
		camera_four_radio = (RadioButton) findViewById(R.id.camera_four_radio);
		camera_five_radio = (RadioButton) findViewById(R.id.camera_five_radio);
		back_radio = (RadioButton) findViewById(R.id.back_radio);

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.title_layout);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		titleText = (TextView) findViewById(R.id.title_txt);

		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
	}

	/***给控件绑定处理监听事件**/
	public void bindClickListeners() {

		// All six buttons share onClick, which branches on the view id.
		camera_one_radio.setOnClickListener(this);
		camera_tow_radio.setOnClickListener(this);
		camera_three_radio.setOnClickListener(this);
		camera_four_radio.setOnClickListener(this);
		camera_five_radio.setOnClickListener(this);
		back_radio.setOnClickListener(this);
	}

	/***视频服务连接停止回调**/
	@Override
	public void onStopped() {
		// Clearing connector makes the next channel click post message 0 and build a new client
		// instead of reusing a closed one.
		connector = null;
	}

	/*****
	 * 创建发送视频指令任务线程
	 *****/
	public void createCommandTask() {
		// Builds the task but does not schedule it. Callers reset commandTimer first, because
		// ownTimer captures whatever commandTimer holds at this moment.
		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
		//等待消息确认,4ms发送一次，直到有回应，然后停止
		final Timer ownTimer = commandTimer;
		commandTask = new TimerTask() {
			@Override
			public void run() {
				// synchronized(this) locks the TimerTask object, not the activity, so it orders
				// only the ticks of this one task.
				synchronized (this) {
					//reportSent保证只发送一次
					if (!reportSent) {
						reportSent = true;
						//发送格式化命令到视频服务
						SharedPreferences spf = getSharedPreferences("montitorcenter", MODE_PRIVATE);
						String userId = spf.getString("userid", "");
						String userName = spf.getString("username", "");
						String password = spf.getString("userpwd", "");
						Cursor cursor = null;
						try {
							// The command is queued only once a LiveTracking row exists for this
							// user and device. Those rows were deleted before the cycle started,
							// so each tick returns without sending until a new row appears.
							cursor = context.getContentResolver().query(
									DbTables.LiveTrackingTable.contentUri,
									null,
									DbTables.LiveTrackingTable.userId + "=? and "
											+ DbTables.LiveTrackingTable.deviceId
											+ "=?",
									new String[]{userId, deviceId},
									null);
							if (cursor != null && cursor.getCount() > 0) {
								SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
								String curTime = df.format(new Date());
								//beginTime and endTime set: play history video.
								if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
									// Both modes set the same two playback addresses.
									// startPlayback later picks the H address for history
									// playback.
									playUrl = "rtmp://video.example/live/" + deviceId;
									playUrlHd = "rtmp://video.example/live/" + deviceId + "H";
									if (!TextUtils.isEmpty(Video_Play_List_Activity.this.password)) {
										// V20 ends with the H stream address, then the begin and
										// end times as its last two fields. Its reply code is
										// 4698.
										sendCommand(
												"V20",
												"4698",
												"&&"
														+ userName + ";" + password
														+ ";" + curTime + ";"
														+ deviceId + ";&&"
														+ deviceId + "," + Video_Play_List_Activity.this.password + ",V20"
														+ ",rtmp://203.0.113.25/live/" + deviceId + "H" + "?vhost=video.example"
														+ "," + beginTime + "," + endTime
														+ "\r\n");
									} else {
										sendCommand(
												"V20",
												"4698",
												"&&"
														+ userName + ";" + password
														+ ";" + curTime + ";"
														+ deviceId + ";&&"
														+ deviceId + ",V20"
														+ ",rtmp://203.0.113.25/live/" + deviceId + "H" + "?vhost=video.example"
														+ "," + beginTime + "," + endTime
														+ "\r\n");
									}
								} else {
									// In live mode only the V08 command differs: it ends with the
									// plain stream address and channelNo.
									playUrl = "rtmp://video.example/live/" + deviceId;
									playUrlHd = "rtmp://video.example/live/" + deviceId + "H";
									if (!TextUtils.isEmpty(Video_Play_List_Activity.this.password)) {
										sendCommand(
												"V08",
												"4698",
												"&&"
														+ userName + ";" + password
														+ ";" + curTime + ";"
														+ deviceId + ";&&"
														+ deviceId + "," + Video_Play_List_Activity.this.password + ",V08"
														+ ",rtmp://203.0.113.25/live/" + deviceId + "?vhost=video.example"
														+ "," + channelNo
														+ "\r\n");
									} else {
										sendCommand(
												"V08",
												"4698",
												"&&"
														+ userName + ";" + password
														+ ";" + curTime + ";"
														+ deviceId + ";&&"
														+ deviceId + ",V08"
														+ ",rtmp://203.0.113.25/live/" + deviceId + "?vhost=video.example"
														+ "," + channelNo
														+ "\r\n");
									}
								}
								//发送成功后删除当前任务、定时器线程
								cancel();
								// The cancel() above stops this task, and cancelling ownTimer also
								// ends that timer's thread. Playback is not started in this task;
								// startPlayback is reached from message 3, message 4 or onResume.
								if (ownTimer != null) {
									ownTimer.cancel();
								}
							}
						} finally {
							//关闭指针连接
							if (cursor != null) {
								cursor.close();
							}
						}
						//发送成功后重置标识符
						reportSent = false;
					}
				}
			}
		};
	}

	/** 重置发送视频指令定时器 **/
	public void resetCommandTimer() {
		// Cancelling the old timer also discards any task still scheduled on it. The new Timer
		// starts its own background thread.
		if (commandTimer != null) {
			commandTimer.cancel();
			commandTimer = null;
		}
		commandTimer = new Timer();
	}

	/** 重置发送重连包定时器 **/
	public void resetStatusTimer() {
		// Same replace-on-use pattern as resetCommandTimer, applied to the heartbeat.
		if (statusTimer != null) {
			statusTimer.cancel();
			statusTimer = null;
		}
		statusTimer = new Timer();
	}

	/***创建发送重连包线程**/
	public void createStatusTask() {
		if (statusTask != null) {
			statusTask.cancel();
			statusTask = null;
		}
		// Runs on the timer thread and queues through sendCommand, with V00 as both the send and
		// the reply code. curTime is recomputed on each tick and is also the last field of the
		// body. sendCommand skips a command whose codes and GPS time are already stored, so
		// repeats are queued only after the LiveTracking row's gpsDateTime changes.
		statusTask = new TimerTask() {
			@Override
			public void run() {
				//发送格式化命令到视频服务
				SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
				String curTime = df.format(new Date());
				SharedPreferences spf = getSharedPreferences("montitorcenter", MODE_PRIVATE);
				String userName = spf.getString("username", "");
				String password = spf.getString("userpwd", "");
				if (!TextUtils.isEmpty(Video_Play_List_Activity.this.password)) {
					sendCommand("V00", "V00",
							"&&" + userName + ";"
									+ password + ";" + curTime + ";"
									+ deviceId + ";&&"
									+ deviceId + "," + Video_Play_List_Activity.this.password
									+ ",V00," + curTime + "\r\n");
				} else {
					sendCommand("V00", "V00",
							"&&" + userName + ";"
									+ password + ";" + curTime + ";"
									+ deviceId + ";&&"
									+ deviceId + ",V00," + curTime + "\r\n");

				}
			}
		};
	}

	/**
	 * 创建退出指令任务线程
	 */
	public void createExitTask() {
		// Message 7 closes the page. The 20 s repeat matters only if message 7 is never handled,
		// and exitDone stops further posts once message 6 or 7 has run.
		if (exitTask != null) {
			exitTask.cancel();
			exitTask = null;
		}
		exitTask = new TimerTask() {
			@Override
			public void run() {
				if (!exitDone)
					messageHandler.sendEmptyMessage(7);
			}
		};
	}

	public void resetExitTimer() {
		if (exitTimer != null) {
			exitTimer.cancel();
			exitTimer = null;
		}
		exitTimer = new Timer();
	}

	/***创建视频服务超时任务线程**/
	public void createTimeoutTask() {
		// Posts message 2 from the timer thread only while timedOut is false. onPlayerPrepared and
		// message 5 set timedOut and cancel the task, so the timeout applies only to starts that
		// never reach the prepared state.
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				if (!timedOut) {
					messageHandler.sendEmptyMessage(2);
				}
			}
		};
	}

	public void resetTimeoutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		timeoutTimer = new Timer();
	}

	/**
	 * 读取传入参数，初始化播放窗口并开始连接
	 */
	public void loadIntentData() {
		// context is read here before it is set again below, so initViews must already have set
		// it.
		SharedPreferences spf = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String userId = spf.getString("userid", "");
		context = this;
		// Both Original_time_* extras present selects history mode. ip_internal is tried first,
		// with ip_extend as the alternative in message 1. pwd becomes the device-password field of
		// each command.
		beginTime = this.getIntent().getStringExtra("Original_time_begin_time");
		endTime = this.getIntent().getStringExtra("Original_time_end_time");
		String vehicle_no = this.getIntent().getStringExtra("vehicle_no");
		ip_extend = this.getIntent().getStringExtra("ip_extend");
		ip_internal = this.getIntent().getStringExtra("ip_internal");
		deviceId = this.getIntent().getStringExtra("deviceid");
		password = this.getIntent().getStringExtra("pwd");
		// The watcher forwards network changes through AuthCallback, and onDestroy stops it.
		netWatchdog = new com.aliyun.vodplayerview.utils.NetWatchdog(this);
		netWatchdog.setNetChangeListener(new AuthCallback(this));
		netWatchdog.startWatch();

		// The title depends only on endTime, while the playback mode elsewhere needs both times. A
		// lone beginTime therefore gives the Live title with live behaviour, and a lone endTime
		// gives the History title with live behaviour.
		if (TextUtils.isEmpty(endTime)) {
			titleText.setText("Live Video");
		} else {
			titleText.setText("History Video");
		}
		// Old LiveTracking rows for this user are removed, so the command task cannot act on a row
		// left from an earlier session.
		context.getContentResolver().delete(
				DbTables.LiveTrackingTable.contentUri,
				DbTables.LiveTrackingTable.userId + "=?",
				new String[]{userId});
		//surface生命周期监听
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				Log.d(logTag, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
				if (player != null) {
					player.setSurfaceChanged();
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.d(logTag, "onSurfaceDestroy.");
			}

			/***监听创建播放窗口事件**/
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// setType is ignored on current Android versions. setKeepScreenOn keeps the
				// display awake while this surface is shown.
				holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
				holder.setKeepScreenOn(true);
				Log.d(logTag, "AlivcPlayer onSurfaceCreated." + player);
				// The player already exists from onCreate before this callback can run, so it
				// receives the surface as soon as the surface is created.
				if (player != null) {
					player.setVideoSurface(surfaceView.getHolder().getSurface()); // 设置显示画布
				}
				Log.d(logTag, "AlivcPlayeron SurfaceCreated over.");
			}
		});
		//历史视频禁用返回按钮并直接连接，实时视频默认选择第五路
		if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
			// History mode: back_radio is grayed and disabled until onPlayerPrepared enables it,
			// and message 0 connects at once with no channel chosen.
			back_radio.setTextColor(context.getResources().getColor(R.color.mygray));
			back_radio.setEnabled(false);
			messageHandler.sendEmptyMessage(0);
		} else {
			// Live mode: performClick runs onClick for channel 5. With no connector yet, that
			// click paints channel 5 red, disables the buttons and posts message 0.
			camera_five_radio.performClick();
		}
	}

	/**
	 * activity处理类，主要用来交互activity创建视频服务
	 */
	private class MessageHandler extends Handler {

		/**
		 * A weak reference to the activity. handleMessage returns early once the activity has been
		 * collected.
		 */
		WeakReference<Video_Play_List_Activity> activityRef;

		public MessageHandler(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String result = null;

			// useridStr is read before the switch and used only by the success branch of message
			// 1.
			SharedPreferences spf = getSharedPreferences("montitorcenter", MODE_PRIVATE);

			String useridStr = spf.getString("userid", "");

			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
				//连接视频服务
				case 0:
					// Each connect starts on ip_internal with retryCount reset. Message 1 expects
					// the outcome under the key connection_result and the address tried under the
					// key address.
					if (progressWheel != null) {
						progressWheel.setVisibility(View.VISIBLE);
					}
					retryCount = 0;
					connector = new LiveTrackingClient(Video_Play_List_Activity.this, messageHandler,
							Video_Play_List_Activity.this, ip_internal, port, deviceId, password);
					connector.connect();
					break;
				//处理连接结果
				case 1:
					// The result "success" starts a command cycle, and any other non-empty result
					// retries or gives up. An empty or missing result is ignored.
					result = msg.getData().getString("connection_result");
					String address = msg.getData().getString("address");
					if (!TextUtils.isEmpty(result)) {
						if (result.equals("success")) {
							// This user's LiveTracking rows are cleared again, so the command task
							// waits for a row written after this point.
							context.getContentResolver().delete(
									DbTables.LiveTrackingTable.contentUri,
									DbTables.LiveTrackingTable.userId + "=?",
									new String[]{useridStr});

							retryCount = 0;
							timedOut = false;
							//重置视频服务超时任务
							resetTimeoutTimer();
							createTimeoutTask();
							// Same start sequence as a channel click: a 30 s timeout, then the
							// command task every 4 ms.
							timeoutTimer.schedule(timeoutTask, 1000 * 30, 1000 * 30);
							//重置发送命令定时器标识符
							reportSent = false;
							//重置发送视频指令任务线程
							resetCommandTimer();
							createCommandTask();
							commandTimer.schedule(commandTask, 0, 4);
						} else {
							// Example: retryCount goes from 0 to 1 and the failed address was
							// ip_internal, so ip_extend is tried. If that attempt fails and
							// reports ip_extend, retryCount goes to 2 and ip_internal is tried. A
							// third failure finds retryCount 2 and gives up. An empty address also
							// falls back to ip_internal.
							if (retryCount < 2) {
								++retryCount;
								if (!TextUtils.isEmpty(address) && !address.equals(ip_extend)) {
									if (connector != null) {
										connector.close();
									}
									connector = new LiveTrackingClient(Video_Play_List_Activity.this, messageHandler,
											Video_Play_List_Activity.this, ip_extend, port, deviceId,
											password);
									connector.connect();
								} else {
									if (connector != null) {
										connector.close();
									}
									connector = new LiveTrackingClient(Video_Play_List_Activity.this, messageHandler,
											Video_Play_List_Activity.this, ip_internal, port, deviceId,
											password);
									connector.connect();
								}
								// The old client is closed before it is replaced, and return skips
								// the trailing break.
								return;
							} else {
								// Giving up sets every button to white and enabled but leaves
								// selectedChannel as it is, then closes the client and warns.
								if (progressWheel != null) {
									progressWheel.setVisibility(View.GONE);
								}
								//重置响应状态
								camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
								back_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_one_radio.setEnabled(true);
								camera_tow_radio.setEnabled(true);
								camera_three_radio.setEnabled(true);
								camera_four_radio.setEnabled(true);
								camera_five_radio.setEnabled(true);
								back_radio.setEnabled(true);
								if (connector != null) {
									connector.close();
								}
								retryCount = 0;
								showWarning(context.getResources().getString(R.string.server_connection_failure_txt));
							}
						}
					}
					break;
				//视频播放超时处理
				case 2:
					// Posted by the timeout task when 30 s pass without the player being prepared.
					// Every timer is cancelled, selectedChannel is cleared and playback stops,
					// while the connector stays open.
					if (progressWheel != null) {
						progressWheel.setVisibility(View.GONE);
					}
					showWarning(context.getResources().getString(R.string.play_video_time_out_txt));
					if (timeoutTask != null) {
						timeoutTask.cancel();
						timeoutTask = null;
					}
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer = null;
					}
					if (statusTask != null) {
						statusTask.cancel();
						statusTask = null;
					}
					if (statusTimer != null) {
						statusTimer.cancel();
						statusTimer = null;
					}
					if (commandTask != null) {
						commandTask.cancel();
						commandTask = null;
					}
					if (commandTimer != null) {
						commandTimer.cancel();
						commandTimer = null;
					}
					// With both flags true, a command or timeout tick that is already running does
					// nothing more.
					reportSent = true;
					timedOut = true;
					camera_one_radio.setEnabled(true);
					camera_tow_radio.setEnabled(true);
					camera_three_radio.setEnabled(true);
					camera_four_radio.setEnabled(true);
					camera_five_radio.setEnabled(true);
					back_radio.setEnabled(true);
					selectedChannel = null;
					//重置响应状态
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
					back_radio.setTextColor(context.getResources().getColor(R.color.white));
					stopPlayback();
					break;
				//视频重连动作处理
				case 3:
					// Stops the stream and reopens it through startPlayback.
					restartPlayback();
					break;
				//服务信息接收
				case 4:
					String command = msg.getData().getString("command");
					if (!TextUtils.isEmpty(command)) {
						// The channel is the text between the last comma and the last \r\n, so a
						// command ending in ",3\r\n" gives "3". The command must have \r\n after
						// its last comma, or substring throws StringIndexOutOfBoundsException.
						// This local string shadows the int field channelNo, which stays
						// unchanged.
						String channelNo = command.substring(
								command.lastIndexOf(",") + 1,
								command.lastIndexOf("\r\n"));

						// A different channel arriving after prepare restarts the stream and stops
						// the heartbeat. onPlayerPrepared starts a new heartbeat once the stream
						// is ready.
						if (!TextUtils.isEmpty(channelNo)
								&& !TextUtils.isEmpty(selectedChannel)
								&& !channelNo.equals(selectedChannel)
								&& timedOut) {
							if (progressWheel != null) {
								progressWheel.setVisibility(View.VISIBLE);
							}
							if (statusTask != null) {
								statusTask.cancel();
								statusTask = null;
							}
							if (statusTimer != null) {
								statusTimer.cancel();
								statusTimer = null;
							}
							restartPlayback();
						}
						// In live mode after prepare, the reported channel becomes
						// selectedChannel, its button turns blue and the other channels turn
						// white, while back_radio is left alone. A value outside 1 to 5 updates
						// selectedChannel without recolouring.
						if (!TextUtils.isEmpty(command)
								&& TextUtils.isEmpty(beginTime)
								&& TextUtils.isEmpty(endTime) && timedOut
								&& !TextUtils.isEmpty(channelNo)) {
							selectedChannel = channelNo;
							if (channelNo.equals("1")) {
								camera_one_radio.setTextColor(context.getResources().getColor(R.color.blue));
								camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
							} else if (channelNo.equals("2")) {
								camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_tow_radio.setTextColor(context.getResources().getColor(R.color.blue));
								camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
							} else if (channelNo.equals("3")) {
								camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_three_radio.setTextColor(context.getResources().getColor(R.color.blue));
								camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
							} else if (channelNo.equals("4")) {
								camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_four_radio.setTextColor(context.getResources().getColor(R.color.blue));
								camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
							} else if (channelNo.equals("5")) {
								camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
								camera_five_radio.setTextColor(context.getResources().getColor(R.color.blue));
							}
						}
					}
					break;
				//视频服务取消处理
				case 5:
					// Service cancellation stops the timeout and the heartbeat, enables all
					// buttons and clears the channel, while the command timer is left as it is. A
					// non-empty message_data is shown as a warning. A missing one closes the page
					// after 3 s, and an empty string does neither.
					if (progressWheel != null) {
						progressWheel.setVisibility(View.GONE);
					}

					if (timeoutTask != null) {
						timeoutTask.cancel();
						timeoutTask = null;
					}
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer = null;
					}
					timedOut = true;
					if (statusTask != null) {
						statusTask.cancel();
						statusTask = null;
					}
					if (statusTimer != null) {
						statusTimer.cancel();
						statusTimer = null;
					}
					camera_one_radio.setEnabled(true);
					camera_tow_radio.setEnabled(true);
					camera_three_radio.setEnabled(true);
					camera_four_radio.setEnabled(true);
					camera_five_radio.setEnabled(true);
					back_radio.setEnabled(true);
					selectedChannel = null;
					//重置响应状态
					camera_one_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_tow_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_three_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_four_radio.setTextColor(context.getResources().getColor(R.color.white));
					camera_five_radio.setTextColor(context.getResources().getColor(R.color.white));
					back_radio.setTextColor(context.getResources().getColor(R.color.white));
					Bundle bundle = msg.getData();
					if (bundle != null) {
						//获取错误信息
						String error = bundle.getString("message_data");
						if (!TextUtils.isEmpty(error)) {
							showWarning(error);
						}
						if (error == null) {
							// The runnable removes itself after it runs. A channel click in the
							// meantime calls removeCallbacksAndMessages, which cancels the close.
							messageHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									AppManager.getInstance()
											.removeActivity(Video_Play_List_Activity.this);
									messageHandler.removeCallbacks(this);
								}
							}, 3000);
						}
					}
					break;
				//退出视频服务失败
				case 6:
					// Exit failed: the exit timer stops, exitDone blocks any late tick, and the
					// waiting dialog is dismissed. The page then warns and closes after 2 s, one
					// second before the warning's own 3 s dismissal would run.
					if (exitTask != null) {
						exitTask.cancel();
						exitTask = null;
					}
					if (exitTimer != null) {
						exitTimer.cancel();
						exitTimer = null;
					}
					exitDone = true;
					if (loadingDialog != null) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					showWarning(context.getResources().getString(R.string.text_exit_video_service_fail_txt));
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							AppManager.getInstance().removeActivity(Video_Play_List_Activity.this);
							messageHandler.removeCallbacks(this);
						}
					}, 2000);
					break;
				//退出视频页面
				case 7:
					// Exit finished, or the 20 s exit task fired. Cleanup is the same as message
					// 6, but the page closes at once without a warning.
					if (exitTask != null) {
						exitTask.cancel();
						exitTask = null;
					}
					if (exitTimer != null) {
						exitTimer.cancel();
						exitTimer = null;
					}
					exitDone = true;
					if (loadingDialog != null) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					AppManager.getInstance().removeActivity(Video_Play_List_Activity.this);
					break;

			}
		}
	}

	/**
	 * Forwards to onPlayerPrepared while the activity is still reachable. Once the activity has
	 * been collected, the callback does nothing.
	 */
	private static class PreparedCallback implements com.alivc.player.MediaPlayer.MediaPlayerPreparedListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public PreparedCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onPrepared() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.onPlayerPrepared();
			}
		}
	}

	/**
	 * Same weak-reference forwarding, used here for player errors.
	 */
	private static class ErrorCallback implements com.alivc.player.MediaPlayer.MediaPlayerErrorListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public ErrorCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onError(int i, String s) {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.onPlayerError(i, s);
			}
		}
	}

	/**
	 * Same forwarding for frame info, which appends the player's load-stage timings to logEntries.
	 */
	private static class FrameInfoCallback implements com.alivc.player.MediaPlayer.MediaPlayerFrameInfoListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public FrameInfoCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onFrameInfoListener() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.logFrameInfo();
			}
		}
	}

	/**
	 * Same forwarding for playback completion, which only writes a debug log line.
	 */
	private static class CompletedCallback implements com.alivc.player.MediaPlayer.MediaPlayerCompletedListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public CompletedCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onCompleted() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.logCompleted();
			}
		}
	}

	/**
	 * Same forwarding for player stops, which appends a timestamped entry.
	 */
	private static class StoppedCallback implements com.alivc.player.MediaPlayer.MediaPlayerStoppedListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public StoppedCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onStopped() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.logStopped();
			}
		}
	}

	/**
	 * Same forwarding for completed seeks.
	 */
	private static class SeekCompleteCallback implements com.alivc.player.MediaPlayer.MediaPlayerSeekCompleteListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public SeekCompleteCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onSeekCompleted() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.logSeekCompleted();
			}
		}
	}

	/**
	 * Forwards network-change events from the watcher started in loadIntentData.
	 */
	private static class AuthCallback implements com.aliyun.vodplayerview.utils.NetWatchdog.NetChangeListener {
		private WeakReference<Video_Play_List_Activity> activityRef;

		public AuthCallback(Video_Play_List_Activity activity) {
			activityRef = new WeakReference<Video_Play_List_Activity>(activity);
		}

		@Override
		public void onWifiTo4G() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.onWifiTo4G();
			}
		}

		@Override
		public void on4GToWifi() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.on4GToWifi();
			}
		}

		@Override
		public void onNetDisconnected() {
			Video_Play_List_Activity activity = activityRef.get();
			if (activity != null) {
				activity.onNetDisconnected();
			}
		}
	}

	private void onPlayerError(int i, String s) {
	}

	private void onNetDisconnected() {
	}

	private void onWifiTo4G() {
	}

	private void on4GToWifi() {
	}

	/**
	 * 将命令写入待发送命令表
	 * @param sendCmd 发送命令
	 * @param recvCmd 应答命令
     * @param commandMsg  发送信息
     */
	public void sendCommand(String sendCmd, String recvCmd, String commandMsg) {

		// Commands are not sent directly. Each becomes a row in NetworkCommandTable, tagged with
		// the GPS time from this user's LiveTracking row for deviceId. It runs on the main thread
		// for V09, and on timer threads for V08, V20 and V00.
		String userId = context.getSharedPreferences("montitorcenter", MODE_PRIVATE).getString("userid",
				"");
		ContentValues commandValues = new ContentValues();
		commandValues.put(DbTables.NetworkCommandTable.sendCmd, sendCmd);
		commandValues.put(DbTables.NetworkCommandTable.recvCmd, recvCmd);
		commandValues.put(DbTables.NetworkCommandTable.commandMsg, commandMsg);
		String sendDate = null;
		Cursor cursor = null;

		try {
			// Only the gpsDateTime of the first matching row is used, because the loop breaks
			// after one step.
			cursor = getContentResolver().query(
					DbTables.LiveTrackingTable.contentUri, null,
					DbTables.LiveTrackingTable.deviceId + "=? and "
							+ DbTables.LiveTrackingTable.userId + "=?",
					new String[]{deviceId, userId}, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					sendDate = cursor.getString(cursor.getColumnIndex(DbTables.LiveTrackingTable.gpsDateTime));
					break;
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Without a LiveTracking row, or with an empty gpsDateTime, nothing is written, so a
		// command issued before any row exists is dropped. When a row exists, an existing row with
		// the same send code, reply code and sendDate blocks the insert, so two heartbeats within
		// one gpsDateTime leave one row.
		if (!TextUtils.isEmpty(sendDate)) {
			commandValues.put(DbTables.NetworkCommandTable.sendDate, sendDate);
			try {
				cursor = context.getContentResolver().query(
						DbTables.NetworkCommandTable.contentUri,
						null,
						DbTables.NetworkCommandTable.recvCmd + "=? and "
								+ DbTables.NetworkCommandTable.sendCmd
								+ "=? and "
								+ DbTables.NetworkCommandTable.sendDate + "=?",
						new String[]{recvCmd, sendCmd, sendDate}, null);
				// The insert needs a non-null cursor with getCount() equal to 0, so a null cursor
				// inserts nothing.
				if (cursor != null && cursor.getCount() == 0) {
					context.getContentResolver().insert(
							DbTables.NetworkCommandTable.contentUri,
							commandValues);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * 显示提示信息
	 * @param text 提示内容
     */
	public void showWarning(String text) {
		// Only one warning dialog is kept: the previous one is dismissed and replaced. Errors from
		// dismiss and show are swallowed.
		if (warningDialog != null) {
			try {
				warningDialog.dismiss();
			} catch (Exception e) {

			}
			warningDialog = null;
		}
		warningDialog = new SimpleStyleDialog(context)
				.setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(text);
		try {
			warningDialog.show();
		} catch (Exception e) {

		}
		// The final copy pins this dialog, so the 3 s runnable dismisses it even after a later
		// warning has replaced warningDialog. The runnable is lost if removeCallbacksAndMessages
		// runs first.
		final SimpleStyleDialog shownDialog = warningDialog;
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				} catch (Exception e) {
				}
				messageHandler.removeCallbacks(this);
			}
		}, 3000);
	}

}
