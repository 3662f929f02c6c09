/*
 * Serializable type that declares no fields or methods.
 */
package com.evdatix.filesearch.common.bean;

import java.io.Serializable;

public class NetSearchResponse implements Serializable {
}
