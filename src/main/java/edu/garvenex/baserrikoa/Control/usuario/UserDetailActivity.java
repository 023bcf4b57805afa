/*
 * Shows the signed-in user's profile in editable fields and writes edits back to the Realtime
 * Database. When SesionData.firebaseConected is true, onCreate does a one-shot read of
 * "usuarios/<SesionData.userID>", decodes it as a list, keeps the first entry, saves it locally
 * and fills the fields. The button writes each field under child "0" of that same reference, which
 * is the element that was read. It then shows a dialog whose OK button opens MenuActivity. myRef
 * is set only by downloadUserData, so saving is refused until that has run.
 */
package edu.garvenex.baserrikoa.Control.usuario;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.SesionData;
import edu.garvenex.baserrikoa.model.UsuarioItem;

import java.util.ArrayList;

public class UserDetailActivity extends MenuManagementActivity {

    /**
     * Null until downloadUserData runs; saveDataInFirebase checks it before writing.
     */
    private DatabaseReference myRef;
    /**
     * Set only when the read returns data.
     */
    UsuarioItem uItem;
    EditText uNombre;
    EditText uApellidos;
    EditText uEmail;
    EditText uDireccion;
    EditText uContrasena;
    EditText uTelefono;
    Button bCambiarDatos;
    ImageView uImagen;


    /**
     * Silences Android lint's CutPasteId check for the run of similar findViewById casts below.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.datos_usuario);

        uNombre = (EditText) findViewById(R.id.usuario_nombre);
        uApellidos= (EditText) findViewById(R.id.usuario_apellidos);
        uEmail = (EditText) findViewById(R.id.usuario_email);
        uDireccion = (EditText) findViewById(R.id.usuario_direccion);
        uContrasena = (EditText) findViewById(R.id.usuario_password);
        uTelefono = (EditText) findViewById(R.id.usuario_telefono);
        uImagen = (ImageView)findViewById(R.id.usuario_imagen);

        bCambiarDatos = (Button) findViewById(R.id.bCambiarUsuario);
        bCambiarDatos.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //salvar datos cambiados
                saveDataInFirebase();
            }
        });



        // Without a connection the fields stay empty and myRef stays null.
        if (SesionData.firebaseConected)
            downloadUserData();
    }

    /**
     * A single-value read, so later server changes do not reach the form. onCancelled only logs,
     * which leaves the fields empty.
     */
    public void downloadUserData() {

        //Leer del BBDD la lista de usuarios
        myRef =  SesionData.database.getReference("usuarios").child(SesionData.userID);

        // Read from the database LIST
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                getUserDataFromDataSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("usuario: ", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * A node shaped like {"0": {...}} decodes to a one-element list, and get(0) is that user. A
     * missing node gives null, and nothing is shown or saved.
     */
    private void getUserDataFromDataSnapshot(DataSnapshot dataSnapshot) {
        // This is a trick to get a typed list
        GenericTypeIndicator<ArrayList<UsuarioItem>> listType = new GenericTypeIndicator<ArrayList<UsuarioItem>>() {};
        ArrayList<UsuarioItem> values = dataSnapshot.getValue(listType);
        if (values != null) {
            uItem = values.get(0);
            uItem.save(); // Save to DB

            // poner los datos en los input
            setDataInActivity(uItem);
        }
    }

    private void saveDataInFirebase() {
        //actualizar la información de Firebase
        if (myRef == null) {
            // Sin conexión no se han descargado los datos del usuario y no hay dónde guardarlos
            Toast.makeText(this, "No se han podido guardar los datos", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each setValue replaces one field with the current text of its input, so a cleared input
        // is stored as an empty string. Writing under "0" targets the same element that get(0)
        // read.
        myRef.child("0").child("nombre").setValue(uNombre.getText().toString());
        myRef.child("0").child("apellidos").setValue(uApellidos.getText().toString());
        myRef.child("0").child("telefono").setValue(uTelefono.getText().toString());
        myRef.child("0").child("email").setValue(uEmail.getText().toString());
        myRef.child("0").child("contrasena").setValue(uContrasena.getText().toString());
        myRef.child("0").child("direccion").setValue(uDireccion.getText().toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Datos actualizados")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK starts MenuActivity as a new screen; this activity is not finished
                        // here.
                        Intent intent = new Intent(UserDetailActivity.this, MenuActivity.class);
                        startActivity(intent);
                    }
                });

        builder.create();

        // Display the alert dialog on interface
        builder.show();
    }

    /**
     * Each field is checked on its own, so a field absent from the database leaves its input
     * unchanged. The image is loaded only when imagen is present.
     */
    private void setDataInActivity(UsuarioItem uItem) {
        if (uItem != null) {
            if (uItem.nombre != null)
                uNombre.setText(uItem.nombre);
            if (uItem.telefono != null)
                uTelefono.setText(uItem.telefono);
            if (uItem.apellidos != null)
                uApellidos.setText(uItem.apellidos);
            if (uItem.email != null)
                uEmail.setText(uItem.email);
            if (uItem.direccion != null)
                uDireccion.setText(uItem.direccion);
            if (uItem.contrasena != null)
                uContrasena.setText(uItem.contrasena);
            if (uItem.imagen != null)
                Picasso.with(this).load(uItem.imagen).into(uImagen);
        }

    }

}
