package net.fenvaro.android.xmlparser.application;

import android.app.Application;

/**
 * Stand-in for the maker's promotion SDK application base, which can't be had: a plain
 * Application that adds nothing.
 */
public abstract class AbstractApplication extends Application {
}
