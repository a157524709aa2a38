/*
 * Shows a loading screen that either opens the login screen or signs in automatically with stored
 * credentials, guarded by a 30‑second watchdog. onCreate posts message 0 to LoadHandler, which
 * reads the saved name, password and remember flag and, when auto‑login applies, starts a Timer
 * and runs LoginTask on a fresh executor. LoginTask makes two SOAP calls, fn_GetIssue and then
 * fn_Login, and reports back with message 1, while the timer reports a stall with message 2.
 * Handlers, onStop and LoginTask share the task, executor, timer and timedOut fields, and each
 * path tears them down before navigating so that only one outcome leaves the screen.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 功能：程序启动加载界面,自动登录并监测服务器连接超时.
 */
public class LoadActivity extends BaseFragmentActivity {

    /**
     * Spinner shown while auto-login runs; it is dismissed by messages 1 and 2, by onRestart and
     * by onPostExecute.
     */
    ProgressDialog progressDialog = null;
    /**
     * Every result and timeout is routed through this handler so that UI work runs on the main
     * thread.
     */
    private LoadHandler handler = null;
    private Context context = null;
    // 异步任务-自动登录
    private AsyncTask loginTask = null;
    // 线程池.
    ExecutorService executor = null;
    /**
     * At most one warning is kept; showWarning dismisses the previous one before showing a new
     * one.
     */
    private SimpleStyleDialog warningDialog;
    // 超时定时器对象.
    private TimerTask timeoutTask = null;
    /**
     * A fresh Timer is made for each attempt, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private Timer timeoutTimer = null;
    // 连接超时标志,默认false.
    private boolean timedOut = false;

    /**
     * 创建连接超时监测计时器对象.
     * */
    public void createTimeoutTask(){
        // ---------------------------------------------------------
        if(timeoutTask != null){
            // Cancelling the old task stops a replaced watchdog from firing for an attempt that
            // has already been abandoned.
            try{
                timeoutTask.cancel();
            }catch(Exception e){;}
            timeoutTask = null;
        }
        // A TimerTask can be scheduled only once, so each attempt needs a new instance; it runs on
        // the Timer thread, so it only posts message 2 and leaves the UI work to the handler.
        timeoutTask = new TimerTask(){
            public void run(){
                // timedOut becomes true once an attempt has ended (messages 1 and 2, or a "#1"
                // notice), so a late tick is dropped.
                if(!timedOut){
                    handler.sendEmptyMessage(2);
                }
            }
        };
        // ---------------------------------------------------------
    }

