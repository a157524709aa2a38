/*
 * Runs the login screen. It checks the typed username and password, then sends two SOAP requests
 * on a background task: one fetches a notice and one logs in. The outcome goes through a Handler,
 * which either opens MainActivity or shows a warning. A Timer posts a timeout message after 30
 * seconds unless the finishing path has already set timedOut or cancelled the timer. The fields
 * loginTask, executor, timer, timeoutTask and progressDialog are shared by onClick, onPostExecute,
 * the handler and onStop, which cancel and null them as each path ends. Saved credentials and the
 * remember flags live in the "montitorcenter" SharedPreferences file and are restored when the
 * screen is created.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.DisplayUtils;
import com.fennonex.track.dswwebapp.tool.NetworkUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.tool.ToastUtils;
import com.fennonex.track.dswwebapp.view.Box_option_ConfirmDialog;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

// Login screen, bind username and password.
// Handle the clicking of submit buttons.
public class LoginActivity extends BaseActivity implements View.OnClickListener {
   private Button submitButton;
   private EditText usernameEdit;
   private EditText passwordEdit;
    /**
     * Declared as a Button but used as a checkbox: its checked state is kept in its tag as the
     * drawable resource id it currently shows.
     */
    private Button rememberCheckBox;
    private Box_option_ConfirmDialog confirmDialog = null;
    ProgressDialog progressDialog  = null;
    private Context context = null;
    /**
     * Created while the activity is constructed, so its messages are handled on the main thread;
     * what 0 means the task finished and what 1 means the timer fired.
     */
    private LoginHandler handler = new LoginHandler();
    private ExecutorService executor;
    private  AsyncTask loginTask;
    private TimerTask timeoutTask = null;
    private Timer timer = null;
    /**
     * Means "this attempt is over" rather than "timed out": completion paths set it to true so a
     * timer run does not post a timeout, and each submit resets it to false.
     */
    private boolean timedOut = false;
    private SimpleStyleDialog warningDialog;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent sees both the press and the release of the back key, so exitApp is
        // called for each before the event still goes on to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
           // 退出程序
            AppManager.getInstance().exitApp(this);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Must run before restoreCredentials, which reads the view fields assigned here.
        bindViews();
        //restore the saved username and password
        restoreCredentials();
        context = this;

        // 将当前Activity添加到Activity列表
        AppManager.getInstance().addActivity(this);
        // 判断当前是否有权限(悬浮窗口在androis6.0特殊权限需要特殊处理过)
        checkOverlayPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //if the login task hasn't finished
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    // Cancels the current timer and creates a new one
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A cancelled java.util.Timer cannot schedule again, so every login attempt needs a fresh
        // instance.
        timer = new Timer();
    }

    // Replaces the timeout task; it reports a timeout unless the login has already finished
    public void scheduleTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        // Only built here; onClick schedules it on the timer. It runs on the timer's own thread,
        // so it posts message 1 to the handler instead of touching views.
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (!timedOut) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores the request and result codes and reports the current overlay permission; below
        // API 23 it shows nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.permission_head_up_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.permission_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Checks run in order (network, empty username, empty password) and the first failure
        // returns; setError marks the offending field.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, R.string.error_network);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            usernameEdit.setError(getString(R.string.error_username));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.error_password));
            return;
        }
        if(viewId == R.id.submit_btn){
            //create a thread pool
            LinkedBlockingQueue workQueue = new LinkedBlockingQueue();
            // Core size 1 with an unbounded queue means the pool never grows past one thread, so
            // queued tasks run one at a time.
            executor = new ThreadPoolExecutor(1, 8, 0l,
                    TimeUnit.MILLISECONDS, workQueue);

            loginTask=  new LoginTask(username, password).executeOnExecutor(executor);
            scheduleTimeout();
            resetTimer();
            // The first run is 30000 ms after submit and it repeats every 30000 ms until
            // cancelled. Each SOAP call may wait up to 40000 ms, so a stalled call produces the
            // timeout message first.
            timer.schedule(timeoutTask, 30000L, 30000L);
            // Reset only after scheduling, which is harmless because the first run is 30 s away.
            timedOut = false;
            progressDialog = ProgressDialog.show(this, "Please wait", "Login...");
        }
    }

    /**
     * Takes the credentials through its constructor; the varargs params are never read. message
     * holds the notice from the first call for onPostExecute.
     */
    class LoginTask extends AsyncTask<String, Integer, String> {
        private String username;
        private String password;
        private String message = null;

        public LoginTask(String username,String password) {
            this.username = username;
            this.password = password;
        }

        /**
         * Makes two calls in sequence. A failing call only prints its exception, so its bodyIn is
         * not a SoapObject and the matching value stays null. Returns the first property of the
         * login response as text, or null.
         */
        @Override
        protected String doInBackground(String... params) {
            // 此处写耗时操作
            String NAMESPACE = "http://tempuri.org/";
            String issueAction = "http://tempuri.org/" + "fn_GetIssue";
            SoapObject issueObject = new SoapObject(NAMESPACE, "fn_GetIssue");

            SoapSerializationEnvelope issueEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            issueEnvelope.bodyOut = issueObject;
            issueEnvelope.dotNet = true;

            org.ksoap2.transport.HttpTransportSE issueTransport = new org.ksoap2.transport.HttpTransportSE("http://gps.fleetservice.example/AppWebService/Service1.asmx", 40000);
            issueTransport.debug = true;
            try {
                issueTransport.call(issueAction,issueEnvelope );
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After a failed call bodyIn can be null or a fault object; the instanceof test turns
            // both into null.
            SoapObject object = issueEnvelope.bodyIn instanceof SoapObject ? (SoapObject) issueEnvelope.bodyIn : null;
            if(object != null){
                message = object.getProperty(0).toString();
            }


            String loginAction = "http://tempuri.org/" + "fn_Login";
            SoapObject loginRequest = new SoapObject(NAMESPACE, "fn_Login");

            // Sent as two string parameters named UserName and Password. dotNet selects .NET-style
            // serialization inside the SOAP 1.2 envelope.
            PropertyInfo userNameProperty = new PropertyInfo();
            userNameProperty.setType(String.class);
            userNameProperty.setName("UserName");
            userNameProperty.setValue(username);
            loginRequest.addProperty(userNameProperty);

            PropertyInfo passwordProperty = new PropertyInfo();
            passwordProperty.setType(String.class);
            passwordProperty.setName("Password");
            passwordProperty.setValue(password);
            loginRequest.addProperty(passwordProperty);

            SoapSerializationEnvelope loginEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            loginEnvelope.bodyOut = loginRequest;
            loginEnvelope.dotNet = true;

            org.ksoap2.transport.HttpTransportSE loginTransport = new org.ksoap2.transport.HttpTransportSE("https://gps.fleetservice.example/AppWebService/Service1.asmx", 40000);
            loginTransport.debug = true;
            try {
                loginTransport.call(loginAction,loginEnvelope );
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;
            SoapObject loginObject = loginEnvelope.bodyIn instanceof SoapObject ? (SoapObject) loginEnvelope.bodyIn : null;
            if(loginObject != null){
                result = loginObject.getProperty(0).toString();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "#1" is tested before "#0" and the message is cut at the first marker. For example,
            // "Server down#1" shows "Server down". An empty prefix or "NA" shows the default
            // unknown-error text instead.
            if(!TextUtils.isEmpty(message) && message.contains("#1")){
                message = message.substring(0,message.indexOf("#1"));
                if(!TextUtils.isEmpty(message) && !message.equals("NA")){
                    // 结果显示为弹出界面
                    new AlertDialog.Builder(context)
                            .setTitle(context.getResources().getString(R.string.txt_Warning))
                            .setMessage(message)
                            .setPositiveButton(context.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            //do nothing
                                        }
                                    }
                            ).create().show();
                }else {
                    message = null;
                    // 结果显示为弹出界面
                    new AlertDialog.Builder(context)
                            .setTitle(context.getResources().getString(R.string.txt_Warning))
                            .setMessage(context.getResources().getString(R.string.unknow_error_default))
                            .setPositiveButton(context.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            //do nothing
                                        }
                                    }
                            ).create().show();
                }
                // The "#1" branch ends the attempt here: timer, flag and progress dialog are
                // handled, and the login result is ignored.
                timedOut = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                return;
            }else if(!TextUtils.isEmpty(message) && message.contains("#0")){
                // The "#0" branch shows the text before the marker via showWarning, unless it is
                // empty or "NA", then falls through to process the login result.
                message = message.substring(0,message.indexOf("#0"));
                if(!TextUtils.isEmpty(message) && !message.equals("NA")){
                    // 结果显示为弹出界面
                    showWarning(message);
                }else {
                    message = null;
                }
            }

            // A null result, from a failed call or a missing body, is reported exactly like a
            // parse failure: what 0 with is_timeout true.
            if (result == null) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_timeout", true);
                msg.setData(bundle);
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                // getBytes uses the platform default charset. The parser returning false and the
                // parser throwing both count as a failure.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
                boolean parseFailed = false;
                try {
                    parseFailed = !ReportParser.parseLoginResult(context, inputStream);

                } catch (Exception e) {
                    e.printStackTrace();
                    parseFailed = true;
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_timeout", parseFailed);
                msg.setData(bundle);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Both message codes tear the attempt down first (dialog, timer, task, executor), so a second
     * message finds nothing left to cancel.
     */
    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // The same preferences file that restoreCredentials reads.
            SharedPreferences preferences = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            Bundle data = msg.getData();
            switch (what) {
                case 0:
                    if (progressDialog!= null){
                        try{
                            progressDialog.dismiss();
                        }catch (Exception e) {
                        }
                    }
                    boolean is_timeout = data.getBoolean("is_timeout");
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    // Set so that a timer run already under way sees the attempt as finished and
                    // posts nothing.
                    timedOut = true;
                    if (loginTask != null) {
                        loginTask.cancel(true);
                        loginTask = null;
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                    // is_timeout true means no usable login data. The warning shows, then after
                    // 3000 ms the screen is relaunched and every activity tracked by AppManager is
                    // finished.
                    if (is_timeout) {
                        showWarning(context.getString(R.string.webservice_get_data_invalid_txt));

                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // startActivity only queues the launch, so the new instance
                                // registers with AppManager in its own onCreate, after
                                // finishAllActivities has run.
                                intent.setClass(context, LoginActivity.class);
                                startActivity(intent);
                                AppManager.getInstance().finishAllActivities();
                                handler.removeCallbacks(this);
                            }
                        }, 3000);
                        break;
                    } else {
                        // Success clears this flag before MainActivity opens; the key is spelled
                        // as stored.
                        editor.putBoolean("vechile_no_sel", false);
                        editor.commit();
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivities();
                    }
                    break;
                // Sent by the timer. It does the same teardown as case 0, shows a fixed text and
                // leaves the user on this screen.
                case 1:
                    if (progressDialog!= null){
                        try{
                            progressDialog.dismiss();
                        }catch (Exception e) {
                        }
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    timedOut = true;
                    if (loginTask != null) {
                        loginTask.cancel(true);
                        loginTask = null;
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                    showWarning("login timeout");
                    break;
            }
        }
    }

    public void checkOverlayPermission() {
        // Asks only on API 23 and above and only while the overlay permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                confirmDialog = Box_option_ConfirmDialog.create(this, getResources().getString(R.string.permission_title), getResources().getString(R.string.permission_head_up_text));
                confirmDialog.setWidth(300);
                confirmDialog.setHeight(190);
                confirmDialog.show(getSupportFragmentManager());
            }
        }
    }

    /**
     * Also registers this activity as the submit button's click listener. "remember_checked" and
     * the saved credentials decide what is filled in. "remember_checked_temp" mirrors the checkbox
     * for this session.
     */
    public void restoreCredentials() {
        submitButton.setOnClickListener(this);

        final SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        //clear the temporary remember flag
        editor.remove("remember_checked_temp");
        editor.commit();

        boolean remember_checked = preferences.getBoolean("remember_checked", false);
        String dswAccount = preferences.getString("username", "");
        String dswPassword = preferences.getString("userpwd", "");

        // When remembering, both fields are filled. Otherwise only the username is filled and the
        // password is cleared.
        if (remember_checked) {

            if (!TextUtils.isEmpty(dswAccount))
                usernameEdit.setText(dswAccount);
            if (!TextUtils.isEmpty(dswPassword))
                passwordEdit.setText(dswPassword);

            //check the checkbox
            editor.putString("remember_checked_temp", "ok");
            editor.commit();
            rememberCheckBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
            rememberCheckBox.setTag(R.drawable.selector_check_box_select_sel);
        } else {
            if (!TextUtils.isEmpty(dswAccount))
                usernameEdit.setText(dswAccount);
            passwordEdit.setText("");

            rememberCheckBox.setBackgroundResource(R.drawable.selector_check_box_select);
            rememberCheckBox.setTag(R.drawable.selector_check_box_select);
        }

        rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //already selected
                if (Integer.parseInt(rememberCheckBox.getTag().toString()) == R.drawable.selector_check_box_select_sel) {
                    rememberCheckBox.setBackgroundResource(R.drawable.selector_check_box_select);
                    rememberCheckBox.setTag(R.drawable.selector_check_box_select);

                    editor.putString("remember_checked_temp", "no");
                    editor.commit();
                } else {
                    // did not select
                    rememberCheckBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                    rememberCheckBox.setTag(R.drawable.selector_check_box_select_sel);

                    editor.putString("remember_checked_temp", "ok");
                    editor.commit();
                }
            }
        });
    }

    public void bindViews(){
        // Screen size is set up before the views are looked up.
        DisplayUtils.initScreenSize(this);
        submitButton = (Button) findViewById(R.id.submit_btn);
        usernameEdit =  findViewById(R.id.user_edit_txt);
        passwordEdit = findViewById(R.id.pwd_edit_txt);
        rememberCheckBox = findViewById(R.id.checkbox_box);
    }

    public void showWarning(String message) {
        // Dismisses any earlier warning so at most one is on screen.
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message)
                .setRightButton(context.getResources().getString(R.string.text_yes),
                        new SimpleStyleDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }
                );

        // show is wrapped because it can throw, for example when the activity is already
        // finishing.
        try {
            warningDialog.show();
        } catch (Exception e) {
        }

        // Captures this instance so a later call that replaces warningDialog does not change which
        // dialog closes. For example, with calls at 0 s and 1 s, the first is closed at 1 s by the
        // second call and again, harmlessly, at 3 s; the second closes at 4 s.
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                handler.removeCallbacks(this);
            }
        }, 3000);
    }
}
