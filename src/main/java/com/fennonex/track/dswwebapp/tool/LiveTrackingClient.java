/*
 * Runs a device-command and tracking client for one device over a WebSocket plus SOAP polling. The
 * constructor starts two timers at a 4 ms period. The poll task sends the first queued
 * NetworkCommandTable row once connect() has opened the socket. The live task fetches live
 * tracking through SOAP when the user has no cached LiveTrackingTable rows. Text replies from the
 * socket start a history poll and a 30 s heartbeat timeout, which look for the command's expected
 * event, and results go to the UI handler as numbered messages. The four command fields are shared
 * by the listener and every timer task; all empty means no command is in flight. close() tears
 * everything down.
 */
package com.fennonex.track.dswwebapp.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fennonex.track.dswwebapp.R;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.model.MapSite;
import com.fennonex.track.headsup.dbhelper.DbTables;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class LiveTrackingClient {
	/**
	 * host and port are static, so each constructor call replaces them for every instance;
	 * openWebSocket builds its URL from whatever was set last.
	 */
	public static String host = null;
	public static int port = 6320;
	/**
	 * Static as well and overwritten per construction; every task uses it for preferences, string
	 * resources and content-resolver queries.
	 */
	private static Context appContext = null;
	/**
	 * Receives heartbeat timeout messages; close() clears its queue and nulls it.
	 */
	private StatusHandler statusHandler = null;
	OkHttpClient httpClient = null;
	public WebSocket webSocket;
	/**
	 * Gets what codes: 1 connection result (success/fail), 2 waiting text, 3 on "Begin Video Ok"
	 * or events 4608/4620/4698, 4 with a raw V00 reply or a matched status, 5 with a message_data
	 * text, 6 when V09 retries run out, 7 when a V09 command ends.
	 */
	private Handler uiHandler = null;
	private StopCallback stopCallback = null;
	private Timer pollTimer = null;
	private TimerTask pollTask = null;
	private Timer historyTimer = null;
	private TimerTask historyTask = null;
	private Timer heartbeatTimer = null;
	private TimerTask heartbeatTask = null;
	private Timer liveTimer = null;
	private TimerTask liveTask = null;
	private Timer commandTimer = null;
	private TimerTask commandTask = null;
	private String deviceId = null;
	/**
	 * statusCode, deviceType, commandTime and commandText together describe the in-flight command,
	 * filled from one row's recvCmd, sendCmd, sendDate and commandMsg columns; every handler that
	 * finishes a command nulls all four.
	 */
	private String statusCode = null;
	private String deviceType = null;
	private String commandTime = null;
	private String commandText = null;
	/**
	 * Counts runs of the V09 retry task; reset to 0 when a V09 command is sent and in resetState.
	 */
	private int retryCount = 0;

	/**
	 * Set while a live-task run is in progress, and left true by close(), so the live task returns
	 * at once in either case.
	 */
	private boolean busy = false;
	/**
	 * Makes sure a history or heartbeat result is reported only once per command; cleared when a
	 * new history poll starts.
	 */
	private boolean stopped = false;
	/**
	 * Does not connect; connect() must be called. The StatusHandler built here binds to the
	 * constructing thread's Looper, so that thread needs one.
	 */
	public LiveTrackingClient(StopCallback callback, Handler handler, Context context, String host, int port, String deviceId, String password) {
		this.appContext = context;
		this.host = host;
		this.port = port;
		uiHandler = handler;
		statusHandler = new StatusHandler(context);
		this.deviceId = deviceId;
		stopCallback = callback;
		// A TimerTask can be scheduled only once and a cancelled Timer cannot take new tasks, so
		// each start builds a fresh pair. The poll runs every 4 ms but sends nothing until onOpen
		// stores the socket.
		resetPollTimer();
		createPollTask();
		pollTimer.schedule(pollTask, 0, 4L);
		busy = false;
		resetLiveTimer();
		createLiveTask();
		liveTimer.schedule(liveTask, 0, 4L);

	}

	/**
	 * Does nothing when host is empty. Read, write and connect timeouts are each 10 s.
	 */
	private void openWebSocket() {
		if (!TextUtils.isEmpty(host)) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.readTimeout(10L, TimeUnit.SECONDS);
			builder.writeTimeout(10L, TimeUnit.SECONDS);
			builder.connectTimeout(10L, TimeUnit.SECONDS);

			httpClient = builder.build();
			String url = "ws://" + host + ":" + port + "/";
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(url);
			Request request = requestBuilder.build();
			SocketListener webSocketListener = new SocketListener();
			// The returned socket is not kept here; onOpen stores the one handed to the listener.
			httpClient.newWebSocket(request, webSocketListener);
			// shutdown() lets the already enqueued connect call finish and stops the executor from
			// taking further work.
			httpClient.dispatcher().executorService().shutdown();
		}

	}

	/**
	 * Callbacks run on OkHttp's threads, alongside the timer threads, and read and write the same
	 * command fields.
	 */
	private final class SocketListener extends WebSocketListener {

		@Override
		public void onOpen(WebSocket webSocket, Response response) {
			super.onOpen(webSocket, response);
			// pollTask is null only after close(), so callbacks that arrive after teardown are
			// ignored.
			if (pollTask != null) {
				LiveTrackingClient.this.webSocket = webSocket;
				Log.e("result.....", "连接成功");
				Bundle bundle = new Bundle();
				bundle.putString("connection_result", "success");
				bundle.putString("address", host);
				Message message = new Message();
				message.what = 1;
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}

		}

		@Override
		public void onMessage(WebSocket webSocket, String text) {
			super.onMessage(webSocket, text);
			// Each check below is tested separately, so one frame containing several markers
			// triggers several branches, except after the V09 return.
			if (!TextUtils.isEmpty(text)) {
				if (pollTask != null) {
					//Send Command Ok
					if (!TextUtils.isEmpty(text) && text.contains("Send Command Ok")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
						String nowDate = sdf.format(new Date());

						SharedPreferences prefs = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();

						String username = prefs.getString("username", "");
						String userpwd = prefs.getString("userpwd", "");
						// For V09 the acknowledgement itself ends the command: the retry task is
						// cancelled and the whole client is closed, which also fires StopCallback.
						if (!TextUtils.isEmpty(deviceType) && deviceType.equals("V09")) {
							if (commandTask != null) {
								commandTask.cancel();
								commandTask = null;
							}
							if (commandTask != null) {
								commandTask.cancel();
								commandTask = null;
							}
							retryCount = 0;
							statusCode = null;
							deviceType = null;
							commandTime = null;
							commandText = null;
							Message message = new Message();
							message.what = 7;
							if (uiHandler != null) {
								uiHandler.sendMessage(message);
							}
							close();
							return;

						} else if ((!TextUtils.isEmpty(deviceType) && deviceType.equals("V08")) ||
								(!TextUtils.isEmpty(deviceType) && deviceType.equals("V20")) ||
								(!TextUtils.isEmpty(deviceType) && deviceType.equals("Y01")) ||
								(!TextUtils.isEmpty(deviceType) && deviceType.equals("XA3")) ||
								(!TextUtils.isEmpty(deviceType) && deviceType.equals("XA5")) ||
								(!TextUtils.isEmpty(deviceType) && deviceType.equals("XA6"))) {
							// The null check keeps repeated acknowledgements from restarting a
							// history poll that is already running.
							if (historyTask == null) {
								stopped = false;

								if ((!TextUtils.isEmpty(deviceType) && deviceType.equals("Y01")) ||
										(!TextUtils.isEmpty(deviceType) && deviceType.equals("XA3")) ||
										(!TextUtils.isEmpty(deviceType) && deviceType.equals("XA5")) ||
										(!TextUtils.isEmpty(deviceType) && deviceType.equals("XA6"))
								) {
									Bundle bundle = new Bundle();
									bundle.putString("return_result", "Waiting for Server to return status");
									Message message = new Message();
									message.what = 2;
									message.setData(bundle);
									uiHandler.sendMessage(message);
								}
								resetHeartbeatTimer();
								createHeartbeatTask();
								// First fires after 30 s. If no matching event has set stopped by
								// then, StatusHandler stops the history poll and clears the
								// command.
								heartbeatTimer.schedule(heartbeatTask, 30000L, 30000L);
								resetHistoryTimer();
								createHistoryTask();
								historyTimer.schedule(historyTask, 0, 4L);
							}
						}

					}

					if (!TextUtils.isEmpty(text) && text.contains(appContext.getResources().getString(R.string.device_is_off_line_text))) {
						// A non-null commandTask means a V09 retry cycle is in progress; a non-V09
						// type with a live retry task falls through and does nothing.
						if (commandTask != null) {
							if (!TextUtils.isEmpty(deviceType) && deviceType.equals("V09")) {
								if (commandTask != null) {
									commandTask.cancel();
									commandTask = null;
								}
								if (commandTask != null) {
									commandTask.cancel();
									commandTask = null;
								}
								retryCount = 0;
								statusCode = null;
								deviceType = null;
								commandTime = null;
								commandText = null;
								Message message = new Message();
								message.what = 7;
								if (uiHandler != null) {
									uiHandler.sendMessage(message);
								}
								// Unlike the acknowledgement path, this ends the V09 command
								// without closing the client.
								return;
							}
						} else {
							// No retry cycle: the command is dropped and any history poll and
							// heartbeat stop before the UI is told.
							statusCode = null;
							deviceType = null;
							commandTime = null;
							commandText = null;
							if (historyTask != null) {
								historyTask.cancel();
								historyTask = null;
							}
							if (historyTimer != null) {
								historyTimer.cancel();
								historyTimer = null;
							}
							if (heartbeatTask != null) {
								heartbeatTask.cancel();
								heartbeatTask = null;
							}
							if (heartbeatTimer != null) {
								heartbeatTimer.cancel();
								heartbeatTimer = null;
							}
							Message message = new Message();
							message.what = 5;
							Bundle bundle = new Bundle();
							bundle.putString("message_data", " WebSocket:device is off line");
							message.setData(bundle);
							uiHandler.sendMessage(message);
						}

					}

					// Only outside a V09 retry cycle: the command is cleared so the poll can pick
					// the next row, and the raw reply is forwarded.
					if (!TextUtils.isEmpty(text) && text.contains("V00") && commandTask == null) {
						statusCode = null;
						deviceType = null;
						commandTime = null;
						commandText = null;
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("command", text);
						message.setData(bundle);
						message.what = 4;
						uiHandler.sendMessage(message);
					}

					// The command ends here without waiting for a history event, so the history
					// poll and heartbeat are stopped.
					if (!TextUtils.isEmpty(text) && text.contains("Begin Video Ok") && commandTask == null) {
						statusCode = null;
						deviceType = null;
						commandTime = null;
						commandText = null;

						if (historyTask != null) {
							historyTask.cancel();
							historyTask = null;
						}
						if (historyTimer != null) {
							historyTimer.cancel();
							historyTimer = null;
						}
						if (heartbeatTask != null) {
							heartbeatTask.cancel();
							heartbeatTask = null;
						}
						if (heartbeatTimer != null) {
							heartbeatTimer.cancel();
							heartbeatTimer = null;
						}
						Message message = new Message();
						message.what = 3;
						uiHandler.sendMessage(message);
					}

					// Treated like the offline case: stop polling, clear the command and show the
					// supplied text.
					if (!TextUtils.isEmpty(text) && text.contains("other people") && commandTask == null) {
						statusCode = null;
						deviceType = null;
						commandTime = null;
						commandText = null;
						if (historyTask != null) {
							historyTask.cancel();
							historyTask = null;
						}
						if (historyTimer != null) {
							historyTimer.cancel();
							historyTimer = null;
						}
						if (heartbeatTask != null) {
							heartbeatTask.cancel();
							heartbeatTask = null;
						}
						if (heartbeatTimer != null) {
							heartbeatTimer.cancel();
							heartbeatTimer = null;
						}
						Message message = new Message();
						message.what = 5;
						Bundle bundle = new Bundle();
						bundle.putString("message_data", " Unable toplay online video, and other people are playing historical video");
						message.setData(bundle);
						uiHandler.sendMessage(message);
					}
				}
			}
		}

		@Override
		public void onClosed(WebSocket webSocket, int code, String reason) {
			super.onClosed(webSocket, code, reason);
			Log.e("result.....", "closed:" + reason);
			// With the reference cleared, the poll task stops sending until a new connection
			// opens.
			LiveTrackingClient.this.webSocket = null;
		}

		@Override
		public void onFailure(WebSocket webSocket, Throwable t, Response response) {
			super.onFailure(webSocket, t, response);
			Log.e("result.....", "failure:" + t.getMessage());
			LiveTrackingClient.this.webSocket = null;
			// a failed V09 command is not reported as a connection failure
			if ((!TextUtils.isEmpty(deviceType) && !deviceType.contains("V09")) || TextUtils.isEmpty(deviceType)) {
				if (pollTask != null) {
					if (pollTimer != null) {
						Bundle bundle = new Bundle();
						bundle.putString("connection_result", "fail");
						bundle.putString("address", host);
						Message message = new Message();
						message.what = 1;
						message.setData(bundle);
						uiHandler.sendMessage(message);
					}
				}
			}
			// Clearing the command lets a later connection's poll pick up the next queued row.
			statusCode = null;
			deviceType = null;
			commandTime = null;
			commandText = null;
		}

		@Override
		public void onMessage(WebSocket webSocket, ByteString bytes) {
			super.onMessage(webSocket, bytes);
			Log.e("result.....", "receive bytes:" + bytes.hex());
		}

		@Override
		public void onClosing(WebSocket webSocket, int code, String reason) {
			super.onClosing(webSocket, code, reason);
			Log.e("result.....", "closing:" + reason);
		}
	}

	/**
	 * Builds the task that fills the live-tracking table when it is empty for the stored user id.
	 */
	public void createLiveTask() {
		if (liveTask != null) {
			liveTask.cancel();
			liveTask = null;
		}
		liveTask = new TimerTask() {
			@Override
			public void run() {
				// The lock is the task object itself; the busy flag is what skips overlapping or
				// post-close runs.
				synchronized (this) {
					if (busy) {
						return;
					}
					busy = true;
					if (!TextUtils.isEmpty(deviceId)) {

						SharedPreferences prefs = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
						String userid = prefs.getString("userid", "");


						Cursor cursor = null;
						boolean isEmpty = false;

						try {
							cursor = appContext.getContentResolver().query(DbTables.LiveTrackingTable.contentUri, null,
									DbTables.LiveTrackingTable.userId + "=?",
									new String[]{userid}, null);
							// A null cursor leaves isEmpty false, so no fetch happens.
							if (cursor != null) {
								isEmpty = cursor.getCount() == 0;
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}

						// Fetches only while the user has no cached rows; once parsing stores
						// rows, later runs just query.
						if (isEmpty) {
							String urlPath = "http://gps.fleet-portal.example/AppWebService/Service1.asmx";
							String nameSpace = "http://tempuri.org/";
							String methodName = "fn_GetLiveTracking";
							String SOAP_ACTION = nameSpace + methodName;

							org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(nameSpace, methodName);
							request.addProperty("Did", deviceId);


							org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER12);
							envelope.bodyOut = request;
							envelope.dotNet = true;
							// 2000 ms transport timeout.
							org.ksoap2.transport.HttpTransportSE httpTransportSE = new org.ksoap2.transport.HttpTransportSE(urlPath, 2000);

							// On a failed call bodyIn is not a SoapObject, so response stays null
							// and nothing is parsed.
							try {
								httpTransportSE.call(SOAP_ACTION, envelope);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// get the response
							org.ksoap2.serialization.SoapObject response = envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject ? (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;

							String result = null;
							if (response != null) {
								result = response.getProperty(0).toString();
							}
							if (!TextUtils.isEmpty(result)) {
								ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes());
								ReportParser.parse(appContext, is, true, false);
							}
						}
					}
					busy = false;
				}
			}
		};
	}

	/**
	 * Replaces the live timer; a cancelled Timer cannot schedule again.
	 */
	public void resetLiveTimer() {
		if (liveTimer != null) {
			liveTimer.cancel();
			liveTimer = null;
		}
		liveTimer = new Timer();
	}

	/**
	 * Builds the 4 ms task that asks the server for history around the command's send time and
	 * looks for the expected event.
	 */
	public void createHistoryTask() {
		if (historyTask != null) {
			historyTask.cancel();
			historyTask = null;
		}
		historyTask = new TimerTask() {
			@Override
			public void run() {

					// Runs only while all four command fields are set; the body is skipped once
					// any handler clears the command.
					if(!TextUtils.isEmpty(statusCode) &&!TextUtils.isEmpty(commandTime)&&!TextUtils.isEmpty(deviceType)&&!TextUtils.isEmpty(commandText) ){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
						Date begin = null;
						try {
							begin = sdf.parse(commandTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The window is one minute: 1000 * 60 * 1 = 60000 ms, so a begin of
						// 12:00:00 gives an end of 12:01:00.
						Date end = new Date((begin != null ? begin.getTime() : 0) + 1000 * 60 * 1);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						// Both ends are sent in ISO-style local time with the zone suffix from
						// TimeFormatUtils appended.
						String beginDate = formatter.format(begin) + TimeFormatUtils.offsetSuffix(begin);
						String endDate = formatter.format(end) + TimeFormatUtils.offsetSuffix(end);

						SharedPreferences prefs = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
						String userid = prefs.getString("userid", "");

						// beginDate is never empty after formatting, so this effectively requires
						// userid and deviceId.
						if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(beginDate)) {
							String urlPath = "http://gps.fleet-portal.example/AppWebService/Service1.asmx";
							String nameSpace = "http://tempuri.org/";
							String methodName = "fn_GetHistory";

							String SOAP_ACTION = nameSpace + methodName;
							org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(nameSpace, methodName);
							request.addProperty("Did", deviceId);
							request.addProperty("Start", beginDate);
							request.addProperty("end", endDate);

							org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER12);
							envelope.bodyOut = request;
							envelope.dotNet = true;
							org.ksoap2.transport.HttpTransportSE httpTransportSE = new org.ksoap2.transport.HttpTransportSE(urlPath);
							try {
								httpTransportSE.call(SOAP_ACTION, envelope);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// get the response
							org.ksoap2.serialization.SoapObject response = envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject ? (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;

							String result = null;
							if (response != null) {
								result = response.getProperty(0).toString();
							}

							List<MapSite> mapSites = null;
							if (!TextUtils.isEmpty(result)) {
								ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes());
								// Parsed with flags false, false, where the live fetch uses true,
								// false.
								mapSites = ReportParser.parse(appContext, is, false, false);
							}
							if (mapSites != null && mapSites.size() > 0) {
								for (int i = 0; i < mapSites.size(); i++) {
									String eventNo = mapSites.get(i).getEventNo();
									// A site matches when its event number equals the command's
									// status code.
									if (!TextUtils.isEmpty(eventNo) && !TextUtils.isEmpty(statusCode) && eventNo.equals(statusCode)) {
										// Only statuses 401, 303, 305 and 306 count as success;
										// stopped keeps a second match from reporting again.
										if (statusCode != null && (statusCode.equals("401") || statusCode.equals("303") || statusCode.equals("305") || statusCode.equals("306")) && !stopped) {
											stopped = true;
											Bundle bundle = new Bundle();
											bundle.putString("return_result", "response success");
											Message message = new Message();
											message.what = 4;
											message.setData(bundle);
											uiHandler.sendMessage(message);

											// Nulling statusCode makes the match check fail for
											// the remaining sites in this loop.
											statusCode = null;
											deviceType = null;
											commandText = null;
											commandTime = null;

											// Cancelling from inside its own run lets this run
											// finish but prevents any further runs.
											if (historyTask != null) {
												historyTask.cancel();
												historyTask = null;
											}
											if (historyTimer != null) {
												historyTimer.cancel();
												historyTimer = null;
											}
											if (heartbeatTask != null) {
												heartbeatTask.cancel();
												heartbeatTask = null;
											}
											if (heartbeatTimer != null) {
												heartbeatTimer.cancel();
												heartbeatTimer = null;
											}
										}

									}
									// These three events end the command whatever its status code,
									// again at most once thanks to stopped.
									if ((!TextUtils.isEmpty(eventNo) && eventNo.equals("4608")) || (!TextUtils.isEmpty(eventNo) && eventNo.equals("4620")) || (!TextUtils.isEmpty(eventNo) && eventNo.equals("4698"))) {
										if (!stopped) {
											stopped = true;
											Message message = new Message();
											message.what = 3;
											uiHandler.sendMessage(message);
											if (historyTask != null) {
												historyTask.cancel();
												historyTask = null;
											}
											if (historyTimer != null) {
												historyTimer.cancel();
												historyTimer = null;
											}
											if (heartbeatTask != null) {
												heartbeatTask.cancel();
												heartbeatTask = null;
											}
											if (heartbeatTimer != null) {
												heartbeatTimer.cancel();
												heartbeatTimer = null;
											}
											statusCode = null;
											deviceType = null;
											commandText = null;
											commandTime = null;
										}

									}
								}
							}
						}
					}
			}
		};
	}

	/**
	 * Same fresh-Timer rule as the other reset methods.
	 */
	public void resetHistoryTimer() {
		if (historyTimer != null) {
			historyTimer.cancel();
			historyTimer = null;
		}
		historyTimer = new Timer();
	}

	/**
	 * Handles the heartbeat's timeout message on the Looper thread it was created on.
	 */
	private class StatusHandler extends Handler {
		public StatusHandler(Context context) {
			WeakReference weakReference = new WeakReference(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 comes only from the heartbeat: no matching event within 30 s, so polling
			// stops and the command is dropped without a UI message.
			if (msg.what == 1) {
				stopped = true;
				if (historyTask != null) {
					historyTask.cancel();
					historyTask = null;
				}
				if (historyTimer != null) {
					historyTimer.cancel();
					historyTimer = null;
				}
				if (heartbeatTask != null) {
					heartbeatTask.cancel();
					heartbeatTask = null;
				}
				if (heartbeatTimer != null) {
					heartbeatTimer.cancel();
					heartbeatTimer = null;
				}

				statusCode = null;
				deviceType = null;
				commandTime = null;
				commandText = null;
			}
		}
	}

	/**
	 * Builds the V09 retry task, scheduled by the poll task after 5 s and then every 5 s.
	 */
	public void createCommandTask() {
		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
		commandTask = new TimerTask() {
			@Override
			public void run() {
				// Fields are copied once so a concurrent clear cannot null them between the check
				// and the send.
				String type = deviceType;
				String text = commandText;
				WebSocket socket = webSocket;
				if (!TextUtils.isEmpty(statusCode) && !TextUtils.isEmpty(commandTime) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(text)) {
					retryCount++;
					if (type.equals("V09")) {
						// Example: sent at 0 s, resent at 5 s (count 1) and 10 s (count 2), then
						// resetState at 15 s (count 3). With no socket a run still counts but
						// sends nothing.
						if (retryCount <= 2) {
							if (socket != null) {
								socket.send(text);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							resetState();
						}
					}
				}
			}
		};
	}


	/**
	 * Cancelling the old timer discards its scheduled runs.
	 */
	public void resetCommandTimer() {
		if (commandTimer != null) {
			commandTimer.cancel();
			commandTimer = null;
		}
		commandTimer = new Timer();
	}

	/**
	 * Builds the task that takes one queued command at a time from NetworkCommandTable and sends
	 * it.
	 */
	public void createPollTask() {
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
		pollTask = new TimerTask() {
			@Override
			public void run() {
				// Only with an open socket and no command in flight, so commands go out one by
				// one.
				if (webSocket != null && TextUtils.isEmpty(statusCode) && TextUtils.isEmpty(deviceType) && TextUtils.isEmpty(commandTime) && TextUtils.isEmpty(commandText)) {
					Cursor cursor = null;
					try {
						// No selection or sort, so the row sent is whichever the provider returns
						// first.
						cursor = appContext.getContentResolver().query(DbTables.NetworkCommandTable.contentUri, null, null, null, null);
						if (cursor != null && cursor.getCount() > 0) {
							if (cursor.moveToNext()) {
								String id = cursor.getInt(cursor.getColumnIndex(DbTables.NetworkCommandTable.idColumn)) + "";
								statusCode = cursor.getString(cursor.getColumnIndex(DbTables.NetworkCommandTable.recvCmd));
								deviceType = cursor.getString(cursor.getColumnIndex(DbTables.NetworkCommandTable.sendCmd));
								commandTime = cursor.getString(cursor.getColumnIndex(DbTables.NetworkCommandTable.sendDate));
								commandText = cursor.getString(cursor.getColumnIndex(DbTables.NetworkCommandTable.commandMsg));
								// If text or type is empty, the fields stay set and the row is
								// neither sent nor deleted.
								if (webSocket != null && !TextUtils.isEmpty(commandText) && !TextUtils.isEmpty(deviceType)) {
									if (deviceType.equals("V09")) {
										retryCount = 0;
										// The retry task is built before the timer reset so the
										// schedule below uses the new task.
										createCommandTask();
										resetCommandTimer();
										commandTimer.schedule(commandTask, 5000, 5000);
									}
									webSocket.send(commandText);
									// The row is deleted right after sending, so later polls do
									// not pick it up again.
									appContext.getContentResolver().delete(DbTables.NetworkCommandTable.contentUri, DbTables.NetworkCommandTable.idColumn + "=?", new String[]{id});
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}

					} finally {
						if (cursor != null) cursor.close();
					}
				}
			}
		};
	}
	public void resetPollTimer() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		pollTimer = new Timer();
	}

	/**
	 * Ends a V09 command after its retries run out and tells the UI with code 6.
	 */
	public void resetState() {

		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
		statusCode = null;
		deviceType = null;
		commandText = null;
		commandTime = null;
		retryCount = 0;
		if (uiHandler != null) {
			Message message = new Message();
			message.what = 6;
			uiHandler.sendMessage(message);
		}

	}

	/**
	 * Builds the heartbeat that posts the timeout message unless a result already set stopped.
	 */
	public void createHeartbeatTask() {
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
		heartbeatTask = new TimerTask() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				statusHandler.sendEmptyMessage(1);
			}
		};
	}

	public void resetHeartbeatTimer() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		heartbeatTimer = new Timer();
	}

	/**
	 * Must follow construction; sending starts only after onOpen stores the socket.
	 */
	public void connect() {
		openWebSocket();
	}

	/**
	 * Tears down every timer, the socket and the command state, then notifies the callback. Also
	 * called from the listener when a V09 command is acknowledged.
	 */
	public void close() {
		if (statusHandler != null) {
			// Drops any queued heartbeat timeout so it cannot act after teardown.
			statusHandler.removeCallbacksAndMessages(null);
			statusHandler = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}

		if (webSocket != null) {
			try {
				if (webSocket != null) {
					// 1000 is the WebSocket normal-closure code; exceptions from closing are
					// ignored.
					webSocket.close(1000, "主动关闭");
				}
			} catch (Exception e) {
			}
			webSocket = null;
		}
		if (httpClient != null) {
			httpClient = null;
		}
		stopped = true;
		statusCode = null;
		deviceType = null;
		commandText = null;
		commandTime = null;

		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}

		if (historyTask != null) {
			historyTask.cancel();
			historyTask = null;
		}
		if (historyTimer != null) {
			historyTimer.cancel();
			historyTimer = null;
		}
		if (liveTask != null) {
			liveTask.cancel();
			liveTask = null;
		}
		if (liveTimer != null) {
			liveTimer.cancel();
			liveTimer = null;
		}
		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
		if (commandTimer != null) {
			commandTimer.cancel();
			commandTimer = null;
		}
		// Leaves busy set so any later live-task run returns immediately.
		busy = true;
		if (stopCallback != null) {
			stopCallback.onStopped();
		}
	}

	/**
	 * Notified once per close() call, after all teardown is done.
	 */
	public interface StopCallback {
		void onStopped();
	}

}
