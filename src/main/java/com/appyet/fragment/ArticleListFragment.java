/*
 * A Fragment subclass that adds nothing itself; it carries the ArticleItem row holder.
 */
package com.appyet.fragment;

import androidx.fragment.app.Fragment;

/** The article list's rows. */
public class ArticleListFragment extends Fragment {

    public static class ArticleItem {
        public String type;
        public String key;
        public String title;
        public boolean readState;
        public boolean starState;
        public int section;
    }
}