    /**
     * 重置计时器.
     * */
    public void resetTimeoutTimer(){
        if(timeoutTimer != null){
            try{
                timeoutTimer.cancel();
            }catch(Exception e){;}
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口界面
        setContentView(R.layout.loading_activity);
        this.context = this;
        AppManager.getInstance().addActivity(this);
        // 获取主线程handler对象
        handler = new LoadActivity.LoadHandler(this);
        handler.sendEmptyMessage(0);
    }


    /**
     * Handles 0 to start auto-login, 1 for the login outcome and 2 for the watchdog timeout; it
     * returns early if the activity behind the weak reference is gone.
     */
    private class LoadHandler extends Handler {
        WeakReference<LoadActivity> activityRef = null;
        public LoadHandler(LoadActivity activity){
            activityRef = new WeakReference<LoadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {  // 接收处理消息
            super.handleMessage(msg);
            if(activityRef == null || activityRef.get() == null){
                return;
            }
            switch(msg.what){
            case 0:
            	SharedPreferences sp = LoadActivity.this.getSharedPreferences ("montitorcenter", Context.MODE_PRIVATE);
                sp.edit();
                
                // Missing keys read as empty strings, which the next check treats as having no
                // saved account.
                String username = sp.getString("username","");
                String userpwd = sp.getString("userpwd","");
                boolean isRemember = sp.getBoolean("remember_checked", false);
                // With no saved name or password there is nothing to sign in with, so the login
                // screen opens at once.
                if(TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)){
                	
					if (warningDialog != null) {
						try {
							warningDialog.dismiss();
						} catch (Exception e) {
						}
						warningDialog = null;
					}
                    Intent loginActivity = new Intent();
                    loginActivity.setClass(LoadActivity.this.context, LoginActivity.class);
                    context.startActivity(loginActivity);
                    AppManager.getInstance().finishActivity();
                	return;
                }
                // When credentials are stored but "remember" is unchecked, the user still has to
                // log in by hand.
                if(!isRemember){
					if (warningDialog != null) {
						try {
							warningDialog.dismiss();
						} catch (Exception e) {
						}
						warningDialog = null;
					}
                	Intent loginActivity = new Intent();
                    loginActivity.setClass(LoadActivity.this.context, LoginActivity.class);
                    context.startActivity(loginActivity);
                    AppManager.getInstance().finishActivity();
                }else{
                	LinkedBlockingQueue<Runnable> linkedQueue = new LinkedBlockingQueue<Runnable>();

                	// Leftovers from an earlier attempt, for example one started again from
                	// onRestart, are cancelled before a new one begins.
                	if(loginTask != null){
                		try {
                			loginTask.cancel(true);
                		} catch(Exception e) {
                		}
                		loginTask = null;
                	}
                	if(executor != null){
                		try {
                			executor.shutdownNow();
                		} catch(Exception e) {
                		}
                		executor = null;
                	}
                	// The order matters: timedOut is cleared so the new watchdog is not ignored,
                	// and the task is built before schedule reads the field.
                	timedOut = false;
                	createTimeoutTask();
                	resetTimeoutTimer();
                	// The first tick comes 30000 ms after start, before the 40000 ms issue call
                	// alone could time out, and it repeats every 30000 ms until cancelled.
                	timeoutTimer.schedule(timeoutTask, 1000*30,1000*30);

                	progressDialog = ProgressDialog.show(LoadActivity.this.context, "Please wait", "Login...");
                	// With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past
                	// its single core thread, so the maximum of 8 is never reached.
                	executor =  new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS, linkedQueue);
                    // No parameters are passed; LoginTask uses the name and password given to its
                    // constructor.
                    loginTask = new LoginTask(username, userpwd).executeOnExecutor(executor);
                }

                break;

            case 1:{
            	// ----------------------------------------------
            	boolean isTimeout = msg.getData().getBoolean("is_timeout");
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				if (loginTask != null) {
					try {
						loginTask.cancel(true);
					} catch (Exception e) {
					}
					loginTask = null;
				}
				if (timeoutTask != null) {
					try {
						timeoutTask.cancel();
					} catch (Exception e) {
					}
					timeoutTask = null;
				}
				if (timeoutTimer != null) {
					try {
						timeoutTimer.cancel();
					} catch (Exception e) {
					}
					timeoutTimer = null;
				}
				if (executor != null) {
					try {
						executor.shutdownNow();
					} catch (Exception e) {
					}
					executor = null;
				}
				// Marks the attempt as finished, so a pending watchdog tick is ignored and
				// onRestart will not retry.
				timedOut = true;
            	// 超时或返回数据处理.
            	if(isTimeout){
            		// A missing reply and a rejected login both show the same message, then return
            		// to the login screen after the delay.
            		showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            		openLoginLater();
            	}else{
            		// 进入主界面
            		// --------------------------------------------
            		Intent mainActivity = new Intent();
            		mainActivity.setClass(LoadActivity.this.context, MainActivity.class);
            		startActivity(mainActivity);
            		AppManager.getInstance().finishActivity();
            		// --------------------------------------------
            	}
            	// ----------------------------------------------
            	break;
            }
            case 2:{
            	// 处理登录超时消息规则.
            	// -----------------------------------------------------
            	if(progressDialog != null) {
            		try{
            			progressDialog.dismiss();
            		}catch(Exception e){}
            	}
            	if(loginTask != null){
            		try{
            			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute,
            			// so a reply that arrives late cannot open the main screen after a
            			// timeout.
            			loginTask.cancel(true);
            		}catch(Exception e){}
            		loginTask = null;
            	}
            	if(timeoutTask != null){
            		try{
            			timeoutTask.cancel();
            		}catch(Exception e){}
            		timeoutTask = null;
            	}
            	if(timeoutTimer != null){
            		try{
            			timeoutTimer.cancel();
            		}catch(Exception e){}
            		timeoutTimer = null;
            	}
            	if(executor != null){
            		try{
            			executor.shutdownNow();
            		}catch(Exception e){}
            		executor = null;
            	}
            	timedOut = true;
            	// 弹出超时警告.
                showWarning("login timeout");
            	openLoginLater();
            	// -----------------------------------------------------
            	break;
            }
            default:
                break;
            }
        }

        /** Opens the login screen three seconds later, after the warning has been read. */
        private void openLoginLater() {
            // The runnable is posted on this handler, so onStop's removeCallbacksAndMessages(null)
            // drops it if the screen stops within the 3000 ms.
            postDelayed(new Runnable() {
                public void run() {
                    Intent loginActivity = new Intent();
                    loginActivity.setClass(LoadActivity.this.context, LoginActivity.class);
                    startActivity(loginActivity);
                    AppManager.getInstance().finishActivity();
                }
            }, 3000);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancelled an unfinished auto-login; message 0 runs it again with a new timer and executor.
        if(!timedOut){
            // The old spinner is dismissed here because message 0 shows a new one.
            if(progressDialog != null){
                try{
                    progressDialog.dismiss();
                }catch(Exception e){}
            }
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Task, executor and timer are stopped while the screen is hidden; timeoutTask is left
        // alone because message 0 replaces it.
        if(loginTask != null){
            try{
                loginTask.cancel(true);
            }catch(Exception e){}
            loginTask = null;
        }
        if(executor != null){
            try{
                executor.shutdownNow();
            }catch(Exception e){;}
            executor = null;
        }
        if(timeoutTimer != null){
            try{
                timeoutTimer.cancel();
            }catch(Exception e){;}
            timeoutTimer = null;
        }
        if(handler != null){
            // 清空所有消息
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs the two SOAP calls one after the other off the main thread; the first fills issue and
     * the second's reply becomes the result.
     */
    class LoginTask extends AsyncTask<String, Integer, String> {
    	
    	private String userName;
    	private String password;
    	/**
    	 * Raw notice text from fn_GetIssue, or null if that call failed or returned no SoapObject.
    	 */
    	private String issue = null;
    	
    	public LoginTask(String userName,String password){
    		this.userName = userName;
    		this.password = password;
    	}

        @Override
        protected String doInBackground(String... params) {

            // 这里对应AsyncTask的第三个参数 (接受数据)
        	// //////////////////////////////////////////
        	// get Issue.
			String SOAP_ACTION = "http://tempuri.org/"
					+ "fn_GetIssue";
			String methodName = "fn_GetIssue";
			SoapObject request = new SoapObject(
					"http://tempuri.org/",
					methodName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER12);

			envelope.bodyOut = request;
			// dotNet tells ksoap2 to serialize the request in the form that .NET ASMX services
			// expect.
			envelope.dotNet = true;

			// The issue call waits up to 40000 ms.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					"http://gps-service.example/AppWebService/Service1.asmx", 40000);
			androidHttpTransport.debug = true;
			// A failure is only logged; bodyIn is then not a SoapObject, issue stays null, and the
			// login call runs anyway.
			try {
				androidHttpTransport.call(SOAP_ACTION,
						envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			if(response != null){
				// Only the first property of the response is used as the notice text.
				issue = response.getProperty(0).toString();
			}
        	// --------------------------------------
        	String LOGIN_SOAP_ACTION = "http://tempuri.org/"
					+ "fn_Login";
			String loginMethodName = "fn_Login";
			SoapObject loginRequest = new SoapObject(
					"http://tempuri.org/",
					loginMethodName);

			// The credentials are sent as string properties named UserName and Password.
			PropertyInfo userNameProperty = new PropertyInfo();
			userNameProperty.setType(String.class);
			userNameProperty.setName("UserName");
			userNameProperty.setValue(userName);
			loginRequest.addProperty(userNameProperty);

			PropertyInfo passwordProperty = new PropertyInfo();
			passwordProperty.setType(String.class);
			passwordProperty.setName("Password");
			passwordProperty.setValue(password);
			loginRequest.addProperty(passwordProperty);

			SoapSerializationEnvelope loginEnvelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER12);

			loginEnvelope.bodyOut = loginRequest;
			loginEnvelope.dotNet = true;

			// The login call has a shorter timeout of 10000 ms.
			HttpTransportSE loginTransport = new HttpTransportSE(
					"https://gps-service.example/AppWebService/Service1.asmx", 10000);
			loginTransport.debug = true;
			try {
				loginTransport.call(LOGIN_SOAP_ACTION,
						loginEnvelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed or faulted login call returns null, which onPostExecute reports as a
			// timeout.
			SoapObject loginResponse = loginEnvelope.bodyIn instanceof SoapObject ? (SoapObject) loginEnvelope.bodyIn : null;
			if(loginResponse != null){
				return loginResponse.getProperty(0).toString();
			}else{
				return null;
			}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 在这里隐藏进度条
			if (warningDialog != null) {
				try {
					warningDialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
            // "#1" is checked before "#0", so a notice that contains both is handled as blocking.
            if(!TextUtils.isEmpty(issue) && issue.contains("#1")){
				// The watchdog and executor are stopped and no message 1 is sent, so only the
				// alert's OK button leaves this screen.
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
				if (executor != null) {
					executor.shutdownNow();
					executor = null;
				}
				timedOut = true;
				// 有提示,弹出提示对话框.
				issue = issue.substring(0, issue.indexOf("#1"));
				if(TextUtils.isEmpty(issue) || issue.equals("NA")){
					issue = null;
					new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.txt_Warning))
					.setMessage(context.getResources().getString(R.string.unknow_error_default))
					.setPositiveButton(context.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 跳转到系统登录.
							Intent loginActivity = new Intent();
							loginActivity.setClass(LoadActivity.this.context, LoginActivity.class);
							startActivity(loginActivity);
							AppManager.getInstance().finishActivity();
						}

					}).create().show();
					return;
				}
				new AlertDialog.Builder(context)
						.setTitle(context.getResources().getString(R.string.txt_Warning))
						.setMessage(issue)
						.setPositiveButton(context.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 跳转到系统登录.
								Intent loginActivity = new Intent();
								loginActivity.setClass(LoadActivity.this.context, LoginActivity.class);
								startActivity(loginActivity);
								AppManager.getInstance().finishActivity();
							}

						}).create().show();
				return;
            }
			if(!TextUtils.isEmpty(issue) && issue.contains("#0")){
				// 有提示但无需确认,直接显示警告.
				issue = issue.substring(0, issue.indexOf("#0"));
				if(TextUtils.isEmpty(issue) || issue.equals("NA")){
					issue = null;
				}else{
					showWarning(issue);
				}
			}
            // A null result means the login call gave no usable reply, so it is reported the same
            // way as a timeout.
            if(result == null){
            	Message msg = new Message();
                Bundle b = new Bundle();
                b.putBoolean("is_timeout" , true);
            	msg.setData(b);
                msg.what = 1;
                handler.sendMessage(msg);
                return;
            }

            // result是上面doInBackground方法的返回值
            ByteArrayInputStream inputStream = new ByteArrayInputStream((result).getBytes());
            boolean parsed = true;
            try {
                // A parser exception is treated the same as a rejected login.
                parsed = ReportParser.parseLoginResult(context, inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                parsed = false;
            }
            // 发送一条消息,表示自动登录已完成.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putBoolean("is_timeout" , !parsed);
            msg.setData(b);
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

	/**
	 * Replaces any current warning with a titled dialog and removes it after 3000 ms; a failure to
	 * show it is ignored.
	 */
	public void showWarning(String msg) {

		if (warningDialog != null) {
			try {
				warningDialog.dismiss();
			} catch (Exception e) {
			}
			warningDialog = null;
		}

		warningDialog = new SimpleStyleDialog(context)
				.setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(msg);
		try {
			warningDialog.show();
		} catch (Exception e) {
			;
		}

		// The dialog is captured in a final local so that the delayed dismissal closes this dialog
		// even if warningDialog is replaced in the meantime.
		final SimpleStyleDialog shownDialog = warningDialog;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				shownDialog.dismiss();
				// 移除本回调
				handler.removeCallbacks(this);
			}

			// 表示延时3秒
		}, 3000);

	}

}
