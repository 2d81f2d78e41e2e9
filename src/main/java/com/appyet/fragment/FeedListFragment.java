/*
 * Builds a RecyclerView in code and fills it from the ITEMS argument through a FeedAdapter2 with
 * the home_list_item row layout. The HAS_TAB_BAR argument is passed on to that adapter.
 */
package com.appyet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.spiele.news.R;

import app.imageviewer.OptionsMenuFragment;
import app.list.FeedAdapter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The feeds list: the FeedEntries of the ITEMS argument, spacers first and last. */
public class FeedListFragment extends OptionsMenuFragment {

    /** A feed's row, or a spacer that pads the list's top or bottom. */
    public static class FeedEntry implements Serializable {
        public Long id;
        public String title;
        public String badgeText;
        public boolean spacer;
        public boolean active;
        public List<String> thumbnails;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        Bundle args = requireArguments();
        // requireArguments above throws IllegalStateException when no arguments were set. When
        // ITEMS is missing, it is null here, and the adapter below then gets an empty list.
        List items = (List) args.getSerializable("ITEMS");
        ApplicationContext app = (ApplicationContext) requireContext().getApplicationContext();
        // HAS_TAB_BAR defaults to true when the arguments omit it. The adapter gets a copy of the
        // items, not the Bundle's list.
        list.setAdapter(new FeedAdapter2(app, items != null ? new ArrayList(items) : new ArrayList(), R.layout.home_list_item, args.getBoolean("HAS_TAB_BAR", true)));
        return list;
    }
}
