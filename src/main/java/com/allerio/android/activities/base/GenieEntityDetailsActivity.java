/*
 * Base for entity detail screens. Subclasses name the entity kind, which doubles as a table name,
 * give its agenda start and end times, and set the id, name and share URL. setupCommonUi then sets
 * the share button's visibility, loads the entity's permission group and wires the favourite
 * buttons to the agenda repository. Favouriting runs through overridable hooks: a permission check
 * before the change and a callback after it.
 */
package com.allerio.android.activities.base;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.allerio.android.R;
import com.allerio.android.adapters.fragment.ViewConfigurationPagerAdapter;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.astuetz.PagerSlidingTabStrip;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.datastore.acl.PermissionGroup;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.utils.string.StringUtils;

import java.util.Date;

import uk.co.alt236.easycursor.EasyCursor;

public abstract class GenieEntityDetailsActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener {
    protected ViewConfigurationPagerAdapter mViewAdapter;
    protected PermissionGroup mPermissionGroup;

    private long mEntityId;
    private String mEntityName;
    private String mShareUrl;
    private ViewGroup mHeader;

    /**
     * The kind serves both as the table name in the permission-group query and as the kind key in
     * the agenda repository.
     */
    public abstract String getEntityKind();

    public abstract Noun.NounKey getEntityNounKey();

    protected abstract Date getAgendaItemStartTime();

    protected abstract Date getAgendaItemEndTime();

    public long getEntityId() {
        return mEntityId;
    }

    public void setEntityId(final long id) {
        mEntityId = id;
    }

    public String getEntityName() {
        return mEntityName;
    }

    public void setEntityName(final String name) {
        mEntityName = name;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(final String url) {
        mShareUrl = url;
    }

    public ViewGroup getHeader() {
        return mHeader;
    }

    public void setHeader(final ViewGroup header) {
        mHeader = header;
    }

    public ViewPager getViewPager() {
        return (ViewPager) findViewById(R.id.pager);
    }

    public PagerSlidingTabStrip getTabPageIndicator() {
        return (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    public GenieBottomActionbar getBottomActionbar() {
        // Unlike getActionbar, each call builds a new bottom bar.
        return new GenieBottomActionbar(this);
    }

    public boolean isCursorValid(final Cursor cursor) {
        // This also moves the cursor to its first row, so a true result leaves the cursor ready to
        // read.
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * The entity id and share URL must be set before this runs, because the share button and the
     * query read them here.
     */
    protected void setupCommonUi(final AppConfig config, final boolean enableSharing, final Object entity) {
        findViewById(R.id.btn_title_share).setVisibility(enableSharing && StringUtils.has(mShareUrl) ? View.VISIBLE : View.GONE);
        // The entity kind names its table.
        EasyCursor c = GenieConnectDatabase.query(getDatabase().getDataDb(), "SELECT * FROM permissiongroups"
                + " WHERE id = (SELECT permissionGroup FROM " + getEntityKind() + " WHERE id = ?)", mEntityId);
        // If no row matches, or the entity has no permission group, mPermissionGroup is null.
        mPermissionGroup = isCursorValid(c) ? new PermissionGroup(c) : null;
        close(c);
        findViewById(R.id.btn_title_favourite).setOnClickListener(v -> setFavourite(true));
        findViewById(R.id.btn_title_unfavourite).setOnClickListener(v -> setFavourite(false));
        showFavouriteButtons();
    }

    private void showFavouriteButtons() {
        // At most one of the two buttons is visible. For example, when available and not yet in
        // the agenda, favourite shows and unfavourite hides; when unavailable, both are hidden.
        boolean available = isFavouriteActionAvailable();
        boolean favourite = getProvider(AgendaItemRepository.class).isInAgenda(getEntityKind(), mEntityId);
        findViewById(R.id.btn_title_favourite).setVisibility(available && !favourite ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_title_unfavourite).setVisibility(available && favourite ? View.VISIBLE : View.GONE);
    }

    protected void setFavourite(final boolean wanted) {
        // A subclass that returns false here cancels the change before the repository is touched.
        if (!onCheckAllowedToChangeFavourite(wanted)) {
            return;
        }
        AgendaItemRepository repo = getProvider(AgendaItemRepository.class);
        if (wanted) {
            repo.add(getEntityKind(), mEntityId, mEntityName, getAgendaItemStartTime(), getAgendaItemEndTime());
        } else {
            repo.remove(getEntityKind(), mEntityId);
        }
        // The buttons are refreshed after the repository change, so they show the new agenda state
        // before onFavouriteSet runs.
        showFavouriteButtons();
        onFavouriteSet(wanted);
    }

    protected boolean isFavouriteActionAvailable() {
        return true;
    }

    protected boolean onCheckAllowedToChangeFavourite(final boolean wanted) {
        // A clash only triggers a toast. The method still returns true, so the entity is added
        // anyway unless a subclass overrides this check.
        if (wanted && getProvider(AgendaItemRepository.class).clashes(getEntityKind(), mEntityId,
                getAgendaItemStartTime(), getAgendaItemEndTime())) {
            UserNotificationManager.showToast(this, getConfig().getLabel(Label.AGENDA_CLASHING_SESSIONS_ALERT));
        }
        return true;
    }

    protected void onFavouriteSet(final boolean isFavourite) {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
    }
}
