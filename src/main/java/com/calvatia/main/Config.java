/*
 * Declares an empty class with no fields or methods.
 */
package com.calvatia.main;

public class Config {
}
