/*
 * The signed-in user Autenticacion decodes from preferences: username, name, and the company's
 * document number, name and address, filled only by deserialization since no setter exists.
 */
package com.quarario.tecmypeapp.BE.Comun;

import com.quarario.tecmypeapp.BE.Entidades.Entidad;

import java.io.Serializable;

public class Usuario extends Entidad implements Serializable
{
    private String usu_username;
    private String usu_nombre;
    private String usu_docempresa;
    private String usu_nomempresa;
    private String usu_dirempresa;

    public String getUsu_username() { return usu_username; }
    public String getUsu_nombre() { return usu_nombre; }
    public String getUsu_docempresa() { return usu_docempresa; }
    public String getUsu_nomempresa() { return usu_nomempresa; }
    public String getUsu_dirempresa() { return usu_dirempresa; }
}
