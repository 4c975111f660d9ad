/*
 * Shows a paged news list with pull-to-refresh and an endless-scroll footer, and sends the
 * device's push token once on creation. getNews starts a GetNews request for TOP rows after skip
 * rows. The single getNewsListener inserts each reply ahead of a LoadingItem footer, which stays
 * last while more pages may follow, advances skip, and drops the footer once a page comes back
 * short. The loading flag gates scroll-triggered fetches, and newsCall records the latest request
 * so that replies to earlier ones are ignored. Refresh and non-delete refresh events reset skip to
 * zero, which makes the next reply replace the list.
 */
package me.brivira.orientpressevents.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.PushType;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.RunningChecker;
import me.brivira.orientpressevents.adapter.ListAdapter;
import me.brivira.orientpressevents.adapter.items.LoadingItem;
import me.brivira.orientpressevents.adapter.items.NewsItem;
import me.brivira.orientpressevents.event.RefreshNewsEvent;
import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetNews;
import me.brivira.orientpressevents.network.requests.SetPushToken;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.widget.FontTextView;

import retrofit2.Call;

@SuppressWarnings("unchecked")
public class NewsActivity extends DrawerActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView list;
    @SuppressWarnings("rawtypes")
    protected ListAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private int visibleItemCount;
	private int totalItemCount;
	private int pastVisiblesItems;
	/**
	 * True while a scroll may start the next page. It is cleared as the scroll listener sends a
	 * request and set again by a successful reply. After the last page, an error or an offline
	 * attempt it stays false until a later reply succeeds.
	 */
	protected boolean loading = true;
	/**
	 * Page size passed as top to every GetNews request; a reply with fewer rows than this marks
	 * the end of the list.
	 */
	protected int TOP = 10;
	/**
	 * Offset of the next page: the number of news rows received since skip was last reset to zero.
	 */
	protected long skip = 0;
	/**
	 * The latest news request. A reply to an earlier one, such as a page asked for before a
	 * refresh, no longer matches skip and is dropped.
	 */
	private Call newsCall;
	private FontTextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Toolbar toolbar = findViewById(R.id.toolbar); 
		setSupportActionBar(toolbar); 
		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		drawer.addDrawerListener(toggle); 
		toggle.syncState();

		StatusBarUtil.setTranslucentForDrawerLayout(this, drawer);

		swipeRefreshLayout = findViewById(R.id.swipe_to_refresh);
		list = findViewById(R.id.list);
		tvEmpty = findViewById(R.id.tv_empty);
		progressLayout = findViewById(R.id.progress_layout);

		swipeRefreshLayout.setOnRefreshListener(this);
		list.setLayoutManager(new LinearLayoutManager(this));

		//Set the Adapter
		adapter = new ListAdapter(new ArrayList<>());
		list.setAdapter(adapter);
		
		//RecyclerView onScroll event listener
		list.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (dy > 0) { //check for scroll down
					visibleItemCount = list.getLayoutManager().getChildCount();
					totalItemCount = list.getLayoutManager().getItemCount();
					pastVisiblesItems = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
					if (loading) {
						// Fires when the last visible row reaches the end. For example, with 4
						// rows on screen, the first at position 7 and 11 items in all (10 news
						// plus the footer), 4 + 7 = 11, which reaches 11.
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							// Cleared before the request so that the following scroll events do
							// not ask for the same page again.
							loading = false;
							getNews(skip, TOP);
						}
					}
				}
			}
		});
		// The footer goes in before the first request, since each reply inserts its rows just
		// ahead of the last item.
		adapter.addItem(new LoadingItem());
		getNews(skip, TOP);
		// Sends the Firebase token together with the user's token; no listener is attached, so its
		// outcome is not observed here.
		new SetPushToken(App.getApi(), App.getCurrentUser().getToken(), FirebaseInstanceId.getInstance().getToken()).forceStart();
	}

	private ResponseListener getNewsListener = new ResponseListener<BaseResponse<List<News>>>() {

        @Override
        public void onSuccess(Call<BaseResponse<List<News>>> call, BaseResponse<List<News>> response) {
        	if (call != newsCall)
        		return;
        	loading = true;
            swipeRefreshLayout.setRefreshing(false);
            if (!response.hasError() && response.getData() != null) {
				int size = response.getData().size();
				ArrayList items = new ArrayList<>();
		    	for (News news : response.getData())
					items.add(new NewsItem(news));
				// Offset zero means a first load or a reset, so the old rows are replaced: the
				// list is cleared and a fresh footer added.
				if (skip == 0) {
					adapter.clear();
					adapter.addItem(new LoadingItem());
				}
				// Inserting at the last index places the rows before the footer.
				adapter.addItems(adapter.getItemCount() - 1, items);

				// A short page ends the list. For example, with skip 20 and 4 rows back, 4 is
				// below 10, so the footer is removed, loading stops and skip becomes 24.
				if (size == 0 || size < TOP) {
					if (adapter.getItem(adapter.getItemCount() - 1) instanceof LoadingItem) {
						adapter.removeItem(adapter.getItemCount() - 1);
						loading = false;
					}
				}
				skip = skip + size;
		    	// The empty text shows only when neither rows nor footer remain, as after an empty
		    	// first page.
		    	tvEmpty.setVisibility(adapter.getItemCount() == 0? View.VISIBLE : View.GONE);
		    	// If the new rows still do not fill the screen, no scroll will follow, so the next
		    	// page is fetched right away, once the list has laid the new rows out.
		    	list.post(new Runnable() {
		    		@Override
		    		public void run() {
		    			if (loading && ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
		    				getNews(skip, TOP);
		    			}
		    		}
		    	});
            } else {
            	// On an error reply the footer is dropped and loading cleared, so scrolling asks
            	// for nothing more until a later request succeeds.
            	Toast.makeText(NewsActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
				if (adapter.getItem(adapter.getItemCount() - 1) instanceof LoadingItem)
					adapter.removeItem(adapter.getItemCount() - 1); // remove footer
				loading = false;
            }
        }

        @Override
        public void onFailure(Call<BaseResponse<List<News>>> call, Throwable t) {
        	if (call != newsCall)
        		return;
        	// Clearing loading stops scroll-triggered retries; the footer stays in place, and the
        	// toast appears only while a connection is present.
        	loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (InternetConnectionUtil.check(NewsActivity.this))
                Toast.makeText(NewsActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
       new GetNews().removeResponseListener(getNewsListener);
        super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the stopActivity call in onPause.
		RunningChecker.runActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RunningChecker.stopActivity();
	}

    @Override
	public int getDrawerLayoutResId() {
		return R.layout.activity_news;
	}

	@Override
	protected void onEventReceived(Object o) {
		if (o instanceof RefreshNewsEvent) {
			RefreshNewsEvent event = (RefreshNewsEvent) o;
			if (event.getPushType() != null) {
				// DELETE removes the matching rows locally; any other push type reloads from the
				// first page.
				if (event.getPushType().equals(PushType.DELETE)) {
					// removing particular news
					for (int i = 0; i < adapter.getItemCount(); i++) {
						if (adapter.getItem(i) instanceof NewsItem) {
							NewsItem newsItem = (NewsItem) adapter.getItem(i);
							if (newsItem.getItemObject().getId() == event.getNewsId()) {
								adapter.removeItem(i);
							}
						}
					}
				} else {
					// Clearing also drops the footer; a successful reply to the reload, arriving
					// with skip zero, adds a fresh one.
					skip = 0;
					adapter.clear();
					getNews(skip, TOP);

				}
			}
		}
	}


	@Override
	public void onRefresh() {
		// The spinner is stopped by the listener or, when offline, by getNews.
		skip = 0;
		getNews(skip, TOP);
	}

	/**
	 * The parameters shadow the fields; every caller passes the current skip and TOP.
	 */
	private void getNews(long skip, long top) {
        if (InternetConnectionUtil.check(this)) {
            Call call = new GetNews(App.getApi(), App.getCurrentUser().getToken(), top, skip)
                .addResponseListener(getNewsListener)
                .startIfNotRun();
            // startIfNotRun can return null; newsCall then keeps the earlier call, whose reply is
            // still accepted.
            if (call != null)
                newsCall = call;
        } else {
        	// Offline, no request is sent: the spinner stops, the footer goes and loading is
        	// cleared, so scrolling does not retry.
        	swipeRefreshLayout.setRefreshing(false);
			if (adapter.getItem(adapter.getItemCount() - 1) instanceof LoadingItem)
				adapter.removeItem(adapter.getItemCount() - 1); // remove footer
			loading = false;
		}
	}
}
