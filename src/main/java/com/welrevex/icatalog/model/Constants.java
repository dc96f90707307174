/*
 * Fixed company id passed to server requests and notice refreshes.
 */
package com.welrevex.icatalog.model;

public class Constants {

    public static final long EMPRESA_ID = 9;

}
