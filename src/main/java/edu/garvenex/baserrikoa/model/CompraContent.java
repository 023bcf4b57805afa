package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;

import java.util.List;

public class CompraContent {
    /**
     * Obtener todas las compras.
     */
    public static List<CompraItem> getCompras() {
        return CompraItem.listAll(CompraItem.class);
    }

    /**
     * Comprobar si existe la compra.
     *
     * @param compraItem objeto de la compra.
     */
    public static boolean exists(CompraItem compraItem) {
        // Existence is decided by idcompra alone.
        List<CompraItem> lista = CompraItem.find(CompraItem.class, "idcompra = ?",
                compraItem.idcompra);
        if (lista == null || lista.size() == 0) return false;
        else return true;
    }

    /**
     * Obtener la compra con un id almacenado en la base de datos.
     *
     * @param id de la compra.
     */
    public static CompraItem getItemWithCompraID(String id) {
        List<CompraItem> lista = CompraItem.find(CompraItem.class, "idcompra = ?", id);
        // An unknown id yields a new, unsaved CompraItem with null fields rather than null.
        if (lista == null || lista.size() == 0) return new CompraItem();
        else return lista.get(0);

    }

    /**
     * Clase para almacenar la información de una compra.
     */
    public static class CompraItem extends SugarRecord {
        /**
         * Date and cost are kept as text, in whatever format callers pass.
         */
        public String idcompra;
        public String fecha;
        public String coste;

        @Override
        public String toString() {
            return idcompra;
        }

        public CompraItem() {
        }

        public CompraItem(String idCompra, String fecha, String coste) {
            this.idcompra = idCompra;
            this.fecha = fecha;
            this.coste = coste;
        }
    }
}
