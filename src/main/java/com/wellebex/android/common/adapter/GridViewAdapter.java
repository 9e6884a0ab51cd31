/*
 * Fills a GridView with popup menu cells, one per entry in a pair of parallel arrays of icon
 * resource ids and names. getView inflates the cell layout only when no recycled view is offered.
 * It keeps the cell's icon and label in a ViewHolder stored as the view's tag, and rebinds both by
 * position on each call.
 */
package com.wellebex.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvira.android.R;

/**
 * 类GridViewAdapter的实现描述：
 * 弹出菜单项的 GridView adapter
 */
public class GridViewAdapter extends BaseAdapter {

    private LayoutInflater m_layoutInflater;         // 扩展类
    private Context        m_oContext;               // context
    private String[]       m_arrFunctionNames = null;
    private int[]          m_arrFunctionIcons = null;

    /**
     * 构造方法
     * 
     * @param a_oContext context
     */
    public GridViewAdapter(Context a_oContext, int[] a_arrIcons, String[] a_arrNames) {

        m_oContext = a_oContext;
        m_arrFunctionIcons = a_arrIcons;
        m_arrFunctionNames = a_arrNames;
        m_layoutInflater = (LayoutInflater) m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The count comes from the icon array alone, so the names array must be at least as long:
        // with 6 icons and 5 names, position 5 with a nonzero icon throws
        // ArrayIndexOutOfBoundsException.
        return m_arrFunctionIcons.length;
    }

    @Override
    public Object getItem(int position) {

        // No item object is exposed, so callers index the icon and name arrays by position
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder m_oViewHolder;
        if (convertView == null) {
            convertView = m_layoutInflater.inflate(R.layout.popup_menuitem, null);
            m_oViewHolder = new ViewHolder();
            m_oViewHolder.m_ivIcon = (ImageView) convertView.findViewById(R.id.popupitem_icon);
            m_oViewHolder.m_tvName = (TextView) convertView.findViewById(R.id.popupitem_name);
            convertView.setTag(m_oViewHolder);

        } else {
            m_oViewHolder = (ViewHolder) convertView.getTag();
        }

        // A 0 icon leaves the cell blank, clearing what a recycled view showed before.
        if (m_arrFunctionIcons[position] != 0) { // 可以让待开发的图标加０
            int nIconID = m_arrFunctionIcons[position];
            m_oViewHolder.m_ivIcon.setImageResource(nIconID);

            m_oViewHolder.m_tvName.setText(m_arrFunctionNames[position]);
        } else {
            m_oViewHolder.m_ivIcon.setImageDrawable(null);
            m_oViewHolder.m_tvName.setText("");
        }

        // Background and text colour are reset on every bind, so a recycled cell always gets the
        // same look whatever it showed before.
        convertView.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.popup_cell));
        m_oViewHolder.m_tvName.setTextColor(Color.BLACK);
        return convertView;

    }

    /**
     * 类GridViewAdapter的实现描述：对象显示类
     */
    static class ViewHolder {
        ImageView m_ivIcon;    // 菜单项图标
        TextView  m_tvName;    // 菜单项名
    }

}
