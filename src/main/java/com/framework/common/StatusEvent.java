/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.framework.common;

import java.io.Serializable;

public class StatusEvent implements Serializable {
}
