/*
 * Builds EntityDetailsFragment instances, putting the requested data id in each fragment's
 * arguments bundle under ARG_DATA_ID. The fragment reads it back in onCreateView.
 */
package com.allerio.android.fragments.factory;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.allerio.android.fragments.EntityDetailsFragment;
import com.ixnelio.common.db.entityfactory.GenieEntity;

public class EntityDetailsFragmentFactory {
    public EntityDetailsFragmentFactory(final Activity activity, final long entityId, final GenieEntity entity) {
    }

    public Fragment create(final int dataId) {
        Fragment fragment = new EntityDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(EntityDetailsFragment.ARG_DATA_ID, dataId);
        fragment.setArguments(args);
        return fragment;
    }
}
