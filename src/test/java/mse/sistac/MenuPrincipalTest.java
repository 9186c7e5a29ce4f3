/*
 * Checks the menu screen with Robolectric: the titles and texts it copies from VarGlobales, which
 * buttons show and in what order and spacing, the image and logo it downloads, saves and reuses,
 * the Toast and hidden image when loading fails, and the storage permission request. Each test
 * changes VarGlobales first and then builds a fresh menu, which reads the settings while it is
 * created. Images come from a local HttpServer on a free port.
 */
package mse.sistac;

import android.Manifest;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {
    VarGlobales globales = (VarGlobales) RuntimeEnvironment.getApplication();

    MenuPrincipal menu() {
        // The tests read the menu right after this returns, so its onCreate work is done by then.
        return Robolectric.buildActivity(MenuPrincipal.class).setup().get();
    }

    static int margen(MenuPrincipal menu, int id) {
        return ((RelativeLayout.LayoutParams) menu.findViewById(id).getLayoutParams()).topMargin;
    }

    /**
     * Each id must be visible with its text, and its top margin must be the first button's margin
     * m plus 5*m per earlier visible button: with m = 10 the margins are 10, 60, 110 and so on.
     */
    static void botones(MenuPrincipal menu, int[] ids, String... textos) {
        int m = margen(menu, R.id.button);
        for (int i = 0; i < ids.length; i++) {
            Button b = (Button) menu.findViewById(ids[i]);
            assertEquals(View.VISIBLE, b.getVisibility());
            assertEquals(textos[i], b.getText().toString());
            assertEquals(m + 5 * m * i, margen(menu, ids[i]));
        }
    }

    @Test
    public void muestraElColegioYUnBotonPorGrupoEnOrden() {
        MenuPrincipal menu = menu();
        assertEquals("SISTACNET", menu.getSupportActionBar().getTitle());
        assertEquals(globales.getNombreColegio(), menu.getSupportActionBar().getSubtitle());
        assertEquals(globales.getNombreColegio(), ((TextView) menu.findViewById(R.id.txtcolegio)).getText().toString());
        assertEquals(globales.getTxtPadre(), ((TextView) menu.findViewById(R.id.txtmuestrapadre)).getText().toString());
        // On screen the order is button, button5, button2, button3, button4; a button's text joins
        // its group's tab names with " / ".
        botones(menu, new int[] {R.id.button, R.id.button5, R.id.button2, R.id.button3, R.id.button4},
                "Deudas / Pensiones / Movs.Caja", "Tareas", "Mensajes / Asistencia", "Pedagógico", "Profesores / Compañeros");

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void losGruposApagadosNoDejanHueco() {
        // With t02, a01, a03, p01 and r01 at 0, the three remaining buttons take margins m, 6m and
        // 11m, and button5 and button3 are hidden.
        globales.t02 = globales.a01 = globales.a03 = globales.p01 = globales.r01 = 0;
        MenuPrincipal menu = menu();
        botones(menu, new int[] {R.id.button, R.id.button2, R.id.button4}, "Deudas / Movs.Caja", "Mensajes", "Compañeros");
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.button5).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.button3).getVisibility());
    }

    /** Serves cuerpo at every path and points the image and logo at it. */
    HttpServer sirve(byte[] cuerpo) throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the URLs.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", x -> {
            // The declared length equals the body's, so the client reads exactly cuerpo.
            x.sendResponseHeaders(200, cuerpo.length);
            x.getResponseBody().write(cuerpo);
            x.close();
        });
        servidor.start();
        String ruta = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
        globales.rutaImagen = ruta + "imagen.jpg";
        globales.rutaImagenLogo = ruta + "logo.jpg";
        return servidor;
    }

    static byte[] jpg() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A real 40 by 20 JPEG, so decoding the download yields a bitmap.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        return jpg.toByteArray();
    }

    @Test
    public void descargaLaImagenYLuegoUsaLaGuardada() throws Exception {
        HttpServer servidor = sirve(jpg());
        File raiz = Environment.getExternalStorageDirectory(), guardada = new File(raiz, "000image.jpg");
        // 000image.jpg starts empty; a length above 0 afterwards shows the download was written
        // over it.
        assertTrue(guardada.createNewFile());
        try {
            muestraLaImagen(menu());
        } finally {
            // The server stops before the second menu, so that menu can only show the saved
            // 000image.jpg and 000logo.jpg; the null Toast shows neither run reported an error.
            servidor.stop(0);
        }
        assertTrue(guardada.length() > 0);
        assertTrue(new File(raiz, "000logo.jpg").exists());

        muestraLaImagen(menu());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static void muestraLaImagen(MenuPrincipal menu) {
        ImageView imagen = (ImageView) menu.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, imagen.getVisibility());
        assertNotNull(imagen.getDrawable());
        assertNotNull(((ImageView) menu.findViewById(R.id.imagelogo2)).getDrawable());
    }

    @Test
    public void sinPoderGuardarlaMuestraLaImagenDescargada() throws Exception {
        // A directory named 000image.jpg stops the image being saved as a file, yet the downloaded
        // image must still show.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "000image.jpg").mkdir());
        HttpServer servidor = sirve(jpg());
        globales.rutaImagenLogo = "";
        try {
            ImageView imagen = (ImageView) menu().findViewById(R.id.imageView);
            assertEquals(View.VISIBLE, imagen.getVisibility());
            assertNotNull(imagen.getDrawable());
        } finally {
            servidor.stop(0);
        }
    }

    @Test
    public void unaRespuestaQueNoEsImagenAvisaSinCerrarLaApp() throws Exception {
        // By default Robolectric's BitmapFactory gives a bitmap for any bytes; with this off, the
        // HTML body fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        HttpServer servidor = sirve("<html>No encontrado</html>".getBytes("UTF-8"));
        try {
            MenuPrincipal menu = menu();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error cargando la imagen: "));
            assertEquals(View.INVISIBLE, menu.findViewById(R.id.imageView).getVisibility());
        } finally {
            servidor.stop(0);
        }
    }

    @Test
    public void unaDescargaFallidaAvisaYNoMuestraLaImagen() throws Exception {
        // Binding port 0 and closing at once leaves a port with normally no listener, so the
        // download's connection fails.
        ServerSocket libre = new ServerSocket(0);
        libre.close();
        globales.rutaImagen = "http://127.0.0.1:" + libre.getLocalPort() + "/imagen.jpg";
        globales.rutaImagenLogo = "";
        MenuPrincipal menu = menu();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error cargando la imagen: "));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void pideElPermisoDeAlmacenamientoSoloSiFalta() {
        // The first menu, without the permission granted, asks for exactly WRITE_EXTERNAL_STORAGE;
        // once granted, a new menu asks for nothing.
        String[] pedido = shadowOf(menu()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pedido);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(menu()).getLastRequestedPermission());
    }
}
