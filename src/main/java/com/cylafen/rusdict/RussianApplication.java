/*
 * Application class extending RoboGuice's RoboApplication, adding no members of its own.
 */
package com.cylafen.rusdict;

import roboguice.application.RoboApplication;

public class RussianApplication extends RoboApplication {	

}
