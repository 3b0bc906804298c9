/*
 * Binds a list of MasterBean entries to list rows, each showing a remote image, title, shortened
 * intro, praise, click and comment counts and a creation time. getView inflates master_list_item
 * only when no recycled row is offered, caches its child views in a ViewHolder stored as the row's
 * tag, then fills every field from the bean at that position. The list is held by reference, so
 * the row count follows whatever the caller's list holds when the list view next asks.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.MasterBean;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * 点评列表
 */
public class MasterListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MasterBean> list;

    /**
     * A single listener instance is shared by the image loads of all rows.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MasterListAdapter(Context context, ArrayList<MasterBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MasterBean mb = list.get(position);
        // Every field below is written on each call, including empty text for missing values,
        // because a recycled row would otherwise keep showing the previous item's values.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.master_list_item, null);
            vh = new ViewHolder();
            vh.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
            vh.item_info = (TextView) convertView.findViewById(R.id.item_info);
            vh.pr_good_num = (TextView) convertView
                    .findViewById(R.id.pr_good_num);
            vh.dp_num = (TextView) convertView.findViewById(R.id.dp_num);
            vh.pr_num = (TextView) convertView.findViewById(R.id.pr_num);
            vh.item_time = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.item_title.setText(mb.getTitle());

        // The bean's path is appended to the fixed photo directory, preferring picaddress_cp when
        // it is non-empty and falling back to picaddress.
        String imgUrl = HttpUrlConfig.photoDir;
        if (EmptyUtil.IsNotEmpty(mb.getPicaddress_cp())) {
            imgUrl += mb.getPicaddress_cp();
        } else {
            imgUrl += mb.getPicaddress();
        }

        ImageLoader.getInstance().displayImage(imgUrl, vh.item_img,
                MyApplication.options, animateFirstListener);
        if (EmptyUtil.IsNotEmpty(mb.getLydrIntro())) {
            // Intros longer than 60 characters are cut to their first 60 plus "...", so a
            // 75-character intro is shown as 63 characters.
            if (mb.getLydrIntro().length() > 60) {
                String subStr = mb.getLydrIntro().substring(0, 60) + "...";
                vh.item_info.setText(subStr);
            } else {
                vh.item_info.setText(mb.getLydrIntro());
            }

        } else {
            vh.item_info.setText("");
        }

        // Counts are shown as a label followed by the raw value, so a praise count of 12 reads
        // 好评:12.
        vh.pr_good_num.setText("好评:" + mb.getGooddiscuss());

        vh.dp_num.setText("点击:" + mb.getPointNum());
        vh.pr_num.setText("评论:" + mb.getDiscussNum());

        if (EmptyUtil.IsNotEmpty(mb.getCreatetimeStr()))
            vh.item_time.setText(mb.getCreatetimeStr());
        else
            vh.item_time.setText("");

        return convertView;
    }

    private class ViewHolder {
        public ImageView item_img;
        public TextView item_title, item_info, pr_good_num, dp_num, pr_num,
                item_time;
    }

}
