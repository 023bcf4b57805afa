/*
 * Shows a two-column grid of products read from the Realtime Database node "products/<vendedorId>"
 * and lets the user pick a quantity for each product and add it to a local cart. onCreate builds
 * the adapter first. Only when SesionData.firebaseConected is true does it attach a persistent
 * listener. Every snapshot that listener delivers is saved to the local store (for items not
 * already there) and then pushed into the adapter. Swipe-to-refresh does a one-shot read of the
 * same reference. A failed read or a missing reference falls back to ProductContent.getProducts().
 * Tapping a card opens ProductDetailActivity.
 */
package edu.garvenex.baserrikoa.Control.productor.Producto;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.Control.carrito.CarritoActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.CarritoContent;
import edu.garvenex.baserrikoa.model.ProductContent;
import edu.garvenex.baserrikoa.model.ProductContent.ProductItem;
import edu.garvenex.baserrikoa.model.SesionData;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends MenuManagementActivity {

    private static final String TAG = "ProductListActivity";
    private SimpleItemRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private DatabaseReference myRef;
    private ValueEventListener productsListener;
    /**
     * Read from the "vendedor_id" extra in onCreate and passed to child() under "products", so it
     * must be set before downloadProducts runs.
     */
    String vendedorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Intent intent = getIntent();
        vendedorId = intent.getStringExtra("vendedor_id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        // The floating button only opens CarritoActivity; the cart contents are written by the
        // per-row buttons in the adapter.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_carrito);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductListActivity.this, CarritoActivity.class);
                startActivity(intent);
            }
        });

        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshProductList();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.product_list);

        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter must exist before downloadProducts runs, because every listener callback
        // calls adapter.setItems. When firebaseConected is false, nothing loads here and myRef
        // stays null, so a later swipe goes straight to the local store.
        setupRecyclerView(recyclerView);


        // Download the latest data from the database
        if (SesionData.firebaseConected)
            downloadProducts();

    }

    /**
     * Turns the spinner on, then attaches a long-lived listener and keeps it in productsListener
     * so onDestroy can detach it. onDataChange fires once with the current data and again on every
     * change under the node, each time replacing the whole list.
     */
    private void downloadProducts() {
        swipeContainer.setRefreshing(true);
        //Se leen todos los productos ofertados por el vendedor seleccionado
        myRef = SesionData.database.getReference("products").child(vendedorId);

        // Read from the database and update local DATA
        myRef.addValueEventListener(productsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //leemos el contenido del data snapshot
                getProductsFromDataSnapshot(dataSnapshot);
            }

            // Falling back to the local store here is what stops the spinner and still fills the
            // grid when the read is refused.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                // Load from DB
                getProductsFromDB();
            }
        });
    }


    //Leemos los productos de Firebase
    private void refreshProductList() {
        // A single-value read is used rather than another persistent listener, so repeated swipes
        // never stack listeners on myRef.
        if (myRef != null) {
            // Read from the database and update local DATA
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //leemos el contenido del data snapshot
                    getProductsFromDataSnapshot(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                    getProductsFromDB();
                }
            });
        } else {
            Log.w(TAG, "My Ref null");
            getProductsFromDB();
        }


    }

    /**
     * Always clears the spinner. The list is whatever ProductContent.getProducts returns, since
     * the call takes no seller id.
     */
    private void getProductsFromDB() {
        // Load items list from local DB
        List<ProductItem> values = ProductContent.getProducts();
        adapter.setItems(values);
        swipeContainer.setRefreshing(false);
        Snackbar snackbar = Snackbar.make(swipeContainer, "Products updated from DB", Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * The anonymous GenericTypeIndicator subclass keeps the element type ProductItem at runtime,
     * which ArrayList.class alone would lose. For example, a node with children "0" and "1"
     * decodes to a two-item list; each item is saved only if ProductContent.exists is false, so a
     * repeated delivery adds no duplicate rows. A missing node makes getValue return null and
     * takes the else branch.
     */
    private void getProductsFromDataSnapshot(DataSnapshot dataSnapshot) {

        // This is a trick to get a typed list
        GenericTypeIndicator<ArrayList<ProductItem>> listType = new GenericTypeIndicator<ArrayList<ProductItem>>() {
        };
        ArrayList<ProductItem> values = dataSnapshot.getValue(listType);
        if (values != null) {
            //Se guardan los productos en la BD local
            for (ProductItem pItem : values) {
                // Save only if not exists
                if (!ProductContent.exists(pItem))
                    pItem.save(); // Save to DB
            }

            // Set DATA on the adapter
            adapter.setItems(values);
            // Both branches stop the spinner; only the message differs.
            swipeContainer.setRefreshing(false);
            Snackbar snackbar = Snackbar.make(swipeContainer, "Productos cargados", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            swipeContainer.setRefreshing(false);
            Snackbar snackbar = Snackbar.make(swipeContainer, "No se han podido cargar los productos", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }


    /**
     * myRef is non-null only after downloadProducts ran, and then productsListener is set too.
     * Detaching it stops callbacks from reaching the adapter after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myRef != null)
            myRef.removeEventListener(productsListener);
    }

    /**
     * Starts with an empty list so getItemCount works before any data arrives.
     */
    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter = new SimpleItemRecyclerViewAdapter(new ArrayList<ProductItem>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds one list at a time; setItems swaps in a new list instead of merging.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private List<ProductItem> mValues;

        public SimpleItemRecyclerViewAdapter(List<ProductItem> items) {
            mValues = items;
        }

        /**
         * Keeps the caller's list itself and redraws every row through notifyDataSetChanged.
         */
        public void setItems(List<ProductItem> items) {
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            // A recycled holder starts again at 0, so no count carries over to another product
            holder.cantidad = 0;
            holder.mCantidad.setText(Integer.toString(holder.cantidad));
            holder.mNombreView.setText(mValues.get(position).nombre);
            holder.mPrecioView.setText(mValues.get(position).precio.toString());

            // findViewById returns null when the inflated layout has no item_image view, so the
            // image load is skipped in that case.
            if (holder.mImagenView != null) {
                Picasso.with(ProductListActivity.this)
                        .load(mValues.get(position).getImagen())
                        .into(holder.mImagenView);
            }

            // The position is re-stored on every bind, so a recycled view's click always reads the
            // row it currently shows and looks that row up in mValues.
            holder.mView.setTag(position);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int currentPos = (int) v.getTag();
                    Log.d("LIST: ", currentPos + "");

                    ActivityOptions options =
                            ActivityOptions.makeCustomAnimation(ProductListActivity.this,
                                    R.anim.translate_in_bottom, R.anim.translate_out_bottom);
                    Bundle optionsBundle = options.toBundle();

                    Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
                    // Only the product id travels to the detail screen, as "item_id".
                    intent.putExtra("item_id", mValues.get(currentPos).id);

                    v.getContext().startActivity(intent, optionsBundle);
                }
            });

            // These listeners capture the holder rather than the position, so the count they
            // change is the holder's own cantidad for whatever product is bound now.
            holder.bMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.cantidad++;
                    holder.mCantidad.setText(Integer.toString(holder.cantidad));
                }
            });
            holder.bMenos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the count from going below zero. The boxed Integer is compared with
                    // equals.
                    if (!holder.cantidad.equals(0)) {
                        holder.cantidad--;
                        holder.mCantidad.setText(Integer.toString(holder.cantidad));
                    }
                }
            });
            holder.bCarrito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero count makes the cart button do nothing.
                    if (holder.cantidad != 0) {
                        //Se guarda en la base de datos local
                        Log.e("comprando", "guardando item " + holder.mItem.id);
                        // If the product is already in the cart, the current count and id go to
                        // CarritoContent.actualizarCantidad. Otherwise a new CarritoItem is saved
                        // with the count as a string; for example, 3 picked for a new product
                        // stores "3".
                        if (CarritoContent.exists(holder.mItem.id)) {
                            CarritoContent.actualizarCantidad(holder.cantidad, holder.mItem.id);
                            Log.e("comprando", "se han añadido al anterior " + holder.cantidad);
                        } else {
                            CarritoContent.CarritoItem.save(new CarritoContent.CarritoItem(holder.mItem.id, holder.mItem.nombre, holder.mItem.precio, Integer.toString(holder.cantidad)));
                            Log.e("comprando", "se han añadido nuevo" + holder.cantidad);
                        }
                        // Resetting to 0 after adding means another tap adds nothing until the
                        // user picks a quantity again.
                        holder.cantidad = 0;
                        holder.mCantidad.setText(Integer.toString(holder.cantidad));
                    }
                }
            });
        }

        private void chooseProduct(int currentPos, Context context) {
        }


        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Looks up the row's views once per inflated layout. It also carries the row's selected
         * count, which onBindViewHolder resets.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mNombreView;
            public final TextView mPrecioView;
            public final ImageView mImagenView;
            public ProductItem mItem;
            public final TextView mCantidad;
            public final Button bMas;
            public final Button bMenos;
            public final Button bCarrito;
            /**
             * Boxed Integer, set to 0 in the constructor; the minus button compares it with
             * equals.
             */
            public Integer cantidad;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mNombreView = (TextView) view.findViewById(R.id.item_nombre);
                mPrecioView = (TextView) view.findViewById(R.id.item_precio);
                mImagenView = (ImageView) view.findViewById(R.id.item_image);
                mCantidad = (TextView) view.findViewById(R.id.cantidad);
                bMas = (Button) view.findViewById(R.id.b_mas);
                bMenos = (Button) view.findViewById(R.id.b_menos);
                bCarrito = (Button) view.findViewById(R.id.b_carrito);
                cantidad = 0;
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mNombreView.getText() + "'";
            }
        }
    }


}
