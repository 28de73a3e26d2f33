/*
 * Builds the main activity through its whole lifecycle and pumps the main looper until the ad
 * popup has been requested and the update check flag is clear. It then writes to standard output
 * the application class, each visible text view in the main window, the title and message of each
 * shown dialog, and the recorded ad engine calls.
 */
package com.meltefen.xuanping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spotsdk.engine.SpotEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: runs the app's main screen and prints what it shows. */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Both conditions are needed so the printout shows the screen after the startup worker
        // threads finish. The update flag is read by class name through AppTestCase.get, and the
        // cast fails if that field is not a Boolean.
        until(() -> SpotEngine.calls.contains("showPopup")
                && !(Boolean) get("com.nortalia.selfupdatesdk.CheckTask", "sIsBusy"));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Main screen " + main.getClass().getSimpleName() + " shows:");
        print(main.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            System.out.println("Dialog \"" + shown.getTitle() + "\": " + shown.getMessage());
        }
        System.out.println("Spot ad engine calls: " + SpotEngine.calls);
    }

    /**
     * Depth-first walk in child order. Buttons are printed too, since they are TextView
     * subclasses. Only shown views print, but every ViewGroup is descended even when hidden, and
     * the indent stays the same at every depth.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
