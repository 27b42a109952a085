package abs.sitag.activity.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The two settings tabs: General (0) and Device (1). Each tab's fragment is made once, so
 * createFragment hands back the fragment that is on screen.
 */
public class SettingsActivityTabsAdapter extends FragmentStateAdapter {

    private final ActivityScreenGeneralFragment generalFragment = new ActivityScreenGeneralFragment();
    private final ActivityScreenDeviceFragment deviceFragment = new ActivityScreenDeviceFragment();

    public SettingsActivityTabsAdapter(FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return position == 0 ? generalFragment : deviceFragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
