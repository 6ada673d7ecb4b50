/*
 * Declares no fields or methods, so its instances carry only what Object provides.
 */
package com.dravevel.resource.resource.investigation.newjava;

public class InfoEntity {
}
