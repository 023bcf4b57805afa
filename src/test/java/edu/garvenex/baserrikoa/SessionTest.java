package edu.garvenex.baserrikoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.model.SesionData;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private LoginActivity signIn(String email, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        login.findViewById(R.id.login_entrar).performClick();
        TestData.idle();
        return login;
    }

    /** J1: signing in opens the menu with the user's uid kept; an empty password is refused. */
    @Test
    public void signInOpensMenuAndEmptyPasswordIsRefused() {
        SesionData.firebaseConected = false;
        LoginActivity refused = signIn("ana@example.com", "");
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(SesionData.firebaseConected);

        LoginActivity login = signIn("ana@example.com", "secreto");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SesionData.firebaseConected);
        assertEquals("ana@example.com", SesionData.email);
        assertEquals(SesionData.mAuth.getCurrentUser().getUid(), SesionData.userID);
    }
}
