package c3;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An activity whose options menu is built from the fragments registered with it, in the order
 * they registered, and whose menu item clicks go to those fragments.
 */
public class OptionsMenuActivity extends AppCompatActivity {
    /**
     * A LinkedHashSet keeps registration order for building the menu and for passing on clicks,
     * and a second add of the same fragment changes nothing.
     */
    public final Set<Fragment> menuFragments = new LinkedHashSet<Fragment>();

    /** True when the fragment was not registered yet; the menu is then rebuilt. */
    public boolean addMenuFragment(Fragment fragment) {
        if (!menuFragments.add(fragment))
            return false;
        invalidateOptionsMenu();
        return true;
    }

    /** True when the fragment was registered; the menu is then rebuilt. */
    public boolean removeMenuFragment(Fragment fragment) {
        if (!menuFragments.remove(fragment))
            return false;
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The activity's own items come first, then each fragment's items in registration order.
        super.onCreateOptionsMenu(menu);
        for (Fragment fragment : menuFragments)
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first fragment that handles the item ends the search, so later fragments and the
        // activity never see that click.
        for (Fragment fragment : menuFragments) {
            if (fragment.onOptionsItemSelected(item))
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
