package com.quarario.tecmypeapp.Interfaces;

/**
 * Called by the detail adapters when a row's quantity, discount or presence changes.
 */
public interface IDetalleProductoAdapter {
    void ActualizarCamposPrecios();
}
