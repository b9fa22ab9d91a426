/*
 * Holds only a package name for an order; read-only, null until filled.
 */
package com.torlero.javabeen;

public class ZoneOrderPackageInfo {
	private String package_name;

	public String getPackage_name() {
		return package_name;
	}
}
