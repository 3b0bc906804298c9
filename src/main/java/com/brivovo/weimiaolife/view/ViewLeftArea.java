/*
 * Inflates view_region into two columns: the left one lists "全部" and then each area, and the right
 * one lists the districts of the tapped area from BusinessTypeDB. Every final pick goes through
 * pick, which writes the static filter fields, passes the display text to the listener and calls
 * reflesh. That call needs the context to be a TypeListActivity02. children holds the BusinessType
 * behind each right-column row by the same index as childrenItemName.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovo.weimiaolife.TypeListActivity02;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The area drop-down of the category tab: the city's areas on the left, an area's districts on
 * the right. A pick sets typeflag (1 = an area, 2 = a district) and businessTypeId (its id, 0 for
 * all areas) and reloads both lists.
 */
public class ViewLeftArea extends LinearLayout implements ViewBaseAction {
	/**
	 * Static, so these values are shared by every instance and outlive the view.
	 */
	public static int typeflag = 1;
	public static int businessTypeId = 0;
	public ArrayList<Area> areaList;
	private Context context;
	private OnSelectListener mOnSelectListener;
	private ArrayList<String> groupsName = new ArrayList<String>();
	private LinkedList<String> childrenItemName = new LinkedList<String>();
	private ArrayList<BusinessType> children = new ArrayList<BusinessType>();
	private TextAdapter2 plateListViewAdapter;

	public ViewLeftArea(Context context, ArrayList<Area> areaList) {
		super(context);
		this.context = context;
		this.areaList = areaList;
		init(context);
	}

	/** Builds both columns from areaList; the host calls it again after refilling the list. */
	public void init(Context context) {
		// Clearing first lets a repeated init rebuild the columns instead of stacking a second
		// copy of the layout.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		ListView regionListView = (ListView) findViewById(R.id.listView);
		ListView plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundResource(R.drawable.choosearea_bg_left);
		groupsName.clear();
		// Row 0 is the all-areas entry, so left row n maps to areaList.get(n - 1).
		groupsName.add("全部");
		for (Area a : areaList) {
			groupsName.add(a.getAreaname());
		}
		childrenItemName.clear();
		TextAdapter2 earaListViewAdapter = new TextAdapter2(context, groupsName, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		// Marks "全部" as selected before the list is attached, so no redraw is needed.
		earaListViewAdapter.setSelectedPositionNoNotify(0);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				childrenItemName.clear();
				children.clear();
				if (position == 0) {
					pick(1, 0, groupsName.get(0));
				} else {
					Area a = areaList.get(position - 1);
					// An area with no districts is picked at once as a whole area; otherwise its
					// districts are listed and nothing is picked until a right-column tap.
					children.addAll(BusinessTypeDB.queryTypeListByAreaId(a.getAreaid(), 2));
					if (children.isEmpty()) {
						pick(1, a.getAreaid(), a.getAreaname());
					} else {
						// "全部<area>" stands for the whole area.
						BusinessType all = new BusinessType();
						all.setTypeid(a.getAreaid());
						all.setTypename("全部" + a.getAreaname());
						// The added entry sits at index 0 and carries the area's own id, so
						// tapping it picks the area with flag 1.
						children.add(0, all);
						for (BusinessType bt : children) {
							childrenItemName.add(bt.getTypename());
						}
					}
				}
				// Clears the right-column highlight and redraws from the refilled names; after
				// "全部" or a district-less area that list is empty.
				plateListViewAdapter.setSelectedPositionNoNotify(-1);
				plateListViewAdapter.notifyDataSetChanged();
			}
		});
		plateListViewAdapter = new TextAdapter2(context, childrenItemName, R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(12);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				BusinessType bt = children.get(position);
				// Index 0 is the whole-area entry and gives flag 1; any other row is a district
				// and gives flag 2 with its type id.
				pick(position == 0 ? 1 : 2, bt.getTypeid(), bt.getTypename());
			}
		});
	}

	private void pick(int flag, int id, String showText) {
		typeflag = flag;
		businessTypeId = id;
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(showText);
		}
		((TypeListActivity02) context).reflesh();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
