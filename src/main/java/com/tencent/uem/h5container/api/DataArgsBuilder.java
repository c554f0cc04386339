/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.tencent.uem.h5container.api;

public class DataArgsBuilder {
}
