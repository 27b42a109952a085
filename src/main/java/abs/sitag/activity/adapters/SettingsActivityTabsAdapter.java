/*
 * Gives ViewPager2 its two settings pages. Before making a page it looks for that page's fragment
 * in the activity's FragmentManager, and returns the adapter's own instance only if none is there.
 */
package abs.sitag.activity.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The two settings tabs: General (0) and Device (1). Each tab's fragment is made once, so
 * createFragment hands back the fragment that is on screen: the one the pager added (tagged
 * "f" + position), which after the activity is recreated is the one the FragmentManager restored.
 */
public class SettingsActivityTabsAdapter extends FragmentStateAdapter {

    private final FragmentManager fragmentManager;
    private final ActivityScreenGeneralFragment generalFragment = new ActivityScreenGeneralFragment();
    private final ActivityScreenDeviceFragment deviceFragment = new ActivityScreenDeviceFragment();

    public SettingsActivityTabsAdapter(FragmentActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // By default FragmentStateAdapter's getItemId returns the position, so the tags looked up
        // are "f0" and "f1".
        Fragment shown = fragmentManager.findFragmentByTag("f" + getItemId(position));
        if (shown != null) {
            return shown;
        }
        // First creation: the fragment the adapter built along with itself. Any position other
        // than 0 gets the device tab.
        return position == 0 ? generalFragment : deviceFragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
