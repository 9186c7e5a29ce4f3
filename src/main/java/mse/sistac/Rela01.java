/*
 * A tab fragment that shows its page by taking over the host activity's whole content view. In
 * onCreate it sets the tabs_alumno layout and then replaces it with a new WebView, which POSTs
 * codpadre to 000rel01.php under the entity path from VarGlobales. onCreateView returns null, so
 * the fragment adds no view of its own to the container it is placed in.
 */
package mse.sistac;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.apache.http.util.EncodingUtils;

public class Rela01 extends Fragment {

    private WebView mWebview ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setContentView(R.layout.tabs_alumno);
        VarGlobales globalVariable = (VarGlobales) getActivity().getApplicationContext();
        final String CodPadre=globalVariable.getCodPadre();
        String rutaphp=globalVariable.getRutaEntidad();

        // Example: a parent code of 123 gives the body "codpadre=123", sent as UTF-8 bytes.
        String postData = "codpadre="+CodPadre;
        mWebview  = new WebView(getActivity());

        mWebview .getSettings().setJavaScriptEnabled(true);
        final Activity activity = getActivity();

        // Load failures show the WebView's error description as a short Toast on the host activity
        // captured above.
        mWebview .setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description , Toast.LENGTH_SHORT).show();
            }
        });
        mWebview .postUrl(rutaphp+"000rel01.php", EncodingUtils.getBytes(postData, "UTF-8"));
        getActivity().setContentView(mWebview );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    return null;
    }
}
