/*
 * Shows the home dashboard as a split background (upper and lower artwork) above a grid of module
 * icons, built from the artwork and widget config. onCreate must run buildGridUI before
 * refreshModules, because buildGridUI assigns the grid that refreshModules fills. onCreate also
 * registers this activity with the EventBus and registers a local broadcast receiver, and
 * onDestroy unregisters both. The shared flag mGotMessages is set by a live-sync broadcast and
 * survives configuration changes through the retained instance. Until that flag is set, each
 * onResume asks for a live sync of messages.
 */
package com.allerio.android.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.other.DashboardIconAdapter;
import com.allerio.android.eventbus.events.LoginLogoutEvent;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.BitmapUtils;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.help.appx.AppXWrapper;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.julysystems.appx.AppXViewListner;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * The type of home page that has a split background. Uses the upper and lower background drawables above the icon grid.
 */
public class DashboardSplitBackgroundActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener,
		AppXViewListner {

	/**
	 * Assigned in buildGridUI; refreshModules and the click listener rely on it being set first.
	 */
	private GridView mGrid1;

	/**
	 * Passed to the adapter right after the 0 argument, together bounding which icons this single
	 * grid shows.
	 */
	private final int ICONS_PER_GRID = 9;
	/**
	 * Replaced on each refreshModules call; onItemClick indexes it by the adapter's item id, so
	 * those ids must be positions in this list.
	 */
	private List<GenieMobileModule> mModules;
	private DashboardIconAdapter mGridAdapter;
	/**
	 * True once a live sync has completed; onResume stops requesting message syncs after that.
	 */
	private boolean mGotMessages = false;
	private long mLatestMessageId = 0;

	/**
	 * Receives local broadcasts only, via LocalBroadcastManager, for the three actions added to
	 * the filter in onCreate.
	 */
	private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Separate if, not part of the chain below; it just makes the grid redraw so the
			// adapter can re-read badge counts.
			if (intent.getAction().equals("com.allerio.android.REFRESH_BADGES")) {
				mGridAdapter.notifyDataSetChanged();
			}

			// Marks that messages were synced, so later onResume calls skip the extra live sync.
			if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
				mGotMessages = true;
			}

			else if (intent.getAction().equals("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED")) {
				// Start a sync only if nothing else is updating
				if (!ServiceManager.isDataSyncServiceUpdating() && !ServiceManager.isLiveSyncServiceRunning(DashboardSplitBackgroundActivity.this)) {
					// Runs only when neither the data sync nor the live sync service is busy, so
					// server checks do not stack syncs.
					ServiceManager.doSyncMessages(DashboardSplitBackgroundActivity.this);
				}
			}
		}
	};

	/**
	 * Set up the backgrounds, artwork and icon grid
	 */
	private void buildGridUI() {
		LinearLayout win = (LinearLayout) findViewById(R.id.dashboard_window);
		mUpperBg = (ImageView) findViewById(R.id.dashboard_upperBackground);
		mLowerBg = (ImageView) findViewById(R.id.dashboard_lowerBackground);
		LinearLayout upperBgContainer = (LinearLayout) findViewById(R.id.dashboard_upperBackgroundContainer);

		// Tapping the upper image only logs display metrics and view versus bitmap sizes, useful
		// when tuning the split artwork.
		mUpperBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.info("^ DASH: API               : " + Build.VERSION.SDK_INT);
				Log.info("^ DASH: Screen width      : " + getDeviceInfo().getDisplayWidth());
				Log.info("^ DASH: Screen height     : " + getDeviceInfo().getDisplayHeight());
				Log.info("^ DASH: Screen density    : " + getDeviceInfo().getDisplayDensity());
				Log.info("^ DASH: Screen density DPI: " + getDeviceInfo().getDisplayDensityDpi());

				Log.info("^ DASH: BackgroundUpper View dims : "
						+ StringUtils.collectionToString(new int[] { mUpperBg.getWidth(), mUpperBg.getHeight() }));
				Log.info("^ DASH: BackgroundUpper Image dims: " + BitmapUtils.getBitmapDimensionsAsString(mUpperBg));
				Log.info("^ DASH: BackgroundLower View dims : "
						+ StringUtils.collectionToString(new int[] { mLowerBg.getWidth(), mLowerBg.getHeight() }));
				Log.info("^ DASH: BackgroundLower Image dims: " + BitmapUtils.getBitmapDimensionsAsString(mLowerBg));

				Log.info("^ DASH:            View height sum: " + (mLowerBg.getHeight() + mUpperBg.getHeight()));

				Log.info("^ DASH: ----------------------");

			}
		});

		boolean liveArtwork;
		// Live artwork applies when a proofer build is available or multi-event is active; the
		// bundled upper and lower drawables are then skipped.
		if (getBuildInfo().isProoferAvailable() || getDataStore().isMultiEventActive()) {
			liveArtwork = true;
		} else {
			liveArtwork = false;
		}

		int backgroundColor = getConfig().getArtwork().getBackgroundColour().getColour();
		win.setBackgroundColor(backgroundColor);

		int navBarColor = getConfig().getArtwork().getNavBarColour().getColour();

		if (getConfig().getArtwork().hasDashboardBackgroundUpperArtwork() && !liveArtwork) {
			Log.debug("^ DASH upperbackground SHOW");
			// Matches only a smallest width of exactly 600dp; any other width keeps the image
			// view's existing scale type.
			if (getDeviceInfo().getDisplaySmallestWidthInDp() == 600) {
				// On 7" devices the upper banner image is centred inside so it is not pushed off the top;
				// larger devices keep the default FIT_CENTER
				mUpperBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} // TODO other sizes e.g. 6" if anymore situations arise
			mUpperBg.setImageResource(R.drawable.custom_background_upper);
			// The nav bar colour fills any space the scaled image leaves, both on the view and its
			// container.
			mUpperBg.setBackgroundColor(navBarColor);
			upperBgContainer.setBackgroundColor(navBarColor);
		} else if (liveArtwork) {
			Log.debug("^ DASH upperbackground DO NOT SHOW - getLiveArtwork");
			mUpperBg.setBackgroundColor(navBarColor);
			upperBgContainer.setBackgroundColor(navBarColor);
		} else {
			Log.debug("^ DASH upperbackground DO NOT SHOW ...hasDashboardBackgroundUpperArtwork(): "
					+ getConfig().getArtwork().hasDashboardBackgroundUpperArtwork());
		}

		// Without lower artwork, or with live artwork, the lower image view is left with no image.
		if (getConfig().getArtwork().hasDashboardBackgroundLowerArtwork() && !liveArtwork) {
			mLowerBg.setImageResource(R.drawable.custom_background_lower);
		}

		// With live artwork the container is coloured above, before the artwork arrives, so there is no gap with no image.
		this.getActionbarCommon().setTitle("");

		if (liveArtwork) {
			// Requests the artwork from the proofer utilities instead of using the bundled
			// drawables.
			ProoferUtils.getApplicationArtwork(this, getConfig(), false, true, true);
		}

		// Adds an AppX push-down placement into the upper container; when it finishes loading,
		// onFinishLoading hides the upper image.
		AppXWrapper.addPushDownToLayout(this, this, upperBgContainer, "backgroundUpper",
				getConfig().getNamespace());

		mGrid1 = (GridView) findViewById(R.id.dashboard_grid_1);
		mGrid1.setOnItemClickListener(this);

		// The sponsor advert is shown only if the dashboard config asks for it.
		if (getWidgetConfig().getDashboard().isSponsorDisplayed()) {
			Log.info("^ DASH: Show advert");
			showAdvert();
		} else
			Log.info("^ DASH: Do not show advert");
	}

	/**
	 * Builds a new adapter each call from the dashboard widgets and primary icon set, discarding
	 * the previous list and adapter.
	 */
	private void refreshModules() {
		mModules = getWidgetConfig().getModules(this, getWidgetConfig().getDashboard().getWidgets(),
				getConfig().getArtwork().getPrimaryIconSet());
		// The last argument tells the adapter whether the dashboard includes the inbox widget.
		mGridAdapter = new DashboardIconAdapter(this, mModules, getConfig().getArtwork()
				.getDashboardWidgetFontColour(this, getConfig().getArtwork().getPrimaryIconSet()), 0, ICONS_PER_GRID,
				getWidgetConfig().getDashboard().hasWidget(GenieWidget.MY_INBOX));

		mGrid1.setAdapter(mGridAdapter);
	}

	/**
	 * greenrobot EventBus calls methods of this name on the main thread, so the grid is rebuilt
	 * safely after login or logout.
	 */
	public void onEventMainThread(LoginLogoutEvent event) {
		refreshModules();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.info("^ DASH: Starting DashboardSplitBackgroundActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_split_background);
		// Locks portrait, so the split layout is only laid out in one orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);

		buildGridUI();

		// Registered after buildGridUI, so an early login event finds the grid already assigned.
		getProvider(EventBus.class).register(this);

		// Show the widgets
		refreshModules();

		// Non-null only when recreated after a configuration change; it holds the Boolean returned
		// by onRetainCustomNonConfigurationInstance.
		Object restoredData = getLastCustomNonConfigurationInstance();
		if (restoredData != null) {
			mGotMessages = (Boolean) restoredData;
		}

		// Needs mModules, so it must follow refreshModules.
		jumpToMultiEventSelector(mModules);

		// Register for live sync messages because we might get them when activity is not showing
		IntentFilter syncFilter = new IntentFilter();
		syncFilter.addAction("com.allerio.android.REFRESH_BADGES");
		syncFilter.addAction("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
		syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");

		// Kept registered until onDestroy, not onPause, so broadcasts still arrive while the
		// activity is stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, syncFilter);

		new DashboardCommonFunctions().downloadDataIfNecessary(this, getConfig());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Proofer builds get the developer home menu; other builds get the standard one.
		if (getBuildInfo().isProoferAvailable()) {
			new MenuInflater(this).inflate(R.menu.home_dev, menu);
		} else {
			new MenuInflater(this).inflate(R.menu.home, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
		getProvider(EventBus.class).unregister(this);
		super.onDestroy();
	}

	@Override
	protected boolean isBackgroundUpdateApplicable() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Uses the item id, not the position, to pick the module; the long is narrowed to int.
		openWidget(mModules.get((int) id));
	}

	/**
	 * Open the latest message if the ID has been saved
	 * 
	 * @param v
	 */
	public void onMessageClick(View v) {
		// An id of 0 means no message was saved, so the click does nothing.
		if (mLatestMessageId > 0) {
			NavigationIntent navResult = GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.MESSAGE,
					mLatestMessageId, null);
			navigateTo(navResult);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return Navigation.onMenuItemClick(this, item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		BLEScanService.startServiceConditionally(this);
		// Until a live sync completes, each resume requests a messages-only live sync.
		if (!mGotMessages) {
			// We might not have seen a live sync before the activity was stopped
			ServiceManager.doSyncLiveData(this, null, "messages");
		}

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Autoboxed to Boolean; onCreate casts it back after a configuration change.
		return mGotMessages;
	}

	@Override
	public boolean onSearchRequested() {
		Bundle appDataBundle = new Bundle();
		appDataBundle.putInt("search_target", 0);
		// Starts search with the bundle as app data and returns true to mark the request handled.
		this.startSearch(null, false, appDataBundle, false);
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// APPX
	// //////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onFailure(String message, Exception e) {
		Log.err("^ APPX: onFailure " + message, e);

	}

	@Override
	public void onFinishLoading(View view) {
		Log.debug("^ APPX: onReceiveCustomView  - Finished Loading : " + view);

		// Once AppX content has loaded into the upper container, the static upper image is hidden
		// so the two do not overlap.
		mUpperBg.setVisibility(View.GONE);
	}

	@Override
	public void onReceiveCustomView(String placement, String content) {
	}

	@Override
	public void onReceiveCustomView(String placement, JSONObject content) {
	}

	/**
	 * Both are assigned in buildGridUI and read later by the diagnostic click listener and
	 * onFinishLoading.
	 */
	ImageView mUpperBg;
	ImageView mLowerBg;
}
