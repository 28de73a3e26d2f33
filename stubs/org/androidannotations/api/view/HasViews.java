package org.androidannotations.api.view;

import android.view.View;

/**
 * Replacement for AndroidAnnotations 3.3.2's HasViews, whose View findViewById(int) no View or
 * Activity of API 26+ implements; the generic form has the same erasure, so the api jar's classes
 * still link.
 */
public interface HasViews {
    <T extends View> T findViewById(int id);
}
