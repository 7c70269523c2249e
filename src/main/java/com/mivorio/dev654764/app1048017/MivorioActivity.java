package com.mivorio.dev654764.app1048017;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base of every screen: the layout, the toolbar as action bar, and the up arrow on screens below
 * the top level.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the activity's theme is of a given kind, by the name of its style.
     */
    public static class ThemeChecker {
        public boolean isParentReachable(Activity activity, String style) {
            try {
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                String name = activity.getResources().getResourceEntryName(theme);
                return name.toLowerCase(Locale.ROOT).contains(style.toLowerCase(Locale.ROOT));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            boolean topLevel = Arrays.asList(getParentClassNamesArray()).contains(getClass().getName());
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && isParentReachable() && !topLevel) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Hook for an ad load after creation, empty here; screens with an ad slot reload it in theirs.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
