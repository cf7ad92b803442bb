/*
 * Declares an empty class with no fields or methods.
 */
package com.valribex.mobile.pay;

public class BizContent {
}
