/*
 * Starts the app as a launcher would and prints, one line each, the action bar title and subtitle,
 * the school and parent texts, the visible buttons from top to bottom, whether the image and logo
 * have drawables, and the last Toast. It asserts nothing, so it fails only when a lookup or cast
 * throws.
 */
package mse.sistac;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test: Robolectric hosts the app. It launches the manifest's launcher activity
 * as Android does and prints what the menu shows a person. Run: mvn -q test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {
    @Test
    public void inicio() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then throw a NullPointerException.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mse.sistac");
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the views are in place
        // before they are read; the cast fails unless the launcher activity is MenuPrincipal.
        MenuPrincipal menu = (MenuPrincipal) Robolectric.buildActivity(cls, launcher).setup().get();
        ActionBar bar = menu.getSupportActionBar();
        System.out.println("Action bar: " + bar.getTitle() + " / " + bar.getSubtitle());
        System.out.println("Colegio: " + ((TextView) menu.findViewById(R.id.txtcolegio)).getText());
        System.out.println("Padre: " + ((TextView) menu.findViewById(R.id.txtmuestrapadre)).getText());
        List<Button> buttons = new ArrayList<>();
        // Buttons are looked for among the siblings of R.id.button.
        ViewGroup root = (ViewGroup) menu.findViewById(R.id.button).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && v.getVisibility() == View.VISIBLE) buttons.add((Button) v);
        }
        // Sorting by top gives screen order, not child order: tops of 10, 60 and 110 print in that
        // order wherever the buttons sit in the layout.
        buttons.sort((a, b) -> a.getTop() - b.getTop());
        for (Button b : buttons) System.out.println("Button at " + b.getTop() + ": " + b.getText());
        ImageView image = (ImageView) menu.findViewById(R.id.imageView), logo = (ImageView) menu.findViewById(R.id.imagelogo2);
        System.out.println("Image shows: " + (image.getVisibility() == View.VISIBLE && image.getDrawable() != null));
        System.out.println("Logo shows: " + (logo.getDrawable() != null));
        System.out.println("Last Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
