package edu.garvenex.baserrikoa.Control;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that the menu leads to.
 */
public class MenuManagementActivity extends AppCompatActivity {
}
