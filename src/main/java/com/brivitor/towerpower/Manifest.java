package com.brivitor.towerpower;

/**
 * Generated permission constants; the string value uses a package prefix different from this
 * class's own package.
 */
public final class Manifest {

	public static final class permission {
		/** <p>Allows an application to receive push notifications from cloud.</p> */
		public static final String C2D_MESSAGE = "com.renxo.towerpower.permission.C2D_MESSAGE";
	}

}
