/*
 * Shows one web page for the pedagogic section. onCreate sets up the action bar, briefly sets
 * tabs_alumno, and then replaces it with a WebView that POSTs codpadre to 000ped01.php under the
 * entity path from VarGlobales; load errors appear as short Toasts. The Up button and the back key
 * return by finishing and starting a fresh MenuPrincipal, because the menu finished itself when it
 * opened this screen.
 */
package mse.sistac;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.apache.http.util.EncodingUtils;

/**
 * Muestra la página pedagógica en un WebView.
 */
public class TabsPedagogico extends ActionBarActivity {

    private WebView mWebview;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(this, MenuPrincipal.class);
                finish();
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
            } 
    } 

 @Override
 public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Mostrar el botón

       VarGlobales globalVariable = (VarGlobales) getApplicationContext();
       String NomCol=globalVariable.getNombreColegio();
       final String CodPadre=globalVariable.getCodPadre();
       String rutaphp=globalVariable.getRutaEntidad();
 	ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("SISTACNET");
        actionBar.setSubtitle(NomCol);

      setContentView(R.layout.tabs_alumno);

        // Example: a parent code of 77 gives the body "codpadre=77", turned into UTF-8 bytes by
        // EncodingUtils.
        String postData = "codpadre="+CodPadre;
        mWebview = new WebView(this);

        // With JavaScript enabled, scripts in the page run. Setting a WebViewClient keeps link
        // navigation inside this WebView instead of handing it to a browser, and gives the error
        // callback.
        mWebview.getSettings().setJavaScriptEnabled(true);
        final TabsPedagogico pedagogico=this;

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(pedagogico, description , Toast.LENGTH_SHORT).show();
            }
        });
        mWebview.postUrl(rutaphp+"000ped01.php", EncodingUtils.getBytes(postData, "UTF-8"));
        // Replaces tabs_alumno as the whole content, so the action bar and the WebView are all
        // that is shown.
        setContentView(mWebview);

  }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
           Intent i = new Intent(this, MenuPrincipal.class);
            finish();
            startActivity(i);
        }

        return super.onKeyDown(keyCode, event);
    }
}
