/*
 * Hosts five tab fragments in one container and switches tabs by hiding all but the chosen one
 * instead of replacing it, so each page keeps its state. Tab 0 is added at start, loadOther and
 * loadOther2 add later tabs hidden in the background, and openDraw builds the drawer page on first
 * use. Back presses close the drawer first and then let the current web fragment step back. Scan
 * results from IntentIntegrator are routed to the current tab.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dravevel.baselib.base.AppManager;
import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.resource.resource.investigation.R;
import com.google.zxing.integration.android.IntentIntegrator;

/** The main screen: a bottom bar of tabs over the fragment container, and the user centre in a side drawer. */
public class MainActivity extends FragmentActivity {
    /**
     * Button ids are listed in fragment order, so index i links a button to fragments[i].
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_todo, R.id.tab_done, R.id.tab_mail, R.id.tab_work};

    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * Index of the shown tab. Back presses and scan results go to its fragment, and addHidden
     * never adds it.
     */
    private int current = 0;
    private DrawerLayout drawerLayout;
    private Fragment userCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawer_layout);
        fragments[0] = WebFragment.newInstance(BaseApplication.baseUrl + "timpui/#/home-travel");
        fragments[1] = WebFragment2.newInstance(BaseApplication.baseUrl + "timpui/#/toBbeIssued");
        fragments[2] = WebFragment3.newInstance(BaseApplication.baseUrl + "timpui/#/alreadyIssued");
        fragments[3] = WebFragment4.newInstance("http://zhgl.portal.example/app/#/mail");
        fragments[4] = WorkFragment.newInstance();
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    /** Shows the tab's fragment (adding it first if needed) and hides the others. */
    public void showTab(int index) {
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only on its first visit and later visits just show it, so its view
        // and loaded page stay alive.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.main_container, fragments[index]);
        }
        for (int i = 0; i < fragments.length; i++) {
            findViewById(TABS[i]).setSelected(i == index);
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the change before returning, so isAdded is current when the next
        // showTab or addHidden call checks it.
        transaction.show(fragments[index]).commitNow();
        fragments[index].setUserVisibleHint(true);
    }

    public int getCurrentTab() {
        return current;
    }

    /** The home page has loaded: the next tabs' pages load in the background. */
    public void loadOther() {
        addHidden(1, 2);
    }

    /** The issued list has loaded: the remaining tabs load too. */
    public void loadOther2() {
        addHidden(3, 4);
    }

    private void addHidden(int... indexes) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean changed = false;
        for (int i : indexes) {
            // Skips fragments already added and the one on screen, so nothing is added twice or
            // hidden while shown. For example, if tab 2 is current when loadOther runs, only
            // fragment 1 is added.
            if (!fragments[i].isAdded() && i != current) {
                transaction.add(R.id.main_container, fragments[i]).hide(fragments[i]);
                changed = true;
            }
        }
        if (changed) {
            transaction.commitNow();
        }
    }

    /** Opens the side drawer with the user centre page, on the main thread (the page's bridge calls it from its own). */
    public void openDraw() {
        // userCenter is built and added once; later calls only reopen the drawer.
        runOnUiThread(() -> {
            if (userCenter == null) {
                userCenter = new com.dravevel.resource.resource.investigation.fragment.WebFragment(BaseApplication.baseUrl);
                getSupportFragmentManager().beginTransaction().add(R.id.main_drawer, userCenter).commitNow();
            }
            drawerLayout.openDrawer(GravityCompat.START);
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The activity handles back itself only when the fragment reports that it has nothing left
        // to go back to.
        if (currentGoBack()) {
            super.onBackPressed();
        }
    }

    /** The current fragment's own back: true when it has nothing left to go back to. */
    private boolean currentGoBack() {
        Fragment fragment = fragments[current];
        if (fragment instanceof WebFragment) {
            return ((WebFragment) fragment).myFragmentGoBack();
        } else if (fragment instanceof WebFragment2) {
            return ((WebFragment2) fragment).myFragmentGoBack();
        } else if (fragment instanceof WebFragment3) {
            return ((WebFragment3) fragment).myFragmentGoBack();
        } else if (fragment instanceof WebFragment4) {
            return ((WebFragment4) fragment).myFragmentGoBack();
        }
        // Any other fragment type leaves back handling to the activity.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scan results are forwarded, and only to the tab now on screen.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            fragments[current].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
