/*
 * Generic FlexibleAdapter limited to BaseItem subclasses. Each constructor passes its arguments
 * straight to the matching FlexibleAdapter constructor and adds no state or behaviour of its own.
 */
package me.brivira.orientpressevents.adapter;

import android.support.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import me.brivira.orientpressevents.adapter.base.BaseItem;

public class ListAdapter<T extends BaseItem> extends FlexibleAdapter<T>
{

  public ListAdapter(@Nullable List<T> items)
  {
    super(items);
  }

  public ListAdapter(@Nullable List<T> items, @Nullable Object listeners)
  {
    super(items,
          listeners);
  }

  public ListAdapter(@Nullable List<T> items, @Nullable Object listeners, boolean stableIds)
  {
    super(items,
          listeners,
          stableIds);

  }
}
