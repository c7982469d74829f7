package net.drarara.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
 * 用于展示数据列表的Adapter基类 
 * 由于派生类的getview一般每个都不同，因此，把这个函数设为空，需要不同的派生类自己实现这个函数。
 * 
 */ 
public class BeanListAdapter<T> extends BaseAdapter { 

    protected List<T>    items   = new ArrayList<T>(); 
    protected Context    context = null; 
    
    public BeanListAdapter(Context context) { 
        this.context = context; 
    } 
    
    public List<T> getItems() { 
        return items; 
    } 
    
    /**
     * Clears before adding, so an empty or null list leaves the adapter empty; the clear itself
     * notifies, so the list also refreshes when the new list is empty.
     */
    public void replaceItems( List<T> newItems ) { 
        items.clear(); 
        notifyDataSetChanged(); 
        addItems(newItems); 
    } 

    public void addItems( List<T> newItems ) { 
    	// Null or empty input is a no-op with no notify.
    	if (null != newItems && newItems.size() > 0) { 
    		items.addAll( newItems ); 
    		notifyDataSetChanged(); 
    	}
    } 

    @Override 
    public int getCount() { 
        return items.size(); 
    } 
    
    @Override 
    public Object getItem(int position) { 
    	// Positions at or past the end give null instead of throwing; negative positions still
    	// reach List.get.
    	if( items.size() <= position )
    		return null;
        return items.get(position); 
    } 
    
    @Override 
    public long getItemId(int position) { 
        // The id is the position, so ids are not stable across replaceItems.
        return position; 
    } 
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
        // 每次getview的布局一般是不一样的，因此最好此函数在每个具体的子类中实现。 
        return convertView; 
    } 
}
