/*
 * Signs a user in. onCreate stores the FirebaseAuth and FirebaseDatabase instances in SesionData,
 * where other screens read them, and wires the enter button to signIn with the typed email and
 * password. On success the session fields and the connected flag are set before MenuActivity
 * starts. On failure the error is logged, a short message is shown, and SesionData is left as it
 * was.
 */
package edu.garvenex.baserrikoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.model.SesionData;

/**
 * Launcher screen: signs in with email and password through Firebase and opens the main menu.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    EditText uEmail;
    EditText uPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The list screens use SesionData.database directly, so these must be set before they
        // open.
        SesionData.mAuth = FirebaseAuth.getInstance();
        SesionData.database = FirebaseDatabase.getInstance();

        uEmail = (EditText) findViewById(R.id.login_email);
        uPassword = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is tapped, not when the screen is created.
                signIn(uEmail.getText().toString(), uPassword.getText().toString());
            }
        });
    }

    private void signIn(final String email, final String pwd) {
        // Passing the activity ties the callback to its lifecycle, so the callback is dropped if
        // the activity stops before the result arrives.
        SesionData.mAuth.signInWithEmailAndPassword(email, pwd)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            SesionData.email = email;
                            SesionData.pwd = pwd;
                            // getCurrentUser is read only after a successful task, when a user is
                            // signed in.
                            SesionData.userID = SesionData.mAuth.getCurrentUser().getUid();
                            // The list screens check this flag to choose Firebase over the local
                            // copy.
                            SesionData.firebaseConected = true;
                            startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                        } else {
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            Toast.makeText(LoginActivity.this, "Error de autenticación", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
