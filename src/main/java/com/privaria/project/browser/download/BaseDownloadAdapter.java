/*
 * List adapter base that caches a ViewHolder per position in holders, so getView can hand back the
 * view already bound to a position. Subclasses build a row in createView and fill it in bindView,
 * which also gets a selected flag taken from selectedPosition.
 */
package com.privaria.project.browser.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDownloadAdapter extends BaseAdapter {
    protected List items; // 一个数据列表
    protected HashMap holders; // 视图内存保存
    protected Context context; // 上下文镜像
    public HashMap itemIndex;
    public List positions;
    protected int selectedPosition = -1; // 选中的项,-1为未选中
    private int flags = 0;
    private String emptyText = "";
    private LayoutInflater inflater; // 视图工厂对象
    private boolean checkable = false;
    public int activePosition = -1;

    public BaseDownloadAdapter(Context context, List items) {
        initialize(context, items);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void initialize(Context context, List items) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemIndex = new HashMap();
        this.items = items;
        holders = new HashMap();
        positions = new ArrayList();
    }

    public abstract View createView(View itemview, Object object);

    public ViewHolder getHolder(int holderid) {
        return (ViewHolder) holders.get(holderid);
    }

    public abstract void bindView(View itemview, Context context, int position,
                                  Object object, boolean selected);

    /**
     * List.remove(int) drops the element at that index, then the list is redrawn.
     */
    public void removeItem(int position) {
        items.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Gives the item's own value only when the item is an Integer, e.g. 42 gives 42; null,
        // String or other items, and a position at or past the end, give -1.
        if (items == null)
            return -1;
        if (position < items.size()) {
            Object item = items.get(position);
            if(item == null){
                return -1;
            }
            if(item instanceof Integer){
            	return ((Integer)item).intValue();
            }else if(item instanceof String){
                return -1;
            }
        }
        return -1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder cached for this position wins over convertView, so its view is bound again and
        // returned.
        ViewHolder holder = (ViewHolder) holders.get(position);
        if (holder == null) {
            if (convertView == null) {
                convertView = createView(convertView, this.items.get(position));
                holder = new ViewHolder(this);
                holder.view = convertView;
                convertView.setTag(holder);
            } else {
                // A recycled view brings the holder it was tagged with; its old position is
                // dropped from holders so that position no longer maps to a view now showing
                // another row.
                holder = (ViewHolder) convertView.getTag();
                if (holder.position != -1) {
                    holders.remove(Integer.valueOf(holder.position));
                }
            }
        } else
            convertView = holder.view;
        bindView(holder.view, context, position, items.get(position),
                selectedPosition == position);
        // Recording the position after binding lets a later recycle of this view find and clear
        // this mapping.
        holder.position = position;
        holders.put(position, holder);
       
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
}
