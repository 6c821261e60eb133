/*
 * Filters an ArrayAdapter's items by the typed words, ignoring case, and keeps an item when its
 * toString contains any one of them. The first filtering run copies the adapter's items into a
 * master list. Every later run filters that copy, because publishing results replaces the
 * adapter's contents.
 */
package cn.cj.pe.activity;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 
 * list筛选  
 */
public final class ListFilter<T> extends Filter
{
  private ArrayAdapter<T> adapter;
  private ArrayList<T> allItems = null;

  public ListFilter(ArrayAdapter<T> adapter)
  {
    this.adapter = adapter;
  }

  protected final Filter.FilterResults performFiltering(CharSequence constraint)
  {
    Filter.FilterResults results = new Filter.FilterResults();
    ArrayList<T> filtered;
    if (this.allItems == null)
    {
      int k = this.adapter.getCount();
      this.allItems = new ArrayList<T>(k);
      for (int m = 0; m < k; m++)
        this.allItems.add(this.adapter.getItem(m));
    }
    if ((constraint == null) || (constraint.length() == 0))
    {
      //如果搜索条件为空，则所有项目都显示
      filtered = new ArrayList<T>(this.allItems);
      results.values = filtered;
      results.count = filtered.size();
      return results;

    }
    // Words are split on single spaces, so "ma li" keeps both "Mail" and "Linda".
    String[] words = constraint.toString().toLowerCase().split(" ");
    int i = words.length;
    ArrayList<T> arrayList1 = this.allItems;
    filtered = new ArrayList<T>();
    for (T item : arrayList1)
    {
      String str = item.toString().toLowerCase();
      for (int j = 0; j < i; j++)
      {
        if (str.contains(words[j]))
        {
          filtered.add(item);
          break;
        }
      }
    }
    
    results.values = filtered;
    results.count = filtered.size();
    return results;
  }

  protected final void publishResults(CharSequence constraint, Filter.FilterResults results)
  {
    // Notification is off while the list is cleared and refilled, so it redraws once at the end;
    // the finally block turns it back on even if an add fails.
    this.adapter.setNotifyOnChange(false);
    try
    {
      List values = (List)results.values;
      this.adapter.clear();
      if (values != null)
      {
        Iterator iterator = values.iterator();
        while (iterator.hasNext())
        {
          Object item = iterator.next();
          if (item != null)
            this.adapter.add((T)item);
        }
      }
      this.adapter.notifyDataSetChanged();
      return;
    }
    finally
    {
      this.adapter.setNotifyOnChange(true);
    }
  }
}
