/*
 * Shows the details of one subsession. onCreate reads the entity id from the intent, loads the
 * subsession cursor and finishes if that cursor is invalid. Otherwise it loads cursors for key
 * speakers, speakers and downloadables, then populateUI fills the header and setupTabs builds
 * three tabs: info, speakers and downloads. The title buttons route through the two listener
 * classes to setFavourite. The base-class hooks onCheckAllowedToChangeFavourite and onFavouriteSet
 * block removal when the repository refuses it, and show a toast. The cursors stay open for the
 * activity's lifetime, because the time getters and the download dialog read them, and onDestroy
 * closes them.
 */
package com.allerio.android.activities.sessions;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.fragments.utils.SessionDetailsViewHelper;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.utils.DownloadAlertDialogUtils;
import com.allerio.android.utils.ValueCheck;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.dateutils.AndroidTimeFormatter;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.utils.managers.feedback.FeedbackManager;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.Date;
import java.util.Locale;

import uk.co.alt236.easycursor.EasyCursor;

public class SubSessionDetailsActivity extends GenieEntityDetailsActivity {

    /**
     * Returned by getEntityKind and passed to ShareManager as the kind of the shared item.
     */
    public static final String ENTITY_KIND = "subsessions";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.SUBSESSIONS;
    public static final GenieWidget ENTITY_WIDGET = GenieWidget.SCHEDULE;
    public static final GenieWidget ENTITY_WIDGET_FAV = GenieWidget.MY_AGENDA;
    public static final GenieWidget ANALYTICS_WIDGET = GenieWidget.SCHEDULE;
    public static final GenieWidget ANALYTICS_WIDGET_FAV = GenieWidget.MY_AGENDA;

    /**
     * Cursor for this subsession, opened in onCreate and read later by populateUI, the agenda time
     * getters and setupTabs.
     */
    private EasyCursor mSubsession;
    /**
     * Key speakers and regular speakers are queried separately so that each becomes its own
     * section in mSpeakerMergeAdapter.
     */
    private EasyCursor mSpeakersKey;
    private EasyCursor mSpeakers;
    /**
     * Also handed to DownloadAlertDialogUtils when a downloadable row is clicked.
     */
    private EasyCursor mDownloadables;

    private TextView mTvName;
    private TextView mTvDay;
    private TextView mTvStart;
    private TextView mTvEnd;

    /**
     * One merge adapter per tab; the speakers adapter receives two sections.
     */
    private MergeAdapter mSpeakerMergeAdapter;
    private MergeAdapter mInfoMergeAdapter;
    private MergeAdapter mDownloadableMergeAdapter;
    private ViewPagerAdapter mViewAdapter;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mIndicator;
    private GenieConnectDatabase mDb;

    @Override
    public String getEntityKind() {
        return ENTITY_KIND;
    }

    @Override
    public Noun.NounKey getEntityNounKey() {
        return ENTITY_NOUN_KEY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_entity);

        // Bundle.getLong returns 0 when the "entity_id" key is absent.
        setEntityId(getIntent().getExtras().getLong("entity_id"));

        getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR));

        mDb = getDatabase();
        mSubsession = mDb.getSubSessions().getById(getEntityId());

        // With an invalid cursor the other cursors, adapters and mFeedbackManager are never
        // created.
        if (!isCursorValid(mSubsession)) {
            finish();
        } else {

            // Created empty here; setupTabs fills them through populateUI.
            mInfoMergeAdapter = new MergeAdapter();
            mSpeakerMergeAdapter = new MergeAdapter();
            mDownloadableMergeAdapter = new MergeAdapter();

            mSpeakersKey = mDb.getSpeakersDb().getSpeakersForSubSession(getEntityId(), Speaker.SpeakerType.KEY_SPEAKER);
            mSpeakers = mDb.getSpeakersDb().getSpeakersForSubSession(getEntityId(), Speaker.SpeakerType.SPEAKER);
            mDownloadables = mDb.getDownloadablesDb().getDownloadablesForSubsession(getEntityId());

            // populateUI sets the entity name, so it must run before the FeedbackManager below
            // reads getEntityName.
            populateUI();
            mFeedbackManager = new FeedbackManager(this, getConfig(), GenieEntity.SUBSESSION, getEntityId(), getEntityName());
        }

        // This runs in both branches, because finish() does not end onCreate, so the buttons get
        // icons and listeners even when the activity is closing.
        updateFavouriteIcons();
    }

    /**
     * Swaps the default favourite icons for add-to-agenda and remove-from-agenda icons, and attaches
     * the listeners that add and remove the subsession.
     */
    private void updateFavouriteIcons() {
        final ImageButton btnFav = (ImageButton) findViewById(R.id.btn_title_favourite);
        btnFav.setImageResource(R.drawable.ic_action_add_to_agenda);
        final ImageButton btnUnfav = (ImageButton) findViewById(R.id.btn_title_unfavourite);
        btnUnfav.setImageResource(R.drawable.ic_action_blue_remove_from_agenda);
        // The add button sets the favourite and the remove button clears it.
        btnFav.setOnClickListener(new AttendClickListener(this));
        btnUnfav.setOnClickListener(new BookmarkClickListener(this));
    }

    /** Puts the subsession into the agenda. */
    void onAttendClick(View v) {
        setFavourite(true);
    }

    /** Takes the subsession out of the agenda. */
    void onBookmarkClick() {
        setFavourite(false);
    }

    @Override
    protected void onDestroy() {
        // Closes each cursor opened in onCreate before the base class tears down.
        close(mSubsession);
        close(mSpeakersKey);
        close(mSpeakers);
        close(mDownloadables);

        super.onDestroy();
    }

    /**
     * Set only when the subsession cursor was valid in onCreate.
     */
    private FeedbackManager mFeedbackManager;

    public void onFeedbackClick(View v) {
        mFeedbackManager.showFeedback();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The activity handles a downloadable row itself only when the new-downloadables flag is
        // off; every other click goes to the base class.
        if (v.getId() == R.id.downloadable_row && !IfDefs.isUseNewDownloadables()) {
            // The row's tag holds the downloadable id as text; 0L is the fallback given to
            // tryLong.
            long downloadableId = ValueCheck.tryLong(v.getTag().toString(), 0L);

            AlertDialog alertDialog = new DownloadAlertDialogUtils(downloadableId, this, mDownloadables).getProperAlertDialog();
            // The helper may return null, in which case no dialog appears.
            if (alertDialog != null) {
                alertDialog.show();
            }
        } else {
            super.onItemClick(parent, v, position, id);
        }
    }


    @Override
    protected Date getAgendaItemStartTime() {
        // The columns hold SQL date strings, which are converted to Date for the base class's
        // agenda handling.
        return AndroidTimeFormatter.fromSqlDate(mSubsession.getString("runningTime_from"));
    }

    @Override
    protected Date getAgendaItemEndTime() {
        return AndroidTimeFormatter.fromSqlDate(mSubsession.getString("runningTime_to"));
    }

    public void onShareClick(View v) {
        // The share text is built in two parts. The title is the formatted singular noun and
        // entity name, followed by a space and the short event name. The content is the title, a
        // blank line, then the share URL. For example, title "T", event "E" and URL "U" give the
        // content "T E\n\nU".
        final String subsession = getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR);
        String title = String.format(getString(R.string.share_noun_format), subsession, getEntityName());
        title = title + " " + getConfig().getEventNameShort();
        String content = title + "\n\n" + getShareUrl();

        final ShareManager shareManager = new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN);
        shareManager.share(v, title, content, getEntityKind(), getEntityId());
    }

    @Override
    protected boolean onCheckAllowedToChangeFavourite(boolean intentionToFavourite) {

        // Only removal is checked here; adding defers to the base class.
        if (!intentionToFavourite) {
            AgendaItemRepository agendaItemRepository = getProvider(AgendaItemRepository.class);

            boolean allowedToRemoveSubsessionFromAgenda =
                    agendaItemRepository.canRemoveSubsessionFromAgenda(getEntityId());

            // When the repository refuses, the user gets a toast naming the singular subsession
            // noun, and returning false leaves the favourite unchanged.
            if (!allowedToRemoveSubsessionFromAgenda) {

                String message = getString(R.string.message_cannot_remove_from_agenda,
                        getConfig().getNoun(Noun.NounKey.SUBSESSIONS, Noun.NounType.SINGULAR));

                UserNotificationManager.showToast(this, message);
                return false;
            }

            return true;

        } else {
            return super.onCheckAllowedToChangeFavourite(intentionToFavourite);
        }
    }


    @Override
    protected void onFavouriteSet(boolean isFavourite) {

        // The label is picked by the new state, and the toast appears only when that label has
        // text.
        String message = null;

        if (isFavourite) {

            message = getConfig().getLabel(Label.AGENDA_SESSION_ADDED);

        } else {
            message = getConfig().getLabel(Label.AGENDA_SESSION_REMOVED);
        }

        if (StringUtils.has(message)) {
            UserNotificationManager.showToast(this, message, UserNotificationManager.ToastType.SUCCESS);
        }

    }

    private void populateUI() {
        // The header must be set first, because every lookup below goes through getHeader().
        setHeader((ViewGroup) findViewById(R.id.header_session));
        getHeader().setVisibility(View.VISIBLE);

        // The name and share URL stored here are read later by onShareClick and the
        // FeedbackManager.
        setEntityName(mSubsession.getString("name"));
        setShareUrl(mSubsession.getString("shareUrl"));

        mTvName = (TextView) getHeader().findViewById(R.id.session_name);
        mTvName.setText(getEntityName());

        mTvDay = (TextView) getHeader().findViewById(R.id.day);

        mTvStart = (TextView) getHeader().findViewById(R.id.start);
        mTvEnd = (TextView) getHeader().findViewById(R.id.end);

        String startTime = mSubsession.getString("runningTime_from");
        String endTime = mSubsession.getString("runningTime_to");

        // Day, start and end are filled only when both times are present; otherwise those views
        // keep their layout contents.
        if (startTime != null && endTime != null) {
            mTvStart.setText(AndroidTimeFormatter.doFormatTime(getApplicationContext(), startTime, TimeFormatter.getDataTimeZone()));
            // The end time is wrapped in schedule_end_formatter, and both times are formatted in
            // the data time zone.
            mTvEnd.setText(getString(R.string.schedule_end_formatter, AndroidTimeFormatter.doFormatTime(getApplicationContext(), endTime, TimeFormatter.getDataTimeZone())));

            Locale locale = AlleRioApplication.getLocaleManager().getCurrentLocaleObject();

            // The day comes from the start time alone, in the app's current locale.
            mTvDay.setText(TimeFormatter.formatDayFromSqlite(startTime, locale));
        }

        // The sharing option follows the schedule widget's enableSharing setting.
        setupCommonUi(getConfig(), getConfig().getWidgets().getScheduleCfg().enableSharing(), mSubsession);
        setupTabs();
    }

    protected void setupTabs() {
        // Tabs are added in order: info, speakers, downloads.
        mViewAdapter = new ViewPagerAdapter();
        mViewPager = getViewPager();
        mIndicator = getTabPageIndicator();

        DetailsViewHelper detailsViewHelper = new DetailsViewHelper(this);
        SessionDetailsViewHelper sessionDetailsViewHelper = new SessionDetailsViewHelper(this);

        View v = sessionDetailsViewHelper.addSubSessionDetailsView(mSubsession, getString(R.string.info), mInfoMergeAdapter);
        mViewAdapter.addView(v, getString(R.string.info));

        // Key speakers are added before regular speakers, so they appear first in the shared
        // speakers list.
        SessionHelper.addSpeakerListSection(mSpeakersKey,
                getConfig().getNoun(Noun.NounKey.KEYSPEAKERS, Noun.NounType.PLURAL),
                mSpeakerMergeAdapter, this, getConfig());

        SessionHelper.addSpeakerListSection(mSpeakers,
                getConfig().getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL),
                mSpeakerMergeAdapter, this, getConfig());

        // The speakers tab is titled with the plural SPEAKERS noun, even though it also lists key
        // speakers.
        View speakersTabView = detailsViewHelper.createListView(mSpeakerMergeAdapter, getConfig().getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL));
        mViewAdapter.addView(speakersTabView, getConfig().getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL));

        mViewAdapter.addView(detailsViewHelper.addDownloadableList(mDownloadables, getString(R.string.downloads), mDownloadableMergeAdapter), getString(R.string.downloads));

        // The adapter must be on the pager before the strip is bound to it; notifyDataSetChanged
        // then refreshes the tab titles.
        mViewPager.setAdapter(mViewAdapter);
        mIndicator.setViewPager(getViewPager());
        mIndicator.notifyDataSetChanged();

        // The tab strip is removed from the layout when the adapter reports it should be hidden.
        if (mViewAdapter.shouldHideIndicator()) {
            mIndicator.setVisibility(View.GONE);
        }

    }
}
