/*
 * Main menu screen that maps five text entries to other screens. The producers, previous
 * purchases, promotions and user detail entries each open their activity through changeActivity.
 * The session entry first calls SesionData.signOut and then opens LoginActivity. setContentView
 * must run before the findViewById calls so the views exist in the inflated layout.
 */
package edu.garvenex.baserrikoa.Control;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import edu.garvenex.baserrikoa.Control.comprasAnteriores.CompraListActivity;
import edu.garvenex.baserrikoa.Control.ofertas.DescuentoListActivity;
import edu.garvenex.baserrikoa.Control.productor.VendedorListActivity;
import edu.garvenex.baserrikoa.Control.usuario.UserDetailActivity;
import edu.garvenex.baserrikoa.LoginActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.SesionData;

public class MenuActivity extends AppCompatActivity {
    /**
     * The views are kept as fields but used only inside onCreate to attach listeners.
     */
    TextView menuCerrarSesion;
    TextView menuCompras;
    TextView menuProductores;
    TextView menuPromociones;
    TextView menuUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        this.menuProductores = (TextView) findViewById(R.id.menu_productores);
        this.menuProductores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.this.changeActivity(VendedorListActivity.class);
            }
        });
        this.menuCompras = (TextView) findViewById(R.id.menu_compras);
        this.menuCompras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.this.changeActivity(CompraListActivity.class);
            }
        });
        this.menuPromociones = (TextView) findViewById(R.id.menu_promociones);
        this.menuPromociones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.this.changeActivity(DescuentoListActivity.class);
            }
        });
        this.menuUsuario = (TextView) findViewById(R.id.menu_usuario);
        this.menuUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.this.changeActivity(UserDetailActivity.class);
            }
        });
        this.menuCerrarSesion = (TextView) findViewById(R.id.menu_sesion);
        this.menuCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signOut is called before navigating, so it has finished by the time
                // LoginActivity is started.
                SesionData.signOut();
                MenuActivity.this.changeActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Starts the given activity with a plain Intent and no flags. The menu is not finished, so it
     * stays beneath the new screen in the back stack and the back button returns to it.
     */
    private void changeActivity(Class act) {
        Intent intent = new Intent(this, act);
        startActivity(intent);
    }
}
