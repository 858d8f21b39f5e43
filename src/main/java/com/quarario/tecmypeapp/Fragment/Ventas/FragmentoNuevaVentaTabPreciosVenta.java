package com.quarario.tecmypeapp.Fragment.Ventas;

import android.support.v4.app.Fragment;

/**
 * Price tab type that FragmentoNuevaVentaTabDetalleVenta.getFragmentoNuevaVentaTabPreciosVenta
 * looks for; the sale form holds no such tab.
 */
public class FragmentoNuevaVentaTabPreciosVenta extends Fragment {
}
