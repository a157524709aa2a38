/*
 * Loads spreadsheet sheets in the background and shows them in a SmartTable, while subclasses do
 * the actual reading and supply each cell's text and style. A caller runs configureTable once to
 * style the table, then setListener, then loadSheets, which reads sheet names on a worker thread
 * and hands them to the listener. After that, loadTable reads one sheet by index from the file
 * that loadSheets stored, wraps it in ArrayTableData with a text format built from the abstract
 * hooks, and sets it on the table. Both loads share one executor field and each call replaces it
 * with shutdownNow, so a loadTable issued before the names arrive interrupts that read. A progress
 * dialog is shown while either task runs, and clear cancels both tasks and drops the listener.
 */
package app.excel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.ArrayTableData;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.Column;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.utils.DensityUtils;
import com.bin.david.form.utils.DrawUtils;

import com.bin.david.form.core.SmartTable;
import com.pnikosis.materialishprogress.CustomProgress;
import com.fennonex.track.dswwebapp.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.read.biff.BiffException;

/**
 * T is the cell content type: readTable and register return two-dimensional arrays of it, and each
 * styling hook receives one cell's content.
 */
public abstract class ExcelTableLoader<T> implements TableLoader<T> {
    /**
     * Set by loadSheets and read by the data task on its worker thread, so it is null until
     * loadSheets has run and loadTable must come after it.
     */
    private String filePath;
    /**
     * Replaced on every loadSheets and loadTable call; the previous pool is shut down with
     * shutdownNow, which interrupts the task it is running.
     */
    ExecutorService executor;
    /**
     * Multiplies the size from getTextSize before it is used as sp: 10 gives 17, and 11 gives
     * 18.7, truncated to 18.
     */
    private float scale = 1.7f;
    protected SmartTable<T> table;
    /**
     * Cleared at the start of each table read and copied into the table data afterwards, so only
     * ranges added while that sheet was read reach its table.
     */
    private List<CellRange> filters = new ArrayList<>();

    private ExcelTableLoader<T>.SheetDataTask<T> dataTask;
    private ExcelTableLoader<T>.SheetNamesTask sheetNamesTask;
    private SheetListener sheetListener;
    private boolean useAssets = true;
    /**
     * Shared by both tasks, so whichever task starts last owns it; dismissProgress closes it and
     * forgets it before each new load.
     */
    private CustomProgress progressDialog = null;

    public ExcelTableLoader() {
        // Created on the constructing thread; the instance is not kept.
        new Handler();
    }

    /**
     * Except for getLabelText, the table code checks that a cell's content is non-null before it
     * calls any styling hook below.
     */
    protected abstract String getCellText(T content);
    protected abstract int getTextSize(Context context, T content);
    protected abstract boolean isHighlighted(T content);
    protected abstract int getFillColor(Context context, T content);
    protected abstract int getTextColor(Context context, T content);
    protected abstract String getLabelText(T content);
    protected abstract Paint.Align getTextAlign(T content);
    /**
     * Supplies the cells shown when readTable yields null or an empty array, which includes the
     * case where it throws.
     */
    public abstract T[][] register();
    /**
     * The result goes to the listener unchanged; if this throws, the exception is swallowed and
     * the listener receives null instead.
     */
    public abstract List<String> readSheetNames(Context context, String file)
            throws IOException, BiffException;
    /**
     * page is passed through unchanged from loadTable, and file is the path that loadSheets last
     * stored; an exception here ends up the same as an empty result.
     */
    protected abstract T[][] readTable(Context context, String file, int page)
            throws IOException, BiffException;

    /**
     * Returns the live list, not a copy, and the list is cleared on the worker thread at the start
     * of each table read.
     */
    public List<CellRange> getFilters() {
        return filters;
    }

