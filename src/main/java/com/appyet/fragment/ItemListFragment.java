/*
 * A bare Fragment subclass carrying ListItem, a holder for an item list row.
 */
package com.appyet.fragment;

import androidx.fragment.app.Fragment;

/** The item list's rows. */
public class ItemListFragment extends Fragment {

    public static class ListItem {
        public String type;
        public String key;
        public String title;
        public int state;
    }
}
