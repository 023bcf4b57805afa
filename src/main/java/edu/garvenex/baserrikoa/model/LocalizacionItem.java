/*
 * Sugar ORM record for one location reading tied to a user, with latitude, longitude and date all
 * stored as text.
 */
package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;

public class LocalizacionItem extends SugarRecord {

    public String idUsuario;

    public String latitud;

    public String longitud;

    public String fecha;

    public LocalizacionItem() {
    } //Empty constructor is required by Sugar ORM

    /**
     * Longitude comes before latitude here, the reverse of the field order, so callers must pass
     * them in this order.
     */
    public LocalizacionItem(String idUsuario, String longitud, String latitud, String fecha) {
        this.idUsuario = idUsuario;
        this.latitud = latitud;
        this.longitud = longitud;
        this.fecha = fecha;
    }
}
