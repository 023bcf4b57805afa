/*
 * Shows the shopping cart from CarritoContent in a RecyclerView and lets the user change
 * quantities or remove lines. It keeps a running total and the buy button in step with the cart.
 * After each row-button change, the line cost and the activity total are recomputed, and the total
 * is read from CarritoContent.getCarrito() rather than from the adapter's list. The buy button
 * opens PaymentActivity and is enabled only while the cart's total cost is above zero.
 */
package edu.garvenex.baserrikoa.Control.carrito;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.CarritoContent;

import java.util.ArrayList;
import java.util.List;

public class CarritoActivity extends MenuManagementActivity {
    private static final String TAG = "Carrito";
    /**
     * Created empty in setupRecyclerView, then filled in onCreate through setItems.
     */
    private SimpleItemRecyclerViewAdapter adapter;
    String compraId;
    Button comprar;
    private TextView textTotal;

    @Override
    @SuppressLint({"ResourceAsColor"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrito_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.carrito_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        setupRecyclerView(recyclerView);
        this.textTotal = (TextView) findViewById(R.id.carrito_total);
        this.comprar = (Button) findViewById(R.id.carrito_comprar);
        this.comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarritoActivity.this, PaymentActivity.class);
                CarritoActivity.this.startActivity(intent);
            }
        });
        // The adapter starts empty from setupRecyclerView. The cart is loaded only after the
        // button and total view are found, because activarBoton and actualizarTotal use both.
        activarBoton();
        this.adapter.setItems(CarritoContent.getCarrito());
        actualizarTotal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the button state is recomputed here from the current stored cart. The total text
        // and the adapter list are left as they were.
        activarBoton();
    }

    /**
     * Sums cantidad × coste over the stored cart and enables the button with its rounded
     * background only when the sum is above zero. An empty cart, or one where every quantity is 0,
     * gives 0 and greys the button out. For example, items (2, 1.50) and (0, 3.00) sum to 3.0, so
     * the button is enabled.
     */
    private void activarBoton() {
        float coste = 0.0f;
        for (CarritoContent.CarritoItem carrito : CarritoContent.getCarrito()) {
            // Quantity and price are stored as strings and parsed on every pass. A value that is
            // not a number makes Float.parseFloat throw.
            coste += Float.parseFloat(carrito.cantidad) * Float.parseFloat(carrito.coste);
        }
        if (coste > 0.0f) {
            this.comprar.setEnabled(true);
            this.comprar.setBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            return;
        }
        this.comprar.setBackgroundColor(Color.GRAY);
        this.comprar.setEnabled(false);
    }

    /**
     * Recomputes the cart total the same way as activarBoton and shows it with two decimals in the
     * default locale, so 3.0 shows as "3.00". It then refreshes the button state.
     */
    public void actualizarTotal() {
        float coste = 0.0f;
        for (CarritoContent.CarritoItem carrito : CarritoContent.getCarrito()) {
            coste += Float.parseFloat(carrito.cantidad) * Float.parseFloat(carrito.coste);
        }
        this.textTotal.setText(String.format("%.2f", coste));
        activarBoton();
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        this.adapter = new SimpleItemRecyclerViewAdapter(new ArrayList());
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Adapter over a list of cart items. setItems replaces the whole list reference, and each row
     * is bound to the item at its position.
     */
    public class SimpleItemRecyclerViewAdapter extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {
        private List<CarritoContent.CarritoItem> mValues;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageButton bBorrar;
            public final ImageButton bMas;
            public final ImageButton bMenos;
            public final TextView mCantidadView;
            public final TextView mCosteView;
            /**
             * Reassigned on every bind, so the click listeners act on the item the recycled row
             * currently shows.
             */
            public CarritoContent.CarritoItem mItem;
            public final TextView mNombreView;
            public final View mView;

            public ViewHolder(View view) {
                super(view);
                this.mView = view;
                this.mNombreView = (TextView) view.findViewById(R.id.carrito_nombre);
                this.mCosteView = (TextView) view.findViewById(R.id.carrito_coste);
                this.mCantidadView = (TextView) view.findViewById(R.id.carrito_cantidad);
                this.bMas = (ImageButton) view.findViewById(R.id.carro_mas);
                this.bMenos = (ImageButton) view.findViewById(R.id.carro_menos);
                this.bBorrar = (ImageButton) view.findViewById(R.id.carro_borrar);
            }
        }

        public SimpleItemRecyclerViewAdapter(List<CarritoContent.CarritoItem> items) {
            this.mValues = items;
        }

        /**
         * Replaces the list reference and redraws all rows. It is used both for the initial load
         * and after a deletion.
         */
        public void setItems(List<CarritoContent.CarritoItem> items) {
            this.mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carrito_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = this.mValues.get(position);
            holder.mCantidadView.setText(holder.mItem.cantidad);
            holder.mNombreView.setText(holder.mItem.nombre + " (" + holder.mItem.coste + " €)");
            recalcularCoste(holder, holder.mItem);
            // Listeners are reattached on every bind and read holder.mItem at click time, so a
            // recycled row edits the item it now shows.
            holder.bMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity is parsed as an integer here, so it must be stored without a
                    // decimal part. The new value goes to the view, the item and storage (via
                    // save) before the line cost and total are recomputed.
                    Integer cantidad = Integer.parseInt(holder.mItem.cantidad);
                    Integer cantidad2 = cantidad + 1;
                    holder.mCantidadView.setText(cantidad2.toString());
                    holder.mItem.cantidad = cantidad2.toString();
                    holder.mItem.save();
                    SimpleItemRecyclerViewAdapter.this.recalcularCoste(holder, holder.mItem);
                    CarritoActivity.this.actualizarTotal();
                }
            });
            holder.bMenos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer cantidad = Integer.parseInt(holder.mItem.cantidad);
                    // The quantity stops at 0, and the row then stays in the cart with zero
                    // quantity. Only the delete button removes it.
                    if (cantidad.equals(0)) {
                        return;
                    }
                    Integer cantidad2 = cantidad - 1;
                    holder.mCantidadView.setText(cantidad2.toString());
                    holder.mItem.cantidad = cantidad2.toString();
                    holder.mItem.save();
                    SimpleItemRecyclerViewAdapter.this.recalcularCoste(holder, holder.mItem);
                    CarritoActivity.this.actualizarTotal();
                }
            });
            holder.bBorrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the stored item is deleted, the whole list is reloaded from
                    // CarritoContent rather than one element being removed, so the rows are
                    // rebuilt from storage.
                    holder.mItem.delete();
                    SimpleItemRecyclerViewAdapter.this.setItems(CarritoContent.getCarrito());
                    CarritoActivity.this.actualizarTotal();
                }
            });
        }

        /**
         * Computes the line cost for one row: quantity "3" at "1.25" gives 3.75, shown as "3.75".
         */
        private void recalcularCoste(ViewHolder holder, CarritoContent.CarritoItem mItem) {
            float coste = Float.parseFloat(mItem.cantidad) * Float.parseFloat(mItem.coste);
            holder.mCosteView.setText(String.format("%.2f", coste));
        }

        @Override
        public int getItemCount() {
            return this.mValues.size();
        }
    }
}
