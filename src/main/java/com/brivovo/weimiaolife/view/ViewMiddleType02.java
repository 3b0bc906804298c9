/*
 * Builds a two-column type picker: the left list shows top-level business types, and the right
 * list shows the subtypes of the selected one, loaded from BusinessTypeDB in init. A left click
 * swaps the right list's contents through the shared childrenItemName list and saves the position
 * in tEaraPosition. A right click, or a left click on a group with no subtypes, is a final choice.
 * It stores the display name, puts the database id in the static businessTypeId, calls reflesh on
 * the hosting context cast to TypeListActivity02, and then notifies the OnSelectListener.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovo.weimiaolife.TypeListActivity02;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.TypeBean;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewMiddleType02 extends LinearLayout implements ViewBaseAction {

	private Context context;

	/**
	 * Static and shared by every instance; each final selection sets it to 2 before the activity
	 * is refreshed.
	 */
	public static int typeflag = 2;
	// 区域适配器
	private TextAdapter2 earaListViewAdapter;
	// 板块适配器
	private TextAdapter2 plateListViewAdapter;
	// 行业名称
	private ArrayList<String> groupsName = new ArrayList<String>();
	// 行业子项名称
	private LinkedList<String> childrenItemName = new LinkedList<String>();
	// 行业 以及子项的名称
	private SparseArray<LinkedList<String>> childrenname = new SparseArray<LinkedList<String>>();
	// 区域Model,介绍：不限 或者区域名称等
	private ArrayList<TypeBean> groups = new ArrayList<TypeBean>();
	// 行业子项Model 介绍：不限 或者子项目名称等

	private LinkedList<TypeBean> childrenItem = new LinkedList<TypeBean>();
	// 区域 以及子项的Model 各项

	private SparseArray<LinkedList<TypeBean>> children = new SparseArray<LinkedList<TypeBean>>();

	// 行业Listview 以及行业子项listview
	private ListView regionListView, plateListView;

	// 行业listview 的position和行业子项listview的position
	private int tEaraPosition = 0, tBlockPosition = 0;

	private OnSelectListener mOnSelectListener;

	private String showString = "不限";
	private ArrayList<BusinessType> typeList = new ArrayList<BusinessType>();
	/**
	 * Static; holds the database id (releId) of the last chosen type: -1 when the leading 全部 group
	 * is picked, or the parent type id when a 全部+name subitem is picked.
	 */
	public static int businessTypeId =0;

	/**
	 * No type list is given here, so init builds empty groups and both lists start empty.
	 */
	public ViewMiddleType02(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * The list is kept by reference, so the 全部 entry with id -1 is also inserted at the head of
	 * the caller's list; init then builds one group per entry.
	 */
	public ViewMiddleType02(Context context, ArrayList<BusinessType> typeList) {
		super(context);
		this.context = context;
		this.typeList = typeList;

		BusinessType bt = new BusinessType();
		bt.setTypeid(-1);
		bt.setTypename("全部");

		this.typeList.add(0, bt);
		init(context);
	}


	/**
	 * 更新主界面Text
	 *
	 * @param showArea
	 * @param showBlock
	 */
	public void updateShowText(String showArea, String showBlock) {
		if (showArea == null || showBlock == null) {
			return;
		}

		// Matches the group by display name, selects it and copies its subitems into the working
		// lists; if no name matches, both working lists keep their previous contents.
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getTypename().equals(showArea)) {
				earaListViewAdapter.setSelectedPosition(i);
				childrenItemName.clear();
				childrenItem.clear();
				if (i < childrenname.size()) {
					// add all childItems to List
					childrenItemName.addAll(childrenname.get(i));
					childrenItem.addAll(children.get(i));
				}
				tEaraPosition = i;
				break;
			}
		}
		for (int j = 0; j < childrenItem.size(); j++) {
			// Compares with 不限 removed from the item name and with showBlock trimmed, so an item
			// 不限X matches a showBlock of " X ".
			if (childrenItem.get(j).getTypename()
					.replace("不限", "").equals(showBlock.trim())) {
				plateListViewAdapter.setSelectedPosition(j);
				tBlockPosition = j;
				break;
			}
		}
		setDefaultSelect();
	}

	/**
	 * 加载model以及字项的ListView
	 *
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);

		setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_mid));

		for (int i = 0; i < typeList.size(); i++) {
			BusinessType bt = typeList.get(i);

			TypeBean tb = new TypeBean();
			// typeid is the position in the list, while releId keeps the database id that later
			// goes into businessTypeId.
			tb.setTypeid(i);
			tb.setTypename(bt.getTypename());
			tb.setReleId(bt.getTypeid());
			groups.add(tb);
			groupsName.add(tb.getTypename());
			LinkedList<TypeBean> tItem = new LinkedList<TypeBean>();
			LinkedList<String> tItemstr = new LinkedList<String>();
			ArrayList<BusinessType> sqList = BusinessTypeDB.queryTypeListById(bt.getTypeid(), 1, 0, 10000, 0);

			// Each real type gets a leading 全部+name item carrying the parent's own id; the -1
			// group gets none, so its sublist is only the query result.
			if(bt.getTypeid()!=-1){
				BusinessType btAll = new BusinessType();
				btAll.setTypeid(bt.getTypeid());
				btAll.setTypename("全部" + bt.getTypename());
				sqList.add(0, btAll);
			}

			for (int j = 0; j < sqList.size(); j++) {
				BusinessType mbt = sqList.get(j);
				TypeBean tb2 = new TypeBean();
				tb2.setTypeid(j);
				tb2.setTypename(mbt.getTypename());
				tb2.setReleId(mbt.getTypeid());
				tItem.add(tb2);
				tItemstr.add(tb2.getTypename());
			}

			children.put(i, tItem);
			childrenname.put(i, tItemstr);
		}

		earaListViewAdapter = new TextAdapter2(context, groupsName, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14F);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Both sparse arrays hold one entry per group at keys 0..n-1, so this guard only
				// rejects positions past the last group.
				if (position < childrenname.size()) {
					childrenItemName.clear();
					// add all childItems to List
					childrenItemName.addAll(childrenname.get(position));

					// A group with no subitems is chosen directly, e.g. the -1 group when its
					// query returns nothing: its name is reported and businessTypeId becomes -1.
					if (childrenname.get(position) != null && childrenname.get(position).size() == 0) {
						showString = groups.get(position).getTypename();
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(showString);
						}
						businessTypeId = groups.get(position).getReleId();
						typeflag = 2;
						earaListViewAdapter.notifyDataSetChanged();
						((TypeListActivity02) ViewMiddleType02.this.context).reflesh();
					}

					// Saved so the right-hand click handler reads the subitems of this group from
					// children.
					tEaraPosition = position;
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		if (tEaraPosition < childrenname.size()) {
			childrenItemName.addAll(childrenname.get(tEaraPosition));
		}

		plateListViewAdapter = new TextAdapter2(context, childrenItemName, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(12F);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Reads through children and the saved group position, because a left click
				// refills only childrenItemName, not childrenItem.
				showString = children.get(tEaraPosition).get(position).getTypename();
				businessTypeId = children.get(tEaraPosition).get(position).getReleId();
				typeflag = 2;
				((TypeListActivity02) ViewMiddleType02.this.context).reflesh();
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString);
				}
			}
		});
		// childrenItem is filled only by updateShowText, so during construction this is skipped
		// and showString keeps its default before 不限 is stripped.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition).getTypename();
		}
		if (showString.contains("不限")) {
			showString = showString.replace("不限", "");
		}
		setDefaultSelect();
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	public interface OnSelectListener {
		void getValue(String showText);
	}

	/**
	 * Scrolls both lists to the saved group and subitem positions; it runs at the end of init and
	 * of updateShowText.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);

	}

	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
}
