package edu.garvenex.baserrikoa.Control;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens with a Toolbar.
 */
public class MenuManagementActivity extends AppCompatActivity {
}
