/*
 * Screen that loads the list of votes from the server, shows each one through VotesAdapter, and
 * sends the option a user taps. onCreate sets up the toolbar, the locked drawer, the background
 * image and the list. If a connection is reported, it then shows the progress overlay and starts
 * GetVotes with votesListener. Option taps come back from the adapters either as onVoteClicked,
 * which starts SendVote with voteSentListener, or as alreadyVoted, which only shows a toast. Both
 * listeners hide the overlay on every outcome and, on success, replace the adapter with one built
 * from the returned vote list.
 */
package me.brivira.orientpressevents.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.greysonparrelli.permiso.Permiso;
import com.jaeger.library.StatusBarUtil;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.adapter.VotesAdapter;
import me.brivira.orientpressevents.interfaces.VoteClickListener;
import me.brivira.orientpressevents.model.Votes;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetVotes;
import me.brivira.orientpressevents.network.requests.SendVote;
import me.brivira.orientpressevents.network.requests.VoteId;
import me.brivira.orientpressevents.util.InternetConnectionUtil;

import retrofit2.Call;

public class VotingActivity extends AppActivity
    implements VoteClickListener
{
  private RecyclerView      recycler;
  private VotesAdapter      adapter;
  private FrameLayout       progressLayout;
  private ImageView votingBg;

  /**
   * Handles the initial load. Only a response that has data and no error fills the list; both
   * other success cases show the same long error toast.
   */
  private ResponseListener votesListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Votes>>()
  {
    @Override
    public void onSuccess(Call<BaseResponse<Votes>> call,
                          BaseResponse<Votes> response)
    {
      super.onSuccess(call,
                      response);
      if(response.getData() != null)
      {
        if(!response.hasError())
        {
          // A fresh adapter is built rather than updating the old one, so every row is rebound
          // from the server's list.
          adapter = new VotesAdapter(VotingActivity.this, response.getData().getVotes(),VotingActivity.this);
          recycler.setAdapter(adapter);
        }
        else
        {
          Toast.makeText(VotingActivity.this,
                         R.string.unknown_error,
                         Toast.LENGTH_LONG).show();
        }
      }
      else
      {
        Toast.makeText(VotingActivity.this,
                       R.string.unknown_error,
                       Toast.LENGTH_LONG).show();
      }
      // Runs in every branch, so the overlay made visible in onCreate never stays up after a
      // reply.
      progressLayout.setVisibility(View.GONE);

    }

    @Override
    public void onFailure(Call<BaseResponse<Votes>> call,
                          Throwable e)
    {
      super.onFailure(call,
                      e);
      // The error toast appears only when the device reports a connection; offline failures just
      // hide the overlay without a message.
      if(InternetConnectionUtil.check(VotingActivity.this))
      {
        Toast.makeText(VotingActivity.this,
                       R.string.unknown_error,
                       Toast.LENGTH_LONG).show();
      }
      progressLayout.setVisibility(View.GONE);

    }

  };

  /**
   * Handles the reply to a sent vote. It follows the same flow as votesListener, but the reply's
   * vote list replaces the adapter, so the new choice is redrawn and a short success toast
   * follows.
   */
  private ResponseListener voteSentListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Votes>>()
  {
    @Override
    public void onSuccess(Call<BaseResponse<Votes>> call,
                          BaseResponse<Votes> response)
    {
      super.onSuccess(call,
                      response);
      if(response.getData() != null)
      {
        if(!response.hasError())
        {
          adapter = new VotesAdapter(VotingActivity.this, response.getData().getVotes(),VotingActivity.this);
          recycler.setAdapter(adapter);
          Toast.makeText(VotingActivity.this,
                         R.string.successful_vote,
                         Toast.LENGTH_SHORT).show();
        }
        else
        {
          Toast.makeText(VotingActivity.this,
                         R.string.unknown_error,
                         Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        Toast.makeText(VotingActivity.this,
                       R.string.unknown_error,
                       Toast.LENGTH_SHORT).show();
      }
      progressLayout.setVisibility(View.GONE);

    }

    @Override
    public void onFailure(Call<BaseResponse<Votes>> call,
                          Throwable e)
    {
      super.onFailure(call,
                      e);
      if(InternetConnectionUtil.check(VotingActivity.this))
      {
        Toast.makeText(VotingActivity.this,
                       R.string.unknown_error,
                       Toast.LENGTH_LONG).show();
      }
      progressLayout.setVisibility(View.GONE);

    }

  };


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registers this activity with the Permiso permission helper.
    Permiso.getInstance().setActivity(this);
    setContentView(R.layout.activity_voting);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    // The drawer is locked closed so it cannot be swiped open on this screen. The DrawerLayout is
    // still passed to StatusBarUtil for the translucent status bar.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    progressLayout = findViewById(R.id.progress_layout);

    recycler = findViewById(R.id.rv_voting);
    recycler.setLayoutManager(new LinearLayoutManager(this));
    recycler.setNestedScrollingEnabled(false);

    votingBg = findViewById(R.id.voting_bg);
    Glide.with(votingBg.getContext())
         .load(R.drawable.voting_bg)
         .transition(DrawableTransitionOptions.withCrossFade(300))
         .into(votingBg);

    // Turns off item animations on the outer list.
    recycler.setItemAnimator(null);
    // When offline no request is made: the overlay stays hidden, the list stays empty, and nothing
    // retries later.
    if(InternetConnectionUtil.check(VotingActivity.this))
    {
      progressLayout.setVisibility(View.VISIBLE);
      new GetVotes(App.getApi()).addResponseListener(votesListener).startIfNotRun();
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if(item.getItemId() == android.R.id.home)
    {
      // Finishes on the toolbar's up arrow, but still lets the superclass see the item and uses
      // its return value.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Receives an option id from the adapters. Offline taps are dropped silently, with no toast and
   * no request.
   */
  @Override
  public void onVoteClicked(int id)
  {
    if(InternetConnectionUtil.check(VotingActivity.this))
    {
      progressLayout.setVisibility(View.VISIBLE);
      new SendVote(App.getApi(), new VoteId(id)).addResponseListener(voteSentListener).startIfNotRun();
    }
  }

  /**
   * Called by the adapters instead of onVoteClicked when an option of that vote is already marked
   * voted; no request is sent.
   */
  @Override
  public void alreadyVoted()
  {
    Toast.makeText(this,
                   R.string.already_voted,
                   Toast.LENGTH_LONG).show();
  }
}
