/*
 * Renders the options of a single vote, giving the option marked voted the link_background colour
 * and every other option window_background. VotesAdapter creates one of these per vote row and
 * computes the alreadyVoted flag for it.
 */
package me.brivira.orientpressevents.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.interfaces.VoteClickListener;
import me.brivira.orientpressevents.model.VoteOption;

public class VoteOptionsAdapter extends RecyclerView.Adapter<VoteOptionsAdapter.ViewHolder>
{

  private LayoutInflater       mInflater;
  private List<VoteOption>     mData;
  private VoteClickListener listener;
  private Context mContext;
  /**
   * Fixed at construction and true when any option of this vote is already marked voted; this
   * adapter never changes it.
   */
  private boolean alreadyVoted;

  public VoteOptionsAdapter(Context context, List<VoteOption> data, VoteClickListener listener,boolean alreadyVoted)
  {
    this.mInflater = LayoutInflater.from(context);
    this.mData = data;
    this.listener = listener;
    this.mContext = context;
    this.alreadyVoted = alreadyVoted;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                       int viewType)
  {
    View view = mInflater.inflate(R.layout.vote_options_layout, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder,
                               int position)
  {
    VoteOption option = mData.get(position);
    holder.tv_option.setText(option.getDescription());
    // Both branches set a colour because holders are recycled; setting only the voted colour would
    // leave it on a reused row that shows an unvoted option.
    if(option.isVoted())
      holder.tv_option.setBackgroundColor(ContextCompat.getColor(mContext, R.color.link_background));
    else
      holder.tv_option.setBackgroundColor(ContextCompat.getColor(mContext, R.color.window_background));
  }

  @Override
  public int getItemCount()
  {
    return mData.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    TextView tv_option;
    LinearLayout root;

    ViewHolder(View itemView)
    {
      super(itemView);

      tv_option = itemView.findViewById(R.id.tv_option);
      root = itemView.findViewById(R.id.vote_options_root);
    }

    @Override
    public void onClick(View view)
    {
      if(listener != null)
      {
        if(alreadyVoted){
          listener.alreadyVoted();
        }
        else {
          listener.onVoteClicked(mData.get(getAdapterPosition())
                  .getId());
        }
        }
    }
  }
}
