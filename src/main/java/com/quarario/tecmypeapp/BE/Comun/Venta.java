/*
 * Holds one sale as a Java-serializable bean. It carries a header (id, company document, date,
 * document type and number, payment form, client, transaction number), amounts, descriptive texts
 * and the sold products as a list of Producto. The class does no arithmetic, so totals and line
 * items must be kept consistent by whoever fills it.
 */
package com.quarario.tecmypeapp.BE.Comun;

import com.quarario.tecmypeapp.BE.Entidades.Entidad;

import java.io.Serializable;
import java.util.List;

public class Venta extends Entidad implements Serializable
{

    /**
     * The sale id is an int here, while VentaDetalle refers to a sale through a String
     * vendet_idventa.
     */
    private  int ven_id;
    private  String emp_nrodocumento;
    /**
     * Same int flag name as on Producto. This class does nothing with it and gives its values no
     * meaning.
     */
    private  int stockcorrecto;

    /**
     * The date is kept as a String with no parsing or format check.
     */
    private  String ven_fecha;
    private  String ven_tipodocumento;
    private  String ven_nrodocumento;
    private String ven_formapago;
    private  String ven_idcliente;
    private  String ven_nrotrans;

    /**
     * The four amounts are independent floats. Nothing derives subtotal, igv or total from each
     * other or from the line items.
     */
    private  float ven_descuento;
    private  float ven_subtotal;
    private  float ven_igv;
    private  float ven_total;

    private  String ven_detalle;
    private  String ven_nomusuario;
    private  String ven_nomcliente;
    private  String ven_observacion;

    /**
     * Null until setDetalleVenta is called, so callers must check before iterating.
     */
    private List<Producto> DetalleVenta;// Lista de Productos

    public String getVen_formapago() { return ven_formapago; }

    public void setVen_formapago(String ven_formapago) { this.ven_formapago = ven_formapago; }

    public int getVen_id() { return ven_id; }

    public void setVen_id(int ven_id) { this.ven_id = ven_id; }

    public String getEmp_nrodocumento() { return emp_nrodocumento; }

    public void setEmp_nrodocumento(String emp_nrodocumento) { this.emp_nrodocumento = emp_nrodocumento; }

    public String getVen_detalle() { return ven_detalle; }

    public void setVen_detalle(String ven_detalle) { this.ven_detalle = ven_detalle; }

    public String getVen_nomusuario() { return ven_nomusuario; }

    public void setVen_nomusuario(String ven_nomusuario) { this.ven_nomusuario = ven_nomusuario; }

    public String getVen_idcliente() { return ven_idcliente; }

    public void setVen_idcliente(String ven_idcliente) { this.ven_idcliente = ven_idcliente; }

    public String getVen_nomcliente() { return ven_nomcliente; }

    public void setVen_nomcliente(String ven_nomcliente) { this.ven_nomcliente = ven_nomcliente; }

    public String getVen_nrotrans() { return ven_nrotrans; }

    public void setVen_nrotrans(String ven_nrotrans) { this.ven_nrotrans = ven_nrotrans; }

    public String getVen_fecha() { return ven_fecha; }

    public void setVen_fecha(String ven_fecha) { this.ven_fecha = ven_fecha; }

    public String getVen_tipodocumento() { return ven_tipodocumento; }

    public void setVen_tipodocumento(String ven_tipodocumento) { this.ven_tipodocumento = ven_tipodocumento; }

    public String getVen_nrodocumento() { return ven_nrodocumento; }

    public void setVen_nrodocumento(String ven_nrodocumento) { this.ven_nrodocumento = ven_nrodocumento; }

    public float getVen_subtotal() { return ven_subtotal; }

    public void setVen_subtotal(float ven_subtotal) { this.ven_subtotal = ven_subtotal; }

    public float getVen_descuento() { return ven_descuento; }

    public void setVen_descuento(float ven_descuento) { this.ven_descuento = ven_descuento; }

    public float getVen_igv() { return ven_igv; }

    public void setVen_igv(float ven_igv) { this.ven_igv = ven_igv; }

    public float getVen_total() { return ven_total; }

    public void setVen_total(float ven_total) { this.ven_total = ven_total; }

    public String getVen_observacion() { return ven_observacion; }

    public void setVen_observacion(String ven_observacion) { this.ven_observacion = ven_observacion; }

    /**
     * Returns the stored list itself, so changes made through it change this sale.
     */
    public List<Producto> getDetalleVenta() { return DetalleVenta; }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setDetalleVenta(List<Producto> detalleVenta) { DetalleVenta = detalleVenta; }

    public int getStockcorrecto() { return stockcorrecto; }

    public void setStockcorrecto(int stockcorrecto) { this.stockcorrecto = stockcorrecto; }
}
