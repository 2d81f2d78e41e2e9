package com.appyet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.interfaces.DraweeController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts MainActivity on a screen, and reads what a drawee controller asks for. */
final class Screens {
    static ActivityController<MainActivity> start(String screen, Bundle extras) {
        // The SCREEN extra picks what MainActivity shows. setup() runs it through resume and makes
        // it visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SCREEN", screen);
        if (extras != null)
            intent.putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Bundle items(List<?> items) {
        Bundle extras = new Bundle();
        // ArrayList is Serializable, while the List type is not declared so.
        extras.putSerializable("ITEMS", new ArrayList<>(items));
        return extras;
    }

    /** The list with its rows laid out. */
    static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) is an unspecified spec. The tall 4000px layout binds every row of these
        // short lists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The image uris a controller's requests ask for, in the order it tries them. */
    static List<String> uris(DraweeController controller) {
        LinkedHashSet<String> uris = new LinkedHashSet<>();
        // This reads the controller's toString. The set drops repeated uris but keeps the
        // first-seen order.
        Matcher m = Pattern.compile("ImageRequest\\{uri=([^,]+),").matcher(String.valueOf(controller));
        while (m.find())
            uris.add(m.group(1));
        return new ArrayList<>(uris);
    }
}
