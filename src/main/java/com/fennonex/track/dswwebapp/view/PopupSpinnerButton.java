/*
 * A spinner-like control: a button showing the current choice that, when clicked, opens a
 * PopupWindow listing strings just below itself. The caller sets optional background resources
 * with the Set* methods, gives the strings with init(ArrayList), then calls init(), which builds
 * the list, adapter, popup and button from those values. Resources set after init() no longer
 * reach the list or button. A click sizes the popup through setViewRect and places it through
 * showPopupWindow. Picking a row closes the popup, puts that row's text on the button and reports
 * the list and position to the ItemSelectListener.
 */
package com.fennonex.track.dswwebapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

import java.util.ArrayList;

/**
 * 自定义Spinner控件-PopupWindow实现
 **/
public class PopupSpinnerButton extends LinearLayout {
    /**
     * Screen size in pixels, read in init(); only the height is used, to cap the popup at half the
     * screen.
     */
    private int DISPLAY_WIDTH;
    private int DISPLAY_HEIGHT;
    //按钮
    private Button btn_show;
    //popwindow显示的ListView
    private ListView mPopupList;
    //ListView的适配器
    PopupAdapter popupAdapter;
    //PopupWindow对象
    private PopupWindow popWin;

    /**
     * Shared by the adapter, the row click handler and setViewRect; init(ArrayList) stores the
     * caller's list object itself, not a copy.
     */
    ArrayList<String> listdata = new ArrayList<>();

    //ListView的背景图
    private int res_drawable_ListView = 0;
    //ListViewItem的背景图
    private int res_drawable_ListItembj = 0;
    //ListViewItem的TextView背景图
    private int res_drawable_ListItem_tvbj = 0;
    //ListViewItem的间隔背景图
    private int res_drawable_ListItem_gap = 0;
    //Button的背景图
    private int res_drawable_Button = 0;
    //PopupWindow的宽
    private int mMenuPopupViewWidth = 100;
    //PopupWindow的高
    private int mMenuPopupViewHeight = 100;


    /*********************************************************************/
    //ListView的背景图设置
    public void SetListViewRes(int Res) {
        this.res_drawable_ListView = Res;
    }

    //ListViewItem的背景图设置
    public void SetListViewItemRes(int res_ListItem, int res_ListItem_tv) {
        this.res_drawable_ListItembj = res_ListItem;
        this.res_drawable_ListItem_tvbj = res_ListItem_tv;
    }

    //ListViewItem的间隔指示图设置
    public void SetListViewItemGap(int ListItem_gap) {
        this.res_drawable_ListItem_gap = ListItem_gap;
    }

    //Button的背景图设置
    public void SetButtonRes(int Res) {
        this.res_drawable_Button = Res;
    }

    /*********************************************************************/
    //获取默认显示值，列表为空时返回null
    public String getAdapterDefaultValue() {
        // Needs init() to have run, since popupAdapter is created there; the cast is reached only
        // when the count is above zero, so the adapter's fallback of 0 for a null list is never
        // cast.
        return popupAdapter.getCount() > 0 ? (String) popupAdapter.getItem(0) : null;
    }

    //构造函数1
    public PopupSpinnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //构造函数2
    public PopupSpinnerButton(Context context) {
        super(context);
    }

    /**
     * Must come before init(), which reads the first element for the button's starting text.
     */
    public void init(ArrayList<String> data) {
        this.listdata = data;
    }

    public void init() {
        DISPLAY_WIDTH = getContext().getResources().getDisplayMetrics().widthPixels;
        DISPLAY_HEIGHT = getContext().getResources().getDisplayMetrics().heightPixels;
        /**********************下拉内容布置********************/
        /**
         *找到其自定义下拉列表组件界面布置
         */
        LinearLayout pop_out = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.popupspinner_content, null);
        /**
         *找到布置下拉内容的ListView
         */
        mPopupList = (ListView) pop_out.findViewById(R.id.popup_list);
        /**
         *设置ListView的背景图
         */
        if (res_drawable_ListView != 0)
            mPopupList.setBackgroundResource(res_drawable_ListView);
        /**
         *设置ListViewItem间的间隔背景图
         */
        if (res_drawable_ListItem_gap != 0)
            mPopupList.setDivider(getResources().getDrawable(res_drawable_ListItem_gap));
        /**
         *构造自定义的ListView适配器
         */
        popupAdapter = new PopupAdapter(getContext());
        /**
         *加载ListView
         */
        mPopupList.setAdapter(popupAdapter);
        /**
         *设置ListViewItem可以获得焦点
         */
        mPopupList.setItemsCanFocus(true);
        /**
         *给ListView添加点击事件
         */
        mPopupList.setOnItemClickListener(itemClickListener);
        /**
         *构建PopupWindow
         */
        popWin = new PopupWindow(getContext());
        // The background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it; being non-focusable, the popup does not take key focus from the window
        // beneath.
        popWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWin.setOutsideTouchable(true);
        popWin.setFocusable(false);
        /**
         *设置PopupWindow的弹出页面为自定义的ListView
         */
        popWin.setContentView(pop_out);
        /**********************下拉内容布置********************/

