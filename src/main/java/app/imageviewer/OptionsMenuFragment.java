/*
 * Ties a fragment's options menu to an OptionsMenuActivity. The menu is registered only while the
 * fragment and its ancestor fragments are all user-visible and resumed, and unregistered
 * otherwise. setHasOptionsMenu records the request, and onResume, onPause and setUserVisibleHint
 * re-evaluate it. Each parent keeps a set of the child menu fragments that registered through it,
 * so pausing or hiding the parent releases them, and showing or resuming it lets them try again.
 */
package app.imageviewer;

import android.util.Log;

import androidx.fragment.app.Fragment;

import c3.OptionsMenuActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OptionsMenuFragment extends Fragment {
    public static final String TAG = "OptionsMenuFragment";

    /**
     * Filled by the children's registerMenu calls; because it is a set, a child that registers
     * twice appears once.
     */
    public final Set<OptionsMenuFragment> childMenuFragments = new HashSet<OptionsMenuFragment>();

    public boolean optionsMenuRequested;

    public final void addChildMenu(OptionsMenuFragment fragment) {
        childMenuFragments.add(fragment);
    }

    public final void removeChildMenu(OptionsMenuFragment fragment) {
        childMenuFragments.remove(fragment);
    }

    public final void registerMenu() {
        // The parent's set changes only when the activity call returns true, which keeps it in
        // step with the activity.
        if (((OptionsMenuActivity) getActivity()).addMenuFragment(this))
            if (getParentFragment() instanceof OptionsMenuFragment)
                ((OptionsMenuFragment) getParentFragment()).addChildMenu(this);
    }

    public final void unregisterMenu() {
        if (((OptionsMenuActivity) getActivity()).removeMenuFragment(this))
            if (getParentFragment() instanceof OptionsMenuFragment)
                ((OptionsMenuFragment) getParentFragment()).removeChildMenu(this);
    }

    public final void tryRegisterMenu() {
        if (optionsMenuRequested && isMenuEffectivelyVisible())
            registerMenu();
    }

    public final void releaseMenu() {
        unregisterMenu();
    }

    public final void releaseChildMenus() {
        if (childMenuFragments.size() == 0)
            return;

        // Iterates a copy because each releaseMenu removes the child from this set through
        // removeChildMenu. Clearing afterwards also drops children the activity did not report as
        // removed.
        for (OptionsMenuFragment f : new ArrayList<OptionsMenuFragment>(childMenuFragments))
            f.releaseMenu();

        childMenuFragments.clear();
    }

    // Lets child menu fragments register their menus once this fragment is shown.
    public final void notifyChildMenus() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        if (fragment instanceof OptionsMenuFragment) {
                            ((OptionsMenuFragment) fragment).tryRegisterMenu();
                            continue;
                        }
                        // Other child types are not managed; only those that have their own menu
                        // trigger a warning.
                        if (fragment.hasOptionsMenu())
                            Log.w(TAG, String.format("non-%s in the hierarchy, can't grant menu will work correctly in every situation: %s", TAG, fragment.getClass().getSimpleName()));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final boolean isMenuEffectivelyVisible() {
        // Walks up the parent chain: a visible, resumed child under a parent whose hint is false
        // yields false. A parent of another type is checked only by its own hint and resumed
        // state, not by its ancestors.
        boolean visible = getUserVisibleHint() && isResumed();
        Fragment parent = getParentFragment();
        if (parent != null)
            if (parent instanceof OptionsMenuFragment)
                visible = visible && ((OptionsMenuFragment) parent).isMenuEffectivelyVisible();
            else {
                Log.w(TAG, String.format("non-%s in the hierarchy, can't grant menu will work correctly in every situation: %s", TAG, parent.getClass().getSimpleName()));
                visible = visible && parent.getUserVisibleHint() && parent.isResumed();
            }
        return visible;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (optionsMenuRequested)
            unregisterMenu();
        releaseChildMenus();
    }

    @Override
    public void onResume() {
        // super runs first so that isResumed() is already true when visibility is checked.
        super.onResume();
        if (optionsMenuRequested && isMenuEffectivelyVisible())
            registerMenu();
        notifyChildMenus();
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        // Registers or unregisters at once; turning the menu off unregisters even if it was never
        // registered.
        optionsMenuRequested = hasOptionsMenu;
        if (hasOptionsMenu && isMenuEffectivelyVisible())
            registerMenu();
        else
            unregisterMenu();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean old = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // An unchanged hint returns early, so repeated calls do no registration work.
        if (old == isVisibleToUser)
            return;

        if (optionsMenuRequested)
            if (isVisibleToUser && isMenuEffectivelyVisible())
                registerMenu();
            else
                unregisterMenu();

        // Children may register once this fragment becomes visible and are released when it hides.
        if (isVisibleToUser)
            notifyChildMenus();
        else
            releaseChildMenus();
    }
}
