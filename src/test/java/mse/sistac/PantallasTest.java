/*
 * Drives each screen the menu opens: a button click must finish the menu and send an Intent for
 * the expected activity, which is then built from it. For every tab, in order, the WebView shown
 * as content must have posted "codpadre=" plus the parent code to its page under the entity path,
 * and a load error must become a Toast. Then the up arrow and the back key must each finish the
 * screen and start MenuPrincipal. ShadowPostWebView, set in @Config, records what each WebView
 * posted.
 */
package mse.sistac;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class PantallasTest {
    VarGlobales globales = (VarGlobales) RuntimeEnvironment.getApplication();

    /** Clicks the menu's button and starts the screen from the Intent that it sends. */
    AppCompatActivity abre(int boton, Class<? extends AppCompatActivity> pantalla) {
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        menu.findViewById(boton).performClick();
        assertTrue(menu.isFinishing());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /** Checks that the shown WebView posted codpadre to the page, and that a load error shows a Toast. */
    void posteo(AppCompatActivity pantalla, String pagina) {
        // The fragments set their WebView as the activity's content, so it is the first child of
        // android.R.id.content.
        WebView web = (WebView) ((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0);
        ShadowPostWebView sombra = Shadow.extract(web);
        assertEquals(globales.getRutaEntidad() + pagina, sombra.postedUrl);
        assertEquals("codpadre=" + globales.getCodPadre(), sombra.postedData);
        // The description carries the page name, so each tab's Toast differs and an earlier Toast
        // cannot pass the check.
        sombra.getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED " + pagina, pagina);
        assertEquals("net::ERR_FAILED " + pagina, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen, checks each tab's page, then the up arrow and the back key. */
    void pantalla(int boton, Class<? extends AppCompatActivity> clase, String... paginas) {
        // A code set by the test, so the expected body is, for example, codpadre=27.
        globales.codPadre = "27";
        AppCompatActivity pantalla = abre(boton, clase);
        ActionBar barra = pantalla.getSupportActionBar();
        assertEquals(globales.getNombreColegio(), barra.getSubtitle());
        posteo(pantalla, paginas[0]);
        for (int i = 1; i < paginas.length; i++) {
            barra.selectTab(barra.getTabAt(i));
            // Running the main looper lets the tab's fragment transaction execute, so the new
            // fragment has posted before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            posteo(pantalla, paginas[i]);
        }
        assertTrue(pantalla.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        vuelveAlMenu(pantalla);

        // A second instance, only created and not opened from the menu, because the first one is
        // already finishing.
        pantalla = Robolectric.buildActivity(clase).create().get();
        pantalla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        vuelveAlMenu(pantalla);
    }

    static void vuelveAlMenu(AppCompatActivity pantalla) {
        assertTrue(pantalla.isFinishing());
        assertEquals(MenuPrincipal.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tesoreria() {
        pantalla(R.id.button, TabsTesoreria.class, "000tes01.php", "000tes02.php", "000tes03.php");
    }

    @Test
    public void alumno() {
        pantalla(R.id.button2, TabsAlumno.class, "000alu02.php", "000alu03.php");
    }

    @Test
    public void pedagogico() {
        pantalla(R.id.button3, TabsPedagogico.class, "000ped01.php");
    }

    @Test
    public void relacionDeAula() {
        pantalla(R.id.button4, TabsRelaAula.class, "000rel01.php", "000rel02.php");
    }

    @Test
    public void tareas() {
        pantalla(R.id.button5, TabsTareas.class, "000alu01.php");
    }

    @Test
    public void unTabApagadoNoSeAnade() {
        // With a02 at 0 only the Asistencia tab is added, so the single tab's page is
        // 000alu03.php.
        globales.a02 = 0;
        AppCompatActivity alumno = abre(R.id.button2, TabsAlumno.class);
        assertEquals(1, alumno.getSupportActionBar().getTabCount());
        posteo(alumno, "000alu03.php");
    }
}
