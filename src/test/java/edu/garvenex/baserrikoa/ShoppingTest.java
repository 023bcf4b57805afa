/*
 * Robolectric tests of the shopping path: producers, a producer's products, the cart and payment.
 * Products are seeded in Firebase under "products/" plus the producer id and loaded by
 * ProductListActivity, while cart lines are saved straight into local storage with cart. Rows are
 * read through the TestData helpers after idle. Listener counts show that each product screen
 * holds one Firebase listener while it exists.
 */
package edu.garvenex.baserrikoa;

import static edu.garvenex.baserrikoa.TestData.list;
import static edu.garvenex.baserrikoa.TestData.next;
import static edu.garvenex.baserrikoa.TestData.node;
import static edu.garvenex.baserrikoa.TestData.put;
import static edu.garvenex.baserrikoa.TestData.row;
import static edu.garvenex.baserrikoa.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.Control.carrito.CarritoActivity;
import edu.garvenex.baserrikoa.Control.carrito.PaymentActivity;
import edu.garvenex.baserrikoa.Control.productor.Producto.ProductDetailActivity;
import edu.garvenex.baserrikoa.Control.productor.Producto.ProductListActivity;
import edu.garvenex.baserrikoa.Control.productor.VendedorListActivity;
import edu.garvenex.baserrikoa.model.CarritoContent;
import edu.garvenex.baserrikoa.model.CarritoContent.CarritoItem;
import edu.garvenex.baserrikoa.model.CompraContent.CompraItem;
import edu.garvenex.baserrikoa.model.ProductContent;
import edu.garvenex.baserrikoa.model.SesionData;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /** Firebase keeps a screen's listener until the screen is destroyed, so each test reads products of a producer of its own. */
    private ProductListActivity products(String vendedorId, Object... items) {
        // Every test that uses this helper signs in as the same user; only the producer id
        // differs.
        TestData.signedIn("u-shop");
        put("products/" + vendedorId, Arrays.asList(items));
        Intent intent = new Intent().putExtra("vendedor_id", vendedorId);
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        // Idles before returning so callers can read the rows at once.
        TestData.idle();
        return activity;
    }

    private static void pullToRefresh(Activity activity) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh,
        // running the same handler a pull gesture would. getDeclaredField throws
        // NoSuchFieldException if the class has no such field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeContainer))).onRefresh();
        TestData.idle();
    }

    private static void cart(CarritoItem... lines) {
        // Lines are saved in argument order, and the cart test expects its rows in that order.
        for (CarritoItem line : lines) line.save();
    }

    /** The producers are listed, and tapping one opens its products. */
    @Test
    public void producersListedAndTapOpensProducts() {
        TestData.signedIn("u-shop");
        // Two producers are seeded so the test can check that row 1 maps to the second node.
        put("vendedores", Arrays.asList(node("idUsuario", "v1", "nombre", "Baserri Goikoa"),
                node("idUsuario", "v2", "nombre", "Esnekiak")));
        VendedorListActivity activity = Robolectric.buildActivity(VendedorListActivity.class).setup().get();
        TestData.idle();
        assertEquals(2, list(activity, R.id.vendedor_list).getAdapter().getItemCount());
        // Row 1 shows the second node, so the adapter keeps Firebase's order.
        assertEquals("Esnekiak", text(row(activity, R.id.vendedor_list, 1), R.id.vendedor_nombre));

        row(activity, R.id.vendedor_list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped producer's idUsuario travels as "vendedor_id".
        assertEquals("v2", opened.getStringExtra("vendedor_id"));
    }

    /** A producer's products are shown and kept locally once, however often they are loaded. */
    @Test
    public void productsShownAndStoredOnce() throws Exception {
        ProductListActivity activity = products("v-list", node("id", "p1", "nombre", "Pan", "precio", "1.50"),
                node("id", "p2", "nombre", "Queso", "precio", "3.25"));
        assertEquals(2, list(activity, R.id.product_list).getAdapter().getItemCount());
        View second = row(activity, R.id.product_list, 1);
        assertEquals("Queso", text(second, R.id.item_nombre));
        assertEquals("3.25", text(second, R.id.item_precio));

        // Loading the same products a second time must not add local rows.
        pullToRefresh(activity);
        List<ProductContent.ProductItem> stored = ProductContent.getProducts();
        assertEquals(2, stored.size());
        // Stored rows keep the Firebase product id in id, and the first one is p1.
        assertEquals("p1", stored.get(0).id);

        // Taken while the first screen is still alive, so its listener is part of the baseline.
        int listeners = TestData.listeners();
        // recreate destroys the screen and builds a new one, as a rotation does. A count of
        // exactly one more shows that the old instance released its listener and the new one added
        // one.
        ActivityController<ProductListActivity> rotated = Robolectric.buildActivity(ProductListActivity.class,
                activity.getIntent()).setup().recreate();
        assertEquals(listeners + 1, TestData.listeners());
        rotated.destroy();
        // Destroying the rotated screen brings the count back to the baseline.
        assertEquals(listeners, TestData.listeners());
    }

    /** +/- sets the quantity that is added to the cart, as a new line or onto the line already there; 0 adds nothing. */
    @Test
    public void quantityAddedToCart() {
        ProductListActivity activity = products("v-cart", node("id", "p1", "nombre", "Pan", "precio", "1.50"));
        View cell = row(activity, R.id.product_list, 0);
        // The counter starts at 0, so adding now leaves the cart empty.
        cell.findViewById(R.id.b_carrito).performClick();
        assertTrue(CarritoContent.getCarrito().isEmpty());

        // Pressing +, + and - leaves the counter at 1. Adding then stores a line with quantity 1
        // and resets the counter to 0.
        cell.findViewById(R.id.b_mas).performClick();
        cell.findViewById(R.id.b_mas).performClick();
        cell.findViewById(R.id.b_menos).performClick();
        cell.findViewById(R.id.b_carrito).performClick();
        assertEquals("0", text(cell, R.id.cantidad));
        assertEquals("1", CarritoContent.getItemWithCarritoID("p1").cantidad);

        // Two more are added onto the existing p1 line: 1 + 2 = 3, still as a single line.
        cell.findViewById(R.id.b_mas).performClick();
        cell.findViewById(R.id.b_mas).performClick();
        cell.findViewById(R.id.b_carrito).performClick();
        List<CarritoItem> lines = CarritoContent.getCarrito();
        assertEquals(1, lines.size());
        assertEquals("3", lines.get(0).cantidad);
        // coste keeps the unit price, not price times quantity.
        assertEquals("1.50", lines.get(0).coste);

        // The cart button opens CarritoActivity.
        activity.findViewById(R.id.fab_carrito).performClick();
        assertEquals(CarritoActivity.class.getName(), next(activity));

        // A pending count of 1 is set, then the products change to a single p2. The rebound row
        // shows Queso with counter 0, so counts do not carry over to another product, and adding
        // with 0 stores nothing.
        cell.findViewById(R.id.b_mas).performClick();
        put("products/v-cart", Arrays.asList(node("id", "p2", "nombre", "Queso", "precio", "3.25")));
        TestData.idle();
        cell = row(activity, R.id.product_list, 0);
        assertEquals("Queso 0", text(cell, R.id.item_nombre) + " " + text(cell, R.id.cantidad));
        cell.findViewById(R.id.b_carrito).performClick();
        assertFalse(CarritoContent.exists("p2"));
    }

    /** Without Firebase, pull to refresh shows the local copy. */
    @Test
    public void offlineRefreshShowsLocalCopy() throws Exception {
        // This product exists only locally; the offline screen must list it after a refresh.
        ProductContent.ProductItem kept = new ProductContent.ProductItem();
        kept.id = "p9";
        kept.nombre = "Sagardoa";
        kept.precio = "4.00";
        kept.save();
        // Cleared before the screen is built, so the screen never reads Firebase.
        SesionData.firebaseConected = false;
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class,
                new Intent().putExtra("vendedor_id", "v-offline")).setup().get();
        pullToRefresh(activity);
        assertEquals(1, list(activity, R.id.product_list).getAdapter().getItemCount());
        assertEquals("Sagardoa", text(row(activity, R.id.product_list, 0), R.id.item_nombre));
    }

    /** Tapping a product shows that product. */
    @Test
    public void tapShowsProductDetail() {
        ProductListActivity activity = products("v-detail", node("id", "p1", "nombre", "Pan", "precio", "1.50"),
                node("id", "p2", "nombre", "Queso", "precio", "3.25"));
        row(activity, R.id.product_list, 1).performClick();
        // The started intent is handed to ProductDetailActivity, which looks the product up in
        // local storage, where the list screen saved it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());

        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, opened).setup().get();
        assertEquals("Queso", ((TextView) detail.findViewById(R.id.product_nombre)).getText().toString());
        assertEquals("3.25", ((TextView) detail.findViewById(R.id.product_precio)).getText().toString());
    }

    /** Lines and total; +/- are saved at once and - stops at 0; deleting updates the total; buying needs a total above 0. */
    @Test
    public void cartLinesQuantitiesAndBuy() {
        // Line costs are price times quantity: 1.50 × 2 = 3.00 for p1 and 3.25 × 1 for p2, so the
        // total is 6.25.
        cart(new CarritoItem("p1", "Pan", "1.50", "2"), new CarritoItem("p2", "Queso", "3.25", "1"));
        CarritoActivity activity = Robolectric.buildActivity(CarritoActivity.class).setup().get();
        TestData.idle();
        TextView total = (TextView) activity.findViewById(R.id.carrito_total);
        View first = row(activity, R.id.carrito_list, 0);
        assertEquals("3.00", text(first, R.id.carrito_coste));
        assertEquals("6.25", total.getText().toString());
        // With a total above 0, the buy button opens PaymentActivity.
        activity.findViewById(R.id.carrito_comprar).performClick();
        assertEquals(PaymentActivity.class.getName(), next(activity));

        // Pressing + on p1 saves quantity 3 at once, and the total becomes 4.50 + 3.25 = 7.75.
        first.findViewById(R.id.carro_mas).performClick();
        assertEquals("3", CarritoContent.getItemWithCarritoID("p1").cantidad);
        assertEquals("7.75", total.getText().toString());
        View second = row(activity, R.id.carrito_list, 1);
        // Two presses of - on p2 go from 1 to 0 and stay at 0: the quantity stops at 0 and is
        // stored that way.
        second.findViewById(R.id.carro_menos).performClick();
        second.findViewById(R.id.carro_menos).performClick();
        assertEquals("0", CarritoContent.getItemWithCarritoID("p2").cantidad);
        assertEquals("0", text(second, R.id.carrito_cantidad));

        // Deleting p1 leaves only the zero-quantity p2 line, so the total is 0.00 and buying is
        // disabled.
        first.findViewById(R.id.carro_borrar).performClick();
        TestData.idle();
        assertEquals(1, list(activity, R.id.carrito_list).getAdapter().getItemCount());
        assertFalse(CarritoContent.exists("p1"));
        assertEquals("0.00", total.getText().toString());
        assertFalse(activity.findViewById(R.id.carrito_comprar).isEnabled());
    }

    /** Confirming writes the purchase and its products to Firebase, empties the cart and returns to the menu. */
    @Test
    public void paymentWritesPurchaseAndEmptiesCart() {
        TestData.signedIn("u-pay");
        cart(new CarritoItem("p1", "Pan", "1.50", "2"), new CarritoItem("p2", "Queso", "3.25", "1"));
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The payment screen shows the same 6.25 total as the cart lines.
        assertEquals("Total: 6.25 €", ((TextView) activity.findViewById(R.id.carrito_total)).getText().toString());
        activity.findViewById(R.id.carrito_confirmar).performClick();

        // The purchase is the first child under the user's compras node. Its key must equal the
        // idcompra stored inside it, which links it to its products under productosCompras.
        DataSnapshot compra = TestData.read("compras/u-pay").getChildren().iterator().next();
        CompraItem written = compra.getValue(CompraItem.class);
        assertEquals(compra.getKey(), written.idcompra);
        assertEquals("6.25", written.coste);
        // fecha is only checked for being set, because its value depends on when the test runs.
        assertTrue(written.fecha.length() > 0);
        Iterator<DataSnapshot> productos = TestData.read("productosCompras/" + written.idcompra).getChildren().iterator();
        // Products are written in cart order, one child per line, keeping every field of the cart
        // line.
        assertEquals("p1", productos.next().getValue(CarritoItem.class).idproducto);
        CarritoItem second = productos.next().getValue(CarritoItem.class);
        assertEquals("p2", second.idproducto);
        assertEquals("Queso", second.nombre);
        assertEquals("3.25", second.coste);
        assertEquals("1", second.cantidad);
        // The local cart is empty once the purchase is written.
        assertTrue(CarritoContent.getCarrito().isEmpty());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Compra realizada con éxito", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        // OK on the success dialog returns to the menu.
        assertEquals(MenuActivity.class.getName(), next(activity));
    }
}
