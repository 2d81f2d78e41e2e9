/*
 * Builds a RecyclerView in code, without a layout file, and fills it from the ITEMS argument
 * through an ExploreAdapter with the home_list_item row layout. The fragment passes itself to the
 * adapter along with the application context.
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
import app.list.ExploreAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The explore list: the ExploreItems of the ITEMS argument. */
public class ExploreFragment extends OptionsMenuFragment {

    /** A row: its type is "_HEADER", "_GROUP", "_SEARCH" or anything else for an item. */
    public static class ExploreItem implements Serializable {
        public String type;
        public String key;
        public String title;
        public String badgeText;
        public boolean selected;
        public List<String> thumbnails;
        public List<String> images;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // requireArguments throws IllegalStateException when no arguments were set. MainActivity
        // passes the whole extras Bundle as the arguments.
        List items = (List) requireArguments().getSerializable("ITEMS");
        ApplicationContext app = (ApplicationContext) requireContext().getApplicationContext();
        // When ITEMS is missing, the adapter gets an empty list. Otherwise it gets a copy, not the
        // Bundle's own list.
        list.setAdapter(new ExploreAdapter(app, this, items != null ? new ArrayList(items) : new ArrayList(), R.layout.home_list_item));
        return list;
    }
}
