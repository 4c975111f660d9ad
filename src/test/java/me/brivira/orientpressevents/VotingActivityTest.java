/*
 * Checks the voting screen opened from the drawer. A tap on an option casts that vote, shows a
 * toast and highlights only the chosen option. A row whose holder was rebound to another vote
 * casts that other vote. A second tap in a vote already cast shows the already-voted toast.
 * openVoting sets the fields voting and votes, which every helper reads, so it must run first in
 * each test.
 */
package me.brivira.orientpressevents;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import me.brivira.orientpressevents.activity.VotingActivity;

import static org.junit.Assert.assertEquals;

public class VotingActivityTest extends AppTestBase {

    private VotingActivity voting;
    private RecyclerView votes;

    private void openVoting() throws Exception {
        logIn();
        voting = startFromDrawer(R.id.nav_voting, VotingActivity.class);
        votes = voting.findViewById(R.id.rv_voting);
        waitFor(this::votesShown);
    }

    private boolean votesShown() {
        // The screen counts as loaded once two vote rows are shown and the first vote lists four
        // options.
        return votes.getChildCount() == 2 && options(0).getChildCount() == 4;
    }

    /** Taps the option and waits for the votes that the reply lists again. */
    private void castVote(int vote, int option) throws Exception {
        // The wait expects a new adapter after the vote. Without the comparison with the adapter
        // kept here, votesShown alone would pass at once on the old rows.
        RecyclerView.Adapter before = votes.getAdapter();
        tap(vote, option);
        waitFor(() -> votes.getAdapter() != before && votesShown());
    }

    /** The options list of the vote shown in the given row. */
    private RecyclerView options(int vote) {
        return votes.getChildAt(vote).findViewById(R.id.rv_voting_inner);
    }

    /** A finger's tap on an option, as the option list's touch listener receives it. */
    private void tap(int vote, int option) {
        // Aims at the centre of the option row within its list. For example, a row at y 100 with
        // height 60 gives y 130, so the touch lands on that option and not on a neighbour.
        RecyclerView list = options(vote);
        View row = list.getChildAt(option);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at the same point 50 ms apart, which makes a tap, and both go to
        // the inner list rather than to the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Assumes the tv_option background is a ColorDrawable; any other drawable makes the cast throw
     * ClassCastException.
     */
    private int colour(int vote, int option) {
        return ((ColorDrawable) options(vote).getChildAt(option).findViewById(R.id.tv_option).getBackground()).getColor();
    }

    @Test
    public void tapOnAnOptionCastsTheVoteAndHighlightsIt() throws Exception {
        openVoting();
        castVote(0, 1);

        assertToast(R.string.successful_vote);
        // Only the chosen option (vote 0, option 1) gets link_background; its neighbour in the
        // same vote and the first option of the other vote keep window_background.
        int link = ContextCompat.getColor(voting, R.color.link_background);
        int plain = ContextCompat.getColor(voting, R.color.window_background);
        assertEquals(link, colour(0, 1));
        assertEquals(plain, colour(0, 0));
        assertEquals(plain, colour(1, 0));
    }

    @Test
    public void aRowReboundToTheNextVoteCastsThatVote() throws Exception {
        openVoting();
        // as scrolling recycles the first row's holder for the second vote and lays it out
        votes.getAdapter().bindViewHolder(votes.getChildViewHolder(votes.getChildAt(0)), 1);
        View row = votes.getChildAt(0);
        row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getTop() + row.getMeasuredHeight());
        castVote(0, 1);

        // The tap on the rebound first row must count for vote 1, so option 1 is highlighted in
        // the second row and stays plain in the first.
        assertEquals(ContextCompat.getColor(voting, R.color.link_background), colour(1, 1));
        assertEquals(ContextCompat.getColor(voting, R.color.window_background), colour(0, 1));
    }

    @Test
    public void tapInAVoteAlreadyCastSaysSo() throws Exception {
        openVoting();
        castVote(0, 1);

        // A plain tap is used instead of castVote because no new adapter is expected. The screen
        // must answer with the already_voted toast and leave the progress layout gone.
        tap(0, 2);

        assertToast(R.string.already_voted);
        assertEquals(View.GONE, voting.findViewById(R.id.progress_layout).getVisibility());
    }
}
