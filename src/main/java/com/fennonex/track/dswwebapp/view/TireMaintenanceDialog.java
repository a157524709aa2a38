/*
 * Shows a full-width dialog of tire maintenance warnings. Each tire position button is painted red
 * or green from groups of maintenance records, and a detail panel is filled from the record a user
 * taps. The constructor, reached through Builder.build, binds the views and paints every group in
 * key order. It then shows the first record of the first key, starts a 30-second java.util.Timer
 * and displays the dialog at once. Each tick runs on the timer's thread and only changes pageIndex
 * and posts message 0 (repaint pageKeys[pageIndex]) or message 1 (reset and stop) to PageHandler,
 * which does the view work on the thread that built the dialog. pageIndex, pageTask and pageTimer
 * are shared by the tick, the handler, the background-tap restart and dismiss, which stops the
 * timer and clears queued messages before calling DismissListener.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.MaintenanceRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 轮胎保养提醒弹窗类
 */
public class TireMaintenanceDialog implements PageListener {

    /**
     * Its click runs dismiss(), the single teardown path, so closing by this button stops the
     * timer thread and removes queued page messages before the listener is told, not just the
     * window.
     */
    private Button exitButton;
    /**
     * Painted by records whose location text is L1 in any letter case; L1 is the one position
     * whose records may be coloured from runtime values alone, because its skip test differs from
     * every other location's.
     */
    private Button l1LeftTireButton;
    /**
     * Painted by records located at R1; showTireList sets its background, its text to the tire
     * number and a click listener that opens that record's details.
     */
    private Button r1TireButton;
    /**
     * Painted by L2 records. If two records in one list both say L2, the later one in list order
     * decides its colour, text and click target.
     */
    private Button l2LeftOneButton;
    /**
     * Painted by L21 records, not L2; the second digit picks this second button on the same row.
     */
    private Button l2LeftTwoButton;
    /**
     * Painted by R2 records.
     */
    private Button l2RightOneButton;
    /**
     * Painted by R21 records.
     */
    private Button l2RightTwoButton;
    /**
     * Painted by L3 records.
     */
    private Button l3LeftOneButton;
    /**
     * Painted by L31 records.
     */
    private Button l3LeftTwoButton;
    /**
     * Painted by R3 records.
     */
    private Button l3RightOneButton;
    /**
     * Painted by R31 records.
     */
    private Button l3RightTwoButton;
    /**
     * Painted by L4 records.
     */
    private Button l4LeftOneButton;
    /**
     * Painted by L41 records.
     */
    private Button l4LeftTwoButton;
    /**
     * Painted by R4 records.
     */
    private Button l4RightOneButton;
    /**
     * Painted by R41 records.
     */
    private Button l4RightTwoButton;
    /**
     * Painted by L5 records.
     */
    private Button l5LeftOneButton;
    /**
     * Painted by L51 records.
     */
    private Button l5LeftTwoButton;
    /**
     * Painted by R5 records.
     */
    private Button l5RightOneButton;
    /**
     * Painted by R51 records.
     */
    private Button l5RightTwoButton;
    /**
     * Painted by L6 records.
     */
    private Button l6LeftOneButton;
    /**
     * Painted by L61 records.
     */
    private Button l6LeftTwoButton;
    /**
     * Painted by R6 records.
     */
    private Button l6RightOneButton;
    /**
     * Painted by R61 records.
     */
    private Button l6RightTwoButton;
    /**
     * Painted by L7 records.
     */
    private Button l7LeftOneButton;
    /**
     * Painted by L71 records.
     */
    private Button l7LeftTwoButton;
    /**
     * Painted by R71 records. On this row the pairing runs the other way from rows 2 to 6, where
     * the plain code paints the One button.
     */
    private Button l7RightOneButton;
    /**
     * Painted by R7 records, while R71 paints l7RightOneButton.
     */
    private Button l7RightTwoButton;
    /**
     * The detail TextViews from here down are written only by showTireDetails. Each is updated
     * only when the chosen record's matching field is non-empty, so a blank field leaves the
     * previous record's text on screen.
     */
    private TextView tireNoText;
    /**
     * Shows the location text exactly as stored, so a record saved as "l3" shows lower case even
     * though it matched L3.
     */
    private TextView tireLocationText;
    /**
     * Only the detail panel uses the start odometer; showTireList never reads it when choosing red
     * or green.
     */
    private TextView startOdometerText;
    /**
     * Shows the raw maintenance mileage text; the colour test parses the same text separately into
     * a float.
     */
    private TextView maintenanceMileageText;
    /**
     * Raw maintenance runtime text, shown unchanged.
     */
    private TextView maintenanceRuntimeText;

    /**
     * Shows the unparsed current odometer that showTireList compares against the maintenance
     * mileage.
     */
    private TextView currentOdometerText;
    /**
     * Raw current runtime text, the value compared against the maintenance runtime.
     */
    private TextView currentRuntimeText;

    /**
     * Plate number of the chosen record; it plays no part in colouring.
     */
    private TextView vehicleNoText;
    /**
     * Free-text remark of the chosen record, left unchanged when the next chosen record has none.
     */
    private TextView remarkText;

    /**
     * Created and shown by the constructor. Its window size, gravity and animation are set before
     * show(), and dismiss() closes it.
     */
    public Dialog dialog = null;

    /**
     * Kept from the Builder. Besides inflating the layout, it is handed to PageHandler, which
     * holds it only weakly and drops messages once it has been collected.
     */
    private Context context;

    /**
     * Created in the constructor on the calling thread's Looper, so the dialog must be built on a
     * thread that has one, normally the UI thread. Timer ticks post to it so that all view work
     * happens on that thread.
     */
    private PageHandler pageHandler = null;

    /**
     * 定义显示的轮胎保养信息列表
     */
    private TreeMap<String, ArrayList<MaintenanceRecord>> tireGroups = null;

    /**
     * Position in pageKeys of the page message 0 repaints. The timer task raises it by one per
     * tick up to tireGroups.size() - 1, and message 1 puts it back to 0.
     */
    private int pageIndex = 0;

    /**
     * Keys of tireGroups in ascending order, captured once in the constructor. It stays null when
     * the map is null or empty, and handleMessage reads it only after checking that the map is
     * non-empty.
     */
    private String[] pageKeys = null;

    /**
     * May be null; dismiss() checks before calling it.
     */
    private DismissListener dismissListener = null;

    /**
     * Owns the background thread that runs pageTask every 30 seconds. resetTimer replaces it, and
     * dismiss() and message 1 cancel it and set it to null.
     */
    private Timer pageTimer = null;

    /**
     * A java.util.TimerTask can be scheduled only once, so createPageTask builds a new one before
     * each schedule call.
     */
    private TimerTask pageTask = null;

