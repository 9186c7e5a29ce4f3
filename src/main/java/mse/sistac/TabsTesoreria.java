/*
 * Shows the treasury screen as action-bar tabs, and the tab set depends on three integer flags
 * read from VarGlobales. Each tab gets a TabsListener that creates its fragment once, swaps it
 * into android.R.id.content when the tab is selected, and removes it when the tab is unselected.
 * The Up button and the Back key both finish this activity and start MenuPrincipal.
 */
package mse.sistac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

/**
 * Muestra los tabs de Tesorería.
 */
public class TabsTesoreria extends ActionBarActivity {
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
 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Mostrar el botón
       VarGlobales globalVariable = (VarGlobales) getApplicationContext();
       String NomCol=globalVariable.getNombreColegio();
      // t01 controls Deudas, t02 Pensiones and t03 Movs.Caja. Any value other than 1, such as 0 or
      // 2, hides that tab. With all three flags off, no tab is added and this class places nothing
      // in the content area.
      int t01cta=globalVariable.gett01();
       int t02pen=globalVariable.gett02();
       int t03cja=globalVariable.gett03();

 	ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("SISTACNET");
        actionBar.setSubtitle(NomCol);  
	// A tab is added only when its flag equals 1.
	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Tabs appear in the order they are added here: Deudas, Pensiones, then Movs.Caja.
        if(t01cta==1){
	// The action bar selects the first tab added, so the lowest enabled tab, for example Pensiones
	// when only t02 and t03 are 1, is the one shown first.
	ActionBar.Tab tab = actionBar.newTab()
		  .setText("Deudas")
		  .setTabListener(new TabsListener<Teso01>
		  (this, "Deudas", Teso01.class));
	actionBar.addTab(tab);
}
      if(t02pen==1){
	ActionBar.Tab tab2 = actionBar.newTab()
		  .setText("Pensiones")
		  .setTabListener(new TabsListener<Teso02>
		  (this, "Pensiones", Teso02.class));
	actionBar.addTab(tab2);
}
      if(t03cja==1){
	ActionBar.Tab tab3 = actionBar.newTab()
		  .setText("Movs.Caja")
		  .setTabListener(new TabsListener<Teso03>
		  (this, "Movs.Caja", Teso03.class));
	actionBar.addTab(tab3);
}

  }


/**
 * Each listener owns one fragment instance and reuses it every time its tab is selected. The class
 * is an inner class, so it keeps a reference to this activity.
 */
public class TabsListener<T extends Fragment> implements ActionBar.TabListener {
 
 private Fragment fragment;
 private final String tag;
 
 public TabsListener(Activity activity, String tag, Class<T> cls) {
   this.tag = tag;
   // The fragment is built eagerly from its class name through the no-argument constructor, even
   // if the tab is never selected.
   fragment = Fragment.instantiate(activity, cls.getName());
 }
 
 /**
  * Adding a Teso fragment runs its onCreate, and that onCreate itself replaces the activity's
  * content view with its own WebView.
  */
 @Override
 public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

   // The tag is the tab text, for example "Deudas".
   ft.replace(android.R.id.content, fragment, tag);

 }
 
 @Override
 public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

   // The fragment is removed so the next tab's replace starts from an empty container.
   ft.remove(fragment);

 }

 /**
  * Reselecting the current tab keeps its fragment in place and sends no new request.
  */
 @Override
 public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
 }
 
}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always opens a new main menu and then still passes the event on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           Intent i = new Intent(this, MenuPrincipal.class);
            finish();
            startActivity(i);
        }

        return super.onKeyDown(keyCode, event);
    }
}
