/*
 * Shows the details of one session. onCreate reads the entity id from the intent, loads the
 * Session from SessionRepository and builds a view configuration from it. It then calls
 * populateUI, which fills the header, adds the feedback action and sets up the tab pager. The
 * detail fragments pull their data back through getData, which returns the session itself or a
 * cursor loader picked by an integer identifier. mSession and mLeadChairId are set in onCreate and
 * read later by the loaders, the share and feedback handlers and the agenda overrides.
 */
package com.allerio.android.activities.sessions;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.fragment.ViewConfigurationPagerAdapter;
import com.allerio.android.fragments.base.FragmentDataProvider;
import com.allerio.android.fragments.factory.EntityDetailsFragmentFactory;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.dateutils.AndroidTimeFormatter;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.utils.managers.feedback.FeedbackManager;
import com.allerio.android.viewconfig.SessionDetailViewConfiguration;
import com.allerio.android.viewconfig.ViewConfigurationFactory;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.ScheduleConfig;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.db.datastore.acl.PermissionGroupAction;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.Date;
import java.util.Locale;

public class SessionDetailsActivity extends GenieEntityDetailsActivity implements FragmentDataProvider {

	/**
	 * Returned by getEntityKind and passed to ShareManager as the kind of the shared entity.
	 */
	public static final String ENTITY_KIND = "sessions";
	/**
	 * Used to look up the singular noun for the action bar title and the share text.
	 */
	public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.SESSIONS;
	public static final GenieWidget ENTITY_WIDGET = GenieWidget.SCHEDULE;
	public static final GenieWidget ENTITY_WIDGET_FAV = GenieWidget.MY_AGENDA;
	public static final GenieWidget ANALYTICS_WIDGET = GenieWidget.SCHEDULE;
	public static final GenieWidget ANALYTICS_WIDGET_FAV = GenieWidget.MY_AGENDA;
	
	public static final String ASSETS_FOLDER = "sessions/";
	
	private SessionDetailViewConfiguration mViewConfig;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mIndicator;
	private FeedbackManager mFeedbackManager;
	private TextView mTvName, mTvStart, mTvEnd, mTvDay;
	private EntityDetailsFragmentFactory mFragmentFactory;
	private ScheduleConfig mScheduleConfig;
	private Session mSession;
	/**
	 * A value of -1 means no lead chair. It stays -1 when the session has none, and loader 105
	 * then queries speakers by -1.
	 */
	private long mLeadChairId = -1;

	@Override
	public String getEntityKind() {
		return ENTITY_KIND;
	}

	@Override
	public Noun.NounKey getEntityNounKey() {
		return ENTITY_NOUN_KEY;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_details_entity);
		
		getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR));
		
		final Bundle ext = getIntent().getExtras();
		// Bundle.getLong gives 0 when the extra is absent. Extras must exist, or the call throws a
		// NullPointerException.
		setEntityId(ext.getLong("entity_id"));
		
		Log.debug("^ SESSIONS: Opening session: "+getEntityId());
		
		final SessionRepository repo = getProvider(SessionRepository.class);
		mSession = repo.getById(getEntityId());
		
		mFragmentFactory = new EntityDetailsFragmentFactory(this, getEntityId(), GenieEntity.SESSION);
		
		mViewConfig = getProvider(ViewConfigurationFactory.class).createSessionDetailViewConfiguration(mSession);
		
		// With no session for this id the activity finishes, and populateUI is skipped because it
		// dereferences mSession.
		if (mSession == null) {
			finish();
		} else {
			
			// leadChair is a boxed value. Assigning null to the primitive field would throw when
			// unboxed, so the -1 default is kept instead.
			if (null != mSession.leadChair) {
				mLeadChairId = mSession.leadChair;
			}
			
			mScheduleConfig = getWidgetConfig().getScheduleCfg();
			
			populateUI();
			
		}

		// Any ACTIVITYSTREAM widget on the dashboard turns on the post action. Later matches only
		// repeat the same call.
		for (final WidgetLink wl : getWidgetConfig().getDashboard().getWidgets()) {
			if (wl.getType() == GenieWidget.ACTIVITYSTREAM) {
				getActionbar().showAction(GenieActionbar.ACTION.ACTIVITYSTREAM_POST, true);
			}
		}
		
		updateFavouriteIcons();
	}
	
	/**
	 * Replaces the title bar's favourite and unfavourite images with the agenda add and remove
	 * icons.
	 */
	private void updateFavouriteIcons(){
        ImageButton favIcon = (ImageButton) findViewById(R.id.btn_title_favourite);
        favIcon.setImageResource(R.drawable.ic_action_add_to_agenda);
        ImageButton unfavIcon = (ImageButton) findViewById(R.id.btn_title_unfavourite);
        unfavIcon.setImageResource(R.drawable.ic_action_blue_remove_from_agenda);
	}
	
	/**
	 * mFeedbackManager is created in populateUI, and the feedback action is only shown when
	 * feedback is available.
	 */
	public void onFeedbackClick(View v) {
		mFeedbackManager.showFeedback();
	}
	
	@Override
	protected boolean isFavouriteActionAvailable() {
		// The ACL check runs only when a permission group exists and has no failure message. A
		// visitor who may not favourite gets false without consulting the superclass; otherwise
		// the superclass decides.
		if (mPermissionGroup != null && !StringUtils.has(mPermissionGroup.getPermissionFailureMessage())) {
			final boolean canFav = Acl.getInstance().canPerformAction(VisitorLoginManager.instance().getVisitorCredentials(), PermissionGroupAction.FAVOURITE, mPermissionGroup);
			if (!canFav) {
				return false;
			}
		}
		
		return super.isFavouriteActionAvailable();
	}

	@Override
	protected Date getAgendaItemStartTime() {
		// The agenda item's start and end come from the session's running times.
		return mSession.runningTime_from;
	}

	@Override
	protected Date getAgendaItemEndTime() {
		return mSession.runningTime_to;
	}
	
	@Override
	protected boolean onCheckAllowedToChangeFavourite(final boolean fav) {
		// check if allowed to add/remove this session to/from the agenda
		boolean allowed = true;
		
		// Removal is asked of AgendaItemRepository, and a refusal shows a toast naming the
		// singular noun. Adding defers to the superclass.
		if (!fav){
			final AgendaItemRepository repo = getProvider(AgendaItemRepository.class);
			allowed = repo.canRemoveSessionFromAgenda(getEntityId());
			if (!allowed) {
				final String singular = getConfig().getNoun(Noun.NounKey.SESSIONS, Noun.NounType.SINGULAR);
				final String message = getString(R.string.message_cannot_remove_from_agenda, singular);
				UserNotificationManager.showToast(this, message);
			}
		} else {
			allowed = super.onCheckAllowedToChangeFavourite(fav);
		}
		
		return allowed;
	}
	
	@Override
	protected void onFavouriteSet(final boolean isFavourite) {
		final String label;
		if (isFavourite) {
			label = getConfig().getLabel(Label.AGENDA_SESSION_ADDED);
		} else {
			label = getConfig().getLabel(Label.AGENDA_SESSION_REMOVED);
		}
		
		// A toast appears only when the configured label for the add or remove case is non-empty.
		if (StringUtils.has(label)) {
			UserNotificationManager.showToast(this, label, UserNotificationManager.ToastType.SUCCESS);
		}
	}
	
	public void onShareClick(final View v) {
		// The title is share_noun_format applied to the singular noun and entity name, followed by
		// a space and the short event name. The message is the title, a blank line, then the share
		// URL.
		final String noun = getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR);
		String title = String.format(getString(R.string.share_noun_format), noun, getEntityName());
		title += " " + getConfig().getEventNameShort();
		
		final String msg = title + "\n\n" + getShareUrl();
		
		final ShareManager sm = new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN);
		sm.share(v, title, msg, getEntityKind(), getEntityId());
	}
	
	private void populateUI() {
		// The session header is set as the details header and made visible before its text views
		// are looked up inside it.
		setHeader((ViewGroup)findViewById(R.id.header_session));
		getHeader().setVisibility(View.VISIBLE);
		
		mTvName = (TextView) getHeader().findViewById(R.id.session_name);
		mTvDay = (TextView) getHeader().findViewById(R.id.day);
		mTvStart = (TextView) getHeader().findViewById(R.id.start);
		mTvEnd = (TextView) getHeader().findViewById(R.id.end);
		
		setShareUrl(mSession.shareUrl);
		setEntityName(mSession.name);
		
		mTvName.setText(getEntityName());
		// Start and end are formatted in the data time zone, and the end is further wrapped in
		// schedule_end_formatter.
		mTvStart.setText(AndroidTimeFormatter.doFormatTime(getApplicationContext(), mSession.runningTime_from, TimeFormatter.getDataTimeZone()));
		mTvEnd.setText(getString(R.string.schedule_end_formatter, AndroidTimeFormatter.doFormatTime(getApplicationContext(), mSession.runningTime_to, TimeFormatter.getDataTimeZone())));

		Log.debug( " ^ Event Session locale:   " + mViewConfig.getConfig().getLocale() );
		
		String formattedDay;
		
		// The day uses the event configuration's locale when one is set, and the device default
		// locale otherwise.
		if(mViewConfig.getConfig().getLocale() == null)
			formattedDay = TimeFormatter.formatDay(mSession.runningTime_from, Locale.getDefault());
		else
			formattedDay  = TimeFormatter.formatDayByRegionLocale(mSession.runningTime_from, mViewConfig.getConfig().getLocale());
		
		mTvDay.setText( formattedDay );
		

		mFeedbackManager = new FeedbackManager(this, getConfig(), GenieEntity.SESSION, getEntityId(), getEntityName());
		// The bottom feedback action is shown only when feedback is available for this session.
		if (mFeedbackManager.isFeedbackAvailable()) {
			getBottomActionbar().showAction(GenieBottomActionbar.ACTION.FEEDBACK, true);
		}
		
		// Sharing is enabled according to the schedule widget configuration.
		setupCommonUi(getConfig(), mScheduleConfig.enableSharing(), mSession);
		// then set up the tabs:
		setupTabs();
		
	}
	
	/**
	 * Builds the pager adapter from the view configuration and fragment factory. The indicator is
	 * bound only after the pager has its adapter, then refreshed so its tabs match. It is hidden
	 * when the adapter reports that it should be.
	 */
	protected void setupTabs() {

		mViewAdapter = new ViewConfigurationPagerAdapter(getSupportFragmentManager(),mViewConfig,mFragmentFactory);
		
		mViewPager = getViewPager();
		mIndicator = getTabPageIndicator();
	    
	    mViewPager.setAdapter(mViewAdapter);
	    mIndicator.setViewPager(getViewPager());
	    mIndicator.notifyDataSetChanged();
	    if(mViewAdapter.shouldHideIndicator()){
	        mIndicator.setVisibility(View.GONE);
	    }
	}
	
	//	 --------------------------------------------------------
	//	 ---------------- DATA PROVISION ------------------------
	//	 --------------------------------------------------------

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getData(Class<T> dataClass, int identifier) {

		// A Session class request returns the loaded session. A Loader class request returns a new
		// loader for the identifier. Any other class or unknown identifier gives null.
		if ( dataClass == Session.class )
			return (T) mSession;
			
		else if ( dataClass == Loader.class) {
		
			// identifiers are the data ids requested by the detail fragments
			switch (identifier) {
				// 104, 106 and 107 list speakers of this session by type. 105 fetches the lead
				// chair by id, and 108 fetches exhibitors.
				case 104:
					return (T) createSpeakerLoader(Speaker.SpeakerType.KEY_SPEAKER);
				
				case 105:
					return (T) new AbstractCursorLoader(this) {
						@Override
						protected Cursor buildCursor() {
							// Uses mLeadChairId as set in onCreate, so a session without a lead
							// chair queries id -1.
							return getDatabase().getSpeakersDb().getById(mLeadChairId);
						}
					};
					
				case 106:
					return (T) createSpeakerLoader(Speaker.SpeakerType.CO_CHAIR);
				case 107:
					return (T) createSpeakerLoader(Speaker.SpeakerType.SPEAKER);
					
				case 108:
					// all exhibitors for this session:
					return (T) new AbstractCursorLoader(this) {
						@Override
						protected Cursor buildCursor() {
							// Filters by this session's id. The remaining arguments are passed as
							// null, false or 0.
							return getDatabase().getExhibitorsDb().
							getExhibitorsWithSingleLineLocations(null, null, null, false, null, null, getEntityId(), false, false, false, 0);
						}
					};
					
				default:
					return null;
			}
		}
		return null;
	}
	
	/**
	 * The speaker query for the given type runs in buildCursor, so it executes when the loader
	 * loads, not when it is created.
	 */
	private Loader<?> createSpeakerLoader(final Speaker.SpeakerType speakerType) {
		return new AbstractCursorLoader(this) {
			@Override
			protected Cursor buildCursor() {
				return getDatabase().getSpeakersDb().getSpeakersForSession(getEntityId(), speakerType);
			}
		};
	}

	
}
