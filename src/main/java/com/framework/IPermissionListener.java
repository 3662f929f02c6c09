/*
 * Declares a permission listener type, with no methods defined yet.
 */
package com.framework;

public interface IPermissionListener {
}