    /**
     * 构造函数
     *
     * @param builder 构造Builder对象
     */
    public TireMaintenanceDialog(Builder builder) {

        // Context for the handler, the inflater and the Dialog created below.
        this.context = builder.context;

        // The handler exists before the tap listener and timer below, so a tick always has a
        // target. PageHandler's constructor calls the no-argument Handler constructor, which binds
        // to the current thread's Looper.
        pageHandler = new PageHandler(this.context);

        // The same map object the caller passed to the Builder, with nothing copied. Its keys are
        // captured into pageKeys below, so keys added later are not paged.
        tireGroups = builder.tireGroups;

        // Called at the end of every dismiss().
        dismissListener = builder.dismissListener;

        // The dialog window uses the Builder's context.
        dialog = new Dialog(builder.context);

        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added; without it the dialog would keep a title area.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated with no parent, so the layout root's own layout_width and layout_height are not
        // resolved against one; the window size is set explicitly further down.
        View layout = LayoutInflater.from(builder.context).inflate(R.layout.layout_warm_tire_maintenance_dialog, null);

        dialog.setContentView(layout);

        // Tapping the dialog background restarts the 30-second countdown. A tap that lands on a
        // button is handled by that button and does not reach this listener, so choosing a tire
        // does not restart the countdown.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the current Timer, which discards its pending ticks, and creates a new
                // one. A cancelled Timer cannot take new tasks, so the replacement has to exist
                // before schedule is called.
                resetTimer();
                // A task already handed to a Timer cannot be scheduled again, so a fresh one is
                // built. pageIndex is not reset here, so paging continues from the page now shown.
                createPageTask();
                // First tick 30 s after the tap, then every 30 s. With three keys and pageIndex 0,
                // a tap at time T shows page 1 at T+30 s and page 2 at T+60 s, and posts the stop
                // message at T+90 s.
                pageTimer.schedule(pageTask, 30000L, 30000L);
            }
        });

        LinearLayout contentView = layout.findViewById(R.id.contentView);

        // The exit button gets its listener further down, after the pages are painted.
        exitButton = layout.findViewById(R.id.exit_btn);

        // Every id looked up here must exist in the inflated layout. findViewById returns null for
        // a missing id, and showTireList would then fail at the first record for that position.
        l1LeftTireButton = layout.findViewById(R.id.l1_left_tire_btn);

        Button headstockButton = layout.findViewById(R.id.headstock_btn);

        r1TireButton = layout.findViewById(R.id.r1_tir_btn);

        l2LeftOneButton = layout.findViewById(R.id.l2_left_one_btn);

        l2LeftTwoButton = layout.findViewById(R.id.l2_left_tow_btn);

        l2RightOneButton = layout.findViewById(R.id.l2_rigth_one_btn);

        l2RightTwoButton = layout.findViewById(R.id.l2_right_tow_btn);

        l3LeftOneButton = layout.findViewById(R.id.l3_left_one_btn);

        l3LeftTwoButton = layout.findViewById(R.id.l3_left_tow_btn);

        l3RightOneButton = layout.findViewById(R.id.l3_rigth_one_btn);

        l3RightTwoButton = layout.findViewById(R.id.l3_right_tow_btn);

        l4LeftOneButton = layout.findViewById(R.id.l4_left_one_btn);

        l4LeftTwoButton = layout.findViewById(R.id.l4_left_tow_btn);

        l4RightOneButton = layout.findViewById(R.id.l4_rigth_one_btn);

        l4RightTwoButton = layout.findViewById(R.id.l4_right_tow_btn);

        l5LeftOneButton = layout.findViewById(R.id.l5_left_one_btn);

        l5LeftTwoButton = layout.findViewById(R.id.l5_left_tow_btn);

        l5RightOneButton = layout.findViewById(R.id.l5_rigth_one_btn);

        l5RightTwoButton = layout.findViewById(R.id.l5_right_tow_btn);

        l6LeftOneButton = layout.findViewById(R.id.l6_left_one_btn);

        l6LeftTwoButton = layout.findViewById(R.id.l6_left_tow_btn);

        l6RightOneButton = layout.findViewById(R.id.l6_rigth_one_btn);

        l6RightTwoButton = layout.findViewById(R.id.l6_right_tow_btn);

        l7LeftOneButton = layout.findViewById(R.id.l7_left_one_btn);

        l7LeftTwoButton = layout.findViewById(R.id.l7_left_tow_btn);

        l7RightOneButton = layout.findViewById(R.id.l7_rigth_one_btn);

        l7RightTwoButton = layout.findViewById(R.id.l7_right_tow_btn);


        // Detail panel fields, written by showTireDetails when the dialog opens, when a tire
        // button is tapped and on each page change.
        tireNoText = layout.findViewById(R.id.tire_no_value_txt);

        tireLocationText = layout.findViewById(R.id.tire_location_value_txt);

        startOdometerText = layout.findViewById(R.id.start_odometer_value_txt);

        maintenanceMileageText = layout.findViewById(R.id.maintenance_mileage_value_txt);

        maintenanceRuntimeText = layout.findViewById(R.id.maintenance_runtime_value_txt);

        currentOdometerText = layout.findViewById(R.id.current_odometer_value_txt);

        currentRuntimeText = layout.findViewById(R.id.current_runtime_value_txt);

        vehicleNoText = layout.findViewById(R.id.vehicle_no_value_txt);

        remarkText = layout.findViewById(R.id.remark_value_txt);

        //显示列表信息
        if (tireGroups != null && tireGroups.size() > 0) {
            // One slot per key; i counts the slot being filled as the keys are walked.
            pageKeys = new String[tireGroups.keySet().size()];
            int i = 0;
            // TreeMap walks its keys in ascending order, so pageKeys comes out sorted; for String
            // keys the order is by character, so "10" sorts before "9". Every group is painted
            // here in that order, so a position used by several groups ends up with the last
            // group's record for its colour, text and click target.
            for (Object key : tireGroups.keySet()) {
                // The keys are already Strings, so toString returns the same text.
                String keyStr = key.toString();
                // Stored at the index matching the iteration order, so pageKeys[0] is the smallest
                // key.
                pageKeys[i] = keyStr;
                //显示当前列表信息
                showTireList(tireGroups.get(keyStr));
                // Moves to the next slot; after the loop i equals the number of keys.
                i++;
            }

            //显示轮胎保养详情
            if (tireGroups != null && tireGroups.keySet() != null && tireGroups.keySet().size() > 0) {
                //显示第一个Key对应的信息
                String firstTireNo = tireGroups.keySet().iterator().next().toString();
                // Details come from the smallest key, while the buttons show the last group
                // painted above. With several groups, the panel and the buttons can therefore
                // describe different groups until the first page change.
                ArrayList<MaintenanceRecord> maintenanceRecords = tireGroups.get(firstTireNo);
                // An empty or null list for the first key leaves the detail panel at the layout's
                // initial text.
                if (maintenanceRecords != null && maintenanceRecords.size() > 0) {
                    //显示第一条数据
                    showTireDetails(maintenanceRecords.get(0));
                }
            }
        }

        //关闭事件
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer thread and removes queued page messages through dismiss(),
                // rather than only closing the window.
                dismiss();
            }
        });

        // Starts from a copy of the window's current attributes, so only size and gravity change
        // and the dialog window's other settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());

        // Full screen width; the height below follows the content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Centred both ways within the screen.
        lp.gravity = Gravity.CENTER;

        // Applies the copy in one step. The animation branches below write into the window's live
        // attributes object instead.
        dialog.getWindow().setAttributes(lp);

        // animationType values 1 to 8 each pick one animation style. Any other value, including
        // the Builder default 0, leaves the window's animation as it was.
        if (builder.animationType == 1) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animationType == 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animationType == 3) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animationType == 4) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animationType == 5) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animationType == 6) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animationType == 7) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animationType == 8) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }

        //用户是否可以关闭(默认可以关闭)
        dialog.setCancelable(builder.cancelable);

        //点击外部是否取消窗口(默认不取消)
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        // Closing with the back key stops paging and tells the listener, as the exit button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
            }
        });

        // Paging starts at the first key. When there are two or more keys, the first tick moves
        // straight to pageKeys[1], because the task raises the index before posting.
        pageIndex = 0;

        // Must run before schedule: pageTimer is null until resetTimer creates the Timer.
        resetTimer();

        // Builds the task that the next line schedules; scheduling a null task would throw.
        createPageTask();

        // Same 30-second delay and period as the background-tap restart. With a single key, the
        // first tick already posts message 1, which stops the timer.
        pageTimer.schedule(pageTask, 30000L, 30000L);

        // Shown last, after content, listeners, window size and timer are in place. Building
        // through Builder.build therefore displays the dialog immediately.
        dialog.show();
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        // Closes the window first. The null checks below make a repeated call do nothing for the
        // timer parts, but the listener at the end runs on every call.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Cancelling the task stops its future ticks even if some Timer still holds it.
        if (pageTask != null) {
            pageTask.cancel();
            pageTask = null;
        }

        // Timer.cancel lets any tick in progress finish and then ends the background thread.
        // Nulling the field lets a later resetTimer start a fresh one.
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }

        // A tick that ran just before cancellation may already have posted message 0 or 1. Passing
        // null removes every pending callback and message, so showTireList does not repaint a
        // closed dialog.
        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
        }

        // Told last, after the window, timer and message queue are cleared, so the listener sees a
        // fully stopped dialog.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void createPageTask() {
        // Cancels the old task so it cannot fire again on a Timer that still holds it; the old
        // Timer itself is handled by resetTimer.
        if (pageTask != null) {
            pageTask.cancel();
            pageTask = null;
        }
        // run executes on the Timer's own background thread, not the UI thread. It therefore
        // touches no views: it only changes pageIndex and posts a message.
        pageTask = new TimerTask() {
            @Override
            public void run() {
                // Advances while a later page exists. With keys {A,B,C}, tick 1 moves the index
                // from 0 to 1 and posts 0 (B is shown), tick 2 moves it to 2 (C is shown), and
                // tick 3 finds 2 == size - 1 and posts 1. A null map, a single key or the last
                // index all lead to message 1.
                if (tireGroups != null && tireGroups.size() > 1 && pageIndex < tireGroups.size() - 1) {
                    //翻页
                    pageIndex++;
                    // Message 0 makes PageHandler repaint pageKeys[pageIndex] on its own thread,
                    // after the index has been raised here.
                    pageHandler.sendEmptyMessage(0);
                } else {
                    // Message 1 makes PageHandler reset pageIndex to 0 and stop the timer, so
                    // paging ends instead of wrapping round to the first key.
                    pageHandler.sendEmptyMessage(1);
                }
            }
        };
    }


    public void resetTimer() {
        // The old Timer is cancelled first, so its thread stops ticking alongside the new one.
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
        // new Timer() starts a fresh background thread with nothing scheduled; callers still
        // create a task and schedule it on this Timer.
        pageTimer = new Timer();
    }

    @Override
    public void onComplete() {
        // Called through PageListener. It posts message 0 without changing pageIndex, so the page
        // already at that index is repainted and its first record shown again; with pageIndex 0
        // this shows pageKeys[0].
        if (pageHandler != null) {
            pageHandler.sendEmptyMessage(0);
        }
    }


    /**
     * 模仿类似建造者模式构建TireMaintenanceDialog对象
     */
    public static class Builder {

        //这里都给上默认值
        private boolean cancelable = true; //默认可以关闭

        /**
         * With cancelable true and this false, the back key closes the dialog but a touch outside
         * it does not.
         */
        private boolean canceledOnTouchOutside = false; //点击外部不可以关闭

        /**
         * Passed straight to the dialog, which calls it at the end of each dismiss().
         */
        private DismissListener dismissListener = null;

        /**
         * 0 matches none of the eight animation branches in the dialog constructor, so the window
         * keeps its default animation.
         */
        private int animationType = 0;

        /**
         * Used to inflate the layout, create the Dialog and bind PageHandler.
         */
        private Context context = null;

        /**
         * Keys become pages. Each value list is painted by showTireList and must not be null,
         * because that method reads its size directly.
         */
        private TreeMap<String, ArrayList<MaintenanceRecord>> tireGroups;

        //构造对象时传入上下文、关闭监听和轮胎分组数据
        public Builder(Context context, DismissListener dismissListener, TreeMap<String, ArrayList<MaintenanceRecord>> tireGroups) {
            // Only the three constructor arguments are set here; cancelable,
            // canceledOnTouchOutside and animationType keep their defaults.
            this.context = context;
            this.tireGroups = tireGroups;
            this.dismissListener = dismissListener;
        }

        public TireMaintenanceDialog build() {
            // Constructing the dialog also inflates, paints, starts the 30-second timer and shows
            // it. build must therefore run on a thread with a Looper, normally the UI thread, and
            // it returns a dialog that is already visible.
            return new TireMaintenanceDialog(this);
        }
    }


    /**
     * 显示轮胎列表信息
     *
     * @param records 轮胎列表
     */
    public void showTireList(ArrayList<MaintenanceRecord> records) {

        // records must not be null, since size() is read directly. Each record is examined once,
        // and its location picks at most one button. When a location appears twice in the list,
        // the later record overwrites the earlier one's colour, text and click target.
        for (int i = 0; i < records.size(); i++) {
            final MaintenanceRecord record = records.get(i);

            // The serial number is the 1-based list position, so the third record gets "3". It is
            // written before any skip, so records without a location or mileage still receive one.
            // The record objects held in tireGroups are modified in place.
            record.setSerialNo((i + 1) + "");

            // With a null or empty location no button can be chosen, so the record is passed over.
            if (TextUtils.isEmpty(record.getTireLocation())) {
                continue;
            }

            // Matching below uses equalsIgnoreCase on the whole string, so "l21" matches L21. "L21
            // " with a trailing space, or a code with no block here such as L8, matches nothing
            // and paints no button.
            String location = record.getTireLocation();

            //L1
            if (location.equalsIgnoreCase("L1")) {

                // L1 is skipped only when both pairs are incomplete: mileage (maintenance or
                // current odometer empty) and runtime (maintenance or current runtime empty).
                // Example: with both mileage fields empty and runtimes "500" and "450", L1 is
                // still painted, while every other location would be skipped for the empty
                // mileage.
                if ((TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) && (TextUtils.isEmpty(record.getMaintenanceRuntime()) || TextUtils.isEmpty(record.getCurrentRuntime()))) {
                    // A skipped record leaves the L1 button as it was, including any colour and
                    // listener from an earlier record or page.
                    continue;
                }

                //保养里程
                float maintenanceMileage = parseValue(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = parseValue(record.getCurrentOdometer());

                // All four values here come through parseValue, so an empty one counts as 0. The
                // gap is unsigned: maintenance 50000 with current 49850 gives 150, and current
                // 50150 also gives 150.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap, also unsigned: maintenance 2000 with current 1930 gives 70.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage, current runtime and maintenance runtime are all 0.
                // Maintenance mileage is not among the values tested, so maintenance 8000 with
                // current 0 and both runtimes empty ends here as green.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l1LeftTireButton.setBackgroundResource(R.drawable.tie_green);
                    l1LeftTireButton.setText(record.getTireNo());
                    // The listener captures this iteration's record, so a tap shows its details. A
                    // later paint of the same button replaces the listener.
                    l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }

                // True only when strictly past the maintenance mileage. At exactly the same value
                // this is false, but the gap of 0 is caught by the 200 test below.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养

                // True only when strictly past the maintenance runtime.
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on the raw text: at least one maintenance value must be non-empty and not
                // exactly "0". Text such as "0.0" passes the gate but parses to 0. Each red test
                // below needs a non-zero maintenance value, so such a record falls through to
                // green at the end.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Red when overdue by mileage. Maintenance 50000 with current 50350 makes the
                    // flag true, and 50000 > 0, so the button turns red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l1LeftTireButton.setBackgroundResource(R.drawable.tie_red);
                        l1LeftTireButton.setText(record.getTireNo());
                        l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                    // Red when overdue by runtime, e.g. maintenance 2000 with current 2040. This
                    // test is reached even when both mileage values are 0.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l1LeftTireButton.setBackgroundResource(R.drawable.tie_red);
                        l1LeftTireButton.setText(record.getTireNo());
                        l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                    // Red when within 200 of the maintenance mileage on either side, inclusive.
                    // 50000 against 49800 gives 200 and turns red; 49799 gives 201 and fails this
                    // test.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l1LeftTireButton.setBackgroundResource(R.drawable.tie_red);
                        l1LeftTireButton.setText(record.getTireNo());
                        l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                    // Red when within 100 of the maintenance runtime, inclusive: 2000 against 1900
                    // turns red, 1899 does not.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l1LeftTireButton.setBackgroundResource(R.drawable.tie_red);
                        l1LeftTireButton.setText(record.getTireNo());
                        l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                } else {
                    // Gate failed: both maintenance values are empty or "0", so nothing is tracked
                    // and the tire is green whatever the current readings, e.g. maintenance "0"
                    // with current odometer 90000.
                    l1LeftTireButton.setBackgroundResource(R.drawable.tie_green);

                    l1LeftTireButton.setText(record.getTireNo());

                    l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // Reached when the gate passed but no red test held, e.g. maintenance 50000,
                // current 49000 (gap 1000) and maintenance runtime 0, which gives green.
                l1LeftTireButton.setBackgroundResource(R.drawable.tie_green);

                l1LeftTireButton.setText(record.getTireNo());

                l1LeftTireButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                // Ends this record; the remaining location tests could not match anyway, since a
                // location string equals at most one code.
                continue;

            }

            //L2
            if (location.equalsIgnoreCase("L2")) {

                // From L2 on, a record is skipped whenever maintenance mileage or current odometer
                // is empty, even if both runtime values are present. For example, empty mileage
                // with runtimes 2000 and 1950 paints nothing for L2.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // The two mileage values above use Float.parseFloat directly. The skip guarantees
                // non-empty text, but non-numeric text throws NumberFormatException out of
                // showTireList, and the records after it stay unpainted. Leading and trailing
                // spaces are accepted.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtimes go through parseValue, so empty runtime fields become 0 here instead of
                // causing a skip.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0, e.g. current odometer "0"
                // with no runtimes, whatever the maintenance mileage.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l2LeftOneButton.setBackgroundResource(R.drawable.tie_green);
                    l2LeftOneButton.setText(record.getTireNo());
                    l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }

                // For example, maintenance 30000 with current 30001 sets this flag; 30000 with
                // 30000 does not.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养

                // False whenever both runtimes are empty, since both become 0.
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Maintenance mileage is known to be non-empty here, so the gate fails only when
                // it is exactly "0" and the maintenance runtime is empty or "0".
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {

                    // 30000 against 30001 is overdue by one unit and turns red here.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l2LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftOneButton.setText(record.getTireNo());
                        l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Runtime overdue, e.g. 1200 against 1260, turns red even when the mileage is
                    // far from due.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l2LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftOneButton.setText(record.getTireNo());
                        l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }

                    // Near by mileage: 30000 against 29850 gives a gap of 150, which is within
                    // 200, so red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l2LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftOneButton.setText(record.getTireNo());
                        l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // Near by runtime: 1200 against 1150 gives a gap of 50, which is within 100,
                    // so red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l2LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftOneButton.setText(record.getTireNo());
                        l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Maintenance mileage "0" and no maintenance runtime: the gate fails and the
                    // tire is green.
                    l2LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                    l2LeftOneButton.setText(record.getTireNo());

                    l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }
                // Passed the gate but neither overdue nor near, e.g. 30000 against 25000 with
                // maintenance runtime 0, so green.
                l2LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                l2LeftOneButton.setText(record.getTireNo());

                l2LeftOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L3
            if (location.equalsIgnoreCase("L3")) {

                // L3 paints l3LeftOneButton by the same steps as L2. A record missing either
                // mileage text is skipped and leaves the button untouched.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example: maintenance 12000 with current 12200 gives a gap of 200, exactly at the
                // inclusive limit of the near test.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Current odometer "0.0" parses to 0 and, with empty runtimes, lands here as
                // green.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l3LeftOneButton.setBackgroundResource(R.drawable.tie_green);
                    l3LeftOneButton.setText(record.getTireNo());
                    l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }

                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Maintenance text "00" is not the string "0", so it passes the gate even though
                // it parses to 0.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {

                    // 12000 against 12200 is overdue (12200 > 12000) and turns red here, before
                    // the gap test is reached.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l3LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftOneButton.setText(record.getTireNo());
                        l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // Runtime overdue needs maintenance runtime above 0, so an empty maintenance
                    // runtime never triggers it.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l3LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftOneButton.setText(record.getTireNo());
                        l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Reached only when not overdue by mileage, that is current ≤ maintenance, so
                    // this test catches readings up to 200 below the maintenance value, e.g. 12000
                    // against 11800.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l3LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftOneButton.setText(record.getTireNo());
                        l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // With both runtimes empty, timeDiff is 0 but maintenanceTime is 0 too, so
                    // this test does not hold.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l3LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftOneButton.setText(record.getTireNo());
                        l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Gate failed for L3, so the button turns green.
                    l3LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                    l3LeftOneButton.setText(record.getTireNo());

                    l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for L3, so the button turns green.
                l3LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                l3LeftOneButton.setText(record.getTireNo());

                l3LeftOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L4
            if (location.equalsIgnoreCase("L4")) {
                // L4 records paint l4LeftOneButton, again only when both mileage texts are
                // present.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example: maintenance 80000 with current 79950 gives a gap of 50.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes parse to 0; the parsed maintenance
                // mileage is not consulted here.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l4LeftOneButton.setBackgroundResource(R.drawable.tie_green);
                    l4LeftOneButton.setText(record.getTireNo());
                    l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }

                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Maintenance mileage "80000" passes the gate on its own, so runtime values are
                // optional for L4.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // 80000 against 80500 is overdue and turns red here.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l4LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftOneButton.setText(record.getTireNo());
                        l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Maintenance runtime 500 with current 600 turns red through this test even
                    // when the mileage gap is 5000.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l4LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftOneButton.setText(record.getTireNo());
                        l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }


                    // 80000 against 79950 gives a gap of 50, within 200, so red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l4LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftOneButton.setText(record.getTireNo());
                        l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // This also holds when the two runtimes are equal, e.g. 800 and 800 give a gap
                    // of 0, so red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l4LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftOneButton.setText(record.getTireNo());
                        l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Gate failed for L4, so green regardless of the current odometer.
                    l4LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                    l4LeftOneButton.setText(record.getTireNo());

                    l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // For L4, e.g. 80000 against 70000 with no runtimes gives green.
                l4LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                l4LeftOneButton.setText(record.getTireNo());

                l4LeftOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L5
            if (location.equalsIgnoreCase("L5")) {
                // L5 records paint l5LeftOneButton; the skip and the tests follow the L2 pattern.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Float.parseFloat accepts exponent notation, so the text "1e5" counts as 100000
                // here.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Example: maintenance runtime 400 with current 330 gives a gap of 70.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l5LeftOneButton.setBackgroundResource(R.drawable.tie_green);
                    l5LeftOneButton.setText(record.getTireNo());
                    l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate passes when either maintenance value has text other than "0".
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns L5 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l5LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftOneButton.setText(record.getTireNo());
                        l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // 400 against 330 is not overdue by runtime (330 < 400), so this test fails.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l5LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftOneButton.setText(record.getTireNo());
                        l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Mileage near test: maintenance "1e5" with current 99900 gives a gap of 100,
                    // so red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l5LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftOneButton.setText(record.getTireNo());
                        l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Runtime 400 against 330 gives a gap of 70, within 100, so red if no mileage
                    // test fired first.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l5LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftOneButton.setText(record.getTireNo());
                        l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Gate failed for L5, so green.
                    l5LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                    l5LeftOneButton.setText(record.getTireNo());

                    l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for L5, so green.
                l5LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                l5LeftOneButton.setText(record.getTireNo());

                l5LeftOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });


                continue;

            }

            //L6
            if (location.equalsIgnoreCase("L6")) {
                // L6 records paint l6LeftOneButton; a record with empty current odometer is
                // skipped here.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Decimals are kept: 1500.5 against 1300.4 gives about 200.1, which is just above
                // the 200 limit.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for L6, e.g. 90 against 0 (current runtime empty) gives 90.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l6LeftOneButton.setBackgroundResource(R.drawable.tie_green);
                    l6LeftOneButton.setText(record.getTireNo());
                    l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // 1300.4 is not beyond 1500.5, so this flag is false.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                // With maintenance runtime 90 and no current runtime, 0 > 90 is false.
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Maintenance mileage "1500.5" opens the gate.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns L6 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {


                        l6LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftOneButton.setText(record.getTireNo());
                        l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Runtime overdue needs current runtime above maintenance runtime and
                    // maintenance runtime above 0.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l6LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftOneButton.setText(record.getTireNo());
                        l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }

                    // 1500.5 against 1300.4 fails here, because a gap of about 200.1 is not ≤ 200.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l6LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftOneButton.setText(record.getTireNo());
                        l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // Maintenance runtime 90 with an empty current runtime gives a gap of 90,
                    // within 100, so red: an unread current runtime counts as 0 and still triggers
                    // this test.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l6LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftOneButton.setText(record.getTireNo());
                        l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Gate failed for L6, so green.
                    l6LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                    l6LeftOneButton.setText(record.getTireNo());

                    l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for L6, so green.
                l6LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                l6LeftOneButton.setText(record.getTireNo());

                l6LeftOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;
            }


            //L7
            if (location.equalsIgnoreCase("L7")) {

                // L7 records paint l7LeftOneButton after the usual mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // A float holds whole numbers exactly only up to 16777216, so "16777217" parses to
                // the same value as "16777216". Gaps between odometer values that large are
                // rounded before the 200 test sees them.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for L7.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l7LeftOneButton.setBackgroundResource(R.drawable.tie_green);
                    l7LeftOneButton.setText(record.getTireNo());
                    l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed floats.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for L7.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns L7 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l7LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftOneButton.setText(record.getTireNo());
                        l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }

                    // Overdue by runtime turns L7 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l7LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftOneButton.setText(record.getTireNo());
                        l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage within 200, inclusive, turns L7 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l7LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftOneButton.setText(record.getTireNo());
                        l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Near by runtime within 100, inclusive, turns L7 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l7LeftOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftOneButton.setText(record.getTireNo());
                        l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for L7, so green.
                    l7LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                    l7LeftOneButton.setText(record.getTireNo());

                    l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for L7, so green.
                l7LeftOneButton.setBackgroundResource(R.drawable.tie_green);

                l7LeftOneButton.setText(record.getTireNo());

                l7LeftOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L21
            if (location.equalsIgnoreCase("L21")) {

                // L21 paints l2LeftTwoButton, the second button on the L2 row; empty mileage text
                // skips the record.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example: maintenance mileage "0" with current 45000 gives a gap of 45000, but
                // every mileage test below needs a non-zero maintenance value.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime example: maintenance 300 with current 250 gives a gap of 50.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l2LeftTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l2LeftTwoButton.setText(record.getTireNo());
                    l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Maintenance mileage "0" fails the first half, but maintenance runtime "300"
                // passes the second, so the gate opens.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {

                    // Maintenance mileage 0 makes this false even though 45000 > 0.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l2LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftTwoButton.setText(record.getTireNo());
                        l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // 250 is not beyond 300, so not overdue by runtime.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l2LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftTwoButton.setText(record.getTireNo());
                        l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }

                    // A maintenance mileage of 0 skips the near test.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l2LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftTwoButton.setText(record.getTireNo());
                        l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                    // 300 against 250 gives a gap of 50, so red: this record is flagged by runtime
                    // alone.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l2LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2LeftTwoButton.setText(record.getTireNo());
                        l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                } else {

                    // Gate failed for L21, so green.
                    l2LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l2LeftTwoButton.setText(record.getTireNo());

                    l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for L21, so green.
                l2LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                l2LeftTwoButton.setText(record.getTireNo());

                l2LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L31
            if (location.equalsIgnoreCase("L31")) {

                // L31 paints l3LeftTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // When current equals maintenance, e.g. both 60000, the gap is 0.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for L31.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l3LeftTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l3LeftTwoButton.setText(record.getTireNo());
                    l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Equal mileage values leave this false.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for L31.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Not reached as red for equal values, since 60000 > 60000 is false.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l3LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftTwoButton.setText(record.getTireNo());
                        l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }

                    // Runtime overdue turns L31 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l3LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftTwoButton.setText(record.getTireNo());
                        l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Equal values 60000 and 60000 give a gap of 0, within 200, so red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l3LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftTwoButton.setText(record.getTireNo());
                        l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by runtime turns L31 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l3LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3LeftTwoButton.setText(record.getTireNo());
                        l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Gate failed for L31, so green.
                    l3LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l3LeftTwoButton.setText(record.getTireNo());

                    l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for L31, so green.
                l3LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                l3LeftTwoButton.setText(record.getTireNo());

                l3LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L41
            if (location.equalsIgnoreCase("L41")) {

                // L41 paints l4LeftTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example far from due: maintenance 90000 with current 60000 gives a gap of 30000.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for L41.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l4LeftTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l4LeftTwoButton.setText(record.getTireNo());
                    l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }

                // 60000 > 90000 is false, so not overdue.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for L41.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns L41 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l4LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftTwoButton.setText(record.getTireNo());
                        l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // Overdue by runtime turns L41 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l4LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftTwoButton.setText(record.getTireNo());
                        l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // A gap of 30000 fails this test.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l4LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftTwoButton.setText(record.getTireNo());
                        l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns L41 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l4LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4LeftTwoButton.setText(record.getTireNo());
                        l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for L41, so green.
                    l4LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l4LeftTwoButton.setText(record.getTireNo());

                    l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // Reached for 90000 against 60000 with no runtime warning, so green.
                l4LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                l4LeftTwoButton.setText(record.getTireNo());

                l4LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L51
            if (location.equalsIgnoreCase("L51")) {

                // L51 paints l5LeftTwoButton with the same rules as L2.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example: maintenance 20000 with current 19850 gives a gap of 150, so near by
                // mileage although not overdue.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime example: maintenance 700 with current 750 gives a gap of 50.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l5LeftTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l5LeftTwoButton.setText(record.getTireNo());
                    l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // 19850 > 20000 is false.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for L51.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {

                    // Not overdue by mileage in the example, so this test does not fire.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l5LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftTwoButton.setText(record.getTireNo());
                        l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // 750 > 700 with maintenance 700 > 0 turns red here, before the mileage gap
                    // test.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l5LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftTwoButton.setText(record.getTireNo());
                        l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // The gap of 150 would also turn this red, but the runtime test above already
                    // ended the record; both paths paint the same red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l5LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftTwoButton.setText(record.getTireNo());
                        l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns L51 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l5LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5LeftTwoButton.setText(record.getTireNo());
                        l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for L51, so green.
                    l5LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l5LeftTwoButton.setText(record.getTireNo());

                    l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for L51, so green.
                l5LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                l5LeftTwoButton.setText(record.getTireNo());

                l5LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //L61
            if (location.equalsIgnoreCase("L61")) {

                // L61 paints l6LeftTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example where two tests hold: maintenance 40000 with current 40100 is overdue,
                // and the gap of 100 is also within 200.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for L61.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l6LeftTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l6LeftTwoButton.setText(record.getTireNo());
                    l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // 40100 > 40000 sets the flag.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for L61.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // The first matching test wins, but every red branch paints the same
                    // background, text and listener, so the order changes nothing visible.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l6LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftTwoButton.setText(record.getTireNo());
                        l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // Overdue by runtime turns L61 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l6LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftTwoButton.setText(record.getTireNo());
                        l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }

                    // Near by mileage turns L61 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l6LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftTwoButton.setText(record.getTireNo());
                        l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                    // Near by runtime turns L61 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l6LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6LeftTwoButton.setText(record.getTireNo());
                        l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for L61, so green.
                    l6LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l6LeftTwoButton.setText(record.getTireNo());

                    l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for L61, so green.
                l6LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                l6LeftTwoButton.setText(record.getTireNo());

                l6LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;
            }


            //L71
            if (location.equalsIgnoreCase("L71")) {

                // L71 paints l7LeftTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for L71.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Example: empty maintenance runtime with current runtime "700" gives a gap of 700
                // against 0.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // With current runtime 700 this zero test fails even if the current mileage is 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l7LeftTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l7LeftTwoButton.setText(record.getTireNo());
                    l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                // 700 > 0 is true, but the runtime tests below also require a non-zero maintenance
                // runtime.
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // An empty maintenance runtime leaves only the mileage text to open the gate.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns L71 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {


                        l7LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftTwoButton.setText(record.getTireNo());
                        l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // The maintenance runtime of 0 from empty text blocks this test despite
                    // current runtime 700.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l7LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftTwoButton.setText(record.getTireNo());
                        l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns L71 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l7LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftTwoButton.setText(record.getTireNo());
                        l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Also blocked by the maintenance runtime of 0.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l7LeftTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7LeftTwoButton.setText(record.getTireNo());
                        l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for L71, so green.
                    l7LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l7LeftTwoButton.setText(record.getTireNo());

                    l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for L71, so green.
                l7LeftTwoButton.setBackgroundResource(R.drawable.tie_green);

                l7LeftTwoButton.setText(record.getTireNo());

                l7LeftTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;
            }


            //R1
            if (location.equalsIgnoreCase("R1")) {

                // R1 paints r1TireButton and, unlike L1, is skipped whenever either mileage text
                // is empty.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example: maintenance 15000 with current 15199 gives a gap of 199.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R1.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    r1TireButton.setBackgroundResource(R.drawable.tie_green);
                    r1TireButton.setText(record.getTireNo());
                    r1TireButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // 15199 is beyond 15000, so overdue.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R1.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // 15199 against 15000 turns red here as overdue.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        r1TireButton.setBackgroundResource(R.drawable.tie_red);
                        r1TireButton.setText(record.getTireNo());
                        r1TireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R1 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        r1TireButton.setBackgroundResource(R.drawable.tie_red);
                        r1TireButton.setText(record.getTireNo());
                        r1TireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R1 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        r1TireButton.setBackgroundResource(R.drawable.tie_red);
                        r1TireButton.setText(record.getTireNo());
                        r1TireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns R1 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        r1TireButton.setBackgroundResource(R.drawable.tie_red);
                        r1TireButton.setText(record.getTireNo());
                        r1TireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for R1, so green.
                    r1TireButton.setBackgroundResource(R.drawable.tie_green);

                    r1TireButton.setText(record.getTireNo());

                    r1TireButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R1, so green.
                r1TireButton.setBackgroundResource(R.drawable.tie_green);

                r1TireButton.setText(record.getTireNo());

                r1TireButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //R2
            if (location.equalsIgnoreCase("R2")) {

                // R2 paints l2RightOneButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Example: maintenance 25000 with current 24790 gives a gap of 210.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R2.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l2RightOneButton.setBackgroundResource(R.drawable.tie_green);
                    l2RightOneButton.setText(record.getTireNo());
                    l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R2.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R2 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l2RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightOneButton.setText(record.getTireNo());
                        l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R2 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l2RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightOneButton.setText(record.getTireNo());
                        l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // A gap of 210 is just outside the limit, so this test fails for the example.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l2RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightOneButton.setText(record.getTireNo());
                        l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns R2 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l2RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightOneButton.setText(record.getTireNo());
                        l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for R2, so green.
                    l2RightOneButton.setBackgroundResource(R.drawable.tie_green);

                    l2RightOneButton.setText(record.getTireNo());

                    l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // With no runtime warning, the example of 25000 against 24790 ends here green.
                l2RightOneButton.setBackgroundResource(R.drawable.tie_green);

                l2RightOneButton.setText(record.getTireNo());

                l2RightOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });


                continue;

            }

            //R21
            if (location.equalsIgnoreCase("R21")) {

                // R21 paints l2RightTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R21.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Example: maintenance runtime 1000 with current 1100 gives a gap of 100.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l2RightTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l2RightTwoButton.setText(record.getTireNo());
                    l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                // 1100 > 1000 sets this flag.
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R21.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R21 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l2RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightTwoButton.setText(record.getTireNo());
                        l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // 1100 against 1000 turns red here.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l2RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightTwoButton.setText(record.getTireNo());
                        l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }


                    // Near by mileage turns R21 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l2RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightTwoButton.setText(record.getTireNo());
                        l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // A gap of 100 sits exactly at the inclusive limit.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l2RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l2RightTwoButton.setText(record.getTireNo());
                        l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }
                } else {

                    // Gate failed for R21, so green.
                    l2RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l2RightTwoButton.setText(record.getTireNo());

                    l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R21, so green.
                l2RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                l2RightTwoButton.setText(record.getTireNo());

                l2RightTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });
                continue;

            }

            //R3
            if (location.equalsIgnoreCase("R3")) {

                // R3 paints l3RightOneButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R3.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R3.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l3RightOneButton.setBackgroundResource(R.drawable.tie_green);
                    l3RightOneButton.setText(record.getTireNo());
                    l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养


                // Text "0" in both maintenance fields fails here, e.g. mileage "0" with runtime
                // "0".
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R3 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l3RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightOneButton.setText(record.getTireNo());
                        l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R3 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l3RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightOneButton.setText(record.getTireNo());
                        l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R3 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l3RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightOneButton.setText(record.getTireNo());
                        l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by runtime turns R3 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l3RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightOneButton.setText(record.getTireNo());
                        l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Both maintenance values "0" lead here: green, even with large current
                    // readings.
                    l3RightOneButton.setBackgroundResource(R.drawable.tie_green);

                    l3RightOneButton.setText(record.getTireNo());

                    l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for R3, so green.
                l3RightOneButton.setBackgroundResource(R.drawable.tie_green);

                l3RightOneButton.setText(record.getTireNo());

                l3RightOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });


                continue;

            }

            //R31
            if (location.equalsIgnoreCase("R31")) {

                // R31 paints l3RightTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R31.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R31.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l3RightTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l3RightTwoButton.setText(record.getTireNo());
                    l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养


                // Gate on raw text for R31.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R31 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l3RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightTwoButton.setText(record.getTireNo());
                        l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R31 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l3RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightTwoButton.setText(record.getTireNo());
                        l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by mileage turns R31 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l3RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightTwoButton.setText(record.getTireNo());
                        l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }


                    // Near by runtime turns R31 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l3RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l3RightTwoButton.setText(record.getTireNo());
                        l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {

                    // Gate failed for R31, so green.
                    l3RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l3RightTwoButton.setText(record.getTireNo());

                    l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for R31, so green.
                l3RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                l3RightTwoButton.setText(record.getTireNo());

                l3RightTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });
                continue;

            }

            //R4
            if (location.equalsIgnoreCase("R4")) {

                // R4 paints l4RightOneButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R4.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R4.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l4RightOneButton.setBackgroundResource(R.drawable.tie_green);
                    l4RightOneButton.setText(record.getTireNo());
                    l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R4.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R4 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l4RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightOneButton.setText(record.getTireNo());
                        l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R4 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l4RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightOneButton.setText(record.getTireNo());
                        l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R4 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l4RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightOneButton.setText(record.getTireNo());
                        l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns R4 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l4RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightOneButton.setText(record.getTireNo());
                        l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {

                    // Gate failed for R4, so green.
                    l4RightOneButton.setBackgroundResource(R.drawable.tie_green);

                    l4RightOneButton.setText(record.getTireNo());

                    l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R4, so green.
                l4RightOneButton.setBackgroundResource(R.drawable.tie_green);

                l4RightOneButton.setText(record.getTireNo());

                l4RightOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //R41
            if (location.equalsIgnoreCase("R41")) {

                // R41 paints l4RightTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R41.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R41.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l4RightTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l4RightTwoButton.setText(record.getTireNo());
                    l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R41.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R41 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l4RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightTwoButton.setText(record.getTireNo());
                        l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                    // Overdue by runtime turns R41 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l4RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightTwoButton.setText(record.getTireNo());
                        l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R41 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l4RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightTwoButton.setText(record.getTireNo());
                        l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns R41 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l4RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l4RightTwoButton.setText(record.getTireNo());
                        l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {
                    // Gate failed for R41, so green.
                    l4RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l4RightTwoButton.setText(record.getTireNo());

                    l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }


                // No red test held for R41, so green.
                l4RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                l4RightTwoButton.setText(record.getTireNo());

                l4RightTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });
                continue;

            }

            //R5
            if (location.equalsIgnoreCase("R5")) {

                // R5 paints l5RightOneButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R5.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R5.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l5RightOneButton.setBackgroundResource(R.drawable.tie_green);
                    l5RightOneButton.setText(record.getTireNo());
                    l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R5.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R5 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l5RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightOneButton.setText(record.getTireNo());
                        l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R5 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l5RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightOneButton.setText(record.getTireNo());
                        l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R5 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l5RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightOneButton.setText(record.getTireNo());
                        l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Near by runtime turns R5 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l5RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightOneButton.setText(record.getTireNo());
                        l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {
                    // Gate failed for R5, so green.
                    l5RightOneButton.setBackgroundResource(R.drawable.tie_green);

                    l5RightOneButton.setText(record.getTireNo());

                    l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R5, so green.
                l5RightOneButton.setBackgroundResource(R.drawable.tie_green);

                l5RightOneButton.setText(record.getTireNo());

                l5RightOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;
            }


            //R51
            if (location.equalsIgnoreCase("R51")) {

                // R51 paints l5RightTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R51.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R51.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l5RightTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l5RightTwoButton.setText(record.getTireNo());
                    l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R51.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R51 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l5RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightTwoButton.setText(record.getTireNo());
                        l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R51 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l5RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightTwoButton.setText(record.getTireNo());
                        l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R51 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {

                        l5RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightTwoButton.setText(record.getTireNo());
                        l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns R51 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l5RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l5RightTwoButton.setText(record.getTireNo());
                        l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {
                    // Gate failed for R51, so green.
                    l5RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l5RightTwoButton.setText(record.getTireNo());

                    l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R51, so green.
                l5RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                l5RightTwoButton.setText(record.getTireNo());

                l5RightTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;
            }

            //R6
            if (location.equalsIgnoreCase("R6")) {

                // R6 paints l6RightOneButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R6.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R6.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l6RightOneButton.setBackgroundResource(R.drawable.tie_green);
                    l6RightOneButton.setText(record.getTireNo());
                    l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;

                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R6.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R6 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l6RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightOneButton.setText(record.getTireNo());
                        l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }

                    // Overdue by runtime turns R6 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l6RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightOneButton.setText(record.getTireNo());
                        l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by mileage turns R6 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l6RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightOneButton.setText(record.getTireNo());
                        l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;
                    }


                    // Near by runtime turns R6 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {

                        l6RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightOneButton.setText(record.getTireNo());
                        l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }
                } else {
                    // Gate failed for R6, so green.
                    l6RightOneButton.setBackgroundResource(R.drawable.tie_green);

                    l6RightOneButton.setText(record.getTireNo());

                    l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R6, so green.
                l6RightOneButton.setBackgroundResource(R.drawable.tie_green);

                l6RightOneButton.setText(record.getTireNo());

                l6RightOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //R61
            if (location.equalsIgnoreCase("R61")) {

                // R61 paints l6RightTwoButton after the mileage-text skip.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R61.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R61.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l6RightTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l6RightTwoButton.setText(record.getTireNo());
                    l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R61.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R61 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {

                        l6RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightTwoButton.setText(record.getTireNo());
                        l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }

                    // Overdue by runtime turns R61 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {
                        l6RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightTwoButton.setText(record.getTireNo());
                        l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }


                    // Near by mileage turns R61 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l6RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightTwoButton.setText(record.getTireNo());
                        l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by runtime turns R61 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l6RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l6RightTwoButton.setText(record.getTireNo());
                        l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });


                        continue;
                    }
                } else {
                    // Gate failed for R61, so green.
                    l6RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l6RightTwoButton.setText(record.getTireNo());

                    l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R61, so green.
                l6RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                l6RightTwoButton.setText(record.getTireNo());

                l6RightTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

            //R7
            if (location.equalsIgnoreCase("R7")) {

                // R7 paints l7RightTwoButton, the second button on row 7.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R7.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R7.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l7RightTwoButton.setBackgroundResource(R.drawable.tie_green);
                    l7RightTwoButton.setText(record.getTireNo());
                    l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R7.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R7 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l7RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightTwoButton.setText(record.getTireNo());
                        l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;

                    }
                    // Overdue by runtime turns R7 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l7RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightTwoButton.setText(record.getTireNo());
                        l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by mileage turns R7 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l7RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightTwoButton.setText(record.getTireNo());
                        l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;

                    }


                    // Near by runtime turns R7 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l7RightTwoButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightTwoButton.setText(record.getTireNo());
                        l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;

                    }
                } else {
                    // Gate failed for R7, so green.
                    l7RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                    l7RightTwoButton.setText(record.getTireNo());

                    l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R7, so green.
                l7RightTwoButton.setBackgroundResource(R.drawable.tie_green);

                l7RightTwoButton.setText(record.getTireNo());

                l7RightTwoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;


            }

            //R71
            if (location.equalsIgnoreCase("R71")) {


                // R71 paints l7RightOneButton, the first button on row 7.
                if (TextUtils.isEmpty(record.getMaintenanceMileage()) || TextUtils.isEmpty(record.getCurrentOdometer())) {
                    continue;
                }

                //保养里程
                float maintenanceMileage = Float.parseFloat(record.getMaintenanceMileage());

                //当前里程
                float currentMileage = Float.parseFloat(record.getCurrentOdometer());

                // Mileage gap for R71.
                float mileageDiff = Math.abs(currentMileage - maintenanceMileage);

                //保养时间
                float maintenanceTime = parseValue(record.getMaintenanceRuntime());

                //当前时间
                float currentTime = parseValue(record.getCurrentRuntime());

                // Runtime gap for R71.
                float timeDiff = Math.abs(currentTime - maintenanceTime);

                // Green when current mileage and both runtimes are 0.
                if ((currentMileage == 0 && currentMileage == 0 && currentTime == 0 && maintenanceTime == 0)) {
                    l7RightOneButton.setBackgroundResource(R.drawable.tie_green);
                    l7RightOneButton.setText(record.getTireNo());
                    l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });
                    continue;
                }
                // Strict comparison on the parsed mileage.
                boolean needMileageMaintenance = currentMileage > maintenanceMileage ? true : false; //需要保养
                boolean needTimeMaintenance = currentTime > maintenanceTime ? true : false; //需要保养

                // Gate on raw text for R71.
                if ((!TextUtils.isEmpty(record.getMaintenanceMileage()) && !record.getMaintenanceMileage().equals("0")) || (!TextUtils.isEmpty(record.getMaintenanceRuntime()) && !record.getMaintenanceRuntime().equals("0"))) {
                    // Overdue by mileage turns R71 red.
                    if (needMileageMaintenance && maintenanceMileage > 0) {
                        l7RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightOneButton.setText(record.getTireNo());
                        l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;

                    }
                    // Overdue by runtime turns R71 red.
                    if (needTimeMaintenance && maintenanceTime > 0) {

                        l7RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightOneButton.setText(record.getTireNo());
                        l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });

                        continue;
                    }


                    // Near by mileage turns R71 red.
                    if (mileageDiff <= 200 && maintenanceMileage != 0) {
                        l7RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightOneButton.setText(record.getTireNo());
                        l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;

                    }


                    // Near by runtime turns R71 red.
                    if (timeDiff <= 100 && maintenanceTime != 0) {
                        l7RightOneButton.setBackgroundResource(R.drawable.tie_red);
                        l7RightOneButton.setText(record.getTireNo());
                        l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTireDetails(record);
                            }
                        });
                        continue;

                    }
                } else {
                    // Gate failed for R71, so green.
                    l7RightOneButton.setBackgroundResource(R.drawable.tie_green);

                    l7RightOneButton.setText(record.getTireNo());

                    l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTireDetails(record);
                        }
                    });

                    continue;

                }

                // No red test held for R71, so green. This is the last location block; a record
                // matching none of the codes ends the iteration without painting.
                l7RightOneButton.setBackgroundResource(R.drawable.tie_green);

                l7RightOneButton.setText(record.getTireNo());

                l7RightOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetails(record);
                    }
                });

                continue;

            }

        }

    }


    /**
     * 显示轮胎保养详情
     *
     * @param record 数据记录
     */
    public void showTireDetails(MaintenanceRecord record) {

        // A null record changes nothing. Each field is written only when non-empty, so choosing a
        // record with no plate number keeps the plate shown for the previous record. Called from
        // the constructor, every tire button click and message 0.
        if (record != null && !TextUtils.isEmpty(record.getPlateNumber())) {
            vehicleNoText.setText(record.getPlateNumber());
        }

        // The tire number shown here is the same text the record's button carries.
        if (record != null && !TextUtils.isEmpty(record.getTireNo())) {
            tireNoText.setText(record.getTireNo());
        }

        // Shows the stored text as is, so a record saved as "r21" displays in lower case.
        if (record != null && !TextUtils.isEmpty(record.getTireLocation())) {
            tireLocationText.setText(record.getTireLocation());
        }

        // Start odometer appears only in this panel.
        if (record != null && !TextUtils.isEmpty(record.getStartOdometer())) {
            startOdometerText.setText(record.getStartOdometer());
        }

        // Raw text, so "50000.0" is shown with its decimal part even though the colour test works
        // on the parsed value.
        if (record != null && !TextUtils.isEmpty(record.getMaintenanceMileage())) {
            maintenanceMileageText.setText(record.getMaintenanceMileage());
        }

        // Empty maintenance runtime keeps the previous value on screen, even though the colour
        // test treats it as 0.
        if (record != null && !TextUtils.isEmpty(record.getMaintenanceRuntime())) {
            maintenanceRuntimeText.setText(record.getMaintenanceRuntime());
        }

        // Current odometer text as stored.
        if (record != null && !TextUtils.isEmpty(record.getCurrentOdometer())) {
            currentOdometerText.setText(record.getCurrentOdometer());
        }

        // Current runtime text as stored.
        if (record != null && !TextUtils.isEmpty(record.getCurrentRuntime())) {
            currentRuntimeText.setText(record.getCurrentRuntime());
        }


        // A record without a remark leaves the previous remark visible.
        if (record != null && !TextUtils.isEmpty(record.getRemark())) {
            remarkText.setText(record.getRemark());
        }
    }

    /**
     * Reads a numeric field, taking an empty value as 0.
     */
    private static float parseValue(String value) {
        // Empty or null gives 0, e.g. "" gives 0 and "1500.5" gives 1500.5. Any other non-numeric
        // text throws NumberFormatException, which showTireList does not catch.
        return TextUtils.isEmpty(value) ? 0f : Float.parseFloat(value);
    }

    /**
     * A non-static inner Handler, so handleMessage can read and reset the dialog's paging fields.
     * It runs messages on the Looper of the thread that built the dialog and keeps a link to the
     * enclosing dialog.
     */
    private class PageHandler extends Handler {
        /**
         * Weakly held, so only the context's lifetime gates message handling.
         */
        WeakReference<Context> contextRef;

        public PageHandler(Context context) {
            // Only a weak reference to the Context is stored here.
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the Context has been garbage collected, so nothing is painted
            // for a context that no longer exists.
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            // Codes 0 and 1 come from the timer task and onComplete; any other code falls through
            // and does nothing.
            switch (msg.what) {
                // Repaints one page: the group at pageKeys[pageIndex] is painted, then its first
                // record fills the details panel.
                case 0:

                    //处理分页逻辑
                    if (tireGroups != null && tireGroups.size() > 0) {
                        // pageKeys and the index were both prepared for a non-empty map, and the
                        // task stops raising pageIndex at size - 1, so with three keys the index
                        // read here is 0, 1 or 2. Buttons whose positions this page does not use
                        // keep what an earlier page set.
                        String currentPageKey = pageKeys[pageIndex];
                        //获取当前页的数据
                        ArrayList<MaintenanceRecord> currentPageRecords = tireGroups.get(currentPageKey);
                        //显示当前页列表
                        showTireList(currentPageRecords);
                        //默认显示信息
                        if (currentPageRecords != null && currentPageRecords.size() > 0) {
                            //显示第一条数据
                            showTireDetails(currentPageRecords.get(0));
                        }
                    }

                    // Ends case 0; the timer keeps running for the next tick.
                    break;
                // End of the cycle: resets the index and stops the timer.
                case 1:

                    // Back to the first key, so a later restart by a tap on the dialog background
                    // begins again from pageKeys[0], and its first tick shows pageKeys[1].
                    pageIndex = 0;

                    // pageTask and pageTimer are nulled so that the tap listener's resetTimer and
                    // createPageTask build new ones; paging stays stopped until such a tap.
                    if (pageTask != null) {
                        pageTask.cancel();
                        pageTask = null;
                    }

                    // Cancelling here, on the handler thread, ends the timer thread after the tick
                    // that posted this message has finished.
                    if (pageTimer != null) {
                        pageTimer.cancel();
                        pageTimer = null;
                    }
                    // Ends case 1; nothing is repainted and the current page stays on screen.
                    break;
            }
        }
    }

    /**
     * Told once per dismiss() call, after the timer is stopped and queued messages are removed;
     * both the exit button and a back-key cancel reach it through dismiss().
     */
    public interface DismissListener {
        /**
         * Runs on the thread that called dismiss(), after the dialog has been told to close.
         */
        void onDismiss();
    }
}
