/*
 * Inflates the sale form, makes its own toolbar the activity's action bar, and loads both tabs
 * into a ViewPager through SectionsPagerAdapter. Toolbar taps return to onOptionsItemSelected,
 * which either finishes the activity or hands the scan request to the host.
 */
package com.quarario.tecmypeapp.Fragment.Ventas;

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

import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.Adapters.SectionsPagerAdapter;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Typefaces.CustomTypefaceSpan;
import com.quarario.tecmypeapp.Utilities.Fonts;

/**
 * The sale form: tab 0 "detalle" (FragmentoNuevaVentaTabDetalleVenta) and tab 1 "datos"
 * (FragmentoNuevaVentaTabDatosVenta), and the toolbar items 1 (QR) and 2 (SKU) that add products
 * through the host ActivityNuevaVenta. FragmentoImpresionSticker is its twin on the sticker screen.
 */
public class FragmentoNuevaVenta extends Fragment {
    ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_actvnuevaventa_nuevaventa, container, false);
        setActionBar(view);
        // Without this onCreateOptionsMenu is never called and the scan items never appear.
        setHasOptionsMenu(true);

        mViewPager = (ViewPager) view.findViewById(R.id.fragmentNuevaVenta_pager);
        // Child fragment manager: the tabs are nested in this fragment and are restored with it.
        SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The adding order fixes the positions: detalle first, datos second.
        mAdapter.addFragment(new FragmentoNuevaVentaTabDetalleVenta(), "detalle");
        mAdapter.addFragment(new FragmentoNuevaVentaTabDatosVenta(), "datos");
        mViewPager.setAdapter(mAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragmentNuevaVenta_tabs);
        // Builds one tab per adapter page, titled by getPageTitle, and keeps the selected tab and
        // page in step.
        tabLayout.setupWithViewPager(mViewPager);
        // Both tabs stay alive, so the activity can reach the controls of either.
        mViewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        return view;
    }

    private void setActionBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.fragmentNuevaVenta_toolbar);
        SpannableString spannableStringTitulo = new SpannableString("Nueva Venta");
        // The span runs from 0 to the title's length, so the whole title is drawn in Comfortaa.
        spannableStringTitulo.setSpan(new CustomTypefaceSpan("", new Fonts(getActivity()).Comfortaa), 0, spannableStringTitulo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        toolbar.setTitle(spannableStringTitulo);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity for this cast.
        appCompatActivity.setSupportActionBar(toolbar);
        // Shows the up arrow; its tap arrives as android.R.id.home below.
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole activity, not just this fragment.
                getActivity().finish();
                return true;
            case 1:
                ((ActivityNuevaVenta) getActivity()).ClickFabEscanearQR();
                return true;
            case 2:
                ((ActivityNuevaVenta) getActivity()).ClickFabEscanearSKU();
                return true;
        }
        // Ids not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Ids 1 and 2 must match the cases in onOptionsItemSelected; the order argument puts QR
        // before SKU.
        MenuItem item1 = menu.add(Menu.NONE, 1, 1, "Escanearqr");
        item1.setIcon(R.drawable.icon_qr_scan_white_24x24);
        // Always on the toolbar, never in the overflow.
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem item2 = menu.add(Menu.NONE, 2, 2, "Escanearsku");
        item2.setIcon(R.drawable.ic_sku_white_55x36);
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Null until onCreateView has run.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }
}
