/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.telratix;

@SuppressWarnings("ALL")
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.telratix.permission.C2D_MESSAGE";
	}
}
