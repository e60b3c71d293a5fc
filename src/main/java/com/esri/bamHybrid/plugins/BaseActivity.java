package com.esri.bamHybrid.plugins;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plugins' screens: sets the screen's layout and shows the action bar's up button,
 * which closes the screen unless the screen handles it itself.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is read only after the layout is set, and it is null when the theme has
        // none, so the up button is then skipped.
        setContentView(getLayoutResourceID());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * @return the layout that the screen shows.
     */
    protected abstract int getLayoutResourceID();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button; finishing here makes up close the screen, and a
        // screen can override this method to handle it otherwise.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
