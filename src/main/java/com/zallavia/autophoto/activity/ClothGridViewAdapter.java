/*
 * Feeds a grid with one cell per GridClothItemInfo, showing its title and drawable resource and
 * styling the cell as either selected or normal. The adapter keeps the caller's list by reference,
 * not a copy. Selection flags changed on items in that list therefore show up the next time
 * getView is called for those positions. Cells are recycled through a view holder stored in each
 * cell's tag.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.model.GridClothItemInfo;

import java.util.List;

public class ClothGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GridClothItemInfo> mList;

    /**
     * The holder caches the three child views, so a recycled cell skips the findViewById lookups.
     */
    static class ChildHolderOne {
        ImageView ivImage;
        LinearLayout llLayout;
        TextView tvTitle;

        ChildHolderOne() {
        }
    }

    /**
     * The id is just the position, so ids are not stable if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public ClothGridViewAdapter(Context context, List<GridClothItemInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public int getCount() {
        return this.mList.size();
    }

    public GridClothItemInfo getItem(int position) {
        return this.mList.get(position);
    }

    /**
     * A null convertView means a new cell is inflated, its children are looked up once and the
     * holder is stored as the tag. A recycled cell reuses that holder, and either way every field
     * is then rebound from the item at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolderOne holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.grid_clothes, parent, false);
            holder = new ChildHolderOne();
            holder.tvTitle = convertView.findViewById(R.id.tv_name);
            holder.llLayout = convertView.findViewById(R.id.ll_layout);
            holder.ivImage = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolderOne) convertView.getTag();
        }
        GridClothItemInfo item = this.mList.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.ivImage.setImageResource(item.getImage());
        // Both branches set the layout background, text colour and title background, because a
        // recycled cell may still carry the other state's styling.
        if (item.isSelected()) {
            holder.llLayout.setBackground(this.mContext.getDrawable(R.drawable.grid_cloth_item_bg_selected));
            holder.tvTitle.setTextColor(this.mContext.getColor(R.color.white));
            holder.tvTitle.setBackground(this.mContext.getDrawable(R.drawable.grid_cloth_item_text_selected));
        } else {
            holder.llLayout.setBackground(this.mContext.getDrawable(R.drawable.grid_cloth_item_bg_normal));
            holder.tvTitle.setTextColor(this.mContext.getColor(R.color.text1));
            holder.tvTitle.setBackground(this.mContext.getDrawable(R.drawable.grid_cloth_item_text_normal));
        }
        return convertView;
    }
}
