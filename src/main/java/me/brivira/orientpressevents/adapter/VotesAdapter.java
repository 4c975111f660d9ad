/*
 * Shows each vote as a description above a nested list of its options. The options are rendered by
 * a new VoteOptionsAdapter built on every bind. Taps on option rows are caught by a
 * RecyclerTouchListener on the inner list rather than by the option views. They go to
 * VoteClickListener as alreadyVoted when any option of that vote is marked voted, otherwise as
 * onVoteClicked with the tapped option's id.
 */
package me.brivira.orientpressevents.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.interfaces.ClickListener;
import me.brivira.orientpressevents.interfaces.VoteClickListener;
import me.brivira.orientpressevents.model.Vote;
import me.brivira.orientpressevents.util.RecyclerTouchListener;

public class VotesAdapter extends RecyclerView.Adapter<VotesAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<Vote> mData;
    private VoteClickListener listener;
    private Context mContext;

    public VotesAdapter(Context context, List<Vote> data, VoteClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.listener = listener;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View view = mInflater.inflate(R.layout.votes_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Vote v = mData.get(position);
        holder.description.setText(v.getDescription());

        holder.recycler.setLayoutManager(new LinearLayoutManager(mContext));
        holder.recycler.setNestedScrollingEnabled(false);
        // Marks the vote as answered if any option is voted. For example, options marked [false,
        // true, false] give true, so every later tap on this vote reports alreadyVoted. An empty
        // option list gives false.
        boolean alreadyVoted = false;
        for (int i = 0; i < v.getOptions().size(); i++)
            if (v.getOptions().get(i).isVoted())
                alreadyVoted = true;
        VoteOptionsAdapter adapter = new VoteOptionsAdapter(mContext, v.getOptions(), listener, alreadyVoted);
        holder.recycler.setAdapter(adapter);
        holder.recycler.setItemAnimator(null);

        // alreadyVoted is reassigned in the loop, so it is not effectively final; the anonymous
        // ClickListener needs this final copy.
        final boolean finalAlreadyVoted = alreadyVoted;
        // A recycled row drops the listener of its last bind, which still points at that vote.
        holder.recycler.removeOnItemTouchListener(holder.touchListener);
        // The new listener captures this bind's position and flag, so each inner list reacts to
        // its own vote only.
        holder.touchListener = new RecyclerTouchListener(mContext,
                holder.recycler,
                new ClickListener() {
                    @Override
                    public void onClick(View view,
                                        int index) {
                        if (listener != null)
                            if (finalAlreadyVoted) {
                                listener.alreadyVoted();
                            } else {
                                // Combines the outer bind-time position with the tapped index
                                // inside the inner list to find the option id.
                                listener.onVoteClicked(mData.get(position).getOptions().get(index).getId());
                            }
                    }

                    // Long presses on options are ignored.
                    @Override
                    public void onLongClick(View view,
                                            int position) {

                    }
                });
        // Added only after the old one was removed, so each inner list carries a single touch
        // listener at a time.
        holder.recycler.addOnItemTouchListener(holder.touchListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView description;
        RecyclerView recycler;
        /**
         * Keeps the listener from the latest bind so the next bind of this holder can detach it.
         */
        RecyclerTouchListener touchListener;

        ViewHolder(View itemView) {
            super(itemView);

            description = itemView.findViewById(R.id.tv_description_inner);
            recycler = itemView.findViewById(R.id.rv_voting_inner);
        }
    }
}
