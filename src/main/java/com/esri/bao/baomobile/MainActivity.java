package com.esri.bao.baomobile;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The launcher activity: Cordova reads res/xml/config.xml, registers its plugins and loads the
 * launch page that it names.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is filled while super.onCreate reads config.xml, so this call must come after
        // it.
        loadUrl(launchUrl);
    }
}
