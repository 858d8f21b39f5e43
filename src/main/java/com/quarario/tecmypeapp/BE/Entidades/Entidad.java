/*
 * Carries a single public clsMessage field, null until something assigns it.
 */
package com.quarario.tecmypeapp.BE.Entidades;

public class Entidad {
    public clsMessage Message;

}
