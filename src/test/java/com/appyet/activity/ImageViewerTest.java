package com.appyet.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.spiele.news.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.imageviewer.ImageViewerFragment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @Test
    public void showsLocalFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("SCREEN", "IMAGE").putExtra("IMAGE_LINK", "http://example.org/a.jpg");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ImageViewerFragment f = (ImageViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("CTRL " + f.photoView.getController());
    }
}
