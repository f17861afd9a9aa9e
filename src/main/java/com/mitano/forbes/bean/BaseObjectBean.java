/*
 * Declares an empty generic class with type parameter T.
 */
package com.mitano.forbes.bean;

public class BaseObjectBean<T> {
}
