package com.quarario.tecmypeapp.Fragment.Impresion;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarario.tecmypeapp.Activities.Impresion.ActivityImpresionTickets;
import com.quarario.tecmypeapp.Adapters.SectionsPagerAdapter;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Typefaces.CustomTypefaceSpan;
import com.quarario.tecmypeapp.Utilities.Fonts;

/**
 * Holds the two tabs, "Productos" and "Impresión", in a ViewPager and owns the toolbar. It adds
 * two action items whose clicks are passed to the host activity, so the host must be an
 * ActivityImpresionTickets.
 */
public class FragmentoImpresionSticker extends Fragment {
    ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_actvimpresionsticker_impresionsticker, container, false); // se infla el contenido del fragment
        setActionBar(view); // se crea el contenido de la actionbar del fragmento inflado
        setHasOptionsMenu(true); // permitir que el fragmento interactue con las opciones de la actionbar

        mViewPager = (ViewPager) view.findViewById(R.id.fragmentImpresionSticker_pager); // se obtiene el control ViewPager
        setupViewPager(mViewPager); // se configura el contenido del ViewPager
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragmentImpresionSticker_tabs); // se obtiene el control TabLayout
        tabLayout.setupWithViewPager(mViewPager); // se crean los TabLayoutTab es decir la barra de tabs
        // This runs after setupWithViewPager, so the tab count equals the adapter's page count (2
        // here). Both tab fragments then stay alive together. Moved above line 39, the count would
        // still be 0.
        mViewPager.setOffscreenPageLimit(tabLayout.getTabCount()); // decirle al viewpager que nunca "desaparesca" los fragmentos, osea que pueda acceder a los controles/metodos de cualquier produco

        // cambia la fuente de los tabs
        Fonts fuentes = new Fonts(getActivity());

        // Only direct children of the TabLayout that are TextViews get the font. Views nested
        // deeper are left as they are.
        for (int i = 0; i < tabLayout.getChildCount(); i++) { // se iteran sobre todos los Tabs existentes en el TabLayoutTab
            View nextChild = tabLayout.getChildAt(i); // se obtiene el tab actual en la iteracion

            if (nextChild instanceof TextView) { // si el tab actual es instancia de un TextView
                TextView textViewToConvert = (TextView) nextChild; // se castea el tab actual en un TextView
                textViewToConvert.setTypeface(fuentes.Comfortaa); // se le aplica la fuente
            }
        }

        // aagregar un evento para conectar el ViewPager con el TabLayout
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position and pager index are the same number. This relies on the tabs being
                // created in the adapter's order from setupViewPager.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        return view;
    }

    private void setActionBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.fragmentImpresionSticker_toolbar); // obtener el control Toolbar

        //setear el titulo del toolbar
        new Fonts(getActivity());
        String TituloToolbar = "Impresión de Stickers";
        SpannableString spannableStringTitulo = new SpannableString(TituloToolbar);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Comfortaa.ttf");
        // The span covers the whole title, from 0 to length(). The INCLUSIVE flags make text
        // inserted at either edge take the font as well.
        spannableStringTitulo.setSpan(new CustomTypefaceSpan("", font), 0 , spannableStringTitulo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        toolbar.setTitle(spannableStringTitulo);

        // The host must be an AppCompatActivity or this cast throws. getSupportActionBar() only
        // returns this toolbar after setSupportActionBar has run.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity(); // obteniendo la instancia de la actividad contenedora
        appCompatActivity.setSupportActionBar(toolbar); // reemplazarle el actionbar predeterminado por el Toolbar personalizado
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true); // mostrar boton de retroceder correspondiente al ActionBar
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home: // ClickEvent del boton Home = "Raya de hamburguesa o flecha de retroceder" del ActionBar
                getActivity().finish();
                return true;
            // Ids 1 and 2 are the ones given in CrearMenuActionBar, and both lists must change
            // together. If the host is not an ActivityImpresionTickets, the cast throws
            // ClassCastException.
            case 1: // ClickEvent del boton "Escanear QR" del ActionBar
                ((ActivityImpresionTickets)getActivity()).ClickFabEscanearQR();
                return true;
            case 2: // ClickEvent del boton "Escanear SKU" del ActionBar
                ((ActivityImpresionTickets)getActivity()).ClickFabEscanearSKU();
                return true;
        }

        // Ids not handled here go to the default, which returns false, so other handlers still get
        // the event.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater); // ejecuta por defecto el metodo onCreateOptionsMenu el cual se crea automaticamente al crear un fragment
        CrearMenuActionBar(menu); // personalizar el boton del menu del ActionBar
    }

    /**
     * Adds the QR item (id 1, order 1) and the SKU item (id 2, order 2). onOptionsItemSelected
     * dispatches on these same ids. SHOW_AS_ACTION_ALWAYS keeps both out of the overflow menu.
     */
    private void CrearMenuActionBar(Menu menu) {
        // creando el boton de Escanear QR
        MenuItem item1 = menu.add(Menu.NONE, 1, 1, "Escanearqr"); // items del menu
        item1.setIcon(R.drawable.icon_qr_scan_white_24x24); // icono del item del menu
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // le decimos que se muestre de una vez en el ActionBar y no en el "Popup del ActionBar"

        // creando el boton de Escanear SKU
        MenuItem item2 = menu.add(Menu.NONE, 2, 2, "Escanearsku");
        item2.setIcon(R.drawable.ic_sku_white_55x36);
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * The order of addFragment calls sets the tab positions: 0 is TabDetalle ("Productos") and 1
     * is TabDatos ("Impresión"). The child fragment manager makes the tab fragments belong to this
     * fragment rather than to the activity.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(getChildFragmentManager()); // el adapter para el viewpager que contendra los fragments tab
        mAdapter.addFragment(new FragmentoImpresionStickerTabDetalle(), "Productos"); // agregando el fragmento tab al tab1
        mAdapter.addFragment(new FragmentoImpresionStickerTabDatos(), "Impresión"); // agregando el fragmento tab al tab2
        viewPager.setAdapter(mAdapter);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }
}
