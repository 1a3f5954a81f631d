/*
 * Declares an empty class with no fields or methods.
 */
package cn.drabevio.daxue.modules.live.push;

public class LivePushEmpty {

}