        /**********************按钮布置********************/
        /**
         *找到其自定义下拉列表组件按钮的界面布置
         */
        RelativeLayout button_out = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.popupspinner_button, null);
        //找到按钮
        btn_show = (Button) button_out.findViewById(R.id.btn_show);
        //设置按钮背景图
        if (res_drawable_Button != 0)
            btn_show.setBackgroundResource(res_drawable_Button);
        //给按钮添加单击事件
        ShowPopupClickListener showPopupListener = new ShowPopupClickListener();
        btn_show.setOnClickListener(showPopupListener);
        //加载按钮
        this.addView(button_out);
        // The first entry is the initial selection, so an empty list throws
        // IndexOutOfBoundsException here.
        btn_show.setText(listdata.get(0));
        /**********************按钮布置********************/
        popupAdapter.notifyDataSetChanged();
    }

    /**
     * Uses position directly as an index into listdata, which holds because the adapter serves
     * listdata in order and the list has no header rows.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //隐藏PopupWindow
            popWin.dismiss();

            String selected_value = listdata.get(position);
            btn_show.setText(selected_value);

            // The listener is optional; without one, a selection only changes the button text.
            if (listener != null) {
                listener.onItemSelected(listdata, position);
            }
        }
    };

    private ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(ArrayList<String> list, int item);
    }


    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 显示PopupWindow
     */
    public void showPopupWindow(View view, int xOffset, int yOffset) {
        // Size comes from the last setViewRect call, or 100 by 100 pixels if none has run yet.
        popWin.setWidth(mMenuPopupViewWidth);
        popWin.setHeight(mMenuPopupViewHeight);
        // An open popup is moved and resized in place rather than shown a second time.
        if (popWin.isShowing()) {
            popWin.update(xOffset, yOffset, mMenuPopupViewWidth, mMenuPopupViewHeight);

        } else {
            popWin.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
        }
    }

    /**
     * 按钮的单击事件
     */
    class ShowPopupClickListener implements OnClickListener {

        public void onClick(View v) {
            Log.e("ShowOnClickListener", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            //获取按钮的绝对位置
            int[] location = new int[2];
            // x is the button's left edge and y its top plus its measured height, so the list
            // opens right under the button, and setViewRect gives it the button's width.
            v.getLocationOnScreen(location);
            //获取按钮的高（就是下拉列表离按钮端的高啊）
            int button_heigh = v.getMeasuredHeight();
            //设置PopupWindow的矩形
            setViewRect(v.getMeasuredWidth());

            //显示PopupWindow(按钮的左端，按钮的底端)
            showPopupWindow(v.getRootView(), location[0], location[1] + button_heigh);
        }
    }

    /**
     * 设置显示的矩形区域
     */
    public void setViewRect(int width) {
        // Estimates rows at a fixed 20px text size: each string wider than the button adds one
        // extra row, as if it wrapped once. Example: 5 items with one too wide gives rows 6, so
        // height 6 × 35 = 210px.
        Paint p = new Paint();
        float textSize = 20;
        p.setTextSize(textSize);
        int rows = mPopupList.getCount();
        for (int i = 0; i < listdata.size(); i++) {
            if (width < (int) p.measureText(listdata.get(i))) {
                rows++;
            }
        }
        int max_height = DISPLAY_HEIGHT / 2;
        int rect_height;
        // Each row counts as 35px, capped at half the screen. With a 1920px screen, max_height is
        // 960 and 960 / 35 is 27, so 28 rows or more give exactly 960px.
        if (max_height / 35 < rows) {
            rect_height = max_height;
        } else {
            rect_height = rows * 35;
        }
        mMenuPopupViewHeight = rect_height;
        mMenuPopupViewWidth = width;
    }

    /**
     * 从窗口分离时关闭PopupWindow
     */
    protected void onDetachedFromWindow() {
        // popWin is null until init() runs; dismissing here keeps the popup from staying on screen
        // after this view leaves its window.
        if (popWin != null) {

            popWin.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 是否可用
     */
    public void setEnable_btn(boolean enable) {
        // btn_show exists only after init(), so calls made before it do nothing.
        if (btn_show != null)
            btn_show.setEnabled(enable);
    }


    /**
     * 下拉列表的适配器
     */
    private class PopupAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        @SuppressLint("WrongConstant")
        PopupAdapter(Context context) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            inflater = (LayoutInflater) context
                    .getSystemService("layout_inflater");
        }

        @Override
        public int getCount() {
            // Reads the listdata field on every call, so the count follows whichever list the
            // field holds at the moment.
            return listdata != null ? listdata.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listdata != null ? listdata.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the row background is set only when a row is first inflated,
            // since a reused row keeps it; the text and its background are set again on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popupspinner_list_item, null);
                /**
                 *设置ListViewItem的背景图
                 */
                if (res_drawable_ListItembj != 0)
                    convertView.setBackgroundResource(res_drawable_ListItembj);
            }

            TextView title = (TextView) convertView.findViewById(R.id.popuplist_item_txt);
            title.setText(listdata.get(position));
            if (res_drawable_ListItem_tvbj != 0) {
                Log.e("aaaaaaaaaaaaaaaaaaaa", "res_drawable_ListItem_tvbj = " + res_drawable_ListItem_tvbj);
                /**
                 *设置ListViewItem中TextView的背景图
                 */
                title.setBackgroundResource(res_drawable_ListItem_tvbj);
            }
            return convertView;
        }

    }

}
