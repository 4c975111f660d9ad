/*
 * Lists documents by name in the news_details_recycler_item layout. Tapping a row hands that
 * document's URL to NewsLinkClickedListener. Only the name and root views are used; the delete and
 * size views are left as the layout defines them.
 */
package me.brivira.orientpressevents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.interfaces.NewsLinkClickedListener;
import me.brivira.orientpressevents.model.Documents;

public class NewsLinkAdapter extends RecyclerView.Adapter<NewsLinkAdapter.ViewHolder>
{

  private LayoutInflater            mInflater;
  private List<Documents>           mData;
  private NewsLinkClickedListener listener;


  public NewsLinkAdapter(Context context, List<Documents> data, NewsLinkClickedListener listener)
  {
    this.mInflater = LayoutInflater.from(context);
    this.mData = data;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent,
                                       int viewType)
  {
    View view = mInflater.inflate(R.layout.news_details_recycler_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder,
                               final int position)
  {
    Documents nDocs = mData.get(position);
    holder.tvName.setText(nDocs.getName());

    // The click reads mData with the position captured at bind time, so it resolves against the
    // list as it was when the row was last bound.
    holder.root.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // With no listener, row taps are ignored.
        if(listener != null)
          listener.onLinkClicked(mData.get(position).getUrl());
      }
    });
  }

  @Override
  public int getItemCount()
  {
    return mData.size();
  }


  public class ViewHolder extends RecyclerView.ViewHolder
  {
    TextView tvName;
    LinearLayout root;

    ViewHolder(View itemView)
    {
      super(itemView);
      tvName = itemView.findViewById(R.id.news_details_recycler_item_text);
      root = itemView.findViewById(R.id.news_details_recycler_item_root);
    }


  }
}
