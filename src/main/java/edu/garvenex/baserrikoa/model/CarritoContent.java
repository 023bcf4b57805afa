package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;

import java.util.List;

public class CarritoContent {
    /**
     * Obtener todos los items del carrito.
     */
    public static List<CarritoItem> getCarrito() {
        return CarritoItem.listAll(CarritoItem.class);
    }

    /**
     * Comprobar si un item de carrito existe en la base de datos.
     *
     * @param productosCarritoItem objeto carrito a comprobar.
     */
    public static boolean exists(CarritoItem productosCarritoItem) {
        // Only the product id is compared, so any stored row for that product counts as existing,
        // whatever its other fields hold.
        List<CarritoItem> lista = CarritoItem.find(CarritoItem.class, "idproducto = ?",
                productosCarritoItem.idproducto);
        if (lista == null || lista.size() == 0) return false;
        else return true;
    }


    /**
     * Comprobar si un item de carrito existe en la base de datos.
     *
     * @param id del producto.
     */
    public static boolean exists(String id) {
        List<CarritoItem> lista = CarritoItem.find(CarritoItem.class, "idproducto = ?",
                id);
        if (lista == null || lista.size() == 0) return false;
        else return true;
    }

    /**
     * Actualizar la cantidad de un item del carrito.
     *
     * @param id del producto.
     */
    public static void actualizarCantidad(int sumando, String id) {
        // Only the first row found for the id is updated; an unknown id changes nothing.
        List<CarritoItem> lista = CarritoItem.find(CarritoItem.class, "idproducto = ?",
                id);
        if (lista != null && lista.size() != 0) {
            // cantidad must hold a decimal integer or parseInt throws NumberFormatException.
            // sumando may be negative. Example: a stored "3" with sumando 2 is saved as "5".
            Integer total = Integer.parseInt(lista.get(0).cantidad) + sumando;
            lista.get(0).cantidad = total.toString();
            lista.get(0).save();
        }
    }

    /**
     * Vaciar carrito.
     */
    public static void vaciarCarrito() {
        CarritoItem.deleteAll(CarritoItem.class);
    }

    /**
     * Obtener un CarritoItem con un id almacenado en la base de datos.
     *
     * @param id producto carrito item.
     */
    public static CarritoItem getItemWithCarritoID(String id) {
        // Never returns null: an unknown id yields a new, unsaved item whose fields are all null.
        List<CarritoItem> lista = CarritoItem.find(CarritoItem.class, "idproducto = ?", id);
        if (lista == null || lista.size() == 0) return new CarritoItem();
        else return lista.get(0);

    }

    /**
     * Clase para almacenar la información de un carrito.
     */
    public static class CarritoItem extends SugarRecord {
        /**
         * Every value, including cost and quantity, is stored as text.
         */
        public String idproducto;
        public String nombre;
        public String coste;
        public String cantidad;

        @Override
        public String toString() {
            return idproducto;
        }

        public CarritoItem() {
        }

        public CarritoItem(String idProducto, String nombre, String coste, String cantidad) {
            this.idproducto = idProducto;
            this.nombre = nombre;
            this.coste = coste;
            this.cantidad = cantidad;
        }
    }
}
