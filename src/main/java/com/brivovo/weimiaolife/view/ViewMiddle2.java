/*
 * A two-column picker view built from Area objects, with a synthetic entry first when built from a
 * list. The left list shows area names; the right list shows the business types that
 * BusinessTypeDB returns for the selected area. init builds the per-area data, wires both lists to
 * TextAdapter2 instances and sets up tap handling. A tap writes the chosen id and a kind flag into
 * static fields, asks the hosting TypeListActivity to reload with getDateList(1, 10), and passes
 * the display text to any OnSelectListener.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovo.weimiaolife.TypeListActivity;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.TypeBean;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewMiddle2 extends LinearLayout implements ViewBaseAction {
	/**
	 * Backs the left list; its items are groupsName, filled once in init.
	 */
	private TextAdapter2 earaListViewAdapter;
	/**
	 * Backs the right list and holds the same childrenItemName instance, so refilling that list
	 * and notifying this adapter changes the rows shown.
	 */
	private TextAdapter2 plateListViewAdapter;
	private ListView regionListView, plateListView;

	private ArrayList<String> groupsName = new ArrayList<String>();
	private LinkedList<String> childrenItemName = new LinkedList<String>();
	/**
	 * Keys run 0..n-1 in insertion order, so size() equals the group count and an index below
	 * size() is always a present key.
	 */
	private SparseArray<LinkedList<String>> childrenname = new SparseArray<LinkedList<String>>();
	private ArrayList<TypeBean> groups = new ArrayList<TypeBean>();
	/**
	 * Beans for the shown children; only updateShowText fills it.
	 */
	private LinkedList<TypeBean> childrenItem = new LinkedList<TypeBean>();
	private SparseArray<LinkedList<TypeBean>> children = new SparseArray<LinkedList<TypeBean>>();
	/**
	 * Index of the current left row; the right-list handler uses it to find the matching child
	 * beans.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private OnSelectListener mOnSelectListener;
	/**
	 * Static, so all instances share one value: the releId of the last choice, an area id for a
	 * childless area or a type id for a right-list item.
	 */
	public static int businessTypeId = 0;
	/**
	 * Set to 1 when a childless area is chosen and to 2 when a right-list item is chosen.
	 */
	public static int typeflag = 0;

	private String showString = "\u6d93\u5d89\u6aba";// area/block

	private Context context;

	private ArrayList<Area> areaList = new ArrayList<Area>();

	public ViewMiddle2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * The caller's list is kept by reference, so the entry inserted at index 0 also lands in the
	 * caller's list, and reusing one list for two views inserts it twice.
	 */
	public ViewMiddle2(Context context, ArrayList<Area> areaList) {
		super(context);
		this.context = context;
		this.areaList = areaList;
		// Synthetic first area with id -1; init queries types for it like any other area.
		Area a = new Area();
		a.setAreaid(-1);
		a.setAreaname("\u934f\u3125\u7af6");
		this.areaList.add(0, a);
		init(context);
	}

	public void updateShowText(String showArea, String showBlock) {
		if (showArea != null && showBlock != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).getTypename().equals(showArea)) {
					earaListViewAdapter.setSelectedPosition(i);
					childrenItemName.clear();
					childrenItem.clear();
					if (i < childrenname.size()) {
						childrenItemName.addAll(childrenname.get(i));
						childrenItem.addAll(children.get(i));
					}
					tEaraPosition = i;
					break;
				}
			}
			// Child names lose every marker substring before comparison and showBlock is trimmed;
			// the first match wins, and no match leaves tBlockPosition as it was.
			for (int i = 0; i < childrenItem.size(); i++) {
				if (childrenItem.get(i).getTypename()
						.replace("\u6d93\u5d89\u6aba", "").equals(showBlock.trim())) {
					plateListViewAdapter.setSelectedPosition(i);
					tBlockPosition = i;
					break;
				}

			}
		} else {
			// A null name leaves selections and scroll positions untouched.
			return;
		}
		setDefaultSelect();
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.choosearea_bg_left));
		// Example: areas [synthetic(-1), A(7)] give group beans with typeid 0 and 1 and releId -1
		// and 7, and keys 0 and 1 of children hold the query results for -1 and 7.
		for (int i = 0; i < areaList.size(); i++) {
			Area a = areaList.get(i);
			TypeBean tb = new TypeBean();
			tb.setTypeid(i);
			tb.setTypename(a.getAreaname());
			tb.setReleId(a.getAreaid());
			groups.add(tb);
			groupsName.add(tb.getTypename());
			LinkedList<TypeBean> tItem = new LinkedList<TypeBean>();
			LinkedList<String> tItemstr = new LinkedList<String>();
			// Runs one database query per area on the constructing thread.
			ArrayList<BusinessType> sqList = BusinessTypeDB
					.queryTypeListByAreaId(a.getAreaid(),2);
			for (int j = 0; j < sqList.size(); j++) {
				BusinessType bt = sqList.get(j);
				TypeBean tb2 = new TypeBean();
				tb2.setTypeid(j);
				tb2.setTypename(bt.getTypename());
				tb2.setReleId(bt.getTypeid());
				tItem.add(tb2);
				tItemstr.add(tb2.getTypename());
			}
			children.put(i, tItem);
			childrenname.put(i, tItemstr);
		}
		earaListViewAdapter = new TextAdapter2(context, groupsName,
				R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter
				.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
					public void onItemClick(View v, int position) {
						// Tapping an area refills the shared child-name list; an area with no
						// children counts as a final choice on its own.
						if (position < childrenname.size()) {
							childrenItemName.clear();
							childrenItemName.addAll(childrenname
									.get(position));
							if (childrenname.get(position) != null
									&& childrenname.get(position).size() == 0) {
								showString = groups.get(position).getTypename();
								if (mOnSelectListener != null) {
									mOnSelectListener.getValue(showString);
								}
								businessTypeId = groups.get(position)
										.getReleId();
								typeflag = 1;
								// The static id and flag are set before the host reload runs; a
								// context that is not a TypeListActivity makes the cast throw
								// ClassCastException.
								earaListViewAdapter.notifyDataSetChanged();
								((TypeListActivity) ViewMiddle2.this.context).getDateList(1, 10);
							}
							tEaraPosition = position;
							// Redraws the right list from the refilled names.
							plateListViewAdapter.notifyDataSetChanged();
						}
					}
				});

		// Seeds the right list with the children of group 0.
		if (tEaraPosition < childrenname.size()) {
			childrenItemName.addAll(childrenname.get(tEaraPosition));
		}

		plateListViewAdapter = new TextAdapter2(context, childrenItemName,
				R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(12);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter
				.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
					public void onItemClick(View v, int position) {
						// The row index is used against the current group's bean list, which has
						// the same order as the names shown.
						showString = children.get(tEaraPosition).get(position)
								.getTypename();
						businessTypeId = children.get(tEaraPosition).get(
								position).getReleId();
						typeflag = 2;
						((TypeListActivity) ViewMiddle2.this.context).getDateList(1, 10);
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(showString);
						}

					}
				});

		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition).getTypename();
		}
		// Removes the marker substring so only the rest of the name is shown.
		if (showString.contains("\u6d93\u5d89\u6aba")) {
			showString = showString.replace("\u6d93\u5d89\u6aba", "");
		}
		setDefaultSelect();

	}

	/**
	 * Only scrolls each list to its remembered index; row highlighting stays with the adapters.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	/**
	 * Text of the latest choice, or whatever init left if nothing was tapped.
	 */
	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}

	/**
	 * Required by ViewBaseAction; hide and show do nothing here.
	 */
	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

}
