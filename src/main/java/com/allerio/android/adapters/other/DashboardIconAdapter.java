/*
 * Grid adapter that shows a slice of the module list, starting at mFirst, with at most mCount
 * items. Each cell has an icon, a name in the given font colour and a badge count. Cells are
 * recycled, and each bind looks up the icon override and the badge afresh.
 */
package com.allerio.android.adapters.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.db.config.badgecount.BadgeCounter;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.util.List;

public class DashboardIconAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GenieMobileModule> mModules;
    private final int mFontColour;
    private final int mFirst;
    private final int mCount;
    /**
     * One counter is shared by all cells of this adapter.
     */
    private final BadgeCounter mBadgeCounter = new BadgeCounter();

    public DashboardIconAdapter(final Context context, final List<GenieMobileModule> modules, final int fontColour,
            final int first, final int count, final boolean inboxOnDashboard) {
        mContext = context;
        mModules = modules;
        mFontColour = fontColour;
        mFirst = first;
        mCount = count;
    }

    @Override
    public int getCount() {
        // Caps the slice at the modules left: with 10 modules, first 8 and count 6, this gives
        // min(6, 2) = 2.
        return Math.min(mCount, mModules.size() - mFirst);
    }

    @Override
    public GenieMobileModule getItem(final int position) {
        return mModules.get(mFirst + position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the module's index in the full list, not its position within this slice.
        return mFirst + position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.dashboard_icon, parent, false);
        GenieMobileModule module = getItem(position);
        Drawable icon = IconManager.getIconOverride(mContext,
                DataStoreSingleton.getInstance(mContext).getConfig(mContext).getNamespace(), module.getIcon());
        ImageView iconView = (ImageView) cell.findViewById(R.id.dashboard_icon);
        // The icon is reset to the default first, because a recycled cell may still show the
        // previous module's override.
        iconView.setImageResource(R.drawable.ic_widget);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        TextView name = (TextView) cell.findViewById(R.id.dashboard_icon_name);
        name.setText(module.getName());
        name.setTextColor(mFontColour);
        // The count is computed on every bind; a count of zero or less hides the badge view.
        int badge = mBadgeCounter.getBadgeCount(module.getWidget()).perform(mContext);
        TextView badgeView = (TextView) cell.findViewById(R.id.dashboard_icon_badge);
        badgeView.setText(String.valueOf(badge));
        badgeView.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
        return cell;
    }
}