    @Override
    public void clear() {
        dismissProgress();
        // Nulling the listener means a names task that still completes cannot call back.
        if(sheetNamesTask != null) {
            sheetNamesTask.cancel(true);
            sheetNamesTask.listener=null;
        }

        if(dataTask != null) {
            dataTask.cancel(true);
            // With its context reference set to null, a data task whose background step has not
            // yet checked it returns null instead of reading.
            dataTask.contextRef.clear();
            dataTask.contextRef=null;
        }

        if (executor!=null){
            executor.shutdownNow();
        }

        sheetNamesTask=null;
        dataTask=null;
        // Without a listener, a later loadTable still reads data, but its onPreExecute and
        // onPostExecute do nothing and the table is not updated, so setListener has to run again
        // before reloading.
        sheetListener=null;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * useAssets, which is true by default, decides whether the same path string is opened from the
     * app's assets or from the file system.
     */
    public InputStream openStream(Context context, String filePath) throws IOException {
        return useAssets ? context.getAssets().open(filePath) : new FileInputStream(filePath);
    }

    /**
     * Hook that runs on the main thread just before each new sheet's data is set on the table; by
     * default it does nothing.
     */
    public void prepare(Context context) {
    }

    @Override
    public void configureTable(final Context context, SmartTable<T> table) {
        // table stays null until this runs, and the data task sets its result on it, so this call
        // must come before any loadTable.
        this.table = table;

        table.getConfig().setShowXSequence(true);
        table.getConfig().setShowYSequence(true);
        table.getConfig().setShowTableTitle(false);

        final int arcBg = ContextCompat.getColor(context, R.color.arc_bg);
        final int excelBg = ContextCompat.getColor(context, R.color.excel_bg);

        TableConfig config=table.getConfig();
        config.setHorizontalPadding(DensityUtils.dp2px(context, 10.0f));
        config.setVerticalPadding(DensityUtils.dp2px(context, 5.0f));
        config.setXSequenceBackground(new com.bin.david.form.data.format.bg.BaseBackgroundFormat(arcBg));
        config.setYSequenceBackground(new com.bin.david.form.data.format.bg.BaseBackgroundFormat(arcBg));
        config.setLeftAndTopBackgroundColor(arcBg);
        com.bin.david.form.data.style.LineStyle gridStyle=new com.bin.david.form.data.style.LineStyle();
        gridStyle.setColor(excelBg);
        config.setContentGridStyle(gridStyle);
        config.setLeftTopDrawFormat(new com.bin.david.form.data.format.draw.ImageResDrawFormat() {

            @Override
            protected Context getContext() {
                return context;
            }

            @Override
            protected int getResourceID() {
                return R.drawable.excel_triangle;
            }
        });

        // Empty cells return 0, the transparent color int, so only cells with content are filled,
        // with the color from getFillColor.
        table.getConfig().setContentCellBackgroundFormat(new com.bin.david.form.data.format.bg.BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                if(cellInfo.data != null) {
                    return ExcelTableLoader.this.getFillColor(context, (T)cellInfo.data);
                }

                return 0;
            }
        });

        table.setZoom(true, 20, 18);
        table.setSelectFormat(new com.bin.david.form.data.format.selected.BaseSelectFormat());

