/*
 * Builds the main menu from flags held in the VarGlobales application object. Each flag group
 * decides whether a menu button is shown and what its label says, and the visible buttons are
 * stacked top to bottom in a fixed order, one step apart. The school name goes into the action bar
 * and a text view. A main picture and a logo are taken from files cached at the external storage
 * root, or else downloaded with downloadFile, which also writes those cache files. Tapping a
 * button finishes this activity and starts the matching tab screen; TabsAlumno, TabsPedagogico and
 * TabsRelaAula return here by starting a fresh MenuPrincipal.
 */
package mse.sistac;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MenuPrincipal extends AppCompatActivity implements View.OnClickListener {
    /**
     * b01 is always looked up in onCreate; b02 to b05 are looked up only when their flag group is
     * on, so they stay null otherwise.
     */
    Button b01,b02,b03,b04,b05;

    private ImageView imageView;private ImageView imagelogo2;
    /**
     * muestraimg becomes 1 in two cases: when the cached main picture is decoded, or when
     * downloadFile shows any download, main picture or logo. onCreate then uses it to decide
     * whether the main picture view is placed and made visible.
     */
    private String imageHttpAddress=""; private String imageHttpAddresslogo=""; private String txtpadre=""; int muestraimg=0;
    /**
     * Downloads the image at ruta, shows it in img, and saves it as a JPEG at quality 20 to
     * rutaconar under the external storage root. Every call that shows an image sets muestraimg
     * to 1, whichever view it fills, even when the save then fails. An IOException, or a body that
     * is not an image, shows a long Toast with its message.
     */
    void downloadFile(String ruta,String rutaconar,ImageView img) {
        // The connect, decode and file write all run on the calling thread, which is why onCreate
        // relaxes StrictMode before calling this.
        try {
            URL imageUrl = new URL(ruta);
            HttpURLConnection conn = (HttpURLConnection)
                    imageUrl.openConnection();
            conn.connect();
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image, so the null check is what sends that case to the catch.
            Bitmap loadedImage = BitmapFactory.decodeStream(conn.getInputStream());
            conn.disconnect();
            if (loadedImage == null) throw new IOException("no es una imagen");
            img.setImageBitmap(loadedImage);
            muestraimg=1;
            // After setImageBitmap the view holds a BitmapDrawable wrapping loadedImage, so this
            // cast holds and returns the bitmap just shown.
            Bitmap imagen=((BitmapDrawable)img.getDrawable()).getBitmap();
            File root = Environment.getExternalStorageDirectory();
            File imgFilex = new File(root, rutaconar);
            // This throws FileNotFoundException, an IOException, when the path can't be opened,
            // for example without storage write permission; by then the picture is already on
            // screen and muestraimg is already 1.
            FileOutputStream fos = new FileOutputStream(imgFilex);
            // Quality 20 of 100 keeps the cache file small; it affects only the saved copy, not
            // the bitmap on screen.
            imagen.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(),"Error cargando la imagen: "+e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    TextView tv;
    ImageView img01;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_principal);
        // On API 23 and up this only starts a permission request when needed and returns at once;
        // onCreate carries on without waiting and does not use the returned boolean.
        isStoragePermissionGranted();
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);

        tv = (TextView) findViewById(R.id.textView);
        // The cast needs VarGlobales to be the app's Application class; otherwise it throws
        // ClassCastException.
        VarGlobales globalVariable = (VarGlobales) getApplicationContext();
        String NomCol = globalVariable.getNombreColegio();
        int t01cta = globalVariable.gett01();
        int t02pen = globalVariable.gett02();
        int t03cja = globalVariable.gett03();
        int a01tar = globalVariable.geta01();
        int a02com = globalVariable.geta02();
        int a03asi = globalVariable.geta03();
        int p01not=globalVariable.getp01();
        int r01pro = globalVariable.getr01();
        int r02com=globalVariable.getr02();
        txtpadre=globalVariable.getTxtPadre();
        // cargaimg is read before setcarga(1) below, so this call decides with the earlier value:
        // 0 forces both pictures to be downloaded even when cache files exist, and any other value
        // uses an existing cache file.
        int cargaimg=globalVariable.getcarga();

        globalVariable.setcarga(1);

        //================================================================================   CARGA IMAGEN  ================================================================================
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Allows network and disk work on the main thread, which downloadFile needs because it
        // runs synchronously here; without it the connection would throw
        // NetworkOnMainThreadException.
        StrictMode.setThreadPolicy(policy);

        File imgFile = new  File(Environment.getExternalStorageDirectory(),"000image.jpg");
         if(imgFile.exists() && cargaimg!=0){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one eighth of the width and height, e.g. a 1600x1200 file
            // becomes 200x150, a sixty-fourth of the pixels; a fresh download is shown at full
            // size instead.
            options.inSampleSize = 8;
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
            ImageView myImage = (ImageView) findViewById(R.id.imageView);
            myImage.setImageBitmap(myBitmap);
            muestraimg=1;
        }else{
        imageHttpAddress=globalVariable.getRutaImagen();
        if(imageHttpAddress!= "") {
            imageView = (ImageView) findViewById(R.id.imageView);
            // The download is saved as 000image.jpg, the name checked above, so a later creation
            // with cargaimg non-zero takes the cache path.
            downloadFile(imageHttpAddress,"000image.jpg",imageView);
        }}

        // Same cache-or-download choice for the logo, except that a cached logo does not set
        // muestraimg, while a downloaded one does through downloadFile.
        File imgLogo=new  File(Environment.getExternalStorageDirectory(),"000logo.jpg");
         if(imgLogo.exists() && cargaimg!=0){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap myBitmap2 = BitmapFactory.decodeFile(imgLogo.getAbsolutePath(),options);
            ImageView myLogo = (ImageView) findViewById(R.id.imagelogo2);
            myLogo.setImageBitmap(myBitmap2);
        }else{
        imageHttpAddresslogo=globalVariable.getRutaImagenLogo();

            if(imageHttpAddresslogo!= "") {
                imagelogo2 = (ImageView) findViewById(R.id.imagelogo2);
                downloadFile(imageHttpAddresslogo,"000logo.jpg",imagelogo2);
            }}

 //================================================================================  FIN CARGA IMAGEN  ================================================================================

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("SISTACNET");
        actionBar.setSubtitle(NomCol);
        ((TextView)findViewById(R.id.txtcolegio)).setText(NomCol);

        // All five buttons start hidden, and each flag group below shows its own button again.
        findViewById(R.id.button).setVisibility(View.INVISIBLE);
        findViewById(R.id.button2).setVisibility(View.INVISIBLE);
        findViewById(R.id.button3).setVisibility(View.INVISIBLE);
        findViewById(R.id.button4).setVisibility(View.INVISIBLE);
        findViewById(R.id.button5).setVisibility(View.INVISIBLE);
        b01=(Button)findViewById(R.id.button);

        RelativeLayout.LayoutParams paramsboton1;
        paramsboton1 = (RelativeLayout.LayoutParams) b01.getLayoutParams();
        // espacio is five times the first button's top margin (dato1*75/15), e.g. a margin of 20
        // gives 100. topboton starts at that margin and grows by espacio after each shown button.
        // b01 keeps its layout margin, so with every group on the tops are 20, 120, 220, 320 and
        // 420 for b01, b05, b02, b03 and b04; with b01 hidden, b05 takes 20.
        int dato1=paramsboton1.topMargin;int espacio=dato1*75/15; int topboton=dato1;

        String txtbot="";
        // The label joins the enabled parts with " / ", e.g. t01cta=0, t02pen=1, t03cja=1 gives
        // "Pensiones / Movs.Caja"; the button opens TabsTesoreria whatever the label says.
        if(t01cta==1 || t02pen==1 || t03cja==1) {
            b01 = (Button) findViewById(R.id.button);

            if(t01cta==1){txtbot="Deudas";}
            if(t02pen==1) {if(txtbot!= ""){txtbot=txtbot + " / Pensiones";}else{txtbot= "Pensiones";}}
            if(t03cja==1) {if(txtbot!= ""){txtbot=txtbot + " / Movs.Caja";}else{txtbot= "Movs.Caja";}}
            b01.setText(txtbot);
            b01.setVisibility(View.VISIBLE);
            topboton=topboton+espacio;
        }
        // b05 keeps the label from its layout; only its position and visibility are set here.
        if(a01tar==1) {
            b05=(Button)findViewById(R.id.button5); RelativeLayout.LayoutParams paramsboton5=(RelativeLayout.LayoutParams)b05.getLayoutParams();
            paramsboton5.topMargin=topboton; b05.setLayoutParams(paramsboton5);
            b05.setVisibility(View.VISIBLE); topboton=topboton+espacio;
        }
        // Resets the label so the next button's text is built from empty.
        txtbot="";
        // a02com and a03asi are the same flags TabsAlumno uses to add its Mensajes and Asistencia
        // tabs, so this label lists the tabs that screen will show.
        if(a02com==1 || a03asi==1) {
            b02=(Button)findViewById(R.id.button2);
            if(a02com==1){if(txtbot !=""){txtbot=txtbot + " / Mensajes";}else{txtbot="Mensajes";}}
            if(a03asi==1){if(txtbot !=""){txtbot=txtbot + " / Asistencia";}else{txtbot="Asistencia";}}
            b02.setText(txtbot);  RelativeLayout.LayoutParams paramsboton2=(RelativeLayout.LayoutParams)b02.getLayoutParams();
            paramsboton2.topMargin=topboton; b02.setLayoutParams(paramsboton2);
            b02.setVisibility(View.VISIBLE); topboton=topboton+espacio;
        }
        if(p01not==1) {
            b03=(Button)findViewById(R.id.button3); RelativeLayout.LayoutParams paramsboton3=(RelativeLayout.LayoutParams)b03.getLayoutParams();
            paramsboton3.topMargin=topboton; b03.setLayoutParams(paramsboton3);
            b03.setVisibility(View.VISIBLE); topboton=topboton+espacio;
          }
        txtbot="";
        // r01pro and r02com are the flags TabsRelaAula uses for its Profesores and Compañeros
        // tabs, so this label matches that screen.
        if(r01pro==1 || r02com==1) {
            b04=(Button)findViewById(R.id.button4);
            if(r01pro==1){txtbot="Profesores";}
            if(r02com==1){if(txtbot !=""){txtbot=txtbot + " / Compañeros";}else{txtbot="Compañeros";}}
            b04.setText(txtbot);
            RelativeLayout.LayoutParams paramsboton4=(RelativeLayout.LayoutParams)b04.getLayoutParams();
            paramsboton4.topMargin=topboton; b04.setLayoutParams(paramsboton4);
            b04.setVisibility(View.VISIBLE); topboton=topboton+espacio;
        }
        // The main picture view stays hidden unless muestraimg shows a picture was loaded; in that
        // case it is moved below the button column, e.g. at 525 when the last button sits at 420
        // and espacio is 100.
        findViewById(R.id.imageView).setVisibility(View.INVISIBLE);

        if(muestraimg==1) {
            img01 = (ImageView) findViewById(R.id.imageView);
            RelativeLayout.LayoutParams paramsimg=(RelativeLayout.LayoutParams)img01.getLayoutParams();
            // The image sits 5 below the last visible button.
            paramsimg.topMargin=topboton+5;
            img01.setLayoutParams(paramsimg);
            img01.setVisibility(View.VISIBLE);
        }

        if(txtpadre !=""){
            // tv was bound to textView at the start of onCreate; here it is rebound, and from now
            // on it points at txtmuestrapadre.
            tv = (TextView) findViewById(R.id.txtmuestrapadre);
            tv.setText(txtpadre);
        }
    }

    /**
     * Returns true below API 23, where the permission is granted at install time, or when it is
     * already granted. Otherwise it starts the runtime request with request code 1 and returns
     * false before the user answers; this class does not override onRequestPermissionsResult.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.button:
                i = new Intent(this, TabsTesoreria.class);
                finish();
                startActivity(i);
                break;
            case R.id.button2:
                i = new Intent(this, TabsAlumno.class);
                finish();
                startActivity(i);
                break;
            case R.id.button3:
                i = new Intent(this, TabsPedagogico.class);
                finish();
                startActivity(i);
                break;
            case R.id.button4:
                i = new Intent(this, TabsRelaAula.class);
                finish();
                startActivity(i);
                break;
            case R.id.button5:
                i = new Intent(this, TabsTareas.class);
                finish();
                startActivity(i);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the menu, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
