/*
 * Stand-in for the photo-drawee-view library, which no registry here serves: the callback of a
 * single tap on a PhotoDraweeView.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
