/*
 * Declares an empty class with no fields or methods.
 */
package com.mitano.forbes.bean;

public class LoginDemoBean {
}
