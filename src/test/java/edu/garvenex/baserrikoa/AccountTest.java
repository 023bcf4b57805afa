/*
 * Robolectric tests of the account screens: past purchases, discounts and the user form. Each test
 * signs in under a user id with TestData.signedIn, seeds Firebase paths with put, builds the
 * activity, and calls TestData.idle before reading rows or stored data. Listener counts from
 * TestData.listeners, taken before and after, show that a screen registers one listener and
 * releases it when destroyed.
 */
package edu.garvenex.baserrikoa;

import static edu.garvenex.baserrikoa.TestData.list;
import static edu.garvenex.baserrikoa.TestData.next;
import static edu.garvenex.baserrikoa.TestData.node;
import static edu.garvenex.baserrikoa.TestData.put;
import static edu.garvenex.baserrikoa.TestData.row;
import static edu.garvenex.baserrikoa.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.Control.comprasAnteriores.CompraListActivity;
import edu.garvenex.baserrikoa.Control.comprasAnteriores.ProductosCompraListActivity;
import edu.garvenex.baserrikoa.Control.ofertas.DescuentoListActivity;
import edu.garvenex.baserrikoa.Control.usuario.UserDetailActivity;
import edu.garvenex.baserrikoa.model.CompraContent;
import edu.garvenex.baserrikoa.model.DescuentoContent;
import edu.garvenex.baserrikoa.model.SesionData;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Past purchases are listed and kept once; tapping one shows its date, total and products. */
    @Test
    public void purchasesListedAndTapShowsTheirProducts() throws Exception {
        TestData.signedIn("u-history");
        // Two purchases are stored under the user's id. Products are seeded only for c1, the
        // purchase the test opens.
        put("compras/u-history", node("c1", node("idcompra", "c1", "fecha", "3 ene 2026", "coste", "6.25"),
                "c2", node("idcompra", "c2", "fecha", "5 ene 2026", "coste", "2.00")));
        put("productosCompras/c1", Arrays.asList(node("idproducto", "p1", "nombre", "Pan", "coste", "1.50", "cantidad", "2"),
                node("idproducto", "p2", "nombre", "Queso", "coste", "3.25", "cantidad", "1")));
        // The baseline is taken before the screen exists, so the later checks measure only this
        // screen's listener.
        int listeners = TestData.listeners();
        ActivityController<CompraListActivity> screen = Robolectric.buildActivity(CompraListActivity.class).setup();
        CompraListActivity compras = screen.get();
        // Pausing and resuming must not register a second listener, which the +1 check below
        // relies on.
        screen.pause().resume();
        TestData.idle();
        assertEquals(listeners + 1, TestData.listeners());
        assertEquals(2, list(compras, R.id.compra_list).getAdapter().getItemCount());
        // Purchases are also kept in local storage, one row each.
        assertEquals(2, CompraContent.getCompras().size());
        // Row order is not assumed, so the row for c1 is found by its date text: index 0 if it
        // matches, otherwise 1.
        int c1 = text(row(compras, R.id.compra_list, 0), R.id.compra_fecha).equals("3 ene 2026") ? 0 : 1;
        assertEquals("6.25", text(row(compras, R.id.compra_list, c1), R.id.compra_coste));

        row(compras, R.id.compra_list, c1).performClick();
        // The intent the tap started is reused to open the products screen, so the extras the list
        // passes reach it unchanged.
        Intent opened = shadowOf(compras).getNextStartedActivity();
        screen.destroy();
        // Destroying the list screen must take its listener away again.
        assertEquals(listeners, TestData.listeners());
        ProductosCompraListActivity productos = Robolectric.buildActivity(ProductosCompraListActivity.class, opened).setup().get();
        TestData.idle();
        assertEquals("3 ene 2026", ((TextView) productos.findViewById(R.id.product_compra_fecha)).getText().toString());
        assertEquals("6.25", ((TextView) productos.findViewById(R.id.product_compra_total)).getText().toString());
        Set<String> lines = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View line = row(productos, R.id.productosCompra_list, i);
            // The name and cost views are joined so each product is checked as one string. A set
            // is used because row order is not fixed.
            lines.add(text(line, R.id.productosCompra_nombre) + " " + text(line, R.id.productosCompra_coste));
        }
        // The name view carries the quantity, so cantidad 2 shows as "( x2 )" after the name, and
        // the cost view holds the cost as stored.
        assertEquals(new HashSet<>(Arrays.asList("Pan ( x2 ) 1.50", "Queso ( x1 ) 3.25")), lines);
    }

    /** The discounts are listed and kept once, and shown from the local copy without Firebase. */
    @Test
    public void discountsListedAndKeptOnce() {
        TestData.signedIn("u-discounts");
        put("descuentos", Arrays.asList(node("id", "d1", "nombre", "Tomates", "cantidad", "2x1", "validez", "31/12"),
                node("id", "d2", "nombre", "Queso", "cantidad", "10%", "validez", "15/01")));
        // A first screen is built and left open so the discounts are loaded twice. The stored
        // count of 2 below shows that items already stored are not saved again.
        Robolectric.buildActivity(DescuentoListActivity.class).setup();
        DescuentoListActivity activity = Robolectric.buildActivity(DescuentoListActivity.class).setup().get();
        TestData.idle();
        assertEquals(2, list(activity, R.id.descuento_list).getAdapter().getItemCount());
        View second = row(activity, R.id.descuento_list, 1);
        assertEquals("Queso 10% 15/01", text(second, R.id.descuento_nombre) + " "
                + text(second, R.id.descuento_cantidad) + " " + text(second, R.id.descuento_validez));
        assertEquals(2, DescuentoContent.getDescuentos().size());
        // Looking the discount up by its id shows that the local rows keep Firebase's ids.
        assertEquals("Tomates", DescuentoContent.getItemWithDescuentoID("d1").nombre);

        // Clearing the flag makes the next screen read sqlite instead of Firebase, so its rows
        // come from what the earlier loads saved.
        SesionData.firebaseConected = false;
        DescuentoListActivity offline = Robolectric.buildActivity(DescuentoListActivity.class).setup().get();
        TestData.idle();
        assertEquals("Tomates", text(row(offline, R.id.descuento_list, 0), R.id.descuento_nombre));
    }

    /** The user's data fills the form; edits are saved to Firebase, confirmed, and OK returns to the menu. */
    @Test
    public void userDataFilledAndSaved() {
        TestData.signedIn("u-user");
        // The user node is a one-element list, which is why the field paths below go through index
        // 0.
        put("usuarios/u-user", Arrays.asList(node("idUsuario", "u-user", "nombre", "Ana", "apellidos", "Etxeberria",
                "email", "ana@example.com", "telefono", "600000000", "direccion", "Kale Nagusia 1", "contrasena", "secreto")));
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        TestData.idle();
        EditText nombre = (EditText) activity.findViewById(R.id.usuario_nombre);
        assertEquals("Ana", nombre.getText().toString());
        assertEquals("Kale Nagusia 1", ((EditText) activity.findViewById(R.id.usuario_direccion)).getText().toString());

        nombre.setText("Ane");
        // The write is checked right after the click, without idle.
        activity.findViewById(R.id.bCambiarUsuario).performClick();
        assertEquals("Ane", TestData.read("usuarios/u-user/0/nombre").getValue(String.class));
        // A field left unchanged must be written back with its old value, not dropped.
        assertEquals("Etxeberria", TestData.read("usuarios/u-user/0/apellidos").getValue(String.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Datos actualizados", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        // OK on the confirmation dialog returns to the menu.
        assertEquals(MenuActivity.class.getName(), next(activity));

        // With the flag cleared, a save attempt is refused with a toast.
        SesionData.firebaseConected = false;
        UserDetailActivity signedOut = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        signedOut.findViewById(R.id.bCambiarUsuario).performClick();
        assertEquals("No se han podido guardar los datos", ShadowToast.getTextOfLatestToast());
        // The stored name is still the one from the first save, so the refused save wrote nothing.
        assertEquals("Ane", TestData.read("usuarios/u-user/0/nombre").getValue(String.class));
    }
}
