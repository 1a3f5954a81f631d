/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.drabevio.daxue.adapter.home;

public class AA {
}
