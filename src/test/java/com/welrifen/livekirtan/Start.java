/*
 * Runs as a test to start the app without a device. It reads the launch intent from the package
 * manager and creates PlayerService, routing its binding as AppTest does. It then builds whichever
 * activity the intent names and prints the title and the screen's text views. print walks the view
 * tree depth first: text views print their text, groups print only their children, and other views
 * print nothing.
 */
package com.welrifen.livekirtan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn test -Dtest=Start): Robolectric, the host, starts PlayerService and the
 * launcher activity as a device would, and this prints what Home's screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PlayerService service = Robolectric.setupService(PlayerService.class);
        // The mapping hands the launched activity's bind the same service instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        // The class comes from the launch intent, so a different launcher activity changes what is
        // built and printed.
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + home.getTitle() + " ==");
        print(home.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            // A clickable view with text X prints as [ X ]; text that is not clickable is indented
            // by two spaces instead.
            System.out.println((view.isClickable() ? "[ " : "  ") + ((TextView) view).getText() + (view.isClickable() ? " ]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