        com.bin.david.form.data.style.FontStyle headerStyle = new com.bin.david.form.data.style.FontStyle();
        headerStyle.setTextColor(context.getResources().getColor(android.R.color.white));
        // The tip is drawn only where isShowTip returns true, and it shows getLabelText split at
        // newlines into separate lines.
        com.bin.david.form.data.format.tip.BubbleTip<Column<T>> headerFormat = new com.bin.david.form.data.format.tip.MultiLineBubbleTip<Column<T>>(context, R.mipmap.round_rect, R.mipmap.triangle, headerStyle) {

            @Override
            public String[] format(Column<T> column, int position) {
                // Content is passed without a null check. getLabelText must accept null and never
                // return null, or split throws.
                T content = column.getDatas().get(position);
                String text = ExcelTableLoader.this.getLabelText(content);
                String[] lines = text.split("\n");
                return lines;
            }

            // Empty cells never show a tip; cells with content show one when isHighlighted returns
            // true.
            @Override
            public boolean isShowTip(Column<T> column, int position) {
                T content = column.getDatas().get(position);
                if(content != null) {
                    return ExcelTableLoader.this.isHighlighted(content);
                }

                return false;
            }
        };
        headerFormat.setColorFilter(ContextCompat.getColor(context, R.color.column_bg));
        headerFormat.setAlpha(0.9f);
        table.getProvider().setTip(headerFormat);
    }

    @Override
    public void setListener(final SheetListener listener) {
        // A names task copies the listener when it is created, so set it before loadSheets; data
        // tasks read this field at the moment they run.
        sheetListener = listener;
    }

    @Override
    public void loadSheets(Context context, String file) {
        // Any dialog left from an earlier load is closed first, because the new task's
        // onPreExecute overwrites the shared field.
        dismissProgress();
        if(sheetNamesTask != null) {
            sheetNamesTask.cancel(true);
            sheetNamesTask.listener = null;
            sheetNamesTask = null;
        }
        // shutdownNow interrupts whatever the old pool is running, including a table read that
        // loadTable started.
        if (executor!=null){
            executor.shutdownNow();
        }

        // ThreadPoolExecutor adds threads beyond its core size only when the queue refuses work,
        // and an unbounded queue never does, so tasks run one at a time on a single thread.
        LinkedBlockingQueue<Runnable> work = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 8,
                0L, TimeUnit.MILLISECONDS,
                work);
        sheetNamesTask = new ExcelTableLoader.SheetNamesTask(context, sheetListener);
        sheetNamesTask.executeOnExecutor(executor,file);

        // Stored after the task has started: the names task gets the path as its argument, while
        // later table reads use this field.
        this.filePath = file;
    }

    @Override
    public void loadTable(Context context, int page) {
        dismissProgress();
        // Only the data task is cancelled; a names task still on the old pool is interrupted by
        // the shutdown below but is not cancelled.
        if(dataTask != null) {
            dataTask.cancel(true);
            dataTask=null;
        }

        if (executor!=null){
            executor.shutdownNow();
        }
        LinkedBlockingQueue<Runnable> work = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 8,
                0L, TimeUnit.MILLISECONDS,
                work);
        dataTask = new ExcelTableLoader.SheetDataTask(context);
        // The page index is the task's single argument and reaches readTable as params[0].
        dataTask.executeOnExecutor(executor,page);
    }

    @Override
    public void setUseAssets(boolean useAssets) {
        this.useAssets = useAssets;
    }

    /**
     * Runs on the loader's executor: it shows a dialog, reads the names in the background, then
     * closes the dialog and reports the list, or null on failure, to the listener it was built
     * with.
     */
    public class SheetNamesTask extends AsyncTask<String, Void, List<String>> {
        private Context context = null;
        WeakReference<Context> contextRef;
        private SheetListener listener = null;

        public SheetNamesTask(Context context, SheetListener listener) {
            this.context=context;
            contextRef=new WeakReference<Context>(context);
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created only while the context can still be reached; it goes into the
            // loader's shared field, so clear and later loads can dismiss it.
            if (contextRef.get()!=null){
                progressDialog = CustomProgress.Load(context,context.getResources().getString(R.string.get_loading_sheet_txt),true,null);
                progressDialog.show();
            }
        }

        @Override
        protected List<String> doInBackground(String... params) {
            try {
                // If the context has been cleared, the task returns null without reading.
                if (contextRef.get()!=null){
                    return ExcelTableLoader.this.readSheetNames(contextRef.get(), params[0]);
                }
            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> sheetNames) {
            // If the context is gone, the result is dropped; otherwise the listener gets the
            // names, which can be null.
            if (contextRef.get()!=null){
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
                if(listener != null) {
                    listener.onSheetsLoaded(sheetNames);
                }
            }

        }
    }

    /**
     * Reads one sheet into an array in the background, and on the main thread wraps it in
     * ArrayTableData with a per-cell format built from the loader's hooks.
     */
    public class SheetDataTask<K> extends AsyncTask<Integer, Void, K[][]> {
        private Context context = null;
        WeakReference<Context> contextRef;

        public SheetDataTask(Context context) {
            this.context=context;
            contextRef=new WeakReference<Context>(context);
        }

        @Override
        protected K[][] doInBackground(Integer... params) {
            try {
                // Runs before readTable, so ranges from the previous sheet are gone before new
                // ones are collected.
                filters.clear();
                // Reads only while the reference field exists and still holds a context; clear
                // sets the field to null.
                if (contextRef!=null&&(contextRef==null||contextRef.get()!=null)) {
                    return (K[][]) ExcelTableLoader.this.readTable(contextRef.get(), filePath, params[0]);
                }
            }catch (Exception e){

            }
            return null;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without a listener no dialog is shown, which matches onPostExecute: it also leaves
            // the table untouched in that case.
            if(sheetListener != null) {
                if (contextRef.get()!=null){
                    progressDialog = CustomProgress.Load(context,context.getResources().getString(R.string.get_loading_data_txt),true,null);
                    progressDialog.show();
                }

            }
        }

        @Override
        protected void onPostExecute(K[][] data) {
            if(sheetListener != null) {

                if (contextRef == null || contextRef.get() == null) {
                    return;
                }
                // A null or zero-length result, including one caused by a swallowed exception, is
                // replaced by the register() array.
                K[][] tableData = data != null && data.length != 0 ? data : (K[][]) ExcelTableLoader.this.register();

                // The format sets each cell's own text size before it measures, so column widths
                // and row heights follow the sizes of individual cells rather than one size for
                // the whole table.
                ArrayTableData arrayData = ArrayTableData.create(ExcelTableLoader.this.table, "", tableData, new TextDrawFormat<K>() {
                    @Override
                    public int measureWidth(Column<K> column, int position, TableConfig config) {

                        if (contextRef == null || contextRef.get() == null) {
                            return 0;
                        }

                        if(column.getDatas().get(position) != null) {
                            // getTextSize times scale, truncated, gives the sp size, which is then
                            // converted to pixels: 12 becomes 20.4, so 20 sp.
                            int sp = (int)(ExcelTableLoader.this.getTextSize(contextRef.get(), (T) column.getDatas().get(position)) * ExcelTableLoader.this.scale);
                            config.getPaint().setTextSize(DensityUtils.sp2px(contextRef.get(), sp));
                            return DrawUtils.getMultiTextWidth(config.getPaint(), getSplitString(column.format(position)));
                        } else {
                            // An empty cell falls back to the library's default width, while
                            // measureHeight below gives it a height of 0.
                            return super.measureWidth(column, position, config);
                        }
                    }

                    @Override
                    public int measureHeight(Column<K> column, int position, TableConfig config) {

                        if (contextRef == null || contextRef.get() == null) {
                            return 0;
                        }

                        if(column.getDatas().get(position) != null) {
                            int sp = (int)(ExcelTableLoader.this.getTextSize(contextRef.get(), (T) column.getDatas().get(position)) * ExcelTableLoader.this.scale);
                            config.getPaint().setTextSize(DensityUtils.sp2px(contextRef.get(), sp));
                            return DrawUtils.getMultiTextHeight(config.getPaint(), getSplitString(column.format(position)));
                        }

                        // Empty cells add no height; the minimum row height set below keeps rows
                        // made only of them visible.
                        return 0;
                    }

                    @Override
                    protected void drawText(Canvas c, String content, Rect rect, Paint paint) {
                        DrawUtils.drawMultiText(c, paint, rect, getSplitString(content));
                    }

                    @Override
                    public void setTextPaint(TableConfig config, CellInfo<K> cellData, Paint paint) {

                        if (contextRef == null || contextRef.get() == null) {
                            return;
                        }
                        // The library's paint setup runs first, so the alignment, size and color
                        // set next override it.
                        super.setTextPaint(config, cellData, paint);
                        int sp;
                        if(cellData.data != null) {
                            config.getPaint().setTextAlign(ExcelTableLoader.this.getTextAlign((T) cellData.data));
                            sp = (int)(ExcelTableLoader.this.getTextSize(contextRef.get(), (T) cellData.data) * ExcelTableLoader.this.scale);
                            // The drawn size is also multiplied by config.getZoom(), which
                            // measureWidth and measureHeight leave out.
                            config.getPaint().setTextSize(DensityUtils.sp2px(contextRef.get(), sp) * config.getZoom());
                            paint.setColor(ExcelTableLoader.this.getTextColor(contextRef.get(), (T) cellData.data));
                        }

                    }
                });
                // A copy is passed, so clearing filters on the next read does not change this
                // sheet's table data.
                if(filters != null) {
                    arrayData.setUserCellRange(new ArrayList<>(filters));
                }

                // Supplies each cell's display text; empty cells show an empty string and never
                // reach getCellText.
                arrayData.setFormat(new com.bin.david.form.data.format.IFormat<K>() {
                    @Override
                    public String format(K content) {
                        if(content != null) {
                            return ExcelTableLoader.this.getCellText((T)content);
                        }

                        return "";
                    }
                });

                // A minimum row height of 20 dp, converted to pixels for this context's screen
                // density.
                int minHeight = DensityUtils.dp2px(contextRef.get(), 20.0f);
                arrayData.setMinHeight(minHeight);
                arrayData.setMinHeight(minHeight);

                // Order matters here: prepare runs first, then the view matrix is reset, and only
                // then is the new data set on the table.
                ExcelTableLoader.this.prepare(contextRef.get());
                ExcelTableLoader.this.table.getMatrixHelper().reset();
                ExcelTableLoader.this.table.setTableData(arrayData);

                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        }
    }
}
