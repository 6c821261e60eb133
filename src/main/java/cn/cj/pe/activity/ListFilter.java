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

  public ListFilter(ArrayAdapter<T> paramArrayAdapter)
  {
    this.adapter = paramArrayAdapter;
  }

  protected final Filter.FilterResults performFiltering(CharSequence paramCharSequence)
  {
    Filter.FilterResults localFilterResults = new Filter.FilterResults();
    ArrayList<T> localObject;
    // The first filter run snapshots the adapter. Later runs search this snapshot, so items added
    // to the adapter afterwards are not seen.
    if (this.allItems == null)
    {
      int k = this.adapter.getCount();
      this.allItems = new ArrayList<T>(k);
      for (int m = 0; m < k; m++)
        this.allItems.add(this.adapter.getItem(m));
    }
    if ((paramCharSequence == null) || (paramCharSequence.length() == 0))
    {
      //如果搜索条件为空，则所有项目都显示
      localObject = new ArrayList<T>(this.allItems);
      localFilterResults.values = localObject;
      localFilterResults.count = localObject.size();
      return localFilterResults;

    }
    // The query is lowercased and split on single spaces, and an item matches if its toString
    // contains any word. "foo bar" matches "Foobaz". Two spaces in a row give an empty word, which
    // matches every item.
    String[] arrayOfString = paramCharSequence.toString().toLowerCase().split(" ");
    int i = arrayOfString.length;
    ArrayList<T> arrayList1 = this.allItems;
    localObject = new ArrayList<T>();
    for (T item : arrayList1)
    {
      String str = item.toString().toLowerCase();
      for (int j = 0; j < i; j++)
      {
        if (str.contains(arrayOfString[j]))
        {
          localObject.add(item);
          break;
        }
      }
    }
    
    localFilterResults.values = localObject;
    localFilterResults.count = localObject.size();
    return localFilterResults;
  }

  protected final void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
  {
    // Notification is off while clearing and re-adding, so the view updates once. The finally
    // block turns it back on even on failure.
    this.adapter.setNotifyOnChange(false);
    try
    {
      List localList = (List)paramFilterResults.values;
      this.adapter.clear();
      if (localList != null)
      {
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          Object localObject = localIterator.next();
          if (localObject != null)
            this.adapter.add((T)localObject);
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
