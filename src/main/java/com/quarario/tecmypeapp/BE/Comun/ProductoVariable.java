/*
 * Holds one product variable: id, sector, company document, type and detail text. The autocomplete
 * adapter receives lists of these from the REST service through the Gson converter and shows the
 * detail text.
 */
package com.quarario.tecmypeapp.BE.Comun;

import com.quarario.tecmypeapp.BE.Entidades.Entidad;

import java.io.Serializable;

public class ProductoVariable extends Entidad implements Serializable
{
    private String provar_id;
    private String provar_sector;
    private String emp_nrodocumento;
    private String provar_tipo;
    /**
     * The Gson converter matches JSON keys to these exact field names, since there are no
     * annotations, so renaming a field stops it from being filled.
     */
    private String provar_detalle;

    public String getProvar_id() { return provar_id; }
    public void setProvar_id(String provar_id) { this.provar_id = provar_id; }
    public String getProvar_sector() { return provar_sector; }
    public void setProvar_sector(String provar_sector) { this.provar_sector = provar_sector; }
    public String getEmp_nrodocumento() { return emp_nrodocumento; }
    public void setEmp_nrodocumento(String emp_nrodocumento) { this.emp_nrodocumento = emp_nrodocumento; }
    public String getProvar_tipo() { return provar_tipo; }
    public void setProvar_tipo(String provar_tipo) { this.provar_tipo = provar_tipo; }
    public String getProvar_detalle() { return provar_detalle; }
    public void setProvar_detalle(String provar_detalle) { this.provar_detalle = provar_detalle; }
}
