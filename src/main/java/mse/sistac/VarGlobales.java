/*
 * Reads the school's settings once, in the application's onCreate, into package-visible fields,
 * and hands them out through getters. Screens reach it by casting getApplicationContext() to this
 * class. The fields are not private, so tests in the same package overwrite them before building
 * an activity, and each screen then reads them in its own onCreate.
 */
package mse.sistac;

import android.app.Application;
import android.content.res.Resources;

/**
 * The application. It holds the school's settings, read from res/values/ajustes.xml, and carga,
 * which MenuPrincipal sets to 1 once it has loaded the images.
 */
public class VarGlobales extends Application {
    String rutaEntidad, codPadre, nombreColegio, txtPadre, rutaImagen, rutaImagenLogo;
    /**
     * The t, a, p and r flags are plain ints from the resources; carga is not loaded there, so it
     * stays 0 until setcarga is called.
     */
    int t01, t02, t03, a01, a02, a03, p01, r01, r02, carga;

    @Override
    public void onCreate() {
        super.onCreate();
        Resources res = getResources();
        // getString and getInteger throw Resources.NotFoundException for a missing entry, so each
        // key read below must exist in the resources.
        rutaEntidad = res.getString(R.string.ruta_entidad);
        codPadre = res.getString(R.string.cod_padre);
        nombreColegio = res.getString(R.string.nombre_colegio);
        txtPadre = res.getString(R.string.txt_padre);
        rutaImagen = res.getString(R.string.ruta_imagen);
        rutaImagenLogo = res.getString(R.string.ruta_imagen_logo);
        t01 = res.getInteger(R.integer.t01);
        t02 = res.getInteger(R.integer.t02);
        t03 = res.getInteger(R.integer.t03);
        a01 = res.getInteger(R.integer.a01);
        a02 = res.getInteger(R.integer.a02);
        a03 = res.getInteger(R.integer.a03);
        p01 = res.getInteger(R.integer.p01);
        r01 = res.getInteger(R.integer.r01);
        r02 = res.getInteger(R.integer.r02);
    }

    public String getRutaEntidad() { return rutaEntidad; }
    public String getCodPadre() { return codPadre; }
    public String getNombreColegio() { return nombreColegio; }
    public String getTxtPadre() { return txtPadre; }
    public String getRutaImagen() { return rutaImagen; }
    public String getRutaImagenLogo() { return rutaImagenLogo; }
    public int gett01() { return t01; }
    public int gett02() { return t02; }
    public int gett03() { return t03; }
    public int geta01() { return a01; }
    public int geta02() { return a02; }
    public int geta03() { return a03; }
    public int getp01() { return p01; }
    public int getr01() { return r01; }
    public int getr02() { return r02; }
    public int getcarga() { return carga; }
    public void setcarga(int carga) { this.carga = carga; }
}
