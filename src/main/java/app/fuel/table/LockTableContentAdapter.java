/*
 * Supplies the whole table body as a single RecyclerView item that holds two XRecyclerViews inside
 * a CustomHorizontalScrollView. The first list is a LockColumnAdapter over rows, and the second is
 * a VehicleStatusAdapter over headerRows. Both child adapters are created once on the first bind
 * and only refreshed on later binds, so setters must be called before then. The width and height
 * lists are handed to both child adapters by reference. Horizontal scroll events from the item's
 * scroll view are forwarded to scrollListener and scrollStateListener.
 */
package app.fuel.table;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.model.TableRecord;
import app.fuel.util.DensityUtil;

import com.rmondjone.locktableview.CustomHorizontalScrollView;
import com.fennonex.track.dswwebapp.R;
import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class LockTableContentAdapter extends RecyclerView.Adapter<LockTableContentAdapter.ContentViewHolder> {
	private Context context;
	/**
	 * Created lazily on the first bind and reused afterwards.
	 */
	private VehicleStatusAdapter contentAdapter;
	/**
	 * Created lazily on the first bind, and only when showLock is true.
	 */
	private LockColumnAdapter lockAdapter;
	private boolean showLock;
	private boolean showHeader;
	private ArrayList<Integer> columnWidths = new ArrayList<Integer>();
	private ArrayList<Integer> rowHeights = new ArrayList<Integer>();
	private ArrayList<ArrayList<TableRecord>> rows;
	private ArrayList<ArrayList<TableRecord>> headerRows;
	private ScrollBinder binder;
	private LockTableView.OnItemClickListener headerListener;
	private LockTableView.OnItemLongClickListener contentListener;
	private LockTableView.OnTableViewListener scrollListener;
	private LockTableView.OnTableViewRangeListener scrollStateListener;
	private VehicleStatusAdapter.OnCellClickListener headerCallback;
	private int rowHeight;
	private int borderColor, titleColor;
	private int textSize;
	private LockColumnAdapter.CellClickListener cellListener = null;

	public LockTableContentAdapter(Context context, ArrayList<ArrayList<TableRecord>> rows, ArrayList<ArrayList<TableRecord>> headerRows,
			boolean showLock, boolean showHeader, LockColumnAdapter.CellClickListener cellListener, VehicleStatusAdapter.OnCellClickListener headerCallback) {
		this.context = context;
		this.rows = rows;
		this.headerRows = headerRows;
		this.showLock = showLock;
		this.showHeader = showHeader;
		this.cellListener = cellListener;
		this.headerCallback = headerCallback;
	}

	public void setColumnPadding(int padding) {

	}

	/**
	 * Set row height
	 */
	public void setRowHeight(int height) {
		this.rowHeight = height;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

	@Override
	public void onBindViewHolder(ContentViewHolder holder, int position) {
		// A new layout manager is built on every bind but is only used when lockAdapter is first
		// created.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// When showLock is false the locked column is hidden and no LockColumnAdapter is created.
		if (showLock) {
			holder.lockRecycler.setVisibility(View.VISIBLE);
			// On later binds only notifyDataSetChanged runs, so changes made by setters after this
			// point do not reach the child adapter, apart from edits to the shared lists.
			if (lockAdapter == null) {
				lockAdapter = new LockColumnAdapter(context, rows, cellListener);
				lockAdapter.setRowHeights(rowHeights);
				lockAdapter.setColumnWidths(columnWidths);
				lockAdapter.setTextSize(textSize);
				lockAdapter.setShowSelection(showHeader);
				lockAdapter.setColumnPadding(rowHeight);
				lockAdapter.setTitleColor(titleColor);
				lockAdapter.setRowPadding(borderColor);

				lockAdapter.setRowClickListener(new OnRowClickListener() {

					@Override
					public void onRowClick(View v, int column) {

					}
				});
				if (headerListener != null) {
					lockAdapter.setHeaderScrollListener(headerListener);
				}
				if (contentListener != null) {
					lockAdapter.setContentScrollListener(contentListener);
				}
				// Pull-to-refresh and load-more are turned off for both inner lists.
				holder.lockRecycler.setPullRefreshEnabled(false);
				holder.lockRecycler.setLoadingMoreEnabled(false);
				holder.lockRecycler.setLayoutManager(layoutManager);
				holder.lockRecycler.setAdapter(lockAdapter);
			} else {
				lockAdapter.notifyDataSetChanged();
			}
		} else {
			holder.lockRecycler.setVisibility(View.GONE);
		}
		if (contentAdapter == null) {
			// The main list is fed headerRows, while the locked column is fed rows.
			contentAdapter = new VehicleStatusAdapter(context,headerRows,headerCallback);
			contentAdapter.setColumnWidths(columnWidths);
			contentAdapter.setRowHeights(rowHeights);
			contentAdapter.setTextSize(textSize);
			contentAdapter.setHasHeader(showHeader);
			contentAdapter.setHeaderBackgroundColor(rowHeight);
			contentAdapter.setHeaderTextColor(titleColor);
			contentAdapter.setBodyTextColor(borderColor);
			contentAdapter.setSelectable(showLock);
			contentAdapter.setItemListener(new OnRowClickListener() {
				@Override
				public void onRowClick(View v, int column) {
				}
			});
			if (headerListener != null) {
				contentAdapter.setClickListener(headerListener);
			}
			if (contentListener != null) {
				contentAdapter.setLongClickListener(contentListener);
			}
			holder.mainRecycler.setPullRefreshEnabled(false);
			holder.mainRecycler.setLoadingMoreEnabled(false);
			LinearLayoutManager mainLayoutManager = new LinearLayoutManager(context);
			mainLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			holder.mainRecycler.setLayoutManager(mainLayoutManager);
			holder.mainRecycler.setAdapter(contentAdapter);
		} else {
			contentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.dsw_locktablecontentview, null);
		ContentViewHolder holder = new ContentViewHolder(view);
		// Lock layout spans the first two columns plus a 1dp divider.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.lockLayout.getLayoutParams();
		// The width is the sum of columns 0 and 1 plus a 1dp divider, e.g. 80dp and 120dp at
		// density 2 give 160 + 240 + 2 = 402 px. This needs at least two widths set before holders
		// are created.
		lp.width = DensityUtil.dp2px(context, columnWidths.get(0)) + DensityUtil.dp2px(context, columnWidths.get(1)) + DensityUtil.dp2px(context, 1.0F);
		holder.lockLayout.setLayoutParams(lp);
		// A binder set after the holder is created is not applied to that holder's scroll view.
		if (binder != null) {
			binder.bindScrollView(holder.scrollView);
		}
		return holder;
	}

	/**
	 * Holds the two lists, the width-limited container of the locked list, and the shared
	 * horizontal scroll view.
	 */
	class ContentViewHolder extends RecyclerView.ViewHolder {
		XRecyclerView lockRecycler, mainRecycler;
		CustomHorizontalScrollView scrollView;
		LinearLayout lockLayout;

		public ContentViewHolder(View itemView) {
			super(itemView);
			lockRecycler = (XRecyclerView) itemView.findViewById(R.id.lock_recyclerview);
			mainRecycler = (XRecyclerView) itemView.findViewById(R.id.main_recyclerview);
			lockLayout = (LinearLayout) itemView.findViewById(R.id.lock_recyclerview_layout);
			lockRecycler.setFocusable(false);
			mainRecycler.setFocusable(false);
			scrollView = (CustomHorizontalScrollView) itemView.findViewById(R.id.lockScrollView_parent);
			// The listener fields are read on each event, so listeners set after creation still
			// receive calls. Reaching the left or right end is reported to the range listener.
			scrollView.setOnScrollChangeListener(new CustomHorizontalScrollView.OnHorizontalScrollListener() {

				@Override
				public void onScrollChanged(HorizontalScrollView view, int dx, int dy) {
					if (scrollListener != null) {
						scrollListener.onTableViewScrollChange(dx, dy);
					}
				}

				@Override
				public void onScrollFarLeft(HorizontalScrollView view) {
					if (scrollStateListener != null) {
						scrollStateListener.onLeft(view);
					}
				}

				@Override
				public void onScrollFarRight(HorizontalScrollView view) {
					if (scrollStateListener != null) {
						scrollStateListener.onRight(view);
					}
				}
			});
		}
	}

	public void setBinder(ScrollBinder binder) {
		this.binder = binder;
	}

	/**
	 * Set column widths.
	 */
	public void setColumnWidths(ArrayList<Integer> columnWidths) {
		this.columnWidths = columnWidths;
	}

	/**
	 * Set row heights.
	 */
	public void setRowHeights(ArrayList<Integer> rowHeights) {
		this.rowHeights = rowHeights;
	}

	public void setHeaderListener(LockTableView.OnItemClickListener headerListener) {
		this.headerListener = headerListener;
	}

	public void setContentListener(LockTableView.OnItemLongClickListener longClickListener) {
		this.contentListener = longClickListener;
	}

	/**
	 * Set onhorizontal scroll listener.
	 */
	public void setScrollListener(LockTableView.OnTableViewListener listener) {
		scrollListener = listener;
	}

	/**
	 * Set onhorizontal scroll state listener.
	 */
	public void setScrollStateListener(LockTableView.OnTableViewRangeListener listener) {
		this.scrollStateListener = listener;
	}

	/**
	 * Receives the item's horizontal scroll view when the holder is created.
	 */
	public interface ScrollBinder {
		void bindScrollView(CustomHorizontalScrollView scrollView);
	}

	/**
	 * Both child adapters are given empty implementations of this in onBindViewHolder.
	 */
	public interface OnRowClickListener {
		void onRowClick(View view, int position);
	}

	@Override
	public int getItemCount() {
		// There is always exactly one item, which holds the entire table body.
		return 1;
	}

}
