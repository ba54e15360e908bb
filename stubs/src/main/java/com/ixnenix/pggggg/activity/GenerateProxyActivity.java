package com.ixnenix.pggggg.activity;

import android.app.Activity;

/**
 * Stand-in for the plug-in host's proxy activity: a plain activity; each subclass names the plug-in
 * package it stands for.
 */
public abstract class GenerateProxyActivity extends Activity {
    public abstract String getPluginPkgName();
}
