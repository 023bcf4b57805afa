/*
 * Checkout screen that shows the cart total and offers a fixed list of hour slots in a spinner. On
 * confirmation it writes the purchase to Firebase Realtime Database and empties the cart.
 * enviarCompraGeneral must run before enviarProductosComprados because it sets compraId, which
 * keys the product entries. Both methods read the cart, so vaciarCarrito is called only after
 * both.
 */
package edu.garvenex.baserrikoa.Control.carrito;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.CarritoContent;
import edu.garvenex.baserrikoa.model.SesionData;

import java.text.DateFormat;
import java.util.Date;

public class PaymentActivity extends MenuManagementActivity {
    String compraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        float coste = 0.0f;
        for (CarritoContent.CarritoItem carrito : CarritoContent.getCarrito()) {
            coste += Float.parseFloat(carrito.cantidad) * Float.parseFloat(carrito.coste);
        }
        TextView totalView = (TextView) findViewById(R.id.carrito_total);
        // The total is shown as the raw float string, so 4.5 shows as "4.5", unlike the
        // two-decimal value written to the database.
        totalView.setText("Total: " + coste + " €");
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        String[] horas = {"10:00", "11:00", "12:00", "13:00", "19:00", "20:00"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, horas);
        spinner.setAdapter(adapter);
        Button comprar = (Button) findViewById(R.id.carrito_confirmar);
        comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap would write the same purchase again with the emptied cart
                view.setEnabled(false);
                PaymentActivity.this.enviarCompraGeneral();
                PaymentActivity.this.enviarProductosComprados();
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
                // OK opens MenuActivity. The dialog appears after the cart is emptied, and the
                // database writes above are issued without waiting for them to complete.
                builder.setMessage("Compra realizada con éxito").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(PaymentActivity.this, MenuActivity.class);
                        PaymentActivity.this.startActivity(intent);
                    }
                });
                CarritoContent.vaciarCarrito();
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Uses the current Date's toString as the purchase id. It writes idcompra, a locale-formatted
     * date and the two-decimal total under compras/<userID>/<id>. SesionData.database and
     * SesionData.userID must already be set.
     */
    public void enviarCompraGeneral() {
        Date fecha = new Date();
        this.compraId = fecha.toString();
        DatabaseReference myRef = SesionData.database.getReference("compras").child(SesionData.userID).child(this.compraId);
        String stringDate = DateFormat.getDateInstance().format(fecha);
        float coste = 0.0f;
        for (CarritoContent.CarritoItem carrito : CarritoContent.getCarrito()) {
            coste += Float.parseFloat(carrito.cantidad) * Float.parseFloat(carrito.coste);
        }
        myRef.child("idcompra").setValue(this.compraId);
        myRef.child("fecha").setValue(stringDate);
        myRef.child("coste").setValue(String.format("%.2f", coste));
    }

    public void enviarProductosComprados() {
        // Product entries go under productosCompras/<compraId>/<index>, numbered 0, 1, 2 and so on
        // in cart order. compraId comes from enviarCompraGeneral, so that method has to run first.
        DatabaseReference myRef = SesionData.database.getReference("productosCompras").child(this.compraId);
        Integer i = 0;
        for (CarritoContent.CarritoItem carrito : CarritoContent.getCarrito()) {
            // Each field is a separate setValue under the same index node and copies the item's
            // string value as it stands.
            myRef.child(i.toString()).child("idproducto").setValue(carrito.idproducto);
            myRef.child(i.toString()).child("nombre").setValue(carrito.nombre);
            myRef.child(i.toString()).child("coste").setValue(carrito.coste);
            myRef.child(i.toString()).child("cantidad").setValue(carrito.cantidad);
            i++;
        }
    }
}
